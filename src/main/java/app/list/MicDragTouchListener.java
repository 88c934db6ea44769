/*
 * Makes the floating mic button draggable and tappable with one listener. A down event records the
 * time. Moves that come more than 200 ms after it reposition the button within screen bounds and
 * save the new margins to preferences. An up within 200 ms counts as a tap and, depending on
 * inputMode, opens voice input or the manual input prompt.
 */
package app.list;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

import java.util.Calendar;

public final class MicDragTouchListener implements View.OnTouchListener {
    public final MainListActivity activity;
    public final DisplayMetrics displayMetrics;
    /**
     * Time in milliseconds of the last ACTION_DOWN; it is 0 before the first touch.
     */
    public long lastDownTime;
    public final String inputMode;

    public MicDragTouchListener(MainListActivity mainListActivity, DisplayMetrics displayMetrics, String inputMode) {
        this.activity = mainListActivity;
        this.displayMetrics = displayMetrics;
        this.inputMode = inputMode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // During the first 200 ms after a press the button stays put, so a short tap
                    // does not move it.
                    if (Calendar.getInstance().getTimeInMillis() - this.lastDownTime > 200) {
                        // Vertical limits run from 115 dp below the top to half the button's
                        // height above the bottom. For example with density 2, a screen 1920 high
                        // and a button 120 high, rawY must lie between 230 and 1860.
                        if (motionEvent.getRawY() < ((float) (this.displayMetrics.heightPixels - (view.getHeight() / 2))) && motionEvent.getRawY() > this.activity.getResources().getDisplayMetrics().density * 115.0f) {
                            // The top margin is the finger position minus twice the button height.
                            // For example rawY 800 with height 120 gives 560.
                            layoutParams.topMargin = (int) ((motionEvent.getRawY() - ((float) (view.getHeight() * 2))) + 0.0f);
                            // Each accepted move starts a new thread that saves the top margin
                            // just applied with apply(); the event itself is recycled by then.
                            final int topMargin = layoutParams.topMargin;
                            new Thread() {
                                @Override
                                public final void run() {
                                    MicDragTouchListener.this.activity.preferences.edit().putInt("material_mic_pos_top", topMargin).apply();
                                }
                            }.start();
                        }
                        // Horizontal limits keep the button's center at least half its width from
                        // either screen edge.
                        if (motionEvent.getRawX() < ((float) (this.displayMetrics.widthPixels - (view.getWidth() / 2))) && motionEvent.getRawX() > ((float) 0) + ((float) (view.getWidth() / 2))) {
                            // Centers the button under the finger. For example rawX 500 with width
                            // 120 gives a left margin of 440.
                            layoutParams.leftMargin = (int) (motionEvent.getRawX() - ((float) (view.getWidth() / 2)));
                            final int leftMargin = layoutParams.leftMargin;
                            new Thread() {
                                @Override
                                public final void run() {
                                    MicDragTouchListener.this.activity.preferences.edit().putInt("material_mic_pos_left", leftMargin).apply();
                                }
                            }.start();
                        }
                        // The layout params are set again so the new margins take effect; either
                        // margin may be unchanged if the finger was out of bounds.
                        view.setLayoutParams(layoutParams);
                    }
                }
            } else if (Calendar.getInstance().getTimeInMillis() - this.lastDownTime < 200) {
                if (this.inputMode.equals("voice")) {
                    this.activity.openVoiceInput();
                }
                if (this.inputMode.equals("manually")) {
                    this.activity.showInputPrompt();
                }
            }
        } else {
            this.lastDownTime = Calendar.getInstance().getTimeInMillis();
        }
        // Returning true consumes every event, so click listeners on the button never receive
        // them.
        return true;
    }
}
