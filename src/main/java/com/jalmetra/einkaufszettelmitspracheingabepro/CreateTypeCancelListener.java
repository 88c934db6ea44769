/*
 * Negative-button handler for the create-type dialog opened by CreateTypeClickListener; it only
 * hides the soft keyboard, using that listener's activity.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

public final class CreateTypeCancelListener implements DialogInterface.OnClickListener {

    public final CreateTypeClickListener clickListener;

    public CreateTypeCancelListener(CreateTypeClickListener createTypeClickListener) {
        this.clickListener = createTypeClickListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BackupUtils.hideKeyboard(this.clickListener.activity);
    }
}
