/*
 * Click handler for one clickout marker: it logs a tracking event for the page, then opens the
 * clickout's label as a URI in an ACTION_VIEW intent.
 */
package app.brochure.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class ClickoutListener implements View.OnClickListener {
    public final BrochurePagerAdapter.PageBinding holder;
    public final GeoPoint clickout;

    @Override
    public final void onClick(View view) {
        BrochurePagerAdapter adapter = this.holder.adapter;

        String link = this.clickout.label;
        // Page numbers in tracking are 1-based, so position 0 is sent as 1.
        adapter.logger.sendTracking(adapter.context, 3, adapter.data.trackUuid, adapter.data.id, this.holder.position + 1, 0, clickout.label, null);
        Context context = adapter.context;
        Intent brochureIntent = new Intent(Intent.ACTION_VIEW);
        brochureIntent.setData(Uri.parse(link));
        context.startActivity(brochureIntent);
    }

    public ClickoutListener(BrochurePagerAdapter.PageBinding pageBinding, GeoPoint geoPoint) {
        this.holder = pageBinding;
        this.clickout = geoPoint;
    }
}
