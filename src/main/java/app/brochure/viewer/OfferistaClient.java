/*
 * Talks to a brochure service for a list screen. fetchXml opens an HTTP stream, parseBrochures
 * turns the list XML into BrochureInfo objects, and parseBrochureDetail adds the company name and
 * logo to one of them. createThumbView then builds a tappable thumbnail with a favourite star and
 * a validity label. Favourites, known company name/id pairs, the geo string and a per-install user
 * UUID all live in the shared preferences given to the constructor. sendTracking posts impression,
 * click, page and duration events as JSON on a background thread; thumbnails send impressions when
 * first scrolled into view and clicks before opening the viewer.
 */
package app.brochure.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.offerista.OfferistaViewerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.list.BackupUtils;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class OfferistaClient {
    public String apiBaseUrl;
    /**
     * Base address; sendTracking posts to this plus "/trackings".
     */
    public String trackingUrl;
    /**
     * Holds every piece of persisted state used here: FavList, CompanyList, GeoString and
     * OfferistaUuid.
     */
    public SharedPreferences prefs;
    public FirebaseAnalytics analytics;

    public OfferistaClient(Context context, String apiBaseUrl, String trackingUrl, SharedPreferences prefs) {
        this.apiBaseUrl = apiBaseUrl;
        this.trackingUrl = trackingUrl;
        this.prefs = prefs;
        // Analytics handle taken from the context and passed to BackupUtils.logEvent for tracked
        // events.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Appends the id to FavList as "id;" unless it is already present, so "12;" plus 34 becomes
     * "12;34;". Entries are compared whole, so 3 does not match 34.
     */
    public final void addFavorite(final int brochureId) {
        String favList = prefs.getString("FavList", "");
        // split drops trailing empty strings, so "12;34;" yields ["12","34"], while an empty
        // preference yields one empty entry.
        List<String> localFavList = new ArrayList<>(Arrays.asList((prefs.getString("FavList", "")).split(";")));
        boolean isFav = false;

        for (int i = 0; i < localFavList.size(); i++)
            if (localFavList.get(i).equals(String.valueOf(brochureId))) {
                isFav = true;
                // Setting i to the size ends the loop at the first match.
                i = localFavList.size();
            }

        if (!isFav) {
            favList = favList + brochureId + ";";
            // commit writes synchronously before returning, so a following read sees the new list.
            prefs.edit().putString("FavList", favList).commit();
        }
    }

    /**
     * Rebuilds FavList from every entry except the given id, each followed by ';', so removing 12
     * from "12;34;" stores "34;". Every copy of the id is dropped.
     */
    public final void removeFavorite(final int brochureId) {
        String favList = "";
        List<String> localFavList = new ArrayList<>(Arrays.asList((prefs.getString("FavList", "")).split(";")));

        for (int i = 0; i < localFavList.size(); i++) {
            if (!localFavList.get(i).equals(String.valueOf(brochureId)))
                favList = favList + localFavList.get(i) + ";";
        }

        prefs.edit().putString("FavList", favList).commit();
    }

    /**
     * Turns FavList into query parameters joined by '&'. For example "12;34;" gives
     * "brochure_id=12&brochure_id=34", and an empty list gives an empty string.
     */
    public final String buildFavoriteQuery() {
        String idQuery = "";

        List<String> localFavList = new ArrayList<>(Arrays.asList((prefs.getString("FavList", "")).split(";")));
        for (int i = 0; i < localFavList.size(); i++) {
            String idString = localFavList.get(i);

            // Empty entries, such as the single one produced by an empty preference, add nothing.
            if (idString.length() > 0) {
                if (i < (localFavList.size() - 1))
                    idQuery = idQuery + "brochure_id=" + idString + "&";
                else
                    idQuery = idQuery + "brochure_id=" + idString;
            }
        }

        return idQuery;
    }

    /**
     * Returns "&geo=" followed by the stored GeoString, or an empty string when none is stored.
     * The leading '&' places it after parameters that are already present.
     */
    public final String buildGeoQuery() {
        String geoQuery = "";

        String latLon = prefs.getString("GeoString", "");

        if (!latLon.equals("")) {
            geoQuery = "&geo=" + latLon;
        }

        return geoQuery;
    }

    /**
     * Records a company as a name;id pair in CompanyList, e.g. "north;7;". The write is skipped
     * when the name is already there, even with a different id.
     */
    public final void saveCompany(String companyName, int companyId) {
        boolean isCompany = false;
        String currentCompanyList = prefs.getString("CompanyList", "");
        List<String> localCompList = new ArrayList<>(Arrays.asList((prefs.getString("CompanyList", "")).split(";")));

        // the list holds name;id pairs, so only every second entry is a name
        for (int i = 0; i < localCompList.size(); i = i + 2) {
            if (localCompList.get(i).equals(String.valueOf(companyName))) {
                isCompany = true;
                i = localCompList.size();
            }
        }

        if (!isCompany) {
            currentCompanyList = currentCompanyList + companyName + ";" + companyId + ";";
            prefs.edit().putString("CompanyList", currentCompanyList).commit();
        }
    }

    /**
     * Finds the name paired with an id. Ids sit at odd positions with their names just before
     * them, so in "north;7;south;9;" id 9 matches index 3 and "south" is returned. Returns null
     * when the id is absent.
     */
    public final String findCompanyName(int companyId) {
        List<String> localCompList = new ArrayList<>(Arrays.asList((prefs.getString("CompanyList", "")).split(";")));

        for (int i = 1; i < localCompList.size(); i = i + 2)
            if (localCompList.get(i).equals(String.valueOf(companyId)))
                return localCompList.get(i - 1);

        return null;
    }

    /**
     * Builds the client description sent with tracking: OS release, API level, upper-cased
     * manufacturer, model, then app version name and code. If the package lookup fails, the name
     * stays empty and the code is 0.
     */
    public static String getClientInfo(final OfferistaClient client, final Context context) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return String.format("Android %s (API %d); %s %s; %s (%d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER.toUpperCase(), Build.MODEL, versionName, versionCode);
    }

    /**
     * Posts one tracking event as JSON to trackingUrl + "/trackings" on a new thread and returns
     * at once. Event 0 is an impression, 1 a click, 2 a page view, 3 a page clickout and 4 a page
     * duration; any other value sends only the common fields with no type. Failures, network
     * errors included, are printed and dropped.
     */
    public final void sendTracking(final Context context, final int event, final String trackUuid, final int brochureId, final int pageNumber, final int duration, final String clickTarget, final String relatedPageTrackUuid) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public final void run() {
                int responseCode = 0;
                try {
                    URL url = new URL(trackingUrl + "/trackings");
                    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestProperty("Accept", "application/json");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // GeoString is split as "lat,lon". When it is empty, the first Float.valueOf
                    // throws and the catch below ends the attempt before anything is sent.
                    String[] myGeoCoords = prefs.getString("GeoString", "").split(",");

                    Format formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    String createdString = formatter.format(new Date());

                    JSONObject myGeoCoordsJson = new JSONObject();
                    myGeoCoordsJson.put("latitude", Float.valueOf(myGeoCoords[0]));
                    myGeoCoordsJson.put("longitude", Float.valueOf(myGeoCoords[1]));
                    myGeoCoordsJson.put("strategy", "IP_ADDRESS");

                    JSONObject eventJson = new JSONObject();
                    if (event == 0) {
                        eventJson.put("type", "BROCHURE_IMPRESSION");
                        // Events 0 to 3 are also logged to analytics through BackupUtils; duration
                        // events (4) are not.
                        BackupUtils.logEvent(analytics, prefs, "OFFERISTA_BROCHURE_IMPRESSION", null);
                    }
                    if (event == 1) {
                        eventJson.put("type", "BROCHURE_CLICK");
                        BackupUtils.logEvent(analytics, prefs, "OFFERISTA_BROCHURE_CLICK", null);
                    }
                    if (event == 2) {
                        eventJson.put("type", "BROCHUREPAGE_VIEW");
                        eventJson.put("brochurePage", pageNumber);
                        BackupUtils.logEvent(analytics, prefs, "OFFERISTA_BROCHUREPAGE_VIEW", null);
                    }
                    if (event == 4) {
                        eventJson.put("type", "BROCHUREPAGE_DURATION");
                        eventJson.put("brochurePage", pageNumber);
                        eventJson.put("relatedTrackUuid", relatedPageTrackUuid);
                        // Duration arrives in milliseconds and is sent as whole seconds rounded
                        // up, so 2500 becomes 3.0 and 2000 stays 2.0.
                        eventJson.put("duration", Math.ceil(duration / 1000.0));
                    }
                    if (event == 3) {
                        eventJson.put("type", "BROCHUREPAGE_CLICKOUT");
                        eventJson.put("target", clickTarget);
                        eventJson.put("brochurePage", pageNumber);
                        BackupUtils.logEvent(analytics, prefs, "OFFERISTA_BROCHUREPAGE_CLICKOUT", null);
                    }
                    eventJson.put("trackUuid", trackUuid);

                    eventJson.put("createdAt", createdString);

                    // The user UUID is generated once and persisted, so every later event from
                    // this install carries the same value.
                    String offeristaUuid = prefs.getString("OfferistaUuid", "");
                    if (offeristaUuid.equals("")) {
                        offeristaUuid = UUID.randomUUID().toString();
                        prefs.edit().putString("OfferistaUuid", offeristaUuid).commit();
                    }

                    eventJson.put("userUuid", offeristaUuid);
                    eventJson.put("client", getClientInfo(OfferistaClient.this, context));
                    eventJson.put("location", myGeoCoordsJson);
                    eventJson.put("objectId", brochureId);

                    DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                    os.writeBytes(eventJson.toString());
                    os.flush();
                    os.close();
                    // getResponseCode completes the exchange; the code is only logged, never
                    // checked.
                    responseCode = urlConnection.getResponseCode();

                    Log.i("OfferistaTracking", " \n" + eventJson.toString() + "\n" + String.valueOf(responseCode));
                    urlConnection.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Walks the list XML with a pull parser and fills one BrochureInfo from the tags that follow
     * each brochure element. A brochure joins the result only when its image element is reached.
     * On an XML or I/O error, the list built so far is returned.
     */
    public final ArrayList<BrochureInfo> parseBrochures(final Reader reader) {
        ArrayList<BrochureInfo> brochureList = new ArrayList<>();
        BrochureInfo currentBrochure = null;
        ArrayList<String> trackingBugs = new ArrayList<>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(reader);
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("brochure")) {
                        currentBrochure = new BrochureInfo();
                        // The brochure id is read from the first attribute by position, not by
                        // name.
                        currentBrochure.brochureId = Integer.parseInt(xpp.getAttributeValue(0));
                        // the second attribute is read but not stored
                        xpp.getAttributeValue(1);
                    } else if (xpp.getName().equals("company")) {
                        currentBrochure.companyId = Integer.parseInt(xpp.getAttributeValue(0));
                        // the second attribute is read but not stored
                        xpp.getAttributeValue(1);
                    } else if (xpp.getName().equals("tracking_bugs")) {
                        // A tracking_bugs element starts a fresh list. Each following tracking_bug
                        // text is appended, and the list is attached to the current brochure.
                        trackingBugs = new ArrayList<>();
                    } else if (xpp.getName().equals("tracking_bug")) {
                        // next moves from the start tag to its text node, whose content getText
                        // then returns.
                        xpp.next();
                        trackingBugs.add(xpp.getText());
                        currentBrochure.trackingBugs = trackingBugs;
                    } else if (xpp.getName().equals("title")) {
                        xpp.next();
                        String text = xpp.getText();
                        currentBrochure.title = text;
                    } else if (xpp.getName().equals("valid_from")) {
                        xpp.next();
                        String text = xpp.getText();
                        currentBrochure.validFrom = text;
                    } else if (xpp.getName().equals("valid_to")) {
                        xpp.next();
                        String text = xpp.getText();
                        currentBrochure.validTo = text;
                    } else if (xpp.getName().equals("page")) {
                        // Unlike the ids above, the page number is looked up by attribute name in
                        // no namespace.
                        currentBrochure.pageNumber = Integer.parseInt(xpp.getAttributeValue(null, "number"));
                    } else if (xpp.getName().equals("image")) {
                        // The image fields are read by counting parser events, so the children
                        // must come in a fixed order (host, id, width, height, file type) with no
                        // whitespace between tags. Two steps reach the first text, and each later
                        // field is three steps on: end tag, start tag, text.
                        xpp.next();
                        xpp.next();
                        currentBrochure.imageHost = xpp.getText();

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.imageId = Integer.parseInt(xpp.getText());

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.imageWidth = Integer.parseInt(xpp.getText());

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.imageHeight = Integer.parseInt(xpp.getText());

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.imageFileType = xpp.getText();

                        brochureList.add(currentBrochure);
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return brochureList;
    }

    /**
     * Inflates a thumbnail for one brochure with parent's layout params but does not attach it;
     * the caller adds it. It wires impression tracking, the image, the favourite star, the
     * validity text and a click that opens the viewer. The context must be the Activity that holds
     * OfferistaMainScrollView.
     */
    public final LinearLayout createThumbView(final BrochureInfo brochure, final LinearLayout parent, final Context context) {
        final LinearLayout button;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.offerista_thumb_layout, parent, false);
        button = (LinearLayout) v;

        final ScrollView scrollView = ((Activity) context).findViewById(R.id.OfferistaMainScrollView);

        // Each thumbnail adds its own scroll listener. The first time any part of it is visible
        // inside the scroll view, it sends one impression and unregisters, so each view reports at
        // most once.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public final void onScrollChanged() {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                // getLocalVisibleRect is true when any part of the button is visible, and it
                // overwrites the passed rect with that visible part.
                if (button.getLocalVisibleRect(scrollBounds)) {
                    sendTracking(context, 0, brochure.trackUuid, brochure.brochureId, brochure.pageNumber, 0, null, null);
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                }
            }
        });
        // Nudging the scroll by one pixel lets the listener run for thumbnails already on screen,
        // without waiting for the user to scroll.
        scrollView.scrollTo(scrollView.getScrollX(), scrollView.getScrollY()+1);

        final SimpleDraweeView thumb_image = v.findViewById(R.id.thumb_image_view);
        final TextView thumb_title = v.findViewById(R.id.thumb_title_view);
        final TextView thumb_validity = v.findViewById(R.id.thumb_valid_view);
        final SimpleDraweeView thumb_star = v.findViewById(R.id.thumb_star_view);

        // A progress bar in light blue on white, with its width taken from a dimension resource,
        // shows while the image loads.
        ProgressBarDrawable spinner = new ProgressBarDrawable();

        int brochureAccent = context.getResources().getColor(android.R.color.holo_blue_light);
        spinner.setColor(brochureAccent);

        int brochurePrimaryLight = context.getResources().getColor(android.R.color.white);
        spinner.setBackgroundColor(brochurePrimaryLight);

        int progressBarSize = context.getResources().getDimensionPixelSize(R.dimen.image_progress_bar_size);
        spinner.setBarWidth(progressBarSize);

        GenericDraweeHierarchy mHierarchy = thumb_image.getHierarchy();
        mHierarchy.setProgressBarImage(spinner);

        // The thumbnail URL asks for one sixth of the full size using integer division. For
        // example, a 1200x1800 image with id 55 and type jpg becomes host/55_200x300.jpg.
        String thumbUrl = "https://" + brochure.imageHost + "/" + brochure.imageId + "_" + (brochure.imageWidth / 6) + "x" + (brochure.imageHeight / 6) + "." + brochure.imageFileType;
        thumb_image.setImageURI(Uri.parse(thumbUrl));

        final int brochureId = brochure.brochureId;

        // The favourite flag is recomputed from FavList each time a thumbnail is built,
        // overwriting any earlier isFav on the brochure.
        final List<String> localFavList = new ArrayList<>(Arrays.asList((prefs.getString("FavList", "")).split(";")));

        boolean brochureIsFavorite = false;
        for (int i = 0; i < localFavList.size(); i++)
            if (localFavList.get(i).equals(String.valueOf(brochureId))) {
                i = localFavList.size();
                brochureIsFavorite = true;
            }
        if (brochureIsFavorite)
            brochure.isFav = true;
        else
            brochure.isFav = false;

        if (brochure.isFav)
            thumb_star.setImageResource(R.drawable.star_colored);
        else
            thumb_star.setImageResource(R.drawable.star_grey);

        thumb_star.setTag(brochure.brochureId);
        // Tapping the star toggles isFav, the icon and the stored FavList together, then shows a
        // snackbar with the brochure title.
        thumb_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (brochure.isFav) {
                    thumb_star.setImageResource(R.drawable.star_grey);
                    brochure.isFav = false;
                    removeFavorite(brochure.brochureId);
                    String snackbarText = "\"" + brochure.title + "\" " + context.getResources().getString(R.string.offerista_fav_remove);
                    BackupUtils.showSnackbar(context, parent.getRootView(), null, snackbarText, R.color.snackbar_blue, context.getResources().getInteger(R.integer.snackbar_long));
                } else {
                    thumb_star.setImageResource(R.drawable.star_colored);
                    brochure.isFav = true;
                    addFavorite(brochure.brochureId);

                    String snackbarText = "\"" + brochure.title + "\" " + context.getResources().getString(R.string.offerista_fav_add);
                    BackupUtils.showSnackbar(context, parent.getRootView(), null, snackbarText, R.color.snackbar_blue, context.getResources().getInteger(R.integer.snackbar_long));
                }
            }
        });

        // A (0,0) focus point anchors any focus-based cropping of the thumbnail at its top-left
        // corner.
        PointF focusPoint = new PointF(0.0f, 0.0f);
        mHierarchy = thumb_image.getHierarchy();
        mHierarchy.setActualImageFocusPoint(focusPoint);

        // The title view shows the company name, which in this class only parseBrochureDetail
        // fills in.
        thumb_title.setText(brochure.companyName);

        String validDays;

        // The validity text is set only when validTo is present; otherwise the view and
        // brochure.validDays are left untouched.
        if (brochure.validTo != null) {
            String validTo = brochure.validTo;
            String validFrom = brochure.validFrom;
            Log.i("DEBUG", "ValideTo: " + validTo + " ValideFrom: " + validFrom);

            if (!validTo.equals("") && validFrom != null && !validFrom.equals("")) {
                Calendar cal = Calendar.getInstance();
                DateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.GERMANY);
                try {
                    // Formatting and reparsing the current time drops its milliseconds, so it
                    // compares at second precision with the parsed dates.
                    Date currentDate = curFormater.parse(curFormater.format(cal.getTime()));
                    Date validToDate = curFormater.parse(validTo);
                    Date validFromDate = curFormater.parse(validFrom);

                    validDays = "";

                    // Already valid: the days left are the whole days until validTo plus one, so
                    // 2.5 days gives 3 and "noch 3 Tage gültig". A result of zero or less leaves
                    // the text empty.
                    if (!validFromDate.after(currentDate)) {
                        long validDiff = validToDate.getTime() - currentDate.getTime();
                        validDays = (int) TimeUnit.DAYS.convert(validDiff, TimeUnit.MILLISECONDS) + 1 + "";

                        int validDaysInt = Integer.valueOf(validDays);

                        if (validDaysInt > 0) {
                            if (validDaysInt == 1)
                                validDays = "noch " + validDays + " Tag g\u00FCltig";
                            else
                                validDays = "noch " + validDays + " Tage g\u00FCltig";
                        } else
                            validDays = "";

                    } else {
                        // Not yet valid: the whole days until validFrom, without the extra day. So
                        // 1.7 days gives "In 1 Tag gültig", and anything under a day gives an
                        // empty text.
                        long futureDiff = validFromDate.getTime() - currentDate.getTime();
                        validDays = (int) TimeUnit.DAYS.convert(futureDiff, TimeUnit.MILLISECONDS) + "";
                        int validDaysInt = Integer.valueOf(validDays);
                        if (validDaysInt > 0) {
                            if (validDaysInt == 1)
                                validDays = "In " + validDaysInt + " Tag g\u00FCltig";
                            else
                                validDays = "In " + validDaysInt + " Tagen g\u00FCltig";
                        } else
                            validDays = "";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparsable date leaves the text empty instead of failing the thumbnail.
                    validDays = "";
                }
            } else
                validDays = "";
            thumb_validity.setText(validDays);
            brochure.validDays = validDays;
        }

        // Tapping the thumbnail fires the tracking pixels, sends a click event and then opens the
        // viewer with the brochure's fields as extras.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                List<String> trackingBugs = brochure.trackingBugs;

                // Brochures without tracking bugs go straight to the click event.
                if (trackingBugs != null && trackingBugs.size() > 0) {
                    String versionName = "";
                    try {
                        versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    for (int i = 0; i < trackingBugs.size(); i++) {
                        // The %%CACHEBUSTER%% placeholder is replaced with the current time in
                        // milliseconds, so repeated hits give distinct URLs. Each pixel runs on
                        // its own thread, with the app version name as its user-agent suffix.
                        String trackingUrl = trackingBugs.get(i).replace("%%CACHEBUSTER%%", String.valueOf(System.currentTimeMillis()));
                        Thread t = new Thread(new TrackingPixelTask(trackingUrl, versionName));
                        t.start();
                    }
                }

                sendTracking(context, 1, brochure.trackUuid, brochure.brochureId, brochure.pageNumber, 0, null, null);

                Intent myIntent = new Intent(context, OfferistaViewerActivity.class);
                myIntent.putExtra("BrochureId", brochure.brochureId);
                myIntent.putExtra("BrochureTitle", brochure.title);
                myIntent.putExtra("CompanyId", brochure.companyId);
                myIntent.putExtra("CompanyName", brochure.companyName);
                myIntent.putExtra("CompanyLogoUrl", brochure.companyLogoUrl);
                myIntent.putExtra("CompanyLogoId", brochure.companyLogoId);
                myIntent.putExtra("CompanyLogoWidth", brochure.companyLogoWidth);
                myIntent.putExtra("CompanyLogoHeight", brochure.companyLogoHeight);
                myIntent.putExtra("CompanyLogoFileType", brochure.companyLogoFileType);
                myIntent.putExtra("ValidFrom", brochure.validFrom);
                myIntent.putExtra("ValidTo", brochure.validTo);
                myIntent.putExtra("ValideDays", brochure.validDays);
                myIntent.putExtra("isFavorite", brochure.isFav);
                myIntent.putExtra("PageNumber", brochure.pageNumber);
                myIntent.putExtra("TrackUuid", brochure.trackUuid);

                context.startActivity(myIntent);
            }
        });

        return button;
    }

    /**
     * Opens a GET stream for the URL and returns a buffered reader over it, or null when opening
     * fails. The caller reads and closes the reader, and the connection is not disconnected here.
     * Only the 5 s connect timeout is set, and a timeout shows a Toast.
     */
    public final Reader fetchXml(final Context context, String urlString) {
        URL url = null;
        HttpURLConnection connection = null;

        Log.i("DEBUG", "GetXML: " + urlString);
        try {
            url = new URL(urlString);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            connection.setConnectTimeout(5000);
            // getInputStream performs the request; an HTTP error status throws here and falls to
            // the generic catch.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
            return bufferedReader;
        } catch (SocketTimeoutException e) {
            Toast.makeText(context, "Timeout", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.i("DEBUG", "Crash for: " + urlString + "     " + e.getMessage());
        }
        return null;
    }

    /**
     * Adds the company name and logo data from the detail XML to the given brochure in place and
     * returns that same object. On any exception it returns null, but fields set before the
     * failure stay on the passed object.
     */
    public final BrochureInfo parseBrochureDetail(Reader reader, BrochureInfo brochure) {
        BrochureInfo currentBrochure = brochure;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(reader);
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Every title element sets companyName and stores the name/id pair. This
                    // relies on companyId already being set by parseBrochures; otherwise 0 is
                    // stored.
                    if (xpp.getName().equals("title")) {
                        xpp.next();
                        currentBrochure.companyName = xpp.getText();
                        saveCompany(currentBrochure.companyName, currentBrochure.companyId);
                    } else if (xpp.getName().equals("logo")) {
                        // Logo fields use the same fixed event counting as the image in
                        // parseBrochures: URL, id, width, height and file type, in that order,
                        // with no whitespace between tags.
                        xpp.next();
                        xpp.next();
                        currentBrochure.companyLogoUrl = xpp.getText();

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.companyLogoId = Integer.parseInt(xpp.getText());

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.companyLogoWidth = Integer.parseInt(xpp.getText());

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.companyLogoHeight = Integer.parseInt(xpp.getText());

                        xpp.next();
                        xpp.next();
                        xpp.next();
                        currentBrochure.companyLogoFileType = xpp.getText();

                    }
                }
                eventType = xpp.next();
            }
            return currentBrochure;
        } catch (Exception ex) {
            Log.i("DEBUG", "CRASH:" + ex.getMessage());
        }
        return null;
    }
}
