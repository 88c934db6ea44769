/*
 * Handles the add menu item by hiding the keyboard and opening a NewRecipeInputDialog with an
 * empty input and a CancelNewRecipeListener on its cancel button. No permission is checked,
 * because only preferences change.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

public final class NewRecipeMenuListener implements MenuItem.OnMenuItemClickListener {
    public final Rezepte_Activity rezepteActivity;

    public NewRecipeMenuListener(Rezepte_Activity rezepteActivity) {
        this.rezepteActivity = rezepteActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        //Meldungseingabe für Name des Rezeptes

        InputMethodManager imm = (InputMethodManager) rezepteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state before the dialog appears.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

        AlertDialog.Builder alert = new NewRecipeInputDialog(this, rezepteActivity, rezepteActivity.getResources().getString(R.string.prompt_rezept_title), rezepteActivity.getResources().getString(R.string.prompt_liste_text), rezepteActivity.getResources().getString(R.string.prompt_artikel_text));
        alert.setNegativeButton(android.R.string.cancel, new CancelNewRecipeListener(this));
        alert.show();

        // Returning false leaves the menu click unconsumed for the menu system.
        return false;

    }
}
