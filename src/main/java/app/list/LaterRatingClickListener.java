/*
 * Handles the rating dialog's later choice: it writes "0" to start_zahler in the activity's
 * preferences and logs a RatingDialog_later event through BackupUtils with no extra parameters.
 */
package app.list;

import android.content.DialogInterface;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class LaterRatingClickListener implements DialogInterface.OnClickListener {
    public final MainListActivity activity;

    public LaterRatingClickListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.preferences.edit().putString("start_zahler", "0")
                .apply();
        BackupUtils.logEvent(activity.analytics,
                activity.preferences, "RatingDialog_later", null);
    }
}
