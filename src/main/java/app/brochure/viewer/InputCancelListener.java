/*
 * Negative-button handler of the item input dialog: it hides the soft keyboard for the viewer
 * activity, then cancels the dialog.
 */
package app.brochure.viewer;

import android.content.DialogInterface;

import com.jalmetra.offerista.OfferistaViewerActivity;

import app.list.BackupUtils;

public final class InputCancelListener implements DialogInterface.OnClickListener {
    public final OfferistaViewerActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BackupUtils.hideKeyboard(this.activity);
        dialog.cancel();
    }

    public InputCancelListener(OfferistaViewerActivity viewerActivity) {
        activity = viewerActivity;
    }
}
