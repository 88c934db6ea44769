/*
 * Same text swap and slide-in as SlideLeftAnimationListener, but from the right. When that
 * slide-in ends too, the activity's options menu is cleared and rebuilt through
 * onCreateOptionsMenu.
 */
package app.list;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class SlideRightAnimationListener implements Animation.AnimationListener {
    public final MainListActivity activity;
    public final TextView view;
    public final int index;
    public final Animation[] animations;

    public SlideRightAnimationListener(MainListActivity activity, TextView view, int index, Animation[] animations) {
        this.activity = activity;
        this.view = view;
        this.index = index;
        this.animations = animations;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The name is read at end time, so index must still be valid in itemModels then.
        view.setText(activity.itemModels.get(index).name);
        animations[0] = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        view.startAnimation(animations[0]);
        // The inner listener only acts on the slide-in's end; its start and repeat callbacks do
        // nothing.
        animations[0].setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The menu is rebuilt only after the slide-in finishes, so it changes after the
                // new title has appeared.
                activity.optionsMenu.clear();
                activity.onCreateOptionsMenu(activity.optionsMenu);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
};
