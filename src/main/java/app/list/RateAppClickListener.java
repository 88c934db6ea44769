package app.list;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class RateAppClickListener implements DialogInterface.OnClickListener {
    public final MainListActivity activity;

    public RateAppClickListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    final String appPackageName = "com.example.shoppinglist";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                    activity.startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    BackupUtils.showSnackbar(activity,
                            activity.findViewById(R.id.liste_root),
                            activity.findViewById(R.id.adlayout),
                            activity.getResources().getString(
                                    R.string.playstore_error),
                            R.color.snackbar_red, activity
                                    .getResources()
                                    .getInteger(R.integer.snackbar_long));
                }
            } else {
                Context applicationContext = activity.getApplicationContext();
                // Uses the application context for the review manager and falls back to the
                // activity when none is returned.
                Context context = applicationContext != null ? applicationContext : activity;
                ReviewManager reviewManager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                // The request finishes later; ReviewFlowListener gets this listener so it can
                // reach the activity, either to launch the flow or to fall back to the store page.
                request.addOnCompleteListener(new ReviewFlowListener(this, reviewManager));
            }
            // Logged as soon as the flow is requested, before its outcome is known.
            BackupUtils.logEvent(activity.analytics,
                    activity.preferences, "RatingDialog_yes", null);
            dialog.cancel();
        } catch (Exception e) {
            BackupUtils.showSnackbar(activity,
                    activity.findViewById(R.id.liste_root), activity
                            .findViewById(R.id.adlayout),
                    activity.getResources().getString(
                            R.string.playstore_error),
                    R.color.snackbar_red, activity
                            .getResources()
                            .getInteger(R.integer.snackbar_long));
            Bundle bundle = new Bundle();
            // The message is stored in the event bundle under "error"; getMessage can return null.
            bundle.putString("error", e.getMessage());
            BackupUtils.logEvent(activity.analytics,
                    activity.preferences, "RatingDialog_error", bundle);
            dialog.cancel();
        }
    }
}
