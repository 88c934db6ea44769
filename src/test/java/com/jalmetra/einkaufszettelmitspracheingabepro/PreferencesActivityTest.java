/*
 * Drives the settings screen under Robolectric, usually opening it the way the main list's side
 * menu does. Each test clicks preferences, fills the dialogs they raise, and checks the result in
 * the default shared preferences, the list repository, the main list or the backup folder. The
 * helpers openSettings, current and open walk from the main list to the settings activity and then
 * to whichever preference fragment its frame shows. They idle the main looper between steps so
 * fragment transactions and dialogs have settled before the next lookup. All tests share one prefs
 * field and one repository instance.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.andrognito.patternlockview.PatternLockView;
import com.rarepebble.colorpicker.ColorPickerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import java.io.File;
import java.util.Arrays;
import app.list.ListRepository;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
/** The settings screen as the side menu opens it. */
public class PreferencesActivityTest {
    /**
     * The default preferences of the test application, which are the same store the activities
     * read, so tests both seed state and check it through this field.
     */
    private SharedPreferences prefs;
    /**
     * One repository shared by the tests to add lists and read list names and items; every call
     * takes the context it works on.
     */
    private final ListRepository repository = new ListRepository();

    /**
     * Runs before each test and marks the intro as already shown before any activity is built;
     * apply() updates the in-memory value at once, so activities started afterwards see it.
     */
    @Before
    public void quietStart() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("intro_showed", true).apply();
    }

    @Test
    public void colourSettingStoresThePickedColourAsAnInt() {
        // This test starts the settings activity directly, not through the side menu.
        PreferencesActivity a = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat f = null;
        // The loop keeps the last PreferenceFragmentCompat among the attached fragments, and the
        // click goes to that one.
        for (Fragment x : a.getSupportFragmentManager().getFragments()) if (x instanceof PreferenceFragmentCompat) f = (PreferenceFragmentCompat) x;
        f.findPreference("einstellungen_color").performClick();
        // The click opens the colour dialog, and getLatestDialog returns the most recently shown
        // dialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // find searches the dialog's whole view tree, because the picker sits somewhere inside the
        // dialog's content.
        ColorPickerView p = find(d.getWindow().getDecorView(), ColorPickerView.class);
        // Nothing is stored yet, so the picker starts at this default value.
        assertEquals(0xff242424, p.getColor());
        p.setColor(0xffff0000);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The colour is stored as an int under the preference's own key; the 0 fallback makes a
        // missing entry fail the check.
        assertEquals(0xffff0000, PreferenceManager.getDefaultSharedPreferences(a).getInt("einstellungen_color", 0));
    }

    @Test
    public void settingsTakeEffectInTheMainListAndResetRestoresTheStart() {
        // The real main list is built first, so settings start from its side menu intent and
        // changes must reach the main list when it resumes.
        ActivityController<MainListActivity> main = Robolectric.buildActivity(MainListActivity.class).setup();
        ActivityController<PreferencesActivity> settings = openSettings(main.get());
        PreferenceFragmentCompat root = current(settings.get());
        root.findPreference("einstellungen_immer_alphabetisch").performClick();
        root.findPreference("einstellungen_font_size").performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog size = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(android.R.id.edit)).setText("40");
        size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        root.findPreference("einstellungen_update_notes").performClick();
        // The update notes dialog is now the latest dialog, so its message view is read rather
        // than the font dialog's.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("1.0 - "));
        // Settings are torn down and the main list is paused and resumed, so the changed settings
        // must take effect through that lifecycle.
        settings.pause().stop().destroy();
        main.pause().resume();
        main.get().addItemsFromInput(Arrays.asList("Milch", "Apfel"));
        // The items are added as Milch then Apfel but listed as Apfel then Milch, which shows the
        // alphabetical switch is applied when items are inserted.
        assertEquals(Arrays.asList("Apfel", "Milch"), Arrays.asList(main.get().items.get(0).getName(), main.get().items.get(1).getName()));
        RecyclerView list = main.get().findViewById(R.id.list);
        // A RecyclerView creates no view holders until it is measured and laid out, and 1080 by
        // 1920 leaves room for both rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_tv);
        // getTextSize returns pixels, so the expected value is 40 times the display density,
        // within half a pixel.
        assertEquals(40 * row.getResources().getDisplayMetrics().density, row.getTextSize(), 0.5f);

        // A second settings instance is opened from the same main list; adding Markt gives the
        // reset an extra list to remove.
        PreferencesActivity a = openSettings(main.get()).get();
        repository.addList(a, "Markt");
        // The reset asks for confirmation first, and its positive button carries it out.
        current(a).findPreference("einstellungen_set_default").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the reset the alphabetical switch is off again, the last list is Einkaufsliste,
        // and that empty list is the only one left.
        assertFalse(prefs.getBoolean("einstellungen_immer_alphabetisch", false));
        assertEquals("Einkaufsliste", prefs.getString("last_list", ""));
        assertEquals(Arrays.asList("Einkaufsliste"), repository.getListNames(a));
        assertTrue(repository.getListItems(a, "Einkaufsliste").isEmpty());
        // The reset ends by starting the settings screen anew, seen as the next activity the
        // settings activity started.
        assertEquals(PreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternIsDrawnTwiceSwitchedAndClearedAndExcludesTheBiometricLock() {
        // The biometric lock is seeded on, so the test can check that saving a pattern turns it
        // off.
        prefs.edit().putBoolean("einstellungen_bio_aktiviert", true).apply();
        PreferencesActivity a = openSettings(Robolectric.buildActivity(MainListActivity.class).setup().get()).get();
        // open clicks the security category and returns the fragment that replaced the root in the
        // frame.
        PreferenceFragmentCompat security = open(a, "einstellungen_security_title");
        SwitchPreferenceCompat patternOn = security.findPreference("einstellungen_pattern_aktiviert");
        SwitchPreferenceCompat bioOn = security.findPreference("einstellungen_bio_aktiviert");
        // With no pattern stored, the pattern switch starts disabled.
        assertFalse(patternOn.isEnabled());
        // The click opens the pattern dialog, and each draw call feeds one drawing, given as dot
        // indices, into its lock view.
        security.findPreference("einstellungen_pattern_new").performClick();
        PatternLockView view = ShadowDialog.getLatestDialog().findViewById(R.id.pattern_lock_view);
        LockAtStartTest.draw(view, 0, 1, 2, 5);
        LockAtStartTest.draw(view, 0, 1, 2, 4);   // no match: both drawings again
        // After the mismatch this drawing counts as a new first drawing, so nothing is stored yet.
        LockAtStartTest.draw(view, 0, 1, 2, 5);
        assertEquals("", prefs.getString("einstellungen_pattern", ""));
        LockAtStartTest.draw(view, 0, 1, 2, 5);
        // The matching second drawing stores the dot indices joined as a string, so 0, 1, 2, 5
        // becomes 0125.
        assertEquals("0125", prefs.getString("einstellungen_pattern", ""));
        // Saving enables and checks the pattern switch and clears the biometric lock on its switch
        // and in storage; the true fallbacks make a missing key fail.
        assertTrue(patternOn.isEnabled() && patternOn.isChecked() && prefs.getBoolean("einstellungen_pattern_aktiviert", false));
        assertFalse(bioOn.isChecked() || prefs.getBoolean("einstellungen_bio_aktiviert", true));

        // Clicking the checked switch turns the pattern lock off.
        patternOn.performClick();
        assertFalse(prefs.getBoolean("einstellungen_pattern_aktiviert", true));
        // The biometric lock is turned on again in storage and on its switch, so turning the
        // pattern on has something to exclude.
        prefs.edit().putBoolean("einstellungen_bio_aktiviert", true).apply();
        bioOn.setChecked(true);
        patternOn.performClick();
        assertTrue(prefs.getBoolean("einstellungen_pattern_aktiviert", false));
        assertFalse(bioOn.isChecked() || prefs.getBoolean("einstellungen_bio_aktiviert", true));
        bioOn.performClick();   // no biometric hardware here: the lock stays off, the pattern stays on
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("einstellungen_bio_aktiviert", true));
        assertTrue(prefs.getBoolean("einstellungen_pattern_aktiviert", false));

        // The x fallback means the key must remain stored as an empty string; removing it would
        // fail this check.
        security.findPreference("einstellungen_pattern_clear").performClick();
        assertEquals("", prefs.getString("einstellungen_pattern", "x"));
        // With the pattern gone, the switch is disabled again and the stored flag is off.
        assertFalse(patternOn.isEnabled() || prefs.getBoolean("einstellungen_pattern_aktiviert", true));
    }

    @Test
    public void backupIsExportedAutomaticallyMadeAndImportedBack() {
        // Reading the picked backup file needs the storage permission granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        main.addItemsFromInput(Arrays.asList("Milch", "Brot"));
        // Records the items in their displayed order, so the restored list can be compared with it
        // later.
        String shown = main.items.get(0).getName() + main.items.get(1).getName();
        // A replace_list value stored before export lets the test check, after clearing it, that
        // the import restores it.
        prefs.edit().putString("replace_list", "milch;Milch;").apply();
        PreferencesActivity a = openSettings(main).get();
        PreferenceFragmentCompat backup = open(a, "einstellungen_backup_title");
        backup.findPreference("einstellungen_backup_export").performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        // The typed name has a leading space, a dot and an inner space, and it ends up as
        // meinbackup1.zip: spaces and dots are dropped and .zip is appended.
        find(name.getWindow().getDecorView(), EditText.class).setText(" mein.backup 1");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Backups go to ShoppingListBackup under the public Documents folder, which holds exactly
        // that one file after the export.
        File folder = new File(Environment.getExternalStoragePublicDirectory("Documents"), "ShoppingListBackup");
        assertEquals(Arrays.asList("meinbackup1.zip"), Arrays.asList(folder.list()));

        // The auto backup switch is turned on, and then an interval value of 1 makes the next main
        // list start write an automatic backup, which gives two files.
        backup.findPreference("einstellungen_backup_auto").performClick();
        assertTrue(prefs.getBoolean("einstellungen_backup_auto", false));
        prefs.edit().putString("einstellungen_backup_auto_value", "1").apply();
        Robolectric.buildActivity(MainListActivity.class).setup();
        assertEquals(2, folder.list().length);
        backup.findPreference("einstellungen_backup_auto").performClick();
        assertFalse(prefs.getBoolean("einstellungen_backup_auto", true));

        // A second list and an emptied replace_list are changes that the import has to undo.
        repository.addList(a, "Nachher");
        prefs.edit().putString("replace_list", "").apply();
        backup.findPreference("einstellungen_backup_import").performClick();
        // The import opens the system document picker for a result.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker result points at the exported file, and the settings activity answers by
        // starting the next activity with a restore intent.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(folder, "meinbackup1.zip"))));
        Intent restore = shadowOf(a).getNextStartedActivity();
        // The import screen is built from that intent and the looper is idled so its restore runs.
        BackupImportActivity importer = Robolectric.buildActivity(BackupImportActivity.class, restore).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("milch;Milch;", prefs.getString("replace_list", ""));
        assertEquals(Arrays.asList("Einkaufsliste"), repository.getListNames(importer));
        // The importer then starts the main list, which, built from that intent, must show the
        // items in the order recorded before export.
        MainListActivity restored = Robolectric.buildActivity(MainListActivity.class, shadowOf(importer).getNextStartedActivity()).setup().get();
        assertEquals(shown, restored.items.get(0).getName() + restored.items.get(1).getName());
    }

    /**
     * Opens settings the way a user does: idles so the side menu is ready, clicks its settings
     * entry, and builds PreferencesActivity from the intent the main list started.
     */
    private static ActivityController<PreferencesActivity> openSettings(MainListActivity main) {
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.side_menu_settings).performClick();
        ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /**
     * Idles first so pending fragment transactions are committed, then returns whichever
     * preference fragment sits in the settings frame.
     */
    private static PreferenceFragmentCompat current(PreferencesActivity a) {
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.fragment_frame_layout);
    }

    /**
     * Clicking a category key replaces the fragment in the frame, so current is called again after
     * the click to return the new fragment.
     */
    private static PreferenceFragmentCompat open(PreferencesActivity a, String key) {
        current(a).findPreference(key).performClick();
        return current(a);
    }

    /**
     * Searches a view tree depth-first for the first view of the given type, the view itself
     * included, and returns null when there is none; it is package-visible so other tests can call
     * it.
     */
    static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { T c = find(((android.view.ViewGroup) v).getChildAt(i), type); if (c != null) return c; }
        return null;
    }
}
