/*
 * Handles the camera menu item. It requests camera permission and external storage write
 * permission where either is missing. When both are held, it hides the keyboard and opens a
 * CameraInputDialog with a CancelCameraListener on its cancel button. The dialog and the cancel
 * handler reach the activity through this listener.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import app.list.BackupUtils;

public final class CameraMenuListener implements MenuItem.OnMenuItemClickListener {
    public final Rezepte_Activity rezepteActivity;

    public CameraMenuListener(Rezepte_Activity rezepteActivity) {
        this.rezepteActivity = rezepteActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Each permission is requested only when hasPermission reports it as missing.
        if (!BackupUtils.hasPermission(rezepteActivity, Manifest.permission.CAMERA)) {
            BackupUtils.requestPermission(rezepteActivity, Manifest.permission.CAMERA);
        }

        if (!BackupUtils.hasPermission(rezepteActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BackupUtils.requestPermission(rezepteActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        // Both permissions are checked again after the requests. If either is still missing, the
        // click ends without a dialog, and the user has to tap the item again once access is
        // granted.
        if (BackupUtils.hasPermission(rezepteActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && BackupUtils.hasPermission(rezepteActivity, Manifest.permission.CAMERA)) {
//Nur wenn beide Permissions vorhanden sind, darf der Benutzer einen neuen Namen angeben
            InputMethodManager imm = (InputMethodManager) rezepteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With HIDE_NOT_ALWAYS, toggleSoftInput flips the keyboard's current state rather than
            // only hiding it.
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

            AlertDialog.Builder alert = new CameraInputDialog(this, rezepteActivity, rezepteActivity.getResources().getString(R.string.prompt_rezept_title), rezepteActivity.getResources().getString(R.string.prompt_liste_text), rezepteActivity.getResources().getString(R.string.prompt_artikel_text));
            alert.setNegativeButton(android.R.string.cancel, new CancelCameraListener(this));
            alert.show();
        }
        // Returning false leaves the menu click unconsumed, so the menu system may pass it on to
        // other handlers.
        return false;
    }
}
