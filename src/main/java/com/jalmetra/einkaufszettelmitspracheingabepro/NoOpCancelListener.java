/*
 * Serves as the cancel button of the delete confirmation. A click does nothing beyond the dialog
 * closing by itself.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

public final class NoOpCancelListener implements DialogInterface.OnClickListener {
    public NoOpCancelListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Canceled.
    }
}
