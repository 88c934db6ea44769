/*
 * Starts the main list with a stored pattern lock switched on, then draws on the lock dialog's
 * pattern view through simulated touches. A wrong pattern leaves the dialog up, and the stored
 * pattern dismisses it. The same activity is then sent to the background with the pattern off and
 * the biometric flag on. The dialog shown on its return must be a different one, with no pattern
 * view.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The locks that the main list shows at its start. */
@RunWith(RobolectricTestRunner.class)
public class LockAtStartTest {
    private SharedPreferences prefs;

    @Before
    public void quietStart() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Marks the intro and the design chooser as already shown, so that after setup the latest
        // dialog is the lock under test.
        prefs.edit().putBoolean("intro_showed", true).putBoolean("design_dialog_showed", true).apply();
    }

    @Test
    public void patternLockCoversTheStartUntilTheStoredPatternIsDrawn() {
        prefs.edit().putString("einstellungen_pattern", "0125").putBoolean("einstellungen_pattern_aktiviert", true).apply();
        ActivityController<MainListActivity> main = Robolectric.buildActivity(MainListActivity.class).setup();
        Dialog lock = ShadowDialog.getLatestDialog();
        PatternLockView view = lock.findViewById(R.id.pattern_lock_view);
        assertNotNull(view);
        // 0, 1, 2, 4 differs from the stored "0125" only in its last dot, so the dialog stays up.
        draw(view, 0, 1, 2, 4);
        assertTrue(lock.isShowing());
        draw(view, 0, 1, 2, 5);
        assertFalse(lock.isShowing());

        // Takes effect on the next return to the front: the pattern is off and the biometric flag
        // is on.
        prefs.edit().putBoolean("einstellungen_pattern_aktiviert", false).putBoolean("einstellungen_bio_aktiviert", true).apply();
        main.get().onAppBackgrounded();
        main.pause().stop().restart().start().resume();
        Dialog splash = ShadowDialog.getLatestDialog();
        // The dialog shown on return must be a new one that is showing and has no pattern view.
        assertTrue(splash != lock && splash.isShowing() && splash.findViewById(R.id.pattern_lock_view) == null);
    }

    static void draw(PatternLockView view, int... dots) {
        // At 300 by 300 the 3 by 3 dots have centres at 50, 150 and 250. Dot n is touched at
        // column n % 3 and row n / 3, so dot 5 lands at (250, 150).
        view.measure(300, 300);
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        // Sends one event more than there are dots: DOWN on the first, MOVE on the rest, and an UP
        // that reuses the last dot because Math.min clamps the index.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, 50 + 100 * (dot % 3), 50 + 100 * (dot / 3), 0));
        }
        // Runs whatever the view posted when the pattern was completed, before the caller checks
        // the dialog.
        ShadowLooper.idleMainLooper();
    }
}
