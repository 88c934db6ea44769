/*
 * Dialog button handler whose onClick does nothing, so pressing the button triggers no action of
 * its own.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

public final class SilentDialogClickListener implements DialogInterface.OnClickListener {
    public SilentDialogClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
