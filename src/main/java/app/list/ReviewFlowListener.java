package app.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final RateAppClickListener rateDialog;
    public final ReviewManager reviewManager;

    public ReviewFlowListener(RateAppClickListener rateDialog, ReviewManager reviewManager) {
        this.rateDialog = rateDialog;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(rateDialog.activity, reviewInfo);
            // The completion callback is empty, so the outcome of the review flow is not examined.
            flow.addOnCompleteListener(flowTask -> { });
        } else {
            // No review info: open the store page instead
            try {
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
