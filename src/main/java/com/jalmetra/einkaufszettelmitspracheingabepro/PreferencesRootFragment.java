package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.sql.Date;
import java.text.DateFormat;

import app.list.BackupUtils;
import app.list.DatabaseHelper;
import app.list.ListRepository;

/**
 * This class created the menu for advanced settings and processes them.
 * It is extended by {@link PreferenceFragmentCompat}.
 */
public class PreferencesRootFragment extends PreferenceFragmentCompat {

    //User preferences.
    public SharedPreferences preferences;
    //List manager.
    public ListRepository listManager = new ListRepository();
    //Firebase analytics.
    public FirebaseAnalytics analytics;

    /**
     * Gets called to create the root view of the fragment. This replaces the fragments container with the
     * preferences_root xml design.
     * @param savedInstanceState Saved instance state of the fragment.
     * @param rootKey Root preference containing preferences as children.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //Loads the preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //Sets the root xml design.
        setPreferencesFromResource(R.xml.preferences_root, rootKey);
        //Gets a firebase analytics instance used for sending analytics events. The instance is passed to the
        //BackupUtils.logEvent() call, that happens in here.
        analytics = FirebaseAnalytics.getInstance(getActivity());

        /*
        Each line does the same for all preferences. Just set's the summary of the specific preference, that belongs
        to the menu point, so that a tiny glance on the root preferences screen shows the user already, which things
        he can update in what preference.
                 */
        getPreferenceScreen().findPreference("einstellungen_spracherkennung")
                .setSummary(
                getResources().getString(R.string.einstellungen_voice_prefer_system_language) + " / "
                + getResources().getString(R.string.eisntellungen_voice_choose_lang) + " / "
                + getResources().getString(R.string.einstellungen_separator_text) + "...");
        // Each key has to exist in preferences_root; findPreference returns null for an unknown
        // key, and setSummary would then throw.
        getPreferenceScreen().findPreference("einstellungen_hintergrund")
                .setSummary(getResources().getString(R.string.einstellungen_color_title) + " / "
                + getResources().getString(R.string.einstellungen_hintergrund_chose));
        getPreferenceScreen().findPreference("setting_history")
                .setSummary(getResources().getString(R.string.einstellungen_textsize) + " / "
                        + getResources().getString(R.string.setting_clear));
        getPreferenceScreen().findPreference("einstellungen_einstellungen_list")
                .setSummary(getResources().getString(R.string.einstellungen_immer_alphabetisch) + " / "
                + getResources().getString(R.string.einstellungen_nach_unten_check) + " ... ");
        getPreferenceScreen().findPreference("item_context_titel")
                .setSummary(getResources().getString(R.string.einstellungen_textsize) + " / "
                + getResources().getString(R.string.einstellungen_schriftart) + " / "
                + getResources().getString(R.string.einstellungen_textfarbe) + " ... ");
        getPreferenceScreen().findPreference("categories_title")
                .setSummary(getResources().getString(R.string.einstellungen_cat_inputmode_title) + " / "
                + getResources().getString(R.string.einstellungen_cat_show_visible) + " / "
                + getResources().getString(R.string.einstellungen_cat_horizontal_bar));
        getPreferenceScreen().findPreference("einstellungen_display_title")
                .setSummary(getResources().getString(R.string.einstellungen_display_fullscreen) + " / "
                + getResources().getString(R.string.einstellungen_display_rotate) + " / "
                + getResources().getString(R.string.einstellungen_disply_check));
        getPreferenceScreen().findPreference("einstellungen_menu_title")
                .setSummary(getResources().getString(R.string.einstellungen_menu_bearbeiten) + " / "
                + getResources().getString(R.string.einstellungen_menu_open) + " / "
                + getResources().getString(R.string.einstellungen_menu_close) + " ... ");
        getPreferenceScreen().findPreference("einstellungen_widget")
                .setSummary(getResources().getString(R.string.einstellungen_widget_start));
        getPreferenceScreen().findPreference("einstellungen_backup_title")
                .setSummary(getResources().getString(R.string.einstellungen_backup_import) + " / "
                + getResources().getString(R.string.einstellungen_backup_export));
        getPreferenceScreen().findPreference("barcodes_title")
                .setSummary(getResources().getString(R.string.einstellungen_aktiviert) + " / "
                + getResources().getString(R.string.barcodes_transfer));
        getPreferenceScreen().findPreference("einstellungen_security_title")
                .setSummary(getResources().getString(R.string.einstellungen_pattern_title) + " / "
                + getResources().getString(R.string.einstellungen_bio_title));
        getPreferenceScreen().findPreference("einstellungen_privacy_title")
                .setSummary(getResources().getString(R.string.einstellungen_privacy_analysis) + " / "
                + getResources().getString(R.string.einstellungen_privacy_crash));

        //This button allows manually calling the update notes dialog.
        Preference updateNotes = findPreference("einstellungen_update_notes");
        updateNotes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // Builds a fresh dialog on every click, so the version and update date are read again
            // each time.
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //Creates a new builder of an alert dialog in the fragments activity.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                //Sets the dialogs title.
                dialogBuilder.setTitle(R.string.update_notes_title);

                //Gets the version by fetching the apps build version.
                String version = "";
                // If the package lookup fails, the version stays empty and the head still renders.
                // With version "1.2" and no date, the head reads "1.2 - ".
                try {
                    //Gets the current package info object of the app.
                    PackageInfo packageInfo = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0);
                    //Sets the version to version name in the get package info class.
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    //No package info found - the version stays empty.
                }

                //Gets the date of the last app update.
                Date date = null;
                // lastUpdateTime is in milliseconds since the epoch. Only the day part is shown
                // after formatting.
                try {
                    //Gets the current package info object of the app.
                    PackageInfo packageInfo = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0);
                    //Sets the date to the last time the app was updated.
                    date = new Date(packageInfo.lastUpdateTime);
                } catch (PackageManager.NameNotFoundException e) {
                    //No package info found - the date stays unset.
                }

                //This adds a head text to the update notes text.
                //It includes the apps version and update date.

                //First gets the update date.
                String updateDate = "";
                //If the date is set, formats it in the long date style of the current locale.
                if(date != null) {
                    // LONG style uses the default locale, so the month name appears in the device
                    // language.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
                    updateDate = df.format(date);
                }

                //Sets the dialog HTML text.
                //<b> -> The text between <b> and </b> is bold.
                //<font color = "#01579B"> -> "#01579B" describes the fonts color in RGB.
                //<u> -> The text between <u> and </u> is underlined.
                String headNote = "<b> <font color = \"#01579B\"> <u> " + version + " - " + updateDate + "</u> </font> </b>";
                // This text is appended after the head markup and parsed by Html.fromHtml together
                // with it, so tags in the resource take effect too.
                String normalNote = getResources().getString(R.string.update_notes_text);
                //Builds the final dialog text from the head text and the default update notes.
                dialogBuilder.setMessage(Html.fromHtml(headNote + normalNote));

                //Sets the positive button (of an alert dialog) and makes it just end the dialog.
                dialogBuilder.setPositiveButton(getResources().getString(android.R.string.ok), new UpdateNotesOkListener());
                //Shows the update notes.
                dialogBuilder.show();
                // false keeps the preference's default click handling.
                return false;
            }
        });

        //Sets a setting with a specific click listener, to reset the apps settings to the default.
        Preference setToDefault = findPreference("einstellungen_set_default");
        // Wipes all preferences and list tables and recreates the standard list. This only runs
        // once the user confirms with OK.
        setToDefault.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(final Preference preference) {

                AlertDialog.Builder alertDialogDeleteList = new AlertDialog.Builder(getActivity());
                //Dialog Text setzen.
                alertDialogDeleteList.setMessage(R.string.setting_clear_wirklich);
                //Setzt ein Icon.
                alertDialogDeleteList.setIcon(android.R.drawable.ic_dialog_alert);

                //Setzt den Button und deren Listener.
                alertDialogDeleteList.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            // Preferences are cleared first, so the keys written below are the
                            // only ones set right after the reset. The DELETE statements run one
                            // after another with no surrounding transaction.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetToDefault(getActivity(), preferences, listManager);

                                //Erzeugt einen Toast mit Bestaetigungstext.
                                Toast.makeText(getActivity(),
                                        getResources().getString(R.string.einstellungen_set_default), Toast.LENGTH_LONG).show();

                                // Opens PreferencesActivity again after the reset; the current
                                // screen is not finished here.
                                Intent i = new Intent(getActivity(), PreferencesActivity.class);
                                startActivity(i);

                                //Firebase analytics event for the reset to the default settings.
                                BackupUtils.logEvent(analytics, preferences, "settings_set_to_default", null);
                            }
                        });
                //Setzt den Abbrechen-Button.
                alertDialogDeleteList.setNegativeButton(android.R.string.cancel, new SetDefaultCancelListener());
                alertDialogDeleteList.show();
                // The confirmation dialog decides what happens; the preference's own click
                // handling continues.
                return false;
            }
        });
    }

    /**
     * The reset to default: clears the settings and every table, then creates the standard list
     * again. The old settings screen (Preferences) resets through it too.
     */
    public static void resetToDefault(Context context, SharedPreferences preferences, ListRepository listManager) {
        //Loescht die shared Preferences.
        preferences.edit().clear().apply();

        //Loescht alle Tabelleninhalte ueber die DatabaseHelper-Klasse.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        //Loescht alle Items aus allen Listen.
        db.execSQL("DELETE FROM items");
        //Loescht alle Barcodes aus den Listen.
        db.execSQL("DELETE FROM barcodes");
        //Loescht alle Notifications aus den Listen.
        db.execSQL("DELETE FROM notifications");
        //Loescht alle Listen.
        db.execSQL("DELETE FROM lists");
        //Loescht alle MainLists.
        db.execSQL("DELETE FROM main");
        //Loescht alle selbst angelegten Items.
        db.execSQL("DELETE FROM myitems");
        //Loescht alle selbst angelegten Kategorien.
        db.execSQL("DELETE FROM mycats");
        //Loescht alle selbst angelegten Typen.
        db.execSQL("DELETE FROM mytyps");

        // Closed before addList runs; addList receives only the context
        // and the list name.
        db.close();

        //Legt die Standardliste neu an.
        listManager.addList(context,
                context.getResources().getString(R.string.standard_liste));

        //Setzt "erster_start" auf false.
        preferences.edit().putBoolean("erster_start", false).apply();

        //Setzt die letzte Liste.
        preferences.edit().putString("last_list",
                context.getResources().getString(R.string.standard_liste)).apply();
    }

    /**
     * All settings fragments share the activity title. Each one sets its own title on resume, so
     * returning from a sub screen shows the right one.
     */
    @Override
    public void onResume() {
        //Gets the resources and sets the activity title.
        Resources resources = getActivity().getResources();
        getActivity().setTitle(resources.getString(R.string.setting_einstellungen));

        super.onResume();
    }
}
