/*
 * Passes the spinner's selected list name to SyncActivity.setListReleased. If a
 * NullPointerException occurs anywhere in that path, a red sync-error snackbar is shown instead.
 */
package app.list;

import android.view.View;
import android.widget.Spinner;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.SyncActivity;

public final class SyncSpinnerClickListener implements View.OnClickListener {
    public final SyncActivity activity;
    public final Spinner spinner;

    public SyncSpinnerClickListener(SyncActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        try {
            // getSelectedItem returns null when nothing is selected, and calling toString on it
            // raises the NullPointerException caught below.
            String selectedItem = spinner.getSelectedItem().toString();
            activity.setListReleased(selectedItem);
        } catch (NullPointerException e) {
            BackupUtils.showSnackbar(activity, activity.findViewById(R.id.sync_activity_root), null, activity.getResources().getString(R.string.sync_error), R.color.snackbar_red, activity.getResources().getInteger(R.integer.snackbar_long));
        }
    }
}
