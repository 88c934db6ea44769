/*
 * Shows a shopping list as a printable HTML page and shares it as plain text. onCreate reads the
 * list name from the "liste" extra. It wires the layout radio group and the strike checkbox so
 * that every change calls updateWebView. updateWebView rebuilds the result string from the
 * repository and renders it in the WebView. The share button then sends that same result, with
 * line breaks in place of <br> when entries are one per line.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.list.ListEntryStore;
import app.list.ListRepository;

public class Share_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Decides whether struck entries are included; it is read again on every rebuild.
     */
    public CheckBox checkBox;

    public ListEntryStore preferenceStore = new ListEntryStore();
    /**
     * Name of the list, taken from the intent extra "liste"; it is null if the extra is absent.
     */
    public String liste;
    /**
     * Text built by updateWebView with HTML <br> or comma separators; onClick shares it apart from
     * the <br> replacement.
     */
    public String result;
    /**
     * Font size in pixels for the preview paragraph.
     */
    public String fontsize = "25";
    public ListRepository listRepository = new ListRepository();
    // 0: one entry per line, otherwise entries separated by commas
    public int align = 0;

    @Override
    public void onClick(View view) {

        // Only the view tagged print_button starts sharing. Changing result here does not affect
        // the preview, because updateWebView rebuilds result each time.
        if (view.getTag().toString().equals("print_button")) {

            if(align==0) {
                result=result.replace("<br>", "\n");
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, result);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_text)));
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any RuntimeException during setup closes the screen instead of crashing it.
        try {

            setContentView(R.layout.share_activity);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            preferenceStore.preferences = sp;
            // Portrait is locked unless the einstellungen_rotate preference is false; when the
            // preference is unset, portrait applies.
            if (preferenceStore.preferences.getBoolean("einstellungen_rotate", true)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(getResources().getString(R.string.setting_share));
            actionBar.setDisplayHomeAsUpEnabled(true);

            Button shareButton = findViewById(R.id.print_button);
            shareButton.setOnClickListener(this);
            checkBox = findViewById(R.id.strike_check);

            Intent intent = getIntent();
            liste = intent.getStringExtra("liste");

            final RadioGroup radioGroup = findViewById(R.id.ausrichtung_group);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton btn = findViewById(radioGroup.getCheckedRadioButtonId());
                    // The checked radio button's tag holds the align value; for example, tag "0"
                    // gives one entry per line.
                    align = Integer.parseInt(btn.getTag().toString());
                    updateWebView();
                }

            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateWebView();
                }

            });

            updateWebView();
        }
        catch (RuntimeException e) {
            finish();
        }

    }

    public final void updateWebView() {
        WebView webView = findViewById(R.id.print_webview);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Starts empty on each rebuild so that earlier output never piles up.
        result = "";
        List<ListItem> listItems = listRepository.getListItems(this, liste);

        for(int i = 0 ; i < listItems.size() ; i++) {

            ListItem listItem = listItems.get(i);

                // Only type 0 items are listed; items of any other type are left out.
                if(listItem.getType()==0)
                {

                    String count="";

                    // A count above 0 adds a prefix of count, unit and a space. A price above 0
                    // adds the price in brackets after the name.
                    if(listItem.getCount()>0) {
                        count = listItem.getCount() + " " + listItem.getCounttyp() + " ";

                    }

                    String preis = "";
                    if(listItem.getPrice()>0)
                    {
                        preis= " (" + listItem.getPrice() + ")";
                    }

                    // Struck items appear only when the checkbox is ticked; unstruck items always
                    // appear.
                    if (listItem.getStrike()==true) {
                        if (checkBox.isChecked()) {
                            if (align == 0) {
                                result += count + listItem.getName() + preis +  "<br>";
                            } else {
                                result += count + listItem.getName() + preis +  ", ";
                            }
                        }
                    } else {
                        if (align == 0) {
                            result += count + listItem.getName() + preis +  "<br>";
                        }
                        else
                        {
                            result += count + listItem.getName() + preis + ", ";
                        }
                    }


            }
        }

        // Drops the trailing separator: 4 characters for "<br>", 2 for ", ". For example, "Milk,
        // Bread, " becomes "Milk, Bread". An empty result stays empty.
        if(result.length()>2) {
            if (align == 0) {
                result = result.substring(0, result.length() - 4);
            } else {
                result = result.substring(0, result.length() - 2);
            }
        }


        // Entries go straight into the HTML paragraph, drawn as a white 600 by 1000 pixel sheet on
        // a grey page.
        final String html = "<body style=\"background-color: lightgrey;padding: 25px;\"><div align=\"center\"><p align=\"left\" style=\"font-size:" + fontsize + "px; width: 600px; height: 1000px;background-color: white;padding: 35px;\">" + result + "</p></div></body>";


        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }
}
