/*
 * Checks that a first MainListActivity start launches IntroActivity and sets intro_showed in the
 * default preferences. It then drives two intro instances built from that same intent: one closed
 * with skip, one paged through with next until done appears and closes it.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The intro slides that the first start of the main list opens. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Test
    public void firstStartShowsTheIntroOnceWhichSkipOrDoneClose() {
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("intro_showed", false));

        IntroActivity skipped = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        assertTrue(skipped.isFinishing());

        IntroActivity read = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // Five presses of next move through six slides; done stays GONE on every slide before the
        // press, and idling the looper lets each page change settle.
        for (int slide = 1; slide < 6; slide++) {
            assertEquals(View.GONE, read.findViewById(R.id.done).getVisibility());
            read.findViewById(R.id.next).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Reaching the last slide alone does not close the screen; only done does.
        assertFalse(read.isFinishing());
        read.findViewById(R.id.done).performClick();
        assertTrue(read.isFinishing());
    }
}
