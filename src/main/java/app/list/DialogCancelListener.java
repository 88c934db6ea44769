/*
 * Handles a dialog button by cancelling the dialog, so its cancel listener runs before it is
 * dismissed.
 */
package app.list;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
