package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public final OpenAddListDialogListener openListener;

    public CancelDialogClickListener() {
        this(null);
    }

    public CancelDialogClickListener(OpenAddListDialogListener openAddListDialogListener) {
        openListener = openAddListDialogListener;
    }

    /**
     * Without openListener the dialog is cancelled. With it, the keyboard is hidden first, then
     * only the name prompt is closed; the checkbox dialog held by openListener stays open.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (openListener == null) {
            // cancel() also fires any OnCancelListener, which a plain dismiss would not.
            dialog.cancel();
            return;
        }
        BackupUtils.hideKeyboard(openListener.popup.listActivity);
        dialog.dismiss();
    }
}
