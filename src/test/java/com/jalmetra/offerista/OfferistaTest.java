/*
 * Runs the brochure screens end to end under Robolectric against a local HTTP backend. The backend
 * listens on the port of the API base URL and answers from a data file, so every network call of
 * the activities gets an answer and every tracking request is recorded in the server's received
 * list. Each test builds activities with Robolectric.buildActivity and hands the Intent one screen
 * starts to the next screen. It waits for background loading with await, which pumps the main
 * looper. Assertions read views, the default shared preferences where favourites are kept, the
 * list repository, and the recorded requests through posted. The @Before method must run before
 * each test, and the @After method stops the server so the port is free again.
 */
package com.jalmetra.offerista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.preference.PreferenceManager;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;
import com.jalmetra.facebook.samples.zoomable.AnimatedZoomableController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.URI;
import java.net.URL;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.brochure.viewer.BrochurePagerAdapter;
import app.list.ListRepository;
import backend.BackendServer;

/** The brochures, opened by the offers button of the side menu, shown for Germany, from the backend stand-in and its data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class OfferistaTest {
    /**
     * Rebuilt before every test; its received list is what posted searches.
     */
    private BackendServer server;
    /**
     * The application's default shared preferences, which the activities under test use too; the
     * tests read favourites from its FavList key and change the separator in it.
     */
    private SharedPreferences prefs;

    /**
     * Both preference values are written before any activity is built, so the activities find them
     * on their first read.
     */
    @Before
    public void startTheBackendStandIn() throws Exception {
        // Only the port is taken from the resource URL and the server binds localhost, so the
        // app's requests arrive only if that resource names a local address; the null file keeps
        // received requests in memory only.
        server = BackendServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.OfferistaApiBaseUrl)).getPort(), Paths.get("stubs/backend/data.txt"), null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // tracking events carry the stored location "lat,lon"; without one they are dropped
        prefs.edit().putBoolean("intro_showed", true).putString("GeoString", "52.5,13.4").apply();
    }

    @After
    public void stopTheBackendStandIn() {
        // Without stopping, the next test's start could not bind the same port again.
        server.stop();
    }

    @Test
    public void overviewShowsTheCategoriesAndTheFavouritesAndOpensThumbsAndViewer() {
        // setup() takes the activity through create, start, resume and visible, so the side menu
        // views exist to be found and clicked.
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        View offers = main.findViewById(R.id.side_menu_offers);
        assertEquals(View.VISIBLE, offers.getVisibility());
        offers.performClick();
        // The activity is built with the very Intent Robolectric recorded from the click, so it
        // gets whatever extras the menu passed.
        OfferistaMainActivity overview = Robolectric.buildActivity(OfferistaMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The progress view turning invisible is taken as the sign that loading has ended and the
        // layout is filled.
        await(() -> overview.progressView.getVisibility() == View.INVISIBLE);

        // one header and one row of thumbnails per category, in the order of their ids
        ViewGroup root = overview.rootLayout;
        // Headers and rows alternate, so six children mean three categories: child 0 is the first
        // header, child 1 its row of thumbnails, child 2 the next header.
        assertEquals(6, root.getChildCount());
        assertEquals("Lebensmittel", text(root.getChildAt(0), R.id.category_header_title_view));
        assertEquals("Getränke", text(root.getChildAt(2), R.id.category_header_title_view));
        assertEquals("Markt GmbH", text(root.getChildAt(1), R.id.thumb_title_view));
        // The validity text depends on today's date; it holds on any day because the backend
        // computes the dates relative to today.
        assertEquals("noch 6 Tage gültig", text(root.getChildAt(1), R.id.thumb_valid_view));
        // Clicking a header starts the thumbs screen for that category, with the category id in
        // cat_id, 1 for the first one here.
        root.getChildAt(0).performClick();
        Intent category = shadowOf(overview).getNextStartedActivity();
        assertEquals(1, category.getIntExtra("cat_id", 0));

        // Reusing the started Intent gives the thumbs screen cat_id and any other extras exactly
        // as the overview set them.
        OfferistaThumbsActivity thumbs = Robolectric.buildActivity(OfferistaThumbsActivity.class, category).setup().get();
        await(() -> thumbs.progressView.getVisibility() == View.INVISIBLE);
        // thumbsLayout holds rows, so the first view of the first row is the first brochure's
        // thumbnail.
        View thumb = ((ViewGroup) thumbs.thumbsLayout.getChildAt(0)).getChildAt(0);
        thumb.findViewById(R.id.thumb_star_view).performClick();
        // FavList keeps brochure ids each followed by a semicolon, so the single favourite with id
        // 11 reads as 11;.
        assertEquals("11;", prefs.getString("FavList", ""));
        thumb.performClick();
        Intent viewer = shadowOf(thumbs).getNextStartedActivity();
        assertEquals(OfferistaViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(11, viewer.getIntExtra("BrochureId", 0));
        assertTrue(viewer.getBooleanExtra("isFavorite", false));
        // The viewer is never built in this test, so the pixel request and the BROCHURE_CLICK
        // event come from the thumbnail click; the pixel path carries the brochure id and a
        // cache-buster query.
        await(() -> posted("GET /pixel/11?cb=") && posted("BROCHURE_CLICK"));

        // with a favourite, the overview starts with a row of the favourites
        OfferistaMainActivity again = Robolectric.buildActivity(OfferistaMainActivity.class).setup().get();
        // The favourite stored above in the same preferences is what makes this new overview add
        // the favourites header.
        await(() -> again.rootLayout.findViewById(R.id.fav_header_id) != null);
        assertEquals("Markt GmbH", text(again.rootLayout.getChildAt(1), R.id.thumb_title_view));
    }

    @Test
    public void viewerShowsThePagesOpensClickoutsAndAddsTypedAndSpokenEntriesToAList() throws Exception {
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // Creates the list Markt so the menus of lists opened below have an entry to choose.
        new ListRepository().addList(main, "Markt");
        // Builds by hand the Intent a category header would start, with the extras the thumbs
        // screen reads.
        Intent category = new Intent(main, OfferistaThumbsActivity.class).putExtra("title", "Lebensmittel").putExtra("cat_id", 1).putExtra("thumbstype", 0);
        OfferistaThumbsActivity thumbs = Robolectric.buildActivity(OfferistaThumbsActivity.class, category).setup().get();
        await(() -> thumbs.thumbsLayout.getChildCount() > 0);
        ((ViewGroup) thumbs.thumbsLayout.getChildAt(0)).getChildAt(0).performClick();
        OfferistaViewerActivity viewer = Robolectric.buildActivity(OfferistaViewerActivity.class, shadowOf(thumbs).getNextStartedActivity()).setup().get();
        // The pager gets its adapter only once the brochure's pages have loaded.
        await(() -> viewer.pager.getAdapter() != null);

        assertEquals(3, viewer.pager.getAdapter().getCount());
        assertEquals(0, viewer.pager.getCurrentItem());
        // The expected start date is two days before today, formatted as the viewer shows it.
        assertEquals(LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), ((TextView) viewer.findViewById(R.id.ValidFromView)).getText().toString());
        // Tracking counts pages from 1 and the pager from 0, so position 0 posts brochurePage 1
        // and position 1 posts brochurePage 2.
        await(() -> posted("\"type\":\"BROCHUREPAGE_VIEW\",\"brochurePage\":1"));
        viewer.pager.setCurrentItem(1);
        await(() -> posted("\"type\":\"BROCHUREPAGE_VIEW\",\"brochurePage\":2"));

        // once a page's image is set, its clickouts open their links
        viewer.pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1620, View.MeasureSpec.EXACTLY));
        // getControllerListener is not public, so reflection reaches the listener the adapter set
        // on each page's controller; the casts below rely on it being a PageBinding.
        Method listener = AbstractDraweeController.class.getDeclaredMethod("getControllerListener");
        listener.setAccessible(true);
        BrochurePagerAdapter.PageBinding second = null;
        // Visits only the pages the pager has created as children and calls onFinalImageSet on
        // each by hand, since no real image is decoded; the binding at position 1 is kept for the
        // zoom check.
        for (int i = 0; i < viewer.pager.getChildCount(); i++) {
            View image = viewer.pager.getChildAt(i).findViewById(R.id.brochure_image_view);
            BrochurePagerAdapter.PageBinding binding = (BrochurePagerAdapter.PageBinding) listener.invoke(((DraweeView<?>) image).getController());
            binding.onFinalImageSet("page", null, null);
            if (binding.position == 1) second = binding;
        }
        BrochurePagerAdapter adapter = (BrochurePagerAdapter) viewer.pager.getAdapter();
        // The first clickout's click starts an activity whose data is the link's URL and posts a
        // clickout tracking event.
        adapter.pageViews.get(0).performClick();
        assertEquals("https://shop.example/angebote/milch", shadowOf(viewer).getNextStartedActivity().getDataString());
        await(() -> posted("\"type\":\"BROCHUREPAGE_CLICKOUT\""));

        // zooming into page 2 moves only its own marker; a page out of the pager's reach lets go of its markers
        viewer.pager.layout(0, 0, 1080, 1620);
        ((AnimatedZoomableController) second.imageView.getZoomableController()).zoomTo(4f, 1080, 1620);
        // After zooming page 2 to 4x, the marker at index 1 is hidden while the one at index 0
        // stays visible.
        assertEquals(View.INVISIBLE, adapter.pageViews.get(1).getVisibility());
        assertEquals(View.VISIBLE, adapter.pageViews.get(0).getVisibility());
        // Jumping to position 2 without smooth scrolling leaves position 0 beyond the pager's
        // reach, so that page is destroyed and its marker leaves pageViews.
        viewer.pager.setCurrentItem(2, false);
        assertEquals(1, adapter.pageViews.size());

        // the account is given to the brochure API only, not to a clickout's server
        URL api = new URL(viewer.getString(R.string.OfferistaApiBaseUrl));
        // requestPasswordAuthentication asks the default Authenticator the app installed; for the
        // API's host and port it must give credentials, and for the clickout host none.
        assertNotNull(Authenticator.requestPasswordAuthentication(api.getHost(), null, api.getPort(), api.getProtocol(), "", "basic", api, Authenticator.RequestorType.SERVER));
        assertNull(Authenticator.requestPasswordAuthentication("shop.example", null, 443, "https", "", "basic", new URL("https://shop.example/angebote/milch"), Authenticator.RequestorType.SERVER));

        ((MenuItemImpl) viewer.menu.getItem(2)).invoke();
        // The third menu item toggles the favourite: the first call stores 11;, the second leaves
        // an empty string rather than the missing-key default x.
        assertEquals("11;", prefs.getString("FavList", ""));
        ((MenuItemImpl) viewer.menu.getItem(2)).invoke();
        assertEquals("", prefs.getString("FavList", "x"));

        // The text set below holds two lines, Milch and Brot, which the prompt turns into two
        // entries.
        chooseList(viewer, 0, "Markt");
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.input_prompt_edit)).setText("Milch\nBrot");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric's package manager resolves nothing for an intent until an activity is
        // registered; registering a recognizer gives the speak action one to start.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.test";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        chooseList(viewer, 1, "Markt");
        Intent speech = shadowOf(viewer).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // receiveResult passes the recognizer's answer to the viewer's onActivityResult as if the
        // recognizer had returned it.
        shadowOf(viewer).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Käse und Milch"))));
        // Sorting makes the check independent of the repository's order. With the default
        // separator, "und" split Käse from Milch. Milch, added twice, ends with count 2.0, while
        // the entries added once keep 0.0.
        List<String> names = new ArrayList<>();
        for (ListItem item : new ListRepository().getListItems(viewer, "Markt")) names.add(item.getName() + " " + item.getCount());
        names.sort(null);
        assertEquals(Arrays.asList("Brot 0.0", "Käse 0.0", "Milch 2.0"), names);
        // a plus splits only between the entries, not inside a name of several words
        prefs.edit().putString("einstellungen_separator", "+").apply();
        // With plus as separator, "Rote Bete + Feta" gives two entries, so the three items become
        // five and Rote Bete stays one name.
        chooseList(viewer, 1, "Markt");
        shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Rote Bete + Feta"))));
        assertEquals(5, new ListRepository().getListItems(viewer, "Markt").size());
        assertTrue(new ListRepository().isItemInList("Rote Bete", new ListRepository().getListItems(viewer, "Markt"), 0));
    }

    /** Taps the action (0 type, 1 speak) in the viewer's menu, then the list in the menu of lists it opens. */
    private static void chooseList(OfferistaViewerActivity viewer, int action, String list) {
        ((MenuItemImpl) viewer.menu.getItem(action)).invoke();
        // The menu of lists is the latest popup window the application showed, and its content is
        // a ListView of list names.
        ListView lists = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            // Every item whose text equals the name is clicked, so duplicate list names would each
            // be chosen.
            if (lists.getAdapter().getItem(i).toString().equals(list)) lists.performItemClick(null, i, 0);
        }
        // Idling runs the posted work, so the prompt or the speech Intent exists when the caller
        // looks for it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches a fragment anywhere in a recorded line of method, path, query and body, so both a
     * JSON field and a path prefix can be checked.
     */
    private boolean posted(String part) {
        return server.received.stream().anyMatch(request -> request.contains(part));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the app's own threads have brought what the condition waits for. */
    private static void await(BooleanSupplier condition) {
        // Tries at most 200 rounds of 50 ms, about ten seconds, idling the main looper each round
        // so results posted from background threads are delivered; the final assertTrue fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of ending the wait early.
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
