/*
 * Rebuilds the activity's options menu each time the checked backup changes, whichever button is
 * now checked, so menu items can reflect whether a backup is selected.
 */
package app.list;

import android.widget.RadioGroup;

import com.jalmetra.einkaufszettelmitspracheingabepro.BackupImportActivity;

public final class BackupImportRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final BackupImportActivity activity;

    public BackupImportRadioListener(BackupImportActivity backupImportActivity) {
        this.activity = backupImportActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The menu is cleared first so onCreateOptionsMenu does not add its items a second time.
        this.activity.menu.clear();
        this.activity.onCreateOptionsMenu(this.activity.menu);
    }
}
