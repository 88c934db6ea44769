package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

/**
 * Negative-button handler that does nothing. The dialog dismisses itself when the button is
 * pressed.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
