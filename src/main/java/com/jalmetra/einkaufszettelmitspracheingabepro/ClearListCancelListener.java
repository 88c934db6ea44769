/*
 * Dialog button handler that only hides the soft keyboard, through the list activity held by
 * popup; it does nothing else to the list or the dialog.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

/** Hides the keyboard when the dialog button is pressed. */
public final class ClearListCancelListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public ClearListCancelListener(PopupMenuItemClickListener popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BackupUtils.hideKeyboard(this.popup.listActivity);
    }
}
