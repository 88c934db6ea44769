/*
 * Handles a tap on the backup-import setting by checking storage permissions and then launching
 * the system document picker for zip files. The picked file is delivered to the fragment's
 * onActivityResult under importRequestCode.
 */
package app.list;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.PreferencesBackupFragment;

public final class ImportBackupClickListener implements Preference.OnPreferenceClickListener {
    public final PreferencesBackupFragment fragment;

    public ImportBackupClickListener(PreferencesBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Requests at most one permission per tap: write first, and only below Android 11, then
        // read. The picker opens only on a tap where both checks pass.
        if (!BackupUtils.hasPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            BackupUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (!BackupUtils.hasPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            BackupUtils.requestPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Starting-folder hint for the picker, pointing at a ShoppingListBackup folder under
            // Documents on primary storage. The user can still browse elsewhere.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments%2FShoppingListBackup"));
            intent.setType("application/zip");
            fragment.startActivityForResult(intent, fragment.importRequestCode);
        }
        return false;
    }
}
