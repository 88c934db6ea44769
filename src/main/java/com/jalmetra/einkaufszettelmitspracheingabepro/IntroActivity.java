/*
 * Runs a fixed six-slide onboarding on AppIntro2, with each slide a LayoutFragment built from one
 * layout. Finishing or skipping logs a distinct event through BackupUtils, using the analytics
 * instance and preferences created in onCreate, and then closes the screen. The orientation is
 * always portrait, unlike other screens, which follow a setting. Accessible descriptions are added
 * to the library's next, skip and done buttons.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.list.BackupUtils;
import app.list.LayoutFragment;

public class IntroActivity extends AppIntro2 {

    public SharedPreferences preferences;
    public FirebaseAnalytics analytics;


    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The next, skip and done buttons looked up below come from the layout set up here, since
        // this class sets no content view of its own.
        super.onCreate(savedInstanceState);

        // Kept in a field because the done and skip handlers pass it to BackupUtils.logEvent.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        //Firebase Analytics starten
        analytics = FirebaseAnalytics.getInstance(this);
        //Screen Orientierung einstellen
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Slides are shown in the order they are added: start, add, delete, price, sync, support.
        addSlide(LayoutFragment.newInstance(R.layout.intro_fragment_start));
        addSlide(LayoutFragment.newInstance(R.layout.intro_fragment_add));
        addSlide(LayoutFragment.newInstance(R.layout.intro_fragment_delete));
        addSlide(LayoutFragment.newInstance(R.layout.intro_fragment_price_value));
        addSlide(LayoutFragment.newInstance(R.layout.intro_fragment_sync));
        addSlide(LayoutFragment.newInstance(R.layout.intro_fragment_support));



        // Shows the skip button and enables the progress button. Vibration is off, so the
        // intensity of 30 only matters if vibration is turned on.
        showSkipButton(true);
        setProgressButtonEnabled(true);
        setVibrate(false);
        setVibrateIntensity(30);

        ImageButton next = findViewById(R.id.next);
        // Content descriptions let screen readers announce the otherwise icon-only navigation
        // buttons.
        next.setContentDescription(getResources().getString(R.string.CD_intro_next));

        ImageButton skip = findViewById(R.id.skip);
        skip.setContentDescription(getResources().getString(R.string.CD_intro_skip));

        ImageButton done = findViewById(R.id.done);
        done.setContentDescription(getResources().getString(R.string.CD_intro_done));

    }


    @Override
    public final void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        // Only delegates to the library; kept as a hook for slide changes.
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public final void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Logs "intro_done" with no extra data before closing the intro.
        BackupUtils.logEvent(analytics, preferences, "intro_done",null);
        finish();
    }

    @Override
    public final void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Logs "intro_skipped" instead, so finishing and skipping can be counted separately.
        BackupUtils.logEvent(analytics, preferences, "intro_skipped",null);
        finish();

    }



}
