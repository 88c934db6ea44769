/*
 * Turns a tap on the import button into a backup import. It reads the checked radio button's tag
 * as a file name, builds the file under Documents/ShoppingListBackup, and passes its file Uri to
 * the activity's importBackup.
 */
package app.list;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import com.jalmetra.einkaufszettelmitspracheingabepro.BackupImportActivity;

import java.io.File;

public final class BackupImportClickListener implements View.OnClickListener {
    public final BackupImportActivity activity;

    public BackupImportClickListener(BackupImportActivity backupImportActivity) {
        this.activity = backupImportActivity;
    }

    @Override
    public final void onClick(View view) {
        // The id -1 means no button is checked, so the tap does nothing until a backup is picked.
        if (this.activity.backupRadioGroup.getCheckedRadioButtonId() != -1) {
            RadioButton radioButton = this.activity.findViewById(this.activity.backupRadioGroup.getCheckedRadioButtonId());
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStoragePublicDirectory("Documents").toString());
            sb.append("/ShoppingListBackup");
            sb.append(File.separator);
            // For a tag "list.zip" the path becomes <Documents>/ShoppingListBackup/list.zip.
            sb.append(radioButton.getTag().toString());
            this.activity.importBackup(Uri.fromFile(new File(sb.toString())));
        }
    }
}
