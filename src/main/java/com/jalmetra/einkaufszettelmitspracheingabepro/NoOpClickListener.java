/*
 * Dialog button handler whose click does nothing; the dialog and the button index are ignored.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    /** @noinspection EmptyMethod*/
    public void onClick(DialogInterface dialog, int which) {}
}
