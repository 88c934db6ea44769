/*
 * When the animation this listener is attached to ends, the TextView shows the name at index in
 * itemModels and a slide-in-from-left animation starts.
 */
package app.list;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class SlideLeftAnimationListener implements Animation.AnimationListener {
    public final MainListActivity activity;
    public final TextView view;
    public final int index;
    public final Animation[] animations;

    public SlideLeftAnimationListener(MainListActivity activity, TextView view, int index, Animation[] animations) {
        this.activity = activity;
        this.view = view;
        this.index = index;
        this.animations = animations;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // index must still be valid in itemModels when the animation ends, not only when it
        // started.
        view.setText(activity.itemModels.get(index).name);
        // Stored in the shared array so the code holding the same array can reach the running
        // slide-in animation.
        animations[0] = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        view.startAnimation(animations[0]);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
