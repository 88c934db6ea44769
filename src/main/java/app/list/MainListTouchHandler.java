/*
 * Passes every touch on its view to the activity's handleMenuSwipe. It returns false so the view
 * still handles the touch as usual.
 */
package app.list;

import android.view.MotionEvent;
import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class MainListTouchHandler implements View.OnTouchListener {
    public final MainListActivity activity;

    public MainListTouchHandler(MainListActivity mainListActivity) {
        this.activity = mainListActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.handleMenuSwipe(motionEvent);
        return false;
    }
}
