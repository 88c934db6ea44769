/*
 * Hands each touch to the activity's handleMenuSwipe and returns false, which leaves the event for
 * the view's own handling.
 */
package app.list;

import android.view.MotionEvent;
import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class MainListTouchRelay implements View.OnTouchListener {
    public final MainListActivity activity;

    public MainListTouchRelay(MainListActivity mainListActivity) {
        this.activity = mainListActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.handleMenuSwipe(motionEvent);
        return false;
    }
}
