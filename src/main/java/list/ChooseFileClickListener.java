/*
 * Lets the user pick a backup zip file to import through the system document picker, with the
 * result delivered to BackupImportActivity.
 */
package list;

import android.content.Intent;
import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.BackupImportActivity;

/**
 * The "choose file" button of the backup import screen (before Android 10): opens the system
 * picker for a zip. The picked file comes back to BackupImportActivity.onActivityResult with
 * importRequestCode and is restored there.
 */
public final class ChooseFileClickListener implements View.OnClickListener {
    public final BackupImportActivity activity;

    public ChooseFileClickListener(BackupImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        // The activity's own request code lets its onActivityResult tell this result apart from
        // others.
        activity.startActivityForResult(intent, activity.importRequestCode);
    }
}
