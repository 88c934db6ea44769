package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final OpenAddListDialogListener openListener;

    public CancelDialogClickListener(OpenAddListDialogListener openAddListDialogListener) {
        openListener = openAddListDialogListener;
    }

    /**
     * Hides the keyboard first, then closes only the name prompt. The checkbox dialog held by
     * openListener stays open.
     */
    public void onClick(DialogInterface dialog, int which) {
        BackupUtils.hideKeyboard(openListener.popup.activity);
        dialog.dismiss();
    }
}
