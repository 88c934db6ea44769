/*
 * Dialog button handler that only hides the list activity's soft keyboard; neither the dialog nor
 * the button index is used.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

public final class CancelInputClickListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public CancelInputClickListener(PopupMenuItemClickListener popupMenuItemClickListener) {
        popup = popupMenuItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupUtils.hideKeyboard(popup.listActivity);
    }
}
