/*
 * Opens each settings screen the way a user would, by clicking its preference in
 * PreferencesActivity's fragment, then checks what the screen stores in shared preferences and how
 * the main list or the repository reads it back. The start helper takes the started intent, checks
 * its target class and builds the activity from it. The started and fragment helpers carry the
 * click path and idle the looper before each fragment lookup. Each test begins with intro_showed
 * set by quietStart.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.list.ListRepository;

/** The screens that entries of the settings open: font, background, voice replacements, menu editor, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The test application's default shared preferences, which every screen here reads and writes;
     * set fresh before each test.
     */
    private SharedPreferences prefs;

    @Before
    public void quietStart() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("intro_showed", true).apply();
    }

    @Test
    public void backgroundColourAndFontAreChosenForTheList() {
        Background_Activity background = start(Background_Activity.class, null, "einstellungen_background_choose");
        // The seventh background tile opens a colour dialog instead of finishing, unlike the third
        // tile clicked below.
        background.findViewById(R.id.bg7).performClick();
        AlertDialog colour = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ColorPickerView) colour.findViewById(R.id.colorpickerview)).setColor(0xff336699);
        colour.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The choice is stored as the tile's number in string form.
        assertEquals("7", prefs.getString("einstellungen_background", ""));
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // A main list built afterwards paints the chosen colour as a ColorDrawable on its
        // background view.
        assertEquals(0xff336699, ((ColorDrawable) main.findViewById(R.id.ListBackgroundImageView).getBackground()).getColor());
        background.findViewById(R.id.bg3).performClick();
        // Tile 3 needs no dialog and closes the screen at once.
        assertTrue(background.isFinishing());
        assertEquals("3", prefs.getString("einstellungen_background", ""));
        // The main list that is already open is refreshed by a direct call to applyBackground
        // before its colour is read.
        main.applyBackground();
        // This is the colour the code gives background 3.
        assertEquals(0xffe3f2fd, ((ColorDrawable) main.findViewById(R.id.ListBackgroundImageView).getBackground()).getColor());

        // the font list is read from the device's /system/fonts, which a host has not
        Intent font = started(null, "einstellungen_font");
        assertEquals(Font_Activity.class.getName(), font.getComponent().getClassName());
        // Only create runs, not the full setup; the test checks that the entry leads to
        // Font_Activity and that creating the screen does not throw.
        Robolectric.buildActivity(Font_Activity.class, font).create();
    }

    @Test
    public void voiceReplacementsAreStoredAppliedAndDeleted() {
        // The replacement entry sits inside the speech recognition group, so the group is clicked
        // first.
        Replace_Activity replace = start(Replace_Activity.class, "einstellungen_spracherkennung", "einstellungen_replace");
        ((EditText) replace.findViewById(R.id.sprach_edit)).setText("mich");
        ((EditText) replace.findViewById(R.id.replace_edit)).setText("Milch");
        replace.findViewById(R.id.replace_save_button).performClick();
        // Pairs are stored flat in replace_list as spoken word then replacement, each followed by
        // a semicolon.
        assertEquals("mich;Milch;", prefs.getString("replace_list", ""));
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // Input of "mich" is swapped by the stored pair and then kept in lowercase, so "Milch" is
        // stored as "milch".
        main.addItemsFromInput(Arrays.asList("mich"));
        // The entry lands in Einkaufsliste, the list the main list starts on here.
        assertEquals("milch", new ListRepository().getListItems(main, "Einkaufsliste").get(0).getName());

        LinearLayout pairs = replace.findViewById(R.id.replace_layout);
        // Each pair is one CheckBox row that reads spoken word, dash, replacement.
        assertEquals("mich - Milch", ((CheckBox) pairs.getChildAt(0)).getText().toString());
        ((CheckBox) pairs.getChildAt(0)).setChecked(true);
        // Deleting removes the ticked pairs. With the only pair gone, the stored value is an empty
        // string rather than a missing key, which the "x" default would reveal.
        replace.trashListener.onMenuItemClick(null);
        assertEquals("", prefs.getString("replace_list", "x"));
        assertEquals(0, pairs.getChildCount());
    }

    @Test
    public void menuEditorChoosesTheEntriesOfTheMainMenu() {
        Robolectric.buildActivity(MainListActivity.class).setup();
        Menu_builder_Activity editor = start(Menu_builder_Activity.class, "einstellungen_menu_title", "einstellungen_menu_edit");
        LinearLayout boxes = editor.findViewById(R.id.menu_layout);
        // Boxes are found by tag, which is the key each entry has in main_menu_list.
        CheckBox share = boxes.findViewWithTag("share");
        assertTrue(share.isChecked());
        // Unticking saves at once, with no save button: the stored list loses share and keeps the
        // other keys in their order.
        share.setChecked(false);
        assertEquals("cat;item;sort;print;myitems;import;recipe;notification;sync;", prefs.getString("main_menu_list", ""));
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // A main list built after the change shows four entries in its left-hand menu.
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.main_menu_l)).getChildCount());
    }

    @Test
    public void aboutShowsTheVersionAndWritesMail() {
        Info_Activity info = start(Info_Activity.class, null, "einstellungen_info");
        // The app's version name is read into version_text.
        assertEquals("1.0", ((TextView) info.findViewById(R.id.version_text)).getText().toString());
        info.findViewById(R.id.mail_button).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        // The mail button wraps a SENDTO intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Opens the settings, the group (if any) and the entry, and starts the screen it asks for. */
    private static <T extends Activity> T start(Class<T> screen, String group, String entry) {
        Intent started = started(group, entry);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * Builds a new PreferencesActivity on each call, so each click path starts at the top-level
     * settings. A group click replaces the screen in the same fragment frame, which is why the
     * fragment is looked up again before the entry is clicked.
     */
    private static Intent started(String group, String entry) {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // With a null group, the entry is looked up in the top-level screen.
        if (group != null) fragment(settings).findPreference(group).performClick();
        fragment(settings).findPreference(entry).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Idles first so pending fragment transactions, including one started by a group click, are
     * done before the lookup.
     */
    private static PreferenceFragmentCompat fragment(PreferencesActivity settings) {
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }
}
