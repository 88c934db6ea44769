/*
 * Fades the scroll-to-top button in when the list starts moving and out again when it stops. The
 * activity's scrollIndicatorShown flag stops a fade from running twice in a row and keeps the in
 * and out fades paired.
 */
package app.list;

import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class MainListScrollListener extends RecyclerView.OnScrollListener {
    public final MainListActivity activity;

    public MainListScrollListener(MainListActivity mainListActivity) {
        this.activity = mainListActivity;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Fades in only while dragging or settling, only if not already shown, and only if the
        // content is larger than the list in either direction. For example a vertical range of
        // 2400 in a list 1800 high counts as scrollable.
        if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) && !this.activity.scrollIndicatorShown.booleanValue() && (this.activity.recyclerView.computeHorizontalScrollRange() > this.activity.recyclerView.getWidth() || this.activity.recyclerView.computeVerticalScrollRange() > this.activity.recyclerView.getHeight())) {
            // The running animation is cleared so the new fade starts from a clean state.
            this.activity.scrollTopButton.clearAnimation();
            this.activity.scrollTopButton.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.fade_in_1000ms_stay));
            this.activity.scrollIndicatorShown = Boolean.TRUE;
        }
        // On idle the button fades out only if the fade-in ran, so a list too short to scroll
        // never triggers a fade-out.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.activity.scrollIndicatorShown.booleanValue()) {
            this.activity.scrollTopButton.clearAnimation();
            this.activity.scrollTopButton.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.fade_out_1000ms_stay));
            this.activity.scrollIndicatorShown = Boolean.FALSE;
        }
        // The base method is still called so other scroll handling takes place.
        super.onScrollStateChanged(recyclerView, newState);
    }
}
