/*
 * Handles the gallery menu item. It requests read access to external storage when that permission
 * is missing. Once the permission is held, it hides the keyboard and opens a GalleryInputDialog
 * with a CancelGalleryListener on the cancel button.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import app.list.BackupUtils;

public final class GalleryMenuListener implements MenuItem.OnMenuItemClickListener {
    public final Rezepte_Activity rezepteActivity;

    public GalleryMenuListener(Rezepte_Activity rezepteActivity) {
        this.rezepteActivity = rezepteActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        // The permission is requested only when hasPermission reports it as missing.
        if (!BackupUtils.hasPermission(rezepteActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            BackupUtils.requestPermission(rezepteActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }


        // The permission is checked again after the request. Without it, the click ends with no
        // dialog, and the user has to tap the item again once access is granted.
        if (BackupUtils.hasPermission(rezepteActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
//Nur wenn die Permission vorhanden ist, darf der Benutzer einen neuen Namen angeben
            InputMethodManager imm = (InputMethodManager) rezepteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            AlertDialog.Builder alert = new GalleryInputDialog(this, rezepteActivity, rezepteActivity.getResources().getString(R.string.prompt_rezept_title), rezepteActivity.getResources().getString(R.string.prompt_liste_text), rezepteActivity.getResources().getString(R.string.prompt_artikel_text));
            alert.setNegativeButton(android.R.string.cancel, new CancelGalleryListener(this));
            alert.show();
        }
        // Returning false leaves the menu click unconsumed for the menu system.
        return false;
    }
}
