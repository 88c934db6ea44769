/*
 * Dialog button handler that closes the list activity's soft keyboard and does nothing else. The
 * dialog and the button pressed are ignored.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

public final class CloseInputClickListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public CloseInputClickListener(PopupMenuItemClickListener popupMenuItemClickListener) {
        popup = popupMenuItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        //Close Keyboard
        BackupUtils.hideKeyboard(popup.listActivity);
    }
}
