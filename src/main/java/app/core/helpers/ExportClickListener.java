/*
 * Backup export handler: it checks storage permission, builds a timestamped base name, lets
 * BackupUtils write the zip from the held activity and its preferences, and reports the outcome in
 * a long toast.
 */
package app.core.helpers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.preference.Preference;
import android.widget.Toast;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.list.BackupUtils;

/**
 * Exports a backup zip (settings and database) with BackupUtils.exportBackup, named like the
 * preset name of the new backup screen. Below Android 11 it first asks for write permission; the
 * user taps again after granting.
 */
public final class ExportClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public ExportClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Permission is only requested when it is missing and the device runs below Android 11;
        // from Android 11 on, the export goes ahead without it.
        if (!BackupUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            BackupUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // The pattern gives year, month and day, an underscore, then hours, minutes and
            // seconds, so the names sort in time order and repeat only within the same second.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String backupFileName = BackupUtils.exportBackup(activity, activity.preferences, "Shopping_List_BACKUP_" + dateFormat.format(Calendar.getInstance().getTime()));
            // A null file name means the export failed.
            if (backupFileName != null) {
                // The success text is followed by the returned name in brackets.
                Toast.makeText(activity, activity.getResources().getString(R.string.einstellungen_export_ok) + " (" + backupFileName + ")", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.einstellungen_export_error), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }
}
