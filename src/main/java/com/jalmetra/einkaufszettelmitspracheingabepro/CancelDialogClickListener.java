package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    public CancelDialogClickListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // cancel() also fires any OnCancelListener, which a plain dismiss would not.
        dialog.cancel();
    }
}
