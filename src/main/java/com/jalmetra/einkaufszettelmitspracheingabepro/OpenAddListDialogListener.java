/*
 * On click, toggles the soft keyboard and shows a name prompt. Confirming the prompt saves the
 * lists ticked in this dialog as one new list. The dialog field must be the picker holding the
 * multi_layout checkboxes, because the prompt reads and dismisses it. A cancel button is added
 * before the prompt is shown.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

public final class OpenAddListDialogListener implements View.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public final Dialog dialog;

    public OpenAddListDialogListener(PopupMenuItemClickListener popupMenuItemClickListener, Dialog dialog) {
        popup = popupMenuItemClickListener;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        ((InputMethodManager) popup.listActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        AlertDialog.Builder addListsDialog = new AddSelectedItemsInputListener(
                this,
                popup.listActivity,
                popup.listActivity.getResources().getString(R.string.prompt_liste_title),
                popup.listActivity.getResources().getString(R.string.prompt_liste_text),
                popup.listActivity.getResources().getString(R.string.prompt_artikel_text));

        addListsDialog.setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(this));

        addListsDialog.show();
    }
}
