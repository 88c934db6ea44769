package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

//This class is a simple implementation of the dialogs OnClickListener, that does nothing.
public final class SetDefaultCancelListener implements DialogInterface.OnClickListener {

    /**
     * Cancel leaves preferences and database untouched; AlertDialog closes itself after the click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Do nothing special on cancel events but closing the reset dialog.
    }
}
