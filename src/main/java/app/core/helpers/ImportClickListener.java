/*
 * Settings click handler that starts BackupImportActivity from the held Preferences activity,
 * passing no data with the intent.
 */
package app.core.helpers;

import android.content.Intent;
import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.BackupImportActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the backup import screen, which restores a backup zip, from the old settings screen.
 */
public final class ImportClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public ImportClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, BackupImportActivity.class));
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }
}
