/*
 * Lists the brochures of one category, or the favorites, as a grid of two thumbnails per row.
 * onCreate builds the layout in code, picks the offers URL from the intent extras, and loads on a
 * background thread. The rows are then built on the UI thread. The static helpers createClient and
 * loadBrochures are also used by OfferistaMainActivity, so both screens set up the client and
 * complete brochures the same way.
 */
package com.jalmetra.offerista;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import java.io.Reader;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.UUID;

import app.brochure.viewer.BrochureInfo;
import app.brochure.viewer.OfferistaClient;

/**
 * All brochures of one kind as thumbnails, two per row: extra "thumbstype" 0 is the category
 * "cat_id" (from CategoryClickListener), 2 the favorites (from FavoritesHeaderTask). Extra
 * "title" is the screen title. A thumbnail opens OfferistaViewerActivity.
 */
public class OfferistaThumbsActivity extends AppCompatActivity {

    public OfferistaClient client;
    public LinearLayout thumbsLayout;
    public ProgressBar progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        // Also sets the static API fields and the default authenticator, which the requests below
        // depend on.
        client = createClient(this);

        // createThumbView needs the scroll view under this id.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setId(R.id.OfferistaMainScrollView);
        thumbsLayout = new LinearLayout(this);
        thumbsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(thumbsLayout);
        progressView = new ProgressBar(this);
        FrameLayout root = new FrameLayout(this);
        root.addView(scrollView);
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String url;
        // Only 2 selects the favorites; any other value, including a missing extra, loads the
        // category.
        if (getIntent().getIntExtra("thumbstype", 0) == 2) {
            url = client.apiBaseUrl + "/offers?" + client.buildFavoriteQuery() + "&type=brochure&has_images=true&sort=favored" + client.buildGeoQuery();
        } else {
            // A missing "cat_id" requests category 0.
            url = client.apiBaseUrl + "/offers?category_id=" + getIntent().getIntExtra("cat_id", 0) + "&type=brochure&has_images=true" + client.buildGeoQuery();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network work and parsing stay off the UI thread, and only the finished list
                // is handed to the UI thread.
                final ArrayList<BrochureInfo> brochures = loadBrochures(OfferistaThumbsActivity.this, client, url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout row = null;
                        for (int i = 0; i < brochures.size(); i++) {
                            // Example with 5 brochures: rows start at i 0, 2 and 4, so the third
                            // row gets one thumbnail. An empty list creates no row, and row is
                            // never used.
                            if (i % 2 == 0) {
                                row = new LinearLayout(OfferistaThumbsActivity.this);
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                thumbsLayout.addView(row);
                            }
                            LinearLayout thumb = client.createThumbView(brochures.get(i), row, OfferistaThumbsActivity.this);
                            // Width 0 with weight 1 splits each row into two equal halves,
                            // whatever size each thumbnail has.
                            row.addView(thumb, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                        }
                        // An odd count keeps the last thumbnail at half width.
                        if (brochures.size() % 2 == 1) {
                            // The spacer has the same weight, so the single thumbnail keeps half
                            // the row.
                            row.addView(new View(OfferistaThumbsActivity.this), new LinearLayout.LayoutParams(0, 0, 1f));
                        }
                        // The spinner is hidden even when nothing was found, which leaves an empty
                        // screen.
                        progressView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The client of the brochure screens. Like the viewer, it loads the API address and account
     * from the resources and answers the server's authentication with them.
     */
    public static OfferistaClient createClient(Context context) {
        // These are static fields, so every call overwrites the values the viewer uses with the
        // same resource strings.
        OfferistaViewerActivity.apiBaseUrl = context.getResources().getString(R.string.OfferistaApiBaseUrl);
        OfferistaViewerActivity.userName = context.getResources().getString(R.string.OfferistaUserName);
        OfferistaViewerActivity.password = context.getResources().getString(R.string.OfferistaPassword);
        // Replaces the default authenticator for the whole process, so every later authentication
        // challenge in the app goes to this new instance.
        Authenticator.setDefault(new CredentialsAuthenticator());
        // Preferences are the app's default shared preferences, so both brochure screens share
        // what the client stores there.
        return new OfferistaClient(context, OfferistaViewerActivity.apiBaseUrl,
                context.getResources().getString(R.string.OfferistaTrackingUrl), PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Fetches an offers list and completes each brochure as FavoritesHeaderTask does: the company
     * name from the stored companies or from the server, and a new track uuid. Runs off the UI
     * thread; a failed request gives an empty list, a failed company request no company name.
     */
    public static ArrayList<BrochureInfo> loadBrochures(Context context, OfferistaClient client, String url) {
        Reader xml = client.fetchXml(context, url);
        // A failed request gives the caller an empty list rather than null.
        if (xml == null) return new ArrayList<>();
        ArrayList<BrochureInfo> brochures = client.parseBrochures(xml);
        for (BrochureInfo brochure : brochures) {
            // A known company is taken from the client without a request; only unknown companies
            // cost one extra request per brochure.
            if (client.findCompanyName(brochure.companyId) != null) {
                brochure.companyName = client.findCompanyName(brochure.companyId);
            } else {
                Reader companyXml = client.fetchXml(context, client.apiBaseUrl + "/companies/" + brochure.companyId);
                // If the company request fails, the brochure keeps no company name, and loading
                // goes on with the next brochure.
                if (companyXml != null) client.parseBrochureDetail(companyXml, brochure);
            }
            // Each load gives a brochure a new uuid, so the same brochure loaded twice is tracked
            // under two different ids.
            brochure.trackUuid = UUID.randomUUID().toString();
        }
        return brochures;
    }
}
