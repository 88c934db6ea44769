package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

// if the user hits "cancel" when deleting a type, no action needs to be
// taken.
public final class CancelTypDeleteListener implements DialogInterface.OnClickListener {
    /**
     * AlertDialog dismisses itself on a button press, so nothing else runs here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
