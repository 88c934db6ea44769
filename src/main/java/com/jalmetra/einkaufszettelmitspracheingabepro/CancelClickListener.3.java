package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

//Leere Abbruch-Aktion in den Dialogen

public final class CancelClickListener implements DialogInterface.OnClickListener {



    /**
     * Does nothing, since the dialog closes itself after any button press.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }


}
