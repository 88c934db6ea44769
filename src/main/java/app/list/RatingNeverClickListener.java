/*
 * Handles the never choice of the rating dialog by logging an analytics event and cancelling the
 * dialog.
 */
package app.list;

import android.content.DialogInterface;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

//RATING DIALOG

public final class RatingNeverClickListener implements DialogInterface.OnClickListener {
    public final MainListActivity activity;

    public RatingNeverClickListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        BackupUtils.logEvent(activity.analytics, activity.preferences, "RatingDialog_never", null);
        // cancel also runs any cancel listener set on the dialog, which dismiss alone would not.
        dialog.cancel();
    }
}
