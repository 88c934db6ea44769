/*
 * Clicks the main list's pro button and checks that it starts RemoveAdsActivity. It then builds
 * that screen from the same intent and checks the rewarded-hours text against the value set in the
 * remote config defaults file.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad-free terms, opened by the pro button of the main list. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Test
    public void proButtonShowsTheTermsOfTheRemoteConfigDefaults() {
        // Set before the main list is built, as in the other tests of these files.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("intro_showed", true).apply();
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        main.findViewById(R.id.pro_version_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoveAdsActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so any extras the button added reach the screen.
        RemoveAdsActivity terms = Robolectric.buildActivity(RemoveAdsActivity.class, next).setup().get();
        // res/xml/remote_config_defaults names the mode "hours" and 24 of them
        assertEquals("(24 Stunden)", ((TextView) terms.findViewById(R.id.rewarded_hours_text)).getText().toString());
    }
}
