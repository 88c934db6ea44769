/*
 * Builds an HTML preview of a shopping list and prints it. Font size, layout and whether struck
 * items are included are chosen on screen. Each change to the size spinner, the layout radio group
 * or the strike checkbox calls renderContent. renderContent rebuilds printHtml from the list's
 * items and reloads the preview WebView. The print button then wraps the latest printHtml at the
 * chosen size. It stores the page and this activity in PrintHolder's static fields and loads them
 * into an off-screen WebView that uses a PrintWebViewClient.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.list.ListEntryStore;
import app.list.ListRepository;
import helper.PrintHolder;
import helper.PrintWebViewClient;

public class Print_Activity extends AppCompatActivity implements View.OnClickListener {

    //Variablen
    public String listName;
    /**
     * Its state decides whether struck-through items appear in the output.
     */
    public CheckBox strikeCheck;
    public ListEntryStore printSettings = new ListEntryStore();
    public ListRepository listHelper = new ListRepository();
    /**
     * Font size in CSS pixels as a string taken from print_size_array; "25" applies until the
     * spinner reports a selection.
     */
    public String fontSize = "25";
    /**
     * 0 puts one entry per line and prefixes items after a header with " -"; any other value joins
     * the entries with commas.
     */
    public int alignment = 0;
    /**
     * Body of the list last built by renderContent, reused by onClick so the print matches the
     * preview.
     */
    public String printHtml = "";
    public SharedPreferences preferences;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any RuntimeException during setup, such as a missing view or action bar, closes the
        // activity instead of leaving it half-built.
        try {
            setContentView(R.layout.print_activity);

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            printSettings.preferences = preferences;

            getSupportActionBar().setTitle(getResources().getString(R.string.setting_print));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (preferences.getBoolean("einstellungen_rotate", true)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            Button printButton = this.findViewById(R.id.print_button);
            printButton.setOnClickListener(this);

            listName = getIntent().getStringExtra("liste");

            strikeCheck = this.findViewById(R.id.strike_check);
            Spinner spinner = this.findViewById(R.id.size_spinner);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.print_size_array, R.layout.spinner_item_neu);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    Spinner spinner = findViewById(R.id.size_spinner);
                    String[] sizeArray = getResources().getStringArray(R.array.print_size_array);
                    // Uses the spinner's position as an index into the same string array that
                    // fills it, so both must stay in step.
                    fontSize = sizeArray[spinner.getSelectedItemPosition()];
                    renderContent();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Preselects the fourth size; the selection listener then sets fontSize and renders
            // the list again.
            spinner.setSelection(3);

            final RadioGroup ausrichtungGroup = this.findViewById(R.id.ausrichtung_group);
            ausrichtungGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // RadioButton Auswahl hinterlegen
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton rb = Print_Activity.this.findViewById(ausrichtungGroup.getCheckedRadioButtonId());
                    // Each radio button's tag must be an integer string; that number becomes the
                    // alignment mode.
                    alignment = Integer.parseInt(rb.getTag().toString());
                    renderContent();
                }
            });

            strikeCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    renderContent();
                }
            });

            // First render with the default size and layout, before any control has fired.
            renderContent();

        }catch (RuntimeException e){
            finish();
        }
    }

    @Override
    public void onClick(View v) // Klick auf einen Button?
    {
        // Reacts by the view's tag rather than its id, so the print button needs the tag
        // "print_button".
        if (v.getTag().toString().equals("print_button")) { // Druck-Button
            String html = "<body><p style=\"font-size:"+fontSize+"px\">"+printHtml+"</p></body>";
            // The static PrintHolder fields are set before loading, so the web view client can
            // reach the page and context.
            PrintHolder.context = this;
            PrintHolder.html = html;
            WebView printWebView = new WebView(PrintHolder.context);
            printWebView.setWebViewClient(new PrintWebViewClient());
            printWebView.loadDataWithBaseURL(null, "<html>" + PrintHolder.html + "</html>", "text/HTML", "UTF-8", null);
        }
    }

    public final void renderContent() {
        WebView my_web_view = this.findViewById(R.id.print_webview);
        my_web_view.getSettings().setBuiltInZoomControls(true);
        my_web_view.getSettings().setSupportZoom(true);

        my_web_view.getSettings().setUseWideViewPort(true);
        my_web_view.getSettings().setLoadWithOverviewMode(true);

        String countdata;
        String pricedata;
        String lineAlign = "";

        List<ListItem> items = listHelper.getListItems(this, listName);
        // The list name becomes the underlined bold title, followed by two line breaks.
        printHtml = "<b><u>" + listName + "</b></u><br><br>";
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            // Type-1 items are written as bold headers. In line layout, every item from here on
            // gets the " -" prefix.
            if (item.getType() == 1) {
                // Each entry ends with ';' as a placeholder separator, which is later replaced for
                // the chosen layout.
                printHtml += "<b>" + item.getName() + "</b>;";
                if (alignment == 0) {
                    lineAlign = " -";
                }
            } else {
                countdata = "";
                // A quantity appears only when positive, as count, unit and a space, for example
                // "2 kg Apples".
                if (item.getCount() > 0)
                    countdata = item.getCount() + " " + item.getCounttyp() + " ";

                pricedata = "";
                if (item.getPrice() > 0) pricedata = " (" + item.getPrice() + ")";

                // Struck items are printed with strike-through only when the checkbox is ticked;
                // otherwise they are left out.
                if(item.getStrike()) { //Abgestrichenen Artikel hinzufügen
                    if(strikeCheck.isChecked()) {
                        printHtml += lineAlign + "<strike>" + countdata + item.getName() + pricedata + "</strike>;";
                    }
                }else{ //normalen Artikel hinzufügen
                    printHtml += lineAlign + countdata + item.getName() + pricedata + ";";
                }
            }
        }

        if (alignment == 0) {
            printHtml = printHtml.replace(";", "<br>");
        } else {
            printHtml = printHtml.replace(";", ", ");
        }

        // Drops the trailing separator: "<br>" in line layout, ", " in comma layout.
        printHtml = printHtml.substring(0, printHtml.length() - (alignment == 0 ? 4 : 2));
        // Centres a white page 600px wide on a grey background for the preview; printing uses a
        // simpler body.
        String summary = "<body style=\"background-color: lightgrey;padding: 25px;\"><div align=\"center\"><p align=\"left\" style=\"font-size:"+fontSize+"px; width: 600px; ;background-color: white;padding: 35px;\">" + printHtml + "</p></div></body>";

        my_web_view.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
    }
}
