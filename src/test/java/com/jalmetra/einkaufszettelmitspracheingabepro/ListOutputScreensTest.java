/*
 * Robolectric tests for the share, print, read-aloud and cost-chart screens of the list Woche,
 * which fillList writes before each test. The LoadingWebView shadow completes page loads at once
 * and returns an empty print adapter, so the preview can be read back and a print job can run
 * without a real print framework. Each screen is built through start with extra liste. The tests
 * then toggle its controls and read the output from the WebView, the chooser intent, the
 * TextToSpeech shadow or the chart's data.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.list.ListRepository;

/** Share, print, read aloud and the cost chart of a list, each started as the main list starts it (extra "liste"). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ListOutputScreensTest.LoadingWebView.class)
public class ListOutputScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Default preferences hold the settings these screens read: voice_speed, voice_pitch and
     * einstellungen_price_multiply.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /** A WebView that finishes loading its page, and prints it, as a device's does. */
    @Implements(android.webkit.WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // The page-finished callbacks fire immediately, so screens that wait for the load go
            // on at once.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            // An adapter that does nothing, so the print manager receives a document without any
            // layout or write taking place.
            return new PrintDocumentAdapter() {
                public void onLayout(PrintAttributes o, PrintAttributes n, CancellationSignal c, LayoutResultCallback r, Bundle b) { }
                public void onWrite(PageRange[] p, ParcelFileDescriptor d, CancellationSignal c, WriteResultCallback r) { }
            };
        }
    }

    @Before
    public void fillList() {
        // Brot is priced 2, Obst is a type-1 category with a colour, Apfel is 3 kg at 1.5, and
        // Milch is struck at 0.99; a count of 0 prints no amount.
        ListRepository repository = new ListRepository();
        repository.addList(context, "Woche");
        repository.saveList(context, Arrays.asList(
                new ListItem("Brot", 0, false, false, 0, 0f, "null", 2f, true),
                new ListItem("Obst", 1, false, false, 0xff00aa00, 0f, "null", 0f, true),
                new ListItem("Apfel", 0, false, false, 0, 3f, "kg", 1.5f, true),
                new ListItem("Milch", 0, true, false, 0, 0f, "null", 0.99f, true)), "Woche");
    }

    @Test
    public void shareShowsThePreviewAndSendsTheListAsText() {
        Share_Activity activity = start(Share_Activity.class);
        // By default struck Milch is left out; each entry prints as optional amount and unit, then
        // name, then price in parentheses, and the category Obst does not appear in shared text.
        assertTrue(page(activity).contains("Brot (2.0)<br>3.0 kg Apfel (1.5)</p>"));
        activity.findViewById(R.id.print_button).performClick();
        assertEquals("Brot (2.0)\n3.0 kg Apfel (1.5)", sharedText(activity));

        ((CheckBox) activity.findViewById(R.id.strike_check)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.ausrichtung_group)).getChildAt(1).performClick();
        // With struck entries on and the second alignment, entries are joined by ", " on one line;
        // the first alignment goes back to one entry per line.
        activity.findViewById(R.id.print_button).performClick();
        assertEquals("Brot (2.0), 3.0 kg Apfel (1.5), Milch (0.99)", sharedText(activity));
        ((RadioGroup) activity.findViewById(R.id.ausrichtung_group)).getChildAt(0).performClick();
        activity.findViewById(R.id.print_button).performClick();
        assertEquals("Brot (2.0)\n3.0 kg Apfel (1.5)\nMilch (0.99)", sharedText(activity));
    }

    @Test
    public void printSetsSizeAlignmentAndStruckEntriesAndStartsAPrintJob() {
        final List<String> jobs = new ArrayList<>();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        // A proxy print manager records the job name of each print call, and the printing feature
        // is reported as present.
        ShadowServiceManager.addBinderService(Context.PRINT_SERVICE, IPrintManager.class, (IPrintManager) java.lang.reflect.Proxy.newProxyInstance(
                IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) jobs.add((String) args[0]);
                    return null;
                }));
        Print_Activity activity = start(Print_Activity.class);
        ReflectionHelpers.callInstanceMethod(activity.getBaseContext(), "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, activity));
        // Unlike share, print output has a bold underlined title and the category in bold, and
        // entries under a category are indented with " -".
        assertEquals("<b><u>Woche</b></u><br><br>Brot (2.0)<br><b>Obst</b><br> -3.0 kg Apfel (1.5)", activity.printHtml);
        assertTrue(page(activity).contains("font-size:25px"));

        ((Spinner) activity.findViewById(R.id.size_spinner)).setSelection(5);
        ((CheckBox) activity.findViewById(R.id.strike_check)).setChecked(true);
        ((RadioGroup) activity.findViewById(R.id.ausrichtung_group)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // Size spinner position 5 gives 35px where the default gave 25px; struck entries are
        // wrapped in strike, and the one-line form still shows the category in bold.
        assertTrue(page(activity).contains("font-size:35px"));
        assertEquals("<b><u>Woche</b></u><br><br>Brot (2.0), <b>Obst</b>, 3.0 kg Apfel (1.5), <strike>Milch (0.99)</strike>", activity.printHtml);
        ((RadioGroup) activity.findViewById(R.id.ausrichtung_group)).getChildAt(0).performClick();
        assertEquals("<b><u>Woche</b></u><br><br>Brot (2.0)<br><b>Obst</b><br> -3.0 kg Apfel (1.5)<br> -<strike>Milch (0.99)</strike>", activity.printHtml);

        activity.findViewById(R.id.print_button).performClick();
        ShadowLooper.idleMainLooper();
        // PrintHolder.html gets the body at the chosen size, and the job is named after the print
        // string resource.
        assertEquals("<body><p style=\"font-size:35px\">" + activity.printHtml + "</p></body>", helper.PrintHolder.html);
        assertEquals(Arrays.asList(activity.getString(R.string.setting_print)), jobs);
    }

    @Test
    public void readAloudSpeaksTheEntriesAndKeepsSpeedAndPitch() {
        Speak_Activity activity = start(Speak_Activity.class);
        activity.findViewById(R.id.speak_button).performClick();
        assertEquals(0, shadowOf(activity.tts).getSpokenTextList().size());   // no voice for the language

        // Once the default locale is reported available, each entry is spoken as its own
        // utterance, with the category prefixed by "Kategorie".
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        activity.findViewById(R.id.speak_button).performClick();
        assertEquals(Arrays.asList("Brot", "Kategorie Obst", "Apfel"), shadowOf(activity.tts).getSpokenTextList());
        activity.strike.setChecked(true);
        activity.findViewById(R.id.speak_button).performClick();
        // With struck entries included, Milch, the last row, is the last text spoken.
        assertEquals("Milch", shadowOf(activity.tts).getLastSpokenText());

        // slide fires onStopTrackingTouch, after which the values are found in voice_speed and
        // voice_pitch, and a new screen starts from the stored speed.
        slide(activity.speed_slider, 15);
        slide(activity.pitch_slider, 0);
        assertEquals(15, prefs.getInt("voice_speed", 10));
        assertEquals(0, prefs.getInt("voice_pitch", 10));
        Speak_Activity again = start(Speak_Activity.class);
        assertEquals(15, again.speed_slider.getProgress());
    }

    @Test
    public void costChartShowsEntriesCategoriesAndTheTotal() {
        PriceChartActivity activity = start(PriceChartActivity.class);
        // Apfel is 3 × 1.5 = 4.5 because count multiplies price, while Brot and Milch keep their
        // prices with count 0, so a zero count counts as one; struck Milch is included.
        assertEquals(Arrays.asList("Brot(2.0)", "Apfel(4.5)", "Milch(0.99)"), labels(activity, R.id.Chart_items));
        // Entries are grouped under the category row above them: Brot has none, and Obst gets 4.5
        // + 0.99 = 5.49.
        assertEquals(Arrays.asList("Keine Kategorie(2.0)", "Obst(5.49)"), labels(activity, R.id.Chart_Cats));
        // The centre text is the total 2.0 + 4.5 + 0.99 = 7.49.
        assertEquals("7.49", ReflectionHelpers.getField(activity.findViewById(R.id.Chart_items), "centerText").toString());

        // With einstellungen_price_multiply off, each entry counts only its plain price, so Apfel
        // drops to 1.5.
        prefs.edit().putBoolean("einstellungen_price_multiply", false).apply();
        assertEquals(Arrays.asList("Brot(2.0)", "Apfel(1.5)", "Milch(0.99)"), labels(start(PriceChartActivity.class), R.id.Chart_items));
    }

    private <T extends Activity> T start(Class<T> screen) {
        // Every screen is built for the list Woche via extra liste, and the looper is idled so
        // posted work has run.
        T activity = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("liste", "Woche")).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String page(Activity activity) {
        // The HTML last loaded into the preview WebView, as the shadow recorded it.
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.print_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static String sharedText(Activity activity) {
        // Share goes through a chooser, and the text sits in the wrapped intent's EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void slide(SeekBar slider, int value) {
        slider.setProgress(value);
        // setProgress does not end a drag, so the stop callback is called directly.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    private static List<String> labels(Activity activity, int chart) {
        // The chart's data field is read by reflection, and the entry labels of its data set are
        // collected.
        PieData data = ReflectionHelpers.getField(activity.findViewById(chart), "data");
        List<String> labels = new ArrayList<>();
        for (PieEntry entry : data.getDataSet().getEntries()) labels.add(entry.getLabel());
        return labels;
    }
}
