/*
 * Reset handler with confirmation: the click only shows the dialog, and OK resets through
 * PreferencesRootFragment.resetToDefault, shows a toast, starts a new settings screen and then
 * logs the event.
 */
package app.core.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;
import com.jalmetra.einkaufszettelmitspracheingabepro.PreferencesRootFragment;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.SetDefaultCancelListener;

import app.list.BackupUtils;
import app.list.ListRepository;

/**
 * Resets the app after the user confirms, through the reset of PreferencesRootFragment, and
 * reopens this settings screen.
 */
public final class SetDefaultClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public SetDefaultClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Uses the same confirmation text as the clear my items dialog.
        builder.setMessage(R.string.setting_clear_wirklich);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A fresh ListRepository is created for this call alone.
                PreferencesRootFragment.resetToDefault(activity, activity.preferences, new ListRepository());

                Toast.makeText(activity, activity.getResources().getString(R.string.einstellungen_set_default), Toast.LENGTH_LONG).show();
                // Starts a new Preferences activity on top of this one; this code does not finish
                // the current one.
                activity.startActivity(new Intent(activity, Preferences.class));
                // The event is logged with no parameters, after the new screen has been started.
                BackupUtils.logEvent(FirebaseAnalytics.getInstance(activity), activity.preferences, "settings_set_to_default", null);
            }
        });
        // Cancel goes to SetDefaultCancelListener instead of only dismissing the dialog.
        builder.setNegativeButton(android.R.string.cancel, new SetDefaultCancelListener());
        builder.show();
        return false;
    }
}
