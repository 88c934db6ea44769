/*
 * Dialog button handler whose only effect is hiding the list activity's soft keyboard; the dialog
 * and the button index are ignored.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public DismissClickListener(PopupMenuItemClickListener popupMenuItemClickListener) {
        popup = popupMenuItemClickListener;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupUtils.hideKeyboard(popup.listActivity);
    }
}
