package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

/**
 * Deliberately empty dismiss listener that reacts to nothing.
 */
public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    /** @noinspection EmptyMethod*/
    public void onDismiss(DialogInterface dialog) {}
}
