/*
 * Builds a "Favoriten" header with a horizontal strip of favorite brochure thumbnails and places
 * both at the top of the container. run() first fetches and parses brochure XML through the
 * client, fills in company names and a fresh tracking id for each brochure, and builds the views
 * off-screen. The container changes are then posted to the container's message queue. There, any
 * header and strip from an earlier run are removed by their ids before the new ones are inserted.
 */
package app.brochure.viewer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.offerista.OfferistaThumbsActivity;

import java.io.Reader;
import java.util.ArrayList;
import java.util.UUID;

// Lädt die favorisierten Prospekte und zeigt sie als eigene Zeile
// oben im Container an.
public final class FavoritesHeaderTask implements Runnable {
    public final Context context;
    public final LinearLayout container;
    public final OfferistaClient favoritesLoader;

    @Override
    public final void run() {
        // With an empty favorite query nothing is fetched or posted, so views from an earlier run
        // stay as they are.
        if (favoritesLoader.buildFavoriteQuery().length() > 0) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConstraintLayout header = (ConstraintLayout) layoutInflater.inflate(R.layout.offerista_category_header, container, false);
            // This id, together with the one set on the scroll view, lets a later run find and
            // remove these views before adding new ones.
            header.setId(R.id.fav_header_id);
            TextView titleView = header.findViewById(R.id.category_header_title_view);
            // title is captured by the click listener and also sent as the title extra.
            String title = "Favoriten";
            titleView.setText(title);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(FavoritesHeaderTask.this.context, OfferistaThumbsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("thumbstype", 2);
                    context.startActivity(intent);
                }
            });
            // The favorite query is rebuilt here rather than reused from the check above, and it
            // is joined with fixed brochure filters and the geo query.
            String url = favoritesLoader.apiBaseUrl + "/offers?" + favoritesLoader.buildFavoriteQuery() + "&type=brochure&has_images=true&limit=0,5&sort=favored" + favoritesLoader.buildGeoQuery();
            Reader xml = favoritesLoader.fetchXml(context, url);
            BrochureInfo brochure = null;
            ArrayList<BrochureInfo> brochures = (favoritesLoader.parseBrochures(xml));
            final LinearLayout linLay = new LinearLayout(context);
            final HorizontalScrollView scrollView = new HorizontalScrollView(context);
            linLay.setOrientation(LinearLayout.HORIZONTAL);
            // Null entries from the parser are skipped, so the strip can hold fewer thumbnails
            // than the list has entries.
            for (int i = 0; i < brochures.size(); i++)
            {
                brochure = brochures.get(i);
                if (brochure!=null)
                {
                    // If no company name is known locally, the company is fetched and
                    // parseBrochureDetail returns the brochure to use, which replaces the list
                    // entry.
                    if (favoritesLoader.findCompanyName(brochure.companyId) != null) {
                        brochure.companyName = favoritesLoader.findCompanyName(brochure.companyId);
                    } else {
                        String companyUrl = favoritesLoader.apiBaseUrl + "/companies/" + brochure.companyId;
                        Reader companyXml = favoritesLoader.fetchXml(context, companyUrl);
                        brochure = favoritesLoader.parseBrochureDetail(companyXml, brochure);
                        brochures.set(i, brochure);
                    }
                    // Each run gives every shown brochure a new random tracking id.
                    brochure.trackUuid = UUID.randomUUID().toString();
                    brochures.set(i, brochure);
                    linLay.addView(favoritesLoader.createThumbView(brochure, linLay, context));
                }
            }
            scrollView.addView(linLay);
            // This is the same strip layout added just above, and its child count later decides
            // whether anything is shown.
            final LinearLayout firstChild = (LinearLayout) scrollView.getChildAt(0);
            scrollView.setId(R.id.fav_layout_id);
            container.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // If an earlier header is absent, findViewById returns null and getParent
                        // throws. The catch then also skips removing the strip.
                        View headerView = container.findViewById(R.id.fav_header_id);
                        View layoutView = container.findViewById(R.id.fav_layout_id);
                        ((ViewGroup) headerView.getParent()).removeView(headerView);

                        ((ViewGroup) layoutView.getParent()).removeView(layoutView);
                    } catch (NullPointerException e) {
                        // Ansichten sind noch nicht im Container
                    }

                    // Old views have already been removed at this point, so an empty result leaves
                    // no favorites row at all.
                    if (firstChild.getChildCount() > 0) {
                        // wenn es bookmarks gibt
                        container.addView(scrollView, 0);
                        // Both views are inserted at index 0, so the header added second ends up
                        // above the strip.
                        container.addView(header, 0);
                        // The cast holds because the scroll view now has layout params from the
                        // LinearLayout container, which carry margins.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.prospekte_category_top_margin);
                        scrollView.setLayoutParams(layoutParams);
                        scrollView.setHorizontalScrollBarEnabled(false);
                    }
                }
            });
        }
    }

    public FavoritesHeaderTask(OfferistaClient favoritesLoader, Context context, LinearLayout container) {
        this.favoritesLoader = favoritesLoader;
        this.context = context;
        this.container = container;
    }
}
