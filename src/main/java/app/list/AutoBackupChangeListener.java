/*
 * Runs when the auto-backup switch changes. When the switch is being turned on, it either asks for
 * storage write permission, which happens only below Android 11 and only if that permission is
 * missing, or logs an analytics event. The change is accepted in every case.
 */
package app.list;

import android.Manifest;
import android.os.Build;

import androidx.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.PreferencesBackupFragment;

public final class AutoBackupChangeListener implements Preference.OnPreferenceChangeListener {
    public final PreferencesBackupFragment fragment;

    public AutoBackupChangeListener(PreferencesBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // isChecked still returns the old state inside this callback, so false here means
        // auto-backup is being switched on; switching it off does nothing extra.
        if (!fragment.autoBackupPreference.isChecked()) {
            // Ask for permission
            if (!BackupUtils.hasPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                BackupUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return true;
            } else {
                BackupUtils.logEvent(fragment.analytics, fragment.prefs, "settings_auto_backup_enabled", null);
            }
        }
        return true;
    }
}
