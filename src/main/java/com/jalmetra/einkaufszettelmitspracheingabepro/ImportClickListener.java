/*
 * Handles the import button. It forces the soft keyboard open and shows a ListNameDialog that asks
 * for the new list's name; the dialog's confirm step merges the lists checked in the owning
 * activity.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

public class ImportClickListener implements View.OnClickListener{
    /**
     * The dialog reaches the activity's checkbox container and repository through this field.
     */
    Create_from_lists_Activity listActivity;

    ImportClickListener(Create_from_lists_Activity act){
        listActivity = act;
    }

    @Override
    public void onClick(View v) {
        //Keyboard-Eingabe öffnen
        InputMethodManager imm = (InputMethodManager)
                listActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

        // Dialog zum Einlesen des Listennamens
        AlertDialog.Builder realImport = new ListNameDialog(this, listActivity, listActivity.getResources().getString(R.string.prompt_liste_title), listActivity.getResources().getString(R.string.prompt_liste_text), "", 0, null, listActivity.getResources().getString(R.string.prompt_artikel_text));
        realImport.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
        realImport.show();
    }
}
