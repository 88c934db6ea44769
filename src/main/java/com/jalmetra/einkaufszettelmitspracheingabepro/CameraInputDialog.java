/*
 * Asks for a name for a new recipe photo and, when a name is given, starts the camera app so that
 * it writes the picture to <name>.jpg in the recipe folder under the public Documents directory.
 * The name is kept in the activity's neu_img_name field. Rezepte_Activity.onActivityResult reads
 * that field for request code 1 and adds the list entry. The class extends InputDialogBuilder,
 * whose confirmInput receives the text entered in the dialog.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import java.io.File;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class CameraInputDialog extends InputDialogBuilder {
    public final CameraMenuListener listener;

    /**
     * The dialog opens with empty input text. The listener is kept so that confirmInput can reach
     * its Rezepte_Activity for the window, the resources and the shared neu_img_name field.
     */
    public CameraInputDialog(CameraMenuListener listener, Context context, String title, String message, String hint) {
        super(context, title, "", 0, null, hint);
        this.listener = listener;
    }

    @Override
    public final boolean confirmInput(String value) {
        // An empty name shows the red no-input snackbar and starts nothing. Any other text goes on
        // to the camera, including text made only of spaces.
        if (value.equals("")) {

            //Anzeigen Fehlermeldung
            listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));
        } else {
//Wenn Feldinhalt gesetzt wurde:
//neue Foto Aufnahme durchführen
            listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
//aufnahme camera
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String Parentpfad = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + listener.rezepteActivity.getResources().getString(R.string.setting_rezept);
            File folder = new File(Parentpfad);
            // mkdirs creates the recipe folder and any missing parent folders. Its boolean result
            // is not checked, and an existing folder is left as it is.
            folder.mkdirs();
            File photoFile = new File(folder, value + ".jpg");
// Continue only if the File was successfully created
            if (photoFile != null) {
                // The content URI authority is the package name plus .provider. It has to match
                // the FileProvider authority declared for the app, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(listener.rezepteActivity, listener.rezepteActivity.getApplicationContext().getPackageName() + ".provider", photoFile);
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The name is stored before the camera starts because the result arrives later, in
                // onActivityResult, which reads this field to name the list entry.
                listener.rezepteActivity.neu_img_name = value;
                listener.rezepteActivity.startActivityForResult(i, 1);
            }
        }
        // This runs after both branches so the keyboard stays hidden once the dialog closes. The
        // method returns true in both branches.
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return true;

    }
}
