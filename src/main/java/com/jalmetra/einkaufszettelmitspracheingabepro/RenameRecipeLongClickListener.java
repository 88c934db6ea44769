/*
 * Opens the rename dialog for a text recipe when its name is long-pressed. The old name is read
 * from the view's tag, which loadRecipeRows sets to the list entry. It is passed both as the
 * dialog's starting text and as the name to replace.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

public final class RenameRecipeLongClickListener implements View.OnLongClickListener {
    public final Rezepte_Activity rezepteActivity;

    public RenameRecipeLongClickListener(Rezepte_Activity rezepteActivity) {
        this.rezepteActivity = rezepteActivity;
    }

    @Override
    public boolean onLongClick(View v) {

        // getTag is expected to be non-null here. loadRecipeRows tags every name view it creates
        // with the entry name.
        String oldTagName = v.getTag().toString();

        InputMethodManager imm = (InputMethodManager) rezepteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state before the dialog appears.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        AlertDialog.Builder alert = new RenameRecipeInputDialog(this, rezepteActivity, rezepteActivity.getResources().getString(R.string.prompt_edit_title), rezepteActivity.getResources().getString(R.string.prompt_liste_text), oldTagName, rezepteActivity.getResources().getString(R.string.prompt_artikel_text), oldTagName);
        alert.setNegativeButton(android.R.string.cancel, new CancelRenameRecipeListener(this));
        alert.show();

        // Returning false reports the long press to the view as not consumed.
        return false;
    }
}
