/*
 * Dismiss listener whose onDismiss does nothing, so closing the dialog triggers no action when
 * this is set.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

/** No-op OnDismissListener; intentionally does nothing. */
public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public NoOpDismissListener() {
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
