/*
 * Drives the PreferenceActivity-based Preferences screen. It clicks each preference through its
 * click listener, checks which activity the click starts, stores a picked colour, clears the saved
 * items table and resets to defaults. Unlike the androidx settings screen, this one keeps the
 * colour as a string. The helpers click and confirm idle the main looper after acting, so started
 * activities, dialogs and their effects are in place before the next assertion.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.rarepebble.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.list.DatabaseHelper;
import app.list.ListRepository;

/** The settings screen of an older version (a PreferenceActivity). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void oldSettingsOpenTheirScreensStoreColoursAndReset() {
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // Each pair maps a preference key to the simple class name of the activity its click must
        // start; the package name is prefixed when comparing.
        String[][] opens = {{"einstellungen_info", "Info_Activity"}, {"einstellungen_font", "Font_Activity"},
                {"einstellungen_hintergrund", "Background_Activity"}, {"einstellungen_replace", "Replace_Activity"},
                {"einstellungen_menu_edit", "Menu_builder_Activity"}, {"einstellungen_import", "BackupImportActivity"}};
        for (String[] open : opens) {
            // getNextStartedActivity takes each started intent off the queue, so each iteration
            // sees only the activity its own click started.
            click(screen, open[0]);
            assertEquals(screen.getPackageName() + "." + open[1], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }

        click(screen, "einstellungen_color");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = picker(dialog.getWindow().getDecorView());
        assertEquals(0xff242424, picker.getColor());
        picker.setColor(0xffff0000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // This screen stores the colour as the decimal string of the int, not as an int.
        assertEquals(String.valueOf(0xffff0000), prefs.getString("einstellungen_color", null));

        // An item written straight into the myitems table gives the clear action something to
        // remove.
        SQLiteDatabase db = new DatabaseHelper(screen).getWritableDatabase();
        ContentValues item = new ContentValues();
        item.put("name", "Milch");
        db.insert("myitems", null, item);
        click(screen, "einstellungen_my_items_clear");
        confirm();
        assertEquals(0, new ListRepository().getItemNames(screen).size());

        click(screen, "einstellungen_set_default");
        confirm();
        // The reset removes the stored colour, stores erster_start as false, and leaves a single
        // list.
        assertNull(prefs.getString("einstellungen_color", null));
        assertFalse(prefs.getBoolean("erster_start", true));
        assertEquals(1, new ListRepository().getListNames(screen).size());
    }

    /**
     * Calls the preference's click listener directly instead of performing a view click, then
     * idles so started activities and dialogs are recorded.
     */
    private static void click(Preferences screen, String key) {
        Preference preference = screen.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Accepts the latest dialog by pressing its positive button.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search like find in PreferencesActivityTest, limited to the colour picker; it
     * returns null when the tree has none.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) return (ColorPickerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
