/*
 * Shows one brochure as swipeable pages and merges recognised speech into shopping lists. onCreate
 * reads the brochure data from the intent and stores the API address and credentials from
 * resources in static fields that CredentialsAuthenticator reads whenever the server asks for
 * authentication. It then starts a background thread that downloads the brochure XML into
 * brochure.pages, and gives the pager its adapter on the UI thread. Page changes and onPause send
 * tracking calls through the shared tracker, using currentPage and pageStartTime to report how
 * long the page being left was shown. The plus and mic menu items open a popup of list names, and
 * speech results come back through onActivityResult. It splits them and hands them to
 * addSpokenItems, which merges them into the list named by listName, saves it and uploads it to
 * Firebase when that list is synced.
 */
package com.jalmetra.offerista;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalmetra.einkaufszettelmitspracheingabepro.ListItem;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import app.brochure.viewer.Brochure;
import app.brochure.viewer.BrochurePagerAdapter;
import app.brochure.viewer.GeoPoint;
import app.brochure.viewer.ImageInfo;
import app.brochure.viewer.OfferistaClient;
import app.brochure.viewer.Page;
import app.brochure.viewer.PromptMenuListener;

import app.list.BackupUtils;
import app.list.ListRepository;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OfferistaViewerActivity extends AppCompatActivity {
    /**
     * Static so CredentialsAuthenticator can read them without a reference to the activity; each
     * onCreate overwrites them from string resources, and the authenticator reads them again on
     * every call.
     */
    public static String apiBaseUrl;
    public static String userName;
    public static String password;

    public ViewPager pager;
    public Brochure brochure = new Brochure();
    /**
     * One-based number of the page last reported to the tracker; it starts at 1 and lags behind
     * brochure.currentPage inside onPageSelected until the page being left has been reported.
     */
    public int currentPage = 1;
    /**
     * Time in milliseconds when the current page became visible; page changes and onPause subtract
     * it from the clock to get the viewing time they report.
     */
    public long pageStartTime;
    public TextView siteIndicatorView;
    public ImageView validCloseView;
    public LinearLayout validLayout;
    public ConstraintLayout viewerRoot;
    /**
     * Anchor view that showListMenu attaches the list popup to.
     */
    public TextView alibiView;

    public FavoriteClickListener favoriteListener = new FavoriteClickListener();
    public PlusClickListener plusListener = new PlusClickListener();
    public MicClickListener micListener = new MicClickListener();
    /**
     * Name of the list that onActivityResult loads, fills and saves; no code of this class assigns
     * it, so it has to be set before a speech result arrives.
     */
    public String listName;

    public OfferistaClient tracker;
    public TextView validFromView;
    public TextView validToView;
    public TextView validDaysView;

    /**
     * Kept so FavoriteClickListener can clear and rebuild the menu after toggling the star.
     */
    public Menu menu;


    // Variablen für Listen
    public SharedPreferences preferences;
    public ListRepository listHelper;

    // Activity
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.offerista_viewer_activity);

        // Bildbibliothek einrichten
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        // Every image request of the pipeline is logged through this listener, and the verbose
        // FLog level lets those entries show up in the log.
        HashSet<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(this);
        configBuilder.setRequestListeners(listeners);
        Fresco.initialize(this, configBuilder.build());


        // Listen - Variablen
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        listHelper = new ListRepository();

        // Rotation erlauben oder verhindern
        if(preferences.getBoolean("einstellungen_rotate", true)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The extras carry the brochure data from the caller; when there are none, the Brochure
        // keeps its own defaults and currentPage stays 1.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Each getter falls back to 0, "" or false, so a missing key gives an empty value
            // rather than null.
            brochure.id = extras.getInt("BrochureId", 0);
            brochure.title = extras.getString("BrochureTitle", "");

            brochure.startDate = extras.getString("ValidFrom", "");
            brochure.endDate = extras.getString("ValidTo", "");
            brochure.validDays = extras.getString("ValideDays", "");
            brochure.favorite = extras.getBoolean("isFavorite", false);

            // PageNumber is one-based; 0 means no page was requested and the pager stays on its
            // first page.
            brochure.pageNumber = extras.getInt("PageNumber", 0);
            brochure.trackUuid = extras.getString("TrackUuid", "");
        }

        // These are set before any request to the API starts, because the authenticator installed
        // below reads them when the server asks for credentials.
        apiBaseUrl = getResources().getString(R.string.OfferistaApiBaseUrl);
        userName = getResources().getString(R.string.OfferistaUserName);
        password = getResources().getString(R.string.OfferistaPassword);
        String trackingUrl = getResources().getString(R.string.OfferistaTrackingUrl);

        tracker = new OfferistaClient(this, apiBaseUrl, trackingUrl, PreferenceManager.getDefaultSharedPreferences(this));

        pager = findViewById(R.id.view_pager);
        siteIndicatorView = findViewById(R.id.SiteIndicatorTextView);

        validCloseView = findViewById(R.id.valid_close_view);
        validLayout = findViewById(R.id.ValidLayout);

        viewerRoot = findViewById(R.id.viewer_root);
        alibiView = findViewById(R.id.alibiView);

        getSupportActionBar().setTitle(brochure.title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This replaces the process-wide default, so an HttpURLConnection of the app that meets an
        // authentication challenge of the brochure API's server answers with these credentials.
        Authenticator.setDefault(new CredentialsAuthenticator());

        validFromView = findViewById(R.id.ValidFromView);
        validToView = findViewById(R.id.ValidToView);
        validDaysView = findViewById(R.id.validDaysView);

        // If any of the three values is empty, the whole validity box is hidden; otherwise both
        // dates go through formatDate, which expects the yyyy-MM-dd layout.
        if(brochure.startDate.equals("") == true || brochure.endDate.equals("") ||
        brochure.validDays.equals("")) {
            validLayout.setVisibility(View.GONE);
            validCloseView.setVisibility(View.GONE);
        } else {
            validFromView.setText(formatDate(brochure.startDate));
            validToView.setText(formatDate(brochure.endDate));
            validDaysView.setText(brochure.validDays);
        }

        // INVISIBLE rather than GONE keeps the space the box took up, unlike the hiding above.
        validCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validCloseView.setVisibility(View.INVISIBLE);
                validLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Metadaten der Broschüre (und somit auch die URLs der Bilder) laden, um alles weitere einrichten zu können
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                // An id of 42, for example, requests apiBaseUrl + "/offers/brochures/42"; without
                // extras the id is whatever Brochure starts with.
                String url = apiBaseUrl + "/offers/brochures/" + brochure.id;
                Log.i("DEBUG", "GetXML: " + url);

                // XML der Broschüre abrufen
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    // The connection is wrapped so that Firebase Performance Monitoring records
                    // the request; opening it runs on this background thread because network calls
                    // are not allowed on the UI thread.
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                    BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
                    reader = new BufferedReader(new InputStreamReader(stream));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Seiten, Bilder und Links aus dem XML lesen
                try {
                    // The pull parser walks the XML once from top to bottom, and the only state
                    // carried from one event to the next is the current page.
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser parser = factory.newPullParser();
                    parser.setInput(reader);
                    int eventType = parser.getEventType();
                    // Holds the page being filled; link and image elements are attached to
                    // whichever page element opened last.
                    Page page = null;
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (parser.getName().equals("page")) {
                                page = new Page();
                                Integer.parseInt(parser.getAttributeValue(null, "number"));
                            } else if (parser.getName().equals("link")) {
                                // The fixed number of next() calls ties each value to the exact
                                // order and layout of the child elements: label, x and y, then two
                                // further numbers. A different order or a missing child reads the
                                // wrong text or throws, and that ends the whole parse in the catch
                                // below.
                                GeoPoint link = new GeoPoint();
                                // Jeweils über End-Tag, Leerraum und Start-Tag zum Text des nächsten Elements
                                parser.next(); parser.next();
                                link.label = parser.getText();
                                parser.next(); parser.next(); parser.next();
                                link.x = Float.valueOf(parser.getText());
                                parser.next(); parser.next(); parser.next();
                                link.y = Float.valueOf(parser.getText());
                                parser.next(); parser.next(); parser.next();
                                Float.valueOf(parser.getText());
                                parser.next(); parser.next(); parser.next();
                                Float.valueOf(parser.getText());
                                page.clickouts.add(link);
                            } else if (parser.getName().equals("image")) {
                                // The image children are read in the order url, id, width, height
                                // and file type, with the same fixed stepping as for links.
                                ImageInfo image = new ImageInfo();
                                parser.next(); parser.next();
                                image.url = parser.getText();
                                parser.next(); parser.next(); parser.next();
                                image.id = Integer.parseInt(parser.getText());
                                parser.next(); parser.next(); parser.next();
                                image.width = Integer.parseInt(parser.getText());
                                parser.next(); parser.next(); parser.next();
                                image.height = Integer.parseInt(parser.getText());
                                parser.next(); parser.next(); parser.next();
                                image.fileType = parser.getText();
                                page.info = image;
                                // A page enters brochure.pages only when its image is read, so the
                                // page order follows the image order and a page without an image
                                // never appears; links that come after the image still land on the
                                // listed page object.
                                brochure.pages.add(page);
                            }
                        }
                        eventType = parser.next();
                    }
                } catch (Exception e) {
                    Log.i("DEBUG", "CRASH:" + e.getMessage());
                }

                // The adapter and listeners touch views, so they are set on the UI thread once
                // parsing has finished.
                OfferistaViewerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // When no page was parsed, the pager keeps no adapter and no tracking call
                        // is sent.
                        if (brochure.pages != null && brochure.pages.size() > 0) {
                            // Seiten Adapter laden
                            pager.setAdapter(new BrochurePagerAdapter(OfferistaViewerActivity.this, brochure, tracker));

                            // Zur übergebenen Seite springen
                            if (brochure.pageNumber != 0){
                                // Pager positions are zero-based: a PageNumber of 3 selects item 2
                                // and records page 3 in both counters.
                                pager.setCurrentItem(brochure.pageNumber - 1);
                                currentPage = brochure.pageNumber;
                                brochure.currentPage = brochure.pageNumber;
                            }

                            // Tracking
                            tracker.sendTracking(OfferistaViewerActivity.this, 2, brochure.trackUuid, brochure.id, brochure.currentPage, 0, null, null);
                            // The timer starts when the first page is shown, not when the activity
                            // was created.
                            pageStartTime = System.currentTimeMillis();




                            // Added only after the pages exist, so swipes are tracked only once
                            // the adapter is set.
                            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {
                                }
                                @Override
                                public void onPageSelected(int newpage) {
                                    // Neue Track-ID erzeugen
                                    String brochureTrack = brochure.trackUuid;
                                    // The old UUID is kept for the closing report of the page
                                    // being left, and a fresh one identifies the page now shown.
                                    brochure.trackUuid = UUID.randomUUID().toString();
                                    brochure.currentPage = newpage + 1;

                                    // currentPage still holds the previous page here, so this call
                                    // reports the page being left with its viewing time. For
                                    // example, leaving page 2 after 5 seconds for index 2 reports
                                    // page 2 with 5000 ms and the old UUID, and the next call
                                    // reports page 3 with the new UUID.
                                    tracker.sendTracking(OfferistaViewerActivity.this, 4, UUID.randomUUID().toString(), brochure.id, currentPage, (int) (System.currentTimeMillis() - pageStartTime), null, brochureTrack);
                                    tracker.sendTracking(OfferistaViewerActivity.this, 2, brochure.trackUuid, brochure.id, brochure.currentPage, 0, null, null);
                                    // Only now does currentPage move on, and the timer restarts
                                    // for the new page.
                                    currentPage = brochure.currentPage;
                                    pageStartTime = System.currentTimeMillis();
                                }
                                @Override
                                public void onPageScrollStateChanged(int i) {
                                }
                            });
                        }
                    }
                });
            }
        });
        thread.start();

        // Registered at once, before the pages exist, so while loading brochure.pages.size() is 0;
        // the indicator text is updated on every scroll step.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int i, float v, int i1) {
                int position = i;
                // Turns the zero-based position into a page number: position 0 of 12 pages shows
                // "1/12", and position 4 shows "5/12".
                if(i == 0 || i <= brochure.pages.size()) position ++;
                siteIndicatorView.setText(position + "/"+ brochure.pages.size() );
            }
            @Override
            public final void onPageSelected(int i) {

            }
            @Override
            public final void onPageScrollStateChanged(int i) {
            }
        });

    }

    // OptionsMenu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;

        // The plus and mic items both use mic_button_hint as their title; SHOW_AS_ACTION_ALWAYS
        // puts all three icons into the action bar.
        MenuItem plusItem = menu.add(getResources().getString(R.string.mic_button_hint));
        plusItem.setIcon(R.drawable.ic_add_circle_outline_white_24dp);
        plusItem.setOnMenuItemClickListener(this.plusListener);
        MenuItemCompat.setShowAsAction(plusItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        MenuItem micItem = menu.add(getResources().getString(R.string.mic_button_hint));
        micItem.setIcon(R.drawable.mic);
        micItem.setOnMenuItemClickListener(this.micListener);
        MenuItemCompat.setShowAsAction(micItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		// The star icon mirrors brochure.favorite at the moment the menu is built; the click
		// listener flips the flag and rebuilds the menu to swap the icon.
		MenuItem favoriteItem = menu.add("favorite");
        if (brochure.favorite)
            favoriteItem.setIcon(R.drawable.star_colored);
        else
            favoriteItem.setIcon(R.drawable.star_grey);
		
		favoriteItem.setOnMenuItemClickListener(this.favoriteListener);
        MenuItemCompat.setShowAsAction(favoriteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);


        return true;
    }

	// Listener
    private class FavoriteClickListener implements MenuItem.OnMenuItemClickListener {
        /**
         * Flips brochure.favorite, tells the tracker to add or remove the brochure id, and shows a
         * snackbar with the quoted brochure title and the matching message.
         */
        public final boolean onMenuItemClick(MenuItem item) {
                if (brochure.favorite) {
                    brochure.favorite = false;

                    tracker.removeFavorite(brochure.id);


                    BackupUtils.showSnackbar(
                            OfferistaViewerActivity.this ,
                            viewerRoot,
                            null,
                            "\""+brochure.title+"\" "
                                    + getResources().getString(R.string.offerista_fav_remove) ,
                            R.color.snackbar_blue,
                            getResources().getInteger(R.integer.snackbar_long));


                } else {
                    brochure.favorite = true;

                    tracker.addFavorite(brochure.id);

                    BackupUtils.showSnackbar(
                            OfferistaViewerActivity.this ,
                            viewerRoot,
                            null,
                            "\""+brochure.title+"\" "
                                    + getResources().getString(R.string.offerista_fav_add) ,
                            R.color.snackbar_blue,
                            getResources().getInteger(R.integer.snackbar_long));
                }

            // Menü neu aufbauen, damit der Stern aktualisiert wird
            menu.clear();
            // Clearing first keeps the three items from being added twice; onCreateOptionsMenu
            // then adds them again, now with the new star icon.
            onCreateOptionsMenu(menu);
            // Returning false leaves the click unconsumed, so the usual menu handling still runs
            // afterwards.
            return false;
        }
    }


    // Menu Listener PlusClick
    private class PlusClickListener implements MenuItem.OnMenuItemClickListener {
        public final boolean onMenuItemClick(MenuItem item) {

            // The cause "plus" is passed on to PromptMenuListener, which handles the list name the
            // user picks.
            showListMenu(OfferistaViewerActivity.this, alibiView, "plus");
            return true;
        }
    }


    // Menu Listener MicClick
    private class MicClickListener implements MenuItem.OnMenuItemClickListener {
        public final boolean onMenuItemClick(MenuItem item) {

            // Listenauswahl anzeigen und Spracherkenner / EditListActivity anschmeißen
            showListMenu(OfferistaViewerActivity.this, alibiView, "mic");


            // Unlike the plus item, this click is reported as unconsumed.
            return false;
        }
    }


    /**
     * Builds a popup anchored at v with one entry per list name from the repository. All entries
     * share the item id 151515, so they differ only in their titles, and cause tells
     * PromptMenuListener which button opened the popup.
     */
    public static void showListMenu(OfferistaViewerActivity context, View v, String cause) {

        // Style Anpassungen
        ContextThemeWrapper ctw;
        PopupMenu popup;
        // The theme wrapper applies PopStyle to the popup without changing the activity's own
        // theme.
        ctw = new ContextThemeWrapper( context, R.style.PopStyle );
        popup = new PopupMenu(ctw, v);
        Menu menu = popup.getMenu();
        popup.setGravity(Gravity.CENTER);

        // Liste aller Listen laden
        List<String> result = context.listHelper.getListNames(context);
        for (int i = 0; i < result.size(); i++) {
            menu.add(Menu.NONE, 151515, 0, result.get(i).toString());
        }

        popup.setOnMenuItemClickListener(new PromptMenuListener(context, cause));

        popup.show();
    }


    /**
     * Merges the recognised words into items one by one: known words are counted up or
     * reactivated, and new words are inserted near their category. The list is then saved, sorted
     * if the preferences ask for it, saved again after a sort, and uploaded when synced.
     */
    public final void addSpokenItems(String listName, List<ListItem> items, List<String> spokenItems) {

        // Fügt die erkannten Einträge in die ausgewählte Liste ein

        boolean reactivation = false, increase;

        // Nothing is changed or saved when no words came in or the list could not be loaded.
        if(spokenItems.size() > 0 && items != null ) {

            for (String word : spokenItems) {
                // Empty fragments, such as those from two separators in a row, are skipped.
                if (word.length() > 0) {
                    // Ersetzt erkannte Stichworte, falls vorhanden
                    word = listHelper.applyReplacements(preferences, word).trim();

                    // Liste nach erkanntem Item durchsuchen
                    if(listHelper.isItemInList(word, items, 0)) {
                        // Erkanntes Item hat einen Treffer

                        int id = listHelper.getItemPosition(items, word, 0);
                        increase = true;

                        // A struck-out item is reactivated instead of counted up when the
                        // reactivation preference is on (default true); with it off, a struck-out
                        // item is counted up and stays struck.
                        if(items.get(id).getStrike() && preferences.getBoolean("einstellungen_reactive_item", true)) {
                            reactivation = true; increase = false;
                        }

                        // With counting off and the item not struck out, a repeated word changes
                        // nothing and shows no message.
                        if(preferences.getBoolean("einstellungen_increase_item", true) && increase) {
                            // Anzahl des vorhandenen Items erhöhen
                            if(items.get(id).getCount() == (float)0.0) items.get(id).setCount((float)2.0);
                            else items.get(id).setCount((float)(items.get(id).getCount() + 1));

                            // The string "null" is treated like a missing type, so a counted item
                            // always ends up with the default unit.
                            if(items.get(id).getCounttyp() == null || items.get(id).getCounttyp().equals("null")) items.get(id).setCounttyp(getResources().getString(R.string.item_edit_typ_default));

                            BackupUtils.showSnackbar(
                                    OfferistaViewerActivity.this ,
                                    findViewById(R.id.viewer_root),
                                    null,
                                    "<b>" + word +"</b> "
                                            + getResources().getString(R.string.count_up_message) ,
                                    R.color.snackbar_blue,
                                    getResources().getInteger(R.integer.snackbar_long));
                        }
                        else if (reactivation) {
                            Log.i("DEBUGReactivate",items.get(id).getName() + " " + items.get(id).getStrike());
                            items.get(id).setStrike(false);
                            BackupUtils.showSnackbar(
                                    OfferistaViewerActivity.this ,
                                    findViewById(R.id.viewer_root),
                                    null,
                                    "<b>" + word +"</b> "
                                            + getResources().getString(R.string.item_has_been_reactivated) ,
                                    R.color.snackbar_blue,
                                    getResources().getInteger(R.integer.snackbar_long));
                        }
                        // Reset for each word so one reactivation does not carry over to the next
                        // word; after the loop the same flag marks that a sort needs a second
                        // save.
                        reactivation = false;

                    }
                    else {

                        // Neues Item einfügen, möglichst bei seiner Kategorie

                        String category = null;
                        // A position of 0 or past the end of the list means the word's category is
                        // not in the list.
                        int position = listHelper.getCategoryPosition(this, word, items);

                        // Gibt es die Kategorie schon in der Liste?
                        if (position == 0 || position > items.size()) {
                            // Ob es eine Zuordnung / Kategorie gibt
                            String newCategory = listHelper.getItemCategory(this, word);

                            // Neues Item an Kategorie Position?
                            if (newCategory == null || newCategory.equals("null") || newCategory.equals("")) {
                                // Neues Item ans Ende?
                                if (preferences.getBoolean("einstellungen_neue_ans_ende", false)) {
                                    position = items.size();
                                }
                            } else {
                                // Kategorie wird angelegt wenn nötig
                                if(preferences.getBoolean("einstellungen_cats_auto_create", true)) {
                                    // With auto-create on, a category header item goes to the end
                                    // and the word goes right after it; with it off, the position
                                    // from the lookup is kept and the word has no category.
                                    ListItem listItem = new ListItem(newCategory, 1, false, false, listHelper.getCategoryColor(this, newCategory), (float)0, "", (float)0, true);
                                    items.add(items.size(), listItem);
                                    position = items.size();
                                    category = newCategory;
                                }
                            }
                        } else {
                            // Otherwise position points just past an entry of that category, whose
                            // name is taken as the category; for example, position 4 reads
                            // items[3] and the word is inserted at index 4.
                            category = items.get(position - 1).getName();
                        }

                        items.add(position, listHelper.createListItem(this, word));


                        // Besides the list entry, the word is stored in the repository with its
                        // category and the looked-up count type, price and barcode.
                        listHelper.saveItem(
                                this,
                                word,
                                null,
                                category,
                                listHelper.getItemCountType(this, word),
                                listHelper.getItemPrice(this, word),
                                listHelper.getItemBarcode(this, word),
                                true);
                    }
                }
            }


            // Liste speichern
            listHelper.saveList(this, items, listName);

            // Wenn vorhanden Liste sortieren
            if (preferences.getBoolean("einstellungen_immer_alphabetisch", false)) {

                // The sorted result replaces the contents in place, so the caller's list object
                // stays the same.
                List<ListItem> finalList = listHelper.sortAlphabetically(this, items);
                items.clear();
                items.addAll(finalList);

                reactivation = true;
            }

            if (preferences.getBoolean("einstellungen_zum_ende", false)) {

                // Runs after the alphabetical sort when both are on, so the final order is decided
                // by this sort.
                List<ListItem> finalList = listHelper.sortStrikeDown(items);
                items.clear();
                items.addAll(finalList);

                reactivation = true;
            }

            // Neue Liste speichern
            if (reactivation) listHelper.saveList(this, items, listName);

            // Synchronisierte Liste zu Firebase hochladen, falls ein Nutzer angemeldet ist
            if (listHelper.isListSynced(this, listName)) {
                // getCurrentUser returns null when nobody is signed in, so the getUid call throws
                // and the user counts as signed out.
                boolean signedIn = true;
                try {
                    FirebaseAuth.getInstance().getCurrentUser().getUid();
                } catch (Exception e) {
                    signedIn = false;
                }
                if (signedIn) {
                    Log.i("FIREBASESYNC", "Upload List: " + listName);
                    ArrayList<ListItem> upload = new ArrayList<>();
                    // The upload uses the list as the repository now stores it after the saves
                    // above, not the items object itself.
                    upload.addAll(listHelper.getListItems(this, listName));
                    // Written under the user's uid at lists/listName, which replaces any value
                    // already stored at that path.
                    FirebaseDatabase.getInstance().getReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lists").child(listName).setValue(upload);
                }
            }
        }
    }



    /**********************************************************************************************
     *
     * onActivityResult
     *
     **********************************************************************************************/

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        List<String>    spokenItems;

        // Only results for request code 1 with RESULT_OK are handled; everything else goes
        // straight to super.
        if (request == 1) { // Wenn Spracheingabe kommt
            if (result == RESULT_OK) {
                // wenn Spracheingabe erkannte (1. Treffer)

                ArrayList<String> perfectMatch;

                // The force-new-voice preference reads the results from the "result" extra instead
                // of the standard recognizer key; only the first entry of the list is used.
                if (preferences.getBoolean("einstellungen_force_new_voice", false)) {
                    perfectMatch = data.getStringArrayListExtra("result");
                } else {
                    perfectMatch = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                }

                // The separator comes from the preferences and falls back to the default separator
                // string from resources.
                String separator = preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator));

                // "+" is a regex metacharacter, so it is escaped. Each separator is used as a regex
                // with a space on each side, e.g. "milk and eggs" or "milk + eggs" gives "milk", "eggs".
                if(separator.equals("+")) spokenItems = Arrays.asList(perfectMatch.get(0).toString().split(" \\" + separator + " "));
                else spokenItems = Arrays.asList(perfectMatch.get(0).toString().split(" " + separator + " " ));

                // Loads the current items of the target list, so the merge works on the stored
                // state.
                List<ListItem> items = listHelper.getListItems(this, listName);

                this.addSpokenItems(listName, items, spokenItems);
            }
        }

        // super is called for every result, handled or not.
        super.onActivityResult(request, result, data);
    }

    /**
     * Rearranges a yyyy-MM-dd string into dd.MM.yyyy by position: it takes characters 8–9, then
     * 5–6, then 0–3. Strings shorter than 10 characters throw StringIndexOutOfBoundsException, and
     * other layouts give mixed-up parts.
     */
    public final String formatDate(String date) {
        StringBuilder formatted = new StringBuilder();
        formatted.append(date.substring(8,10));
        formatted.append(".");
        formatted.append(date.substring(5,7));
        formatted.append(".");
        formatted.append(date.substring(0,4));
        return formatted.toString();
    }

    @Override
    public final void onPause() {
        // Closing report for the page shown when the activity pauses, with its viewing time and
        // the current track UUID.
        this.tracker.sendTracking(this, 4, UUID.randomUUID().toString(), brochure.id, currentPage, (int)(System.currentTimeMillis() - pageStartTime), null, brochure.trackUuid);
        super.onPause();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button.
        this.onBackPressed();
        return true;
    }

}
