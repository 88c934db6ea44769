/*
 * Asks for a name for a recipe picture taken from the gallery. For a non-empty name, it stores the
 * name in neu_img_name and opens the system image picker with request code 2. The copy into the
 * recipe folder and the new list entry happen later, in Rezepte_Activity.onActivityResult, which
 * reads that field.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.WindowManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class GalleryInputDialog extends InputDialogBuilder {
    public final GalleryMenuListener listener;

    public GalleryInputDialog(GalleryMenuListener listener, Context context, String title, String message, String hint) {
        super(context, title, "", 0, null, hint);
        this.listener = listener;
    }

    @Override
    public final boolean confirmInput(String value) {
        // An empty name only shows the red no-input snackbar, and no picker opens.
        if (value.equals("")) {

            //Anzeigen Fehlermeldung
            listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));
        } else {
//Wenn Feldinhalt gesetzt wurde:


            listener.rezepteActivity.neu_img_name = value;
            BackupUtils.hideKeyboard(listener.rezepteActivity);
            //get gallery

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // onActivityResult treats request code 2 as a gallery pick. neu_img_name has to be set
            // before this call because the picked image arrives in a later callback.
            listener.rezepteActivity.startActivityForResult(intent, 2);


        }
        // This runs on both paths and keeps the keyboard hidden after the dialog closes. The
        // method returns true either way.
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return true;


    }
}
