/*
 * Settings click handler that starts the replace activity, with the held Preferences activity as
 * context.
 */
package app.core.helpers;

import android.content.Intent;
import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Replace_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the word replacement screen from the old settings screen.
 */
public final class ReplaceClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public ReplaceClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, Replace_Activity.class));
        // Returning false reports the click as unconsumed, so any default action of the preference
        // still runs.
        return false;
    }
}
