/*
 * Settings screen built on the classic PreferenceActivity from R.xml.preferences. onCreate loads
 * the default shared preferences and locks or frees orientation. It then fills row summaries,
 * builds the voice-language list from every installed locale and gives each action row a click
 * listener that receives this activity. Toolbars are added by hand: onPostCreate puts one above
 * the main list, and onPreferenceTreeClick puts one above each nested screen's dialog. A folder
 * chosen in a picker comes back through onActivityResult and is stored as the import/export
 * folder. Leaving the screen sets "preferences_load_list_again" to true.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.rarepebble.colorpicker.ColorPickerView;

import app.core.helpers.BackgroundClickListener;
import app.core.helpers.ClearMyItemsClickListener;
import app.core.helpers.ColorClickListener;
import app.core.helpers.ExportClickListener;
import app.core.helpers.FolderClickListener;
import app.core.helpers.FontClickListener;
import app.core.helpers.ImportClickListener;
import app.core.helpers.InfoClickListener;
import app.core.helpers.MenuEditClickListener;
import app.core.helpers.PriceColorClickListener;
import app.core.helpers.QuantityColorClickListener;
import app.core.helpers.ReplaceClickListener;
import app.core.helpers.ResetMicPositionClickListener;
import app.core.helpers.SetDefaultClickListener;
import app.core.helpers.SettingsHelper;
import app.core.helpers.StrikeColorClickListener;
import app.core.helpers.UpdateNotesClickListener;

import java.util.Locale;

public class Preferences extends PreferenceActivity {

    public SettingsHelper settingsHelper = new SettingsHelper();
    /**
     * Assigned in onCreate. showColorDialog, updateSummaries, onActivityResult and setReloadFlag
     * all read it, so they must not run before onCreate.
     */
    public SharedPreferences preferences;
    /**
     * onActivityResult handles a result only when its code equals this value.
     */
    public int requestCode = 1;

    /**
     * Zeigt einen ColorPicker an
     *
     * @param key Schlüssel, unter dem die Farbe gespeichert wird
     * @param def Vorbelegungsstring
     */
    public void showColorDialog(final String key, final String def) {

        int color;
        // ShoppingListAdapter and the new settings screen keep the colour as an int.
        try {
            // getString throws ClassCastException when the key holds an int. That case then uses
            // getInt, with def parsed to an int as the default, so a stored int 255 is read as
            // 255.
            color = Integer.parseInt(preferences.getString(key, def));
        } catch (ClassCastException e) {
            color = preferences.getInt(key, Integer.parseInt(def));
        }
        // Farbe Auswählen
        View pickerLayout = getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
        final ColorPickerView colorPicker = (ColorPickerView) pickerLayout.findViewById(R.id.colorpickerview);
        colorPicker.setColor(color);
        final AlertDialog colorDialog = new AlertDialog.Builder(this).setView(pickerLayout).create();
        colorDialog.setTitle(getResources().getString(R.string.einstellungen_color_title));
        // Set Color Button
        colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // OK always writes the colour back as a string, so a key that held an int is
                // replaced by its string form; 255 becomes "255".
                preferences.edit().putString(key, String.valueOf(colorPicker.getColor())).commit();
            }
        });

        // Close Color Button
        colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Show Dialog
        colorDialog.show();
    }

    public void updateSummaries() {

        // Most summaries are resource strings joined with " / ", some ending in dots. Only the
        // import/export folder row shows a stored value: the chosen folder, or the external
        // storage root when none is set. Runs from onCreate and again after a folder pick, so that
        // row shows the new path.
        getPreferenceScreen().findPreference("einstellungen_spracherkennung").setSummary(getResources().getString(R.string.einstellungen_voice_prefer_system_language) +
                " / " + getResources().getString(R.string.eisntellungen_voice_choose_lang) + " / " + getResources().getString(R.string.einstellungen_separator_text) + "...");
        getPreferenceScreen().findPreference("setting_history").setSummary(getResources().getString(R.string.einstellungen_textsize) + " / " + getResources().getString(R.string.setting_clear));
        getPreferenceScreen().findPreference("einstellungen_einstellungen_list").setSummary(getResources().getString(R.string.einstellungen_immer_alphabetisch) + " / " + getResources().getString(R.string.einstellungen_nach_unten_check) + " ... ");
        getPreferenceScreen().findPreference("item_context_titel").setSummary(getResources().getString(R.string.einstellungen_textsize) + " / " + getResources().getString(R.string.einstellungen_schriftart) + " / " + getResources().getString(R.string.einstellungen_textfarbe) + " ... ");
        getPreferenceScreen().findPreference("cat_context_titel").setSummary(getResources().getString(R.string.einstellungen_cat_inputmode_title) + " / " + getResources().getString(R.string.einstellungen_cat_show_visible) + " / " + getResources().getString(R.string.einstellungen_cat_horizontal_bar));
        getPreferenceScreen().findPreference("einstellungen_display_title").setSummary(getResources().getString(R.string.einstellungen_display_fullscreen) + " / " + getResources().getString(R.string.einstellungen_display_rotate) + " / " + getResources().getString(R.string.einstellungen_disply_check));
        getPreferenceScreen().findPreference("einstellungen_menu_title").setSummary(getResources().getString(R.string.einstellungen_menu_bearbeiten) + " / " + getResources().getString(R.string.einstellungen_menu_open) + " / " + getResources().getString(R.string.einstellungen_menu_close) + " ... ");
        getPreferenceScreen().findPreference("einstellungen_widget").setSummary(getResources().getString(R.string.einstellungen_widget_start));
        getPreferenceScreen().findPreference("setting_einstellungen").setSummary(getResources().getString(R.string.einstellungen_export) + " / " + getResources().getString(R.string.einstellungen_import) + " / " + getResources().getString(R.string.einstellungen_im_ex_folder));
        getPreferenceScreen().findPreference("einstellungen_im_ex_folder").setSummary(preferences.getString("einstellungen_im_ex_folder", Environment.getExternalStorageDirectory().getAbsolutePath().toString()));
        getPreferenceScreen().findPreference("einstellungen_barcode").setSummary(getResources().getString(R.string.einstellungen_aktiviert) + " / " + getResources().getString(R.string.barcodes_transfer));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results carrying the code held in the requestCode field are handled. The folder
        // picked in the system folder picker is stored as the import/export folder.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {

            // data is dereferenced only after RESULT_OK. FolderClickListener.folderPath turns the
            // returned URI into the path string that is stored.
            String pathToFolder = FolderClickListener.folderPath(data.getData());
            // Save the folder path in the settings
            preferences.edit().putString("einstellungen_im_ex_folder", pathToFolder).commit();
            updateSummaries();
        }

        // super is called for every result, handled or not, after the folder has been saved.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The preferences must be inflated before updateSummaries and the findPreference calls
        // below, which look rows up by key.
        addPreferencesFromResource(R.xml.preferences);

        // Check Preferred Settings
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Lock Orientation wenn Einstellungen gesetzt ist
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            // Portrait anschalten
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            // Drehen erlaubt
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Update summaries
        updateSummaries();

        // important for language preference
        // list locales
        ListPreference languagePrefs = (ListPreference) findPreference("einstellungen_voice_language");
        // Both arrays are filled in the same loop, so entry n and value n come from the same
        // locale. For example, value "de_DE" pairs with the display name in the device language.
        // The stored value is Locale.toString.
        Locale[] list = Locale.getAvailableLocales();
        String[] values = new String[list.length];
        String[] names = new String[list.length];
        int i = 0;
        for (Locale locale : list) {
            values[i] = locale.toString();
            names[i++] = locale.getDisplayName();
        }
        languagePrefs.setEntries(names);
        languagePrefs.setEntryValues(values);

        // Each listener gets this activity, so the helpers can reach its context and methods such
        // as showColorDialog.
        findPreference("einstellungen_export").setOnPreferenceClickListener(new ExportClickListener(this));
        findPreference("einstellungen_import").setOnPreferenceClickListener(new ImportClickListener(this));
        findPreference("einstellungen_im_ex_folder").setOnPreferenceClickListener(new FolderClickListener(this));
        findPreference("einstellungen_set_default").setOnPreferenceClickListener(new SetDefaultClickListener(this));
        findPreference("einstellungen_replace").setOnPreferenceClickListener(new ReplaceClickListener(this));
        // Menu Bearbeiten
        findPreference("einstellungen_menu_edit").setOnPreferenceClickListener(new MenuEditClickListener(this));
        // Items löschen
        findPreference("einstellungen_my_items_clear").setOnPreferenceClickListener(new ClearMyItemsClickListener(this));
        // Item Schriftart
        findPreference("einstellungen_font").setOnPreferenceClickListener(new FontClickListener(this));
        // Item Farbe
        findPreference("einstellungen_color").setOnPreferenceClickListener(new ColorClickListener(this));
        // Item Strike Color
        findPreference("einstellungen_strike_color").setOnPreferenceClickListener(new StrikeColorClickListener(this));
        // Item Quantity Color
        findPreference("einstellungen_quantity_color").setOnPreferenceClickListener(new QuantityColorClickListener(this));
        // Item Price Color
        findPreference("einstellungen_price_color").setOnPreferenceClickListener(new PriceColorClickListener(this));
        // Positionen für Mikrofon zurücksetzen
        findPreference("einstellungen_reset_mic_position").setOnPreferenceClickListener(new ResetMicPositionClickListener(this));
        // Hintergrund
        findPreference("einstellungen_hintergrund").setOnPreferenceClickListener(new BackgroundClickListener(this));
        // Update Hinweise anzeigen
        findPreference("einstellungen_update_notes").setOnPreferenceClickListener(new UpdateNotesClickListener(this));
        // About laden
        findPreference("einstellungen_info").setOnPreferenceClickListener(new InfoClickListener(this));
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {

        // Default creation comes first; the AppCompat fallback below runs only when it returns
        // null.
        View view = super.onCreateView(name, context, attrs);

        if (view != null)
            return view;

        // Below API 21, the five listed widget tags are built from the AppCompat classes instead. All
        // other tags and all later levels return null, which leaves inflation to the default.
        if (Build.VERSION.SDK_INT < 21) {
            switch (name) {
                case "EditText":
                    return new AppCompatEditText(this, attrs);
                case "Spinner":
                    return new AppCompatSpinner(this, attrs, androidx.appcompat.R.attr.spinnerStyle);
                case "CheckBox":
                    return new AppCompatCheckBox(this, attrs);
                case "RadioButton":
                    return new AppCompatRadioButton(this, attrs, androidx.appcompat.R.attr.radioButtonStyle);
                case "CheckedTextView":
                    return new AppCompatCheckedTextView(this, attrs);
                default:
                    break;
            }
        }

        return null;
    }

    @Override
    public void onDestroy() {

        // The flag is set in onPause, onStop and onDestroy. onPause comes first when the screen is
        // left, and the later calls only store true again.
        setReloadFlag();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        setReloadFlag();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // The root is reached by climbing three parents from android.R.id.list. The cast needs
        // that ancestor to be a LinearLayout, or onPostCreate throws.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // Inflated without attaching, then added at index 0 so it sits above the list.
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.preferences_actionbar, root, false);
        root.addView(bar, 0); // insert at top
        bar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toolbar's navigation button closes the whole settings screen.
                finish();
            }
        });
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {

        super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference instanceof PreferenceScreen) {
            final PreferenceScreen preferenceScreenCM = (PreferenceScreen) preference;
            // A nested screen shows in its own dialog, which gets the same toolbar treatment,
            // titled with the screen's title.
            Dialog screenDialog = preferenceScreenCM.getDialog();
            try {
                // Here the toolbar goes into the direct parent of the dialog's list. Any failure,
                // such as a null dialog or a different layout, is dropped, and the nested screen
                // then shows without a toolbar.
                LinearLayout root = (LinearLayout) screenDialog.findViewById(android.R.id.list).getParent();
                Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.preferences_actionbar, root, false);
                root.addView(bar, 0); // insert at top
                bar.setTitle(preferenceScreenCM.getTitle());
                bar.setNavigationOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancelling closes only this nested screen's dialog and returns to the
                        // screen below it.
                        preferenceScreenCM.getDialog().cancel();
                    }
                });
            }
            catch (Exception e) {
            }
            // false is returned in both branches, and the value from super is not used.
            return false;
        }
        else
            return false;
    }

    @Override
    public void onStop() {

        setReloadFlag();
        super.onStop();
    }

    public void setReloadFlag() {

        // commit writes synchronously, so the flag is stored before the lifecycle call continues.
        preferences.edit().putBoolean("preferences_load_list_again", true).commit();
    }
}
