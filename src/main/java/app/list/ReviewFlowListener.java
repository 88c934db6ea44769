package app.list;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

/**
 * Handles the review-info request started in RateAppClickListener. On success it runs the in-app
 * review flow. Otherwise it opens the store page.
 */
public final class ReviewFlowListener implements q3.a_2 {
    public final RateAppClickListener rateDialog;
    public final n3.d_2 reviewManager;

    public ReviewFlowListener(RateAppClickListener rateDialog, n3.d_2 reviewManager) {
        this.rateDialog = rateDialog;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void c(q3.n_2 task) {
        if (task.c()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = (ReviewInfo) task.b();
            Activity localReviewActivity = rateDialog.activity;
            q3.n_2 flow;
            if (reviewInfo.b()) {
                flow = new q3.n_2<>();
                flow.e(null);
            } else {
                Intent intent = new Intent(localReviewActivity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // Passes the caller's current system UI visibility flags along with the
                // confirmation intent.
                intent.putExtra("window_flags", localReviewActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                q3.k_2 result = new q3.k_2();
                intent.putExtra("result_receiver", new n3.c_2(reviewManager.b, result));
                // Started from the activity that showed the rate dialog.
                localReviewActivity.startActivity(intent);
                flow = result.a;
            }
            flow.a(d2.o_2.o);
        } else {
            // No review info: open the store page instead
            try {
                // The market: scheme needs an installed store app. Without one, startActivity
                // throws ActivityNotFoundException, which the catch turns into an error snackbar.
                final String appPackageName = "com.example.shoppinglist";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                rateDialog.activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                BackupUtils.showSnackbar(rateDialog.activity,
                        rateDialog.activity.findViewById(R.id.liste_root),
                        rateDialog.activity.findViewById(R.id.adlayout),
                        rateDialog.activity.getResources().getString(
                                R.string.playstore_error),
                        R.color.snackbar_red, rateDialog.activity
                                .getResources()
                                .getInteger(R.integer.snackbar_long));
            }
        }
    }
}
