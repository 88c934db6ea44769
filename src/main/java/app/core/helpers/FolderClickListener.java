/*
 * Folder picking in two steps: the click only starts the system tree picker, and folderPath later
 * turns the returned tree URI into a file system path.
 */
package app.core.helpers;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.provider.DocumentsContract;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Lets the user pick the import/export folder with the system folder picker. The result comes
 * back to Preferences.onActivityResult with the screen's requestCode.
 */
public final class FolderClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public FolderClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Passing the activity's requestCode lets its onActivityResult recognise this result.
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), activity.requestCode);
        return false;
    }

    /**
     * The file path of a picked folder. The picker's tree URI has a document id
     * "volume:path on it", e.g. "primary:Documents"; "primary" is the shared external storage,
     * other volumes are mounted under /storage/volume.
     */
    public static String folderPath(Uri treeUri) {
        // A limit of 2 splits at the first colon only, so any later colons stay part of the path.
        String[] id = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
        String volume = id[0].equals("primary") ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/storage/" + id[0];
        // For example "1234-ABCD:Music" gives "/storage/1234-ABCD/Music", while "primary:" or a
        // bare "primary" has no path part and gives the storage root itself.
        return id.length > 1 && !id[1].isEmpty() ? volume + "/" + id[1] : volume;
    }
}
