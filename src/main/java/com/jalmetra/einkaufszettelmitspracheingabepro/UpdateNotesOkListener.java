package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

//This class is a simple implementation of the dialog OnClickListener that does nothing.
public final class UpdateNotesOkListener implements DialogInterface.OnClickListener {

    /**
     * Nothing to do here: AlertDialog closes itself after any button click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Do nothing special on OK events but closing the update notes dialog.
    }
}
