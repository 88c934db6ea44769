/*
 * Builds the brochure overview screen in code and fills it from two background threads. One thread
 * runs FavoritesHeaderTask with rootLayout. The other first loads the category list, then for each
 * category in turn fetches its brochures, completed by OfferistaThumbsActivity.loadBrochures. Each
 * non-empty result is posted to the UI thread as a row through addCategoryRow. Because one thread
 * handles the categories in order and posts run in order, rows appear in category order, and the
 * final posts that end the progress display run after all rows are added.
 */
package com.jalmetra.offerista;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;

import app.brochure.viewer.BrochureInfo;
import app.brochure.viewer.BrochureOrderComparator;
import app.brochure.viewer.CategoryBarSetup;
import app.brochure.viewer.CategoryClickListener;
import app.brochure.viewer.FavoritesHeaderTask;
import app.brochure.viewer.NamedValue;
import app.brochure.viewer.OfferistaClient;
import app.brochure.viewer.ProgressHider;

/**
 * Brochure overview, opened by the offers button of the side menu. On top a row of the favorite
 * brochures (FavoritesHeaderTask), then one row per category with its first brochures; a row's
 * header opens all brochures of that category (OfferistaThumbsActivity).
 */
public class OfferistaMainActivity extends AppCompatActivity {

    /** Shown until the first category row arrives. */
    public View loadingView;
    /** Shown until every category has been loaded. */
    public View progressView;
    /** Holds the favorites row and the category rows. */
    public LinearLayout rootLayout;
    public OfferistaClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be set up before any Drawee image view is created for the thumbnails.
        Fresco.initialize(this);
        // Also sets the app-wide default authenticator used by the requests below.
        client = OfferistaThumbsActivity.createClient(this);

        // createThumbView needs the scroll view under this id.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setId(R.id.OfferistaMainScrollView);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rootLayout);
        loadingView = new ProgressBar(this);
        progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        ((ProgressBar) progressView).setIndeterminate(true);
        FrameLayout root = new FrameLayout(this);
        root.addView(scrollView);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs alongside the category thread, so the favorites row and the category rows load
        // independently.
        new Thread(new FavoritesHeaderTask(client, this, rootLayout)).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // All network work, including one offers request per category made one after
                // another, stays off the UI thread.
                for (final NamedValue category : loadCategories()) {
                    String url = client.apiBaseUrl + "/offers?category_id=" + category.value + "&type=brochure&has_images=true&limit=0,5" + client.buildGeoQuery();
                    final ArrayList<BrochureInfo> brochures = OfferistaThumbsActivity.loadBrochures(OfferistaMainActivity.this, client, url);
                    // Categories without brochures get no row at all.
                    if (brochures.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addCategoryRow(category, brochures);
                            }
                        });
                    }
                }
                // Posted after every row, so it runs once the rows are in place; the same holds
                // for hiding loadingView just after.
                runOnUiThread(new ProgressHider(OfferistaMainActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * The brochure categories, {@code <category id="..."><title>...</title></category>}, ordered
     * by id. Empty when the request fails.
     */
    public ArrayList<NamedValue> loadCategories() {
        ArrayList<NamedValue> categories = new ArrayList<>();
        Reader xml = client.fetchXml(this, client.apiBaseUrl + "/categories?type=brochure");
        // Returning the empty list makes the caller add no rows and go straight to hiding the
        // progress views.
        if (xml == null) return categories;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(xml);
            NamedValue category = null;
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Each category tag starts a new entry. A title tag applies to the most recent
                    // category, and a title before any category is ignored.
                    if (xpp.getName().equals("category")) {
                        category = new NamedValue();
                        // A missing or non-numeric id throws before the entry is added. Parsing
                        // stops there, and the categories read so far are kept.
                        category.value = Integer.parseInt(xpp.getAttributeValue(null, "id"));
                        categories.add(category);
                    } else if (xpp.getName().equals("title") && category != null) {
                        category.name = xpp.nextText();
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The sort runs even after an error, so the partial list keeps the same order too.
        Collections.sort(categories, new BrochureOrderComparator());
        return categories;
    }

    /**
     * One category: its header, which opens all its brochures, and a sideways row of thumbnails.
     */
    public void addCategoryRow(NamedValue category, ArrayList<BrochureInfo> brochures) {
        // Inflated against rootLayout only for its layout params; it is not attached here.
        ConstraintLayout header = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.offerista_category_header, rootLayout, false);
        TextView titleView = header.findViewById(R.id.category_header_title_view);
        titleView.setText(category.name);
        header.setOnClickListener(new CategoryClickListener(this, category));

        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        LinearLayout thumbs = new LinearLayout(this);
        thumbs.setOrientation(LinearLayout.HORIZONTAL);
        for (BrochureInfo brochure : brochures) {
            // Each thumbnail is created against this row, and the scroll view with the
            // OfferistaMainScrollView id is already in the activity.
            thumbs.addView(client.createThumbView(brochure, thumbs, this));
        }
        scrollView.addView(thumbs);
        // This method already runs on the UI thread, and there runOnUiThread runs the task at once
        // rather than later.
        runOnUiThread(new CategoryBarSetup(this, header, scrollView));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
}
