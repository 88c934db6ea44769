/*
 * Opens the RemoveAdsActivity screen from the main list when the clicked view is tapped, using the
 * main list activity as the starting context for the new screen's intent.
 */
package app.list;

import android.content.Intent;
import android.view.View;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.RemoveAdsActivity;

public final class RemoveAdsClickListener implements View.OnClickListener {
    public final MainListActivity activity;

    public RemoveAdsClickListener(MainListActivity mainListActivity) {
        this.activity = mainListActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, RemoveAdsActivity.class));
    }
}
