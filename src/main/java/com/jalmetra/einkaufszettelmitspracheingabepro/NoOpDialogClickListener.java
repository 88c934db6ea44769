package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

/** No-op OnClickListener for dialog buttons; intentionally does nothing. */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
