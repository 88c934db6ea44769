/*
 * Settings click handler that starts the background activity, using the held Preferences activity
 * both to start it and as the Intent's context.
 */
package app.core.helpers;

import android.content.Intent;
import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Background_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the list background choice from the old settings screen.
 */
public final class BackgroundClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public BackgroundClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, Background_Activity.class));
        // Returning false reports the click as not consumed, so any default action attached to the
        // preference still runs.
        return false;
    }
}
