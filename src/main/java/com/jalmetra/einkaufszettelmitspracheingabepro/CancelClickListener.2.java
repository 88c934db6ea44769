package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

/**
 * Does nothing, since an AlertDialog button closes the dialog by itself.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
@Override
public final void onClick(DialogInterface dialog, int which){

        }
}
