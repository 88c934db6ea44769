/*
 * Handles a tap on the backup-export setting. Below Android 11, a missing storage write permission
 * is requested first. Otherwise an ExportNameDialog opens with a timestamped default file name,
 * and that dialog runs the export when the user confirms.
 */
package app.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.PreferencesBackupFragment;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class BackupExportClickListener implements Preference.OnPreferenceClickListener {
    public final PreferencesBackupFragment fragment;

    public BackupExportClickListener(PreferencesBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Check storage permission
        if (!BackupUtils.hasPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // When permission is requested, this tap opens no dialog.
            BackupUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Year, month, day, hour, minute and second in fixed-width digits, so default names
            // sort in time order and differ between exports made in different seconds.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Calendar cal = Calendar.getInstance();
            String currentDate = dateFormat.format(cal.getTime());
            String presetFileName = "Shopping_List_BACKUP_" + currentDate;
            AlertDialog.Builder builder = new ExportNameDialog(this, fragment.getActivity(), fragment.getResources().getString(R.string.einstellungen_backup_export),
                    fragment.getResources().getString(R.string.prompt_liste_text), presetFileName, fragment.getResources().getString(R.string.prompt_artikel_text));
            // Replaces the cancel button set by InputDialogBuilder so that cancelling also hides
            // the soft keyboard.
            builder.setNegativeButton(android.R.string.cancel,
                    (dialog, which) -> BackupUtils.hideKeyboard(fragment.getActivity()));
            // Display the dialog
            builder.show();
        }
        // Returning false reports the click as not consumed, leaving the preference's default
        // click handling in place.
        return false;
    }
};
