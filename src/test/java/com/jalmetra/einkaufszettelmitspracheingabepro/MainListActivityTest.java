/*
 * Drives MainListActivity under Robolectric through its real entry points: setup, dialogs opened
 * by its own methods, button clicks, touch and sensor callbacks, and onActivityResult. Each test
 * seeds the default shared preferences before the start. It then checks the outcome both in the
 * activity's fields and, through a separate ListRepository, in what was stored. Work posted to the
 * main thread is run by idling its looper after each step, and writes done on other threads are
 * waited for with short sleeps. Helpers lay the RecyclerView out at a fixed size so that rows are
 * bound before their holders are read.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.ListRepository;

/** What the main list does, each through the screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainListActivityTest {
    private SharedPreferences prefs;
    /**
     * Every call of this repository takes the activity as its context. It is used both to seed
     * data and to read back what the screen stored.
     */
    private final ListRepository repository = new ListRepository();

    @Before
    public void quietStart() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // the intro of a first start is marked as shown, so the list is in front
        prefs.edit().putBoolean("intro_showed", true).apply();
    }

    @Test
    public void firstStartCreatesTheStandardListAndLaterStartsOpenTheLastList() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Counted before the screen starts, so the check after destroy compares against the count
        // without this activity's observer.
        int observers = process.getObserverCount();
        ActivityController<MainListActivity> first = Robolectric.buildActivity(MainListActivity.class).setup();
        MainListActivity activity = first.get();
        // With no stored lists, the first start creates and opens the list named Einkaufsliste.
        assertEquals("Einkaufsliste", activity.currentListName);
        assertTrue(repository.listExists(activity, "Einkaufsliste"));
        // A first start also sets erster_start to false and marks all three update flags as done.
        assertFalse(prefs.getBoolean("erster_start", true));
        assertTrue(prefs.getBoolean("V5Update", false) && prefs.getBoolean("DBUpdate", false)
                && prefs.getBoolean("quantity_to_float_update", false));
        repository.addList(activity, "Markt");
        // Markt is the list open at destroy, so it is the one the second start must return to.
        activity.openList("Markt");
        first.pause().stop().destroy();
        // a finished screen no longer listens to the process
        assertEquals(observers, process.getObserverCount());

        MainListActivity again = Robolectric.buildActivity(MainListActivity.class).setup().get();
        assertEquals("Markt", again.currentListName);
        // Two lists: the standard one and Markt.
        assertEquals(2, repository.getListNames(again).size());
    }

    @Test
    public void lateStartMovesListsOfOlderVersionsIntoTheDatabase() throws Exception {
        // Seeds the older storage format. List names go in listen, each ended by a semicolon. A
        // list's entries go under its own name, its struck entries under the name plus _strike,
        // and the last opened list under last_list.
        prefs.edit().putBoolean("erster_start", false).putString("listen", "Alt;")
                .putString("Alt", "Milch;Brot;").putString("Alt_strike", "Brot;")
                .putString("last_list", "Alt").apply();
        MainListActivity activity = start();
        // the migration writes each entry on its own thread, so neither their order nor their
        // arrival before the list is read is fixed
        Thread.sleep(300);
        List<ListItem> moved = repository.getListItems(activity, "Alt");
        // Compared after sorting, since the entries may arrive in either order.
        assertEquals(Arrays.asList("Brot", "Milch"), sorted(names(moved)));
        // Looked up by name for the same reason. Brot came from Alt_strike and Milch did not.
        assertTrue(moved.get(names(moved).indexOf("Brot")).getStrike());
        assertFalse(moved.get(names(moved).indexOf("Milch")).getStrike());
        assertTrue(prefs.getBoolean("V5Update", false));
    }

    @Test
    public void typedEntriesAreSplitCompletedAndPlacedUnderTheirLastCategory() throws Exception {
        // With this setting, a typed entry that is remembered with a category is placed under that
        // category's row.
        prefs.edit().putBoolean("einstellungen_cat_show_items", true).apply();
        MainListActivity activity = start();
        repository.saveCategory(activity, "Obst", 0xff00aa00);
        // Remembers Äpfel with the category Obst and the unit kg. The sleep lets this write and
        // the category write finish.
        repository.saveItem(activity, null, "Äpfel", "Obst", "kg", 0f, "null", false);
        Thread.sleep(300);

        AlertDialog prompt = openPrompt(activity);
        // The completion adapter offers exactly the one remembered entry.
        assertEquals(1, ((AutoCompleteTextView) prompt.findViewById(R.id.input_prompt_edit)).getAdapter().getCount());
        // A newline separates the two entries. Äpfel brings its category row Obst with it, so the
        // list reads Milch, Obst, Äpfel, and the row at index 1 has type 1.
        enter(prompt, "Milch\nÄpfel");
        assertEquals(Arrays.asList("Milch", "Obst", "Äpfel"), names(activity.items));
        assertEquals(1, activity.items.get(1).getType());
        // The screen's list and the stored list match, in the same order.
        assertEquals(names(activity.items), names(repository.getListItems(activity, "Einkaufsliste")));

        enter(openPrompt(activity), "Milch");
        // Typing an existing name raises its count from 1 to 2 instead of adding a second Milch.
        assertEquals(2f, activity.items.get(0).getCount(), 0f);
        // Blank input adds nothing, and the list keeps its 3 rows.
        enter(openPrompt(activity), "   ");
        assertEquals(3, activity.items.size());

        // Binds the Obst row now, so the counts checked below must come from refreshing a row that
        // is already shown.
        holder(activity, 1);
        repository.saveItem(activity, null, "Birnen", "Obst", "kg", 0f, "null", false);
        Thread.sleep(300);
        enter(openPrompt(activity), "Birnen");
        // the category row shown before counts the entry added under it
        assertEquals("Obst (0/2)", ((android.widget.TextView) holder(activity, 1).itemView.findViewById(R.id.item_tv)).getText().toString());
        // a struck entry typed again comes back, and the category row counts it as unstruck
        holder(activity, listIndex(activity, "Birnen")).itemView.findViewById(R.id.item_tv).performClick();
        // The count reads struck entries over entries under the category. Tapping Birnen strikes
        // it, so Äpfel and Birnen give 1/2.
        assertEquals("Obst (1/2)", ((android.widget.TextView) holder(activity, 1).itemView.findViewById(R.id.item_tv)).getText().toString());
        enter(openPrompt(activity), "Birnen");
        assertEquals("Obst (0/2)", ((android.widget.TextView) holder(activity, 1).itemView.findViewById(R.id.item_tv)).getText().toString());
    }

    @Test
    public void spokenEntriesAreSplitAtTheSeparator() {
        MainListActivity activity = start();
        // Of the two recognition results only the first is added, since Brotund never appears. It
        // is split at "und" into Brot and Butter.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Brot und Butter", "Brotund Butter")));
        // Request code 1 with RESULT_OK is how the test hands speech results to the screen.
        activity.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList("Brot", "Butter"), sorted(names(repository.getListItems(activity, "Einkaufsliste"))));
        // a plus splits only between the entries, not inside a name of several words
        prefs.edit().putString("einstellungen_separator", "+").apply();
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Rote Bete + Feta"))));
        // The earlier entries stay, and the new result adds Rote Bete and Feta.
        assertEquals(Arrays.asList("Brot", "Butter", "Feta", "Rote Bete"), sorted(names(repository.getListItems(activity, "Einkaufsliste"))));
    }

    @Test
    public void tapStrikesAndUndoUnstrikes() {
        // Turns on the undo offer for striking.
        prefs.edit().putBoolean("einstellungen_undo_strike", true).apply();
        MainListActivity activity = start();
        activity.addItemsFromInput(Arrays.asList("Milch"));
        // A tap on an entry's text strikes it, and the strike is stored.
        holder(activity, 0).itemView.findViewById(R.id.item_tv).performClick();
        assertTrue(repository.getListItems(activity, "Einkaufsliste").get(0).getStrike());

        // Undo clears the strike both on screen and in storage.
        undo(activity);
        assertFalse(activity.items.get(0).getStrike());
        assertFalse(repository.getListItems(activity, "Einkaufsliste").get(0).getStrike());
    }

    @Test
    public void swipeRemovesAnEntryAndUndoBringsItBack() {
        MainListActivity activity = start();
        activity.addItemsFromInput(Arrays.asList("Milch", "Brot"));
        // The order before the swipe, which undo must restore.
        List<String> before = names(activity.items);
        RecyclerView.ViewHolder row = holder(activity, 0);
        // Calls the swipe callback and then clearView by hand, in the order the touch helper uses
        // after a left swipe. Idling then runs any work they post.
        activity.itemTouchCallback.onSwiped(row, ItemTouchHelper.LEFT);
        activity.itemTouchCallback.clearView(activity.findViewById(R.id.list), row);
        ShadowLooper.idleMainLooper();
        assertEquals(1, repository.getListItems(activity, "Einkaufsliste").size());

        undo(activity);
        // Undo puts the entry back at its old position, not at the end.
        assertEquals(before, names(repository.getListItems(activity, "Einkaufsliste")));
    }

    @Test
    public void deleteCheckedAndShakingThreeTimesRemoveEntries() {
        MainListActivity activity = start();
        activity.addItemsFromInput(Arrays.asList("Milch", "Brot", "Käse"));
        activity.items.get(listIndex(activity, "Brot")).setChecked(true);
        // Deleting the checked entries removes only Brot, and the listener gets no menu item.
        activity.deleteCheckedClickListener.onMenuItemClick(null);
        assertEquals(Arrays.asList("Käse", "Milch"), sorted(names(repository.getListItems(activity, "Einkaufsliste"))));

        // Käse is struck in the screen's list only, so the shakes act on the in-memory entries.
        activity.items.get(listIndex(activity, "Käse")).setStrike(true);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Each pass feeds a reading near gravity and then one of 30 on the z axis. Three such
        // passes delete the struck Käse and leave Milch.
        for (int shake = 0; shake < 3; shake++) {
            activity.shakeListener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0f, 0f, 9.8f}).build());
            activity.shakeListener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0f, 0f, 30f}).build());
        }
        assertEquals(Arrays.asList("Milch"), names(repository.getListItems(activity, "Einkaufsliste")));
    }

    @Test
    public void priceAndQuantityDialogsChangeTheEntry() {
        MainListActivity activity = start();
        activity.addItemsFromInput(Arrays.asList("Milch"));
        activity.showPriceDialog(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value_tv)).setText("1,499");
        // The price 1,499 uses a comma as the decimal mark. It is stored as 1.49, so the third
        // decimal is cut off, not rounded to 1.50; the tolerance of 0.001 tells the two apart.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1.49f, repository.getListItems(activity, "Einkaufsliste").get(0).getPrice(), 0.001f);

        // The edit dialog for index 0 sets the quantity, here from 1 to 3.
        activity.showEditItemDialog(0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.value_tv)).setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3f, repository.getListItems(activity, "Einkaufsliste").get(0).getCount(), 0f);
    }

    @Test
    public void newCategoryFromTheDialogIsAddedAndABlankNameIsRefused() {
        MainListActivity activity = start();
        activity.addItemsFromInput(Arrays.asList("Milch"));
        // The blank name goes first and is refused. After the loop only Obst has been added, as a
        // row after Milch.
        for (String name : new String[]{"   ", "Obst"}) {
            activity.showCategoryDialog("new", 0, "", 0);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.categorie_title)).setText(name);
            dialog.findViewById(R.id.create_button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("Milch", "Obst"), names(activity.items));
    }

    @Test
    public void swipingUpOnTheMenuAreaTogglesTheRightMenu() {
        MainListActivity activity = start();
        boolean shown = activity.enabled;
        // A touch going down at y 900 and up at y 100 is an upward swipe of 800 pixels, which
        // flips enabled.
        activity.handleMenuSwipe(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 900, 0));
        activity.handleMenuSwipe(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 100, 0));
        assertEquals(!shown, activity.enabled);
    }

    @Test
    public void autoBackupRunsWhenTheIntervalWasLoweredBelowTheCounter() {
        // The counter of 5 already exceeds the lowered interval of 3, so the start runs a backup
        // and sets the counter back to 0.
        prefs.edit().putBoolean("einstellungen_backup_auto", true).putInt("auto_backup_zahler", 5)
                .putString("einstellungen_backup_auto_value", "3").apply();
        start();
        assertEquals(0, prefs.getInt("auto_backup_zahler", -1));
    }

    @Test
    public void drawerShowsTheListsAndSwitchesBetweenThem() {
        // List titles in the drawer take this size, checked as 30 below.
        prefs.edit().putString("einstellungen_font_size_lists", "30").apply();
        MainListActivity activity = start();
        activity.addItemsFromInput(Arrays.asList("Milch", "Brot"));
        activity.items.get(0).setCount(3f);
        activity.items.get(0).setPrice(0.99f);
        // Stores a count of 3 and a price of 0.99 for the first entry; the drawer row sums these.
        repository.saveList(activity, activity.items, "Einkaufsliste");
        repository.addList(activity, "Markt");
        // Rebuilds the drawer models, so that Markt, added through the repository, shows up.
        activity.setupSideMenu();
        assertEquals(Arrays.asList("Einkaufsliste", "Markt"), sorted(modelNames(activity)));

        RecyclerView drawer = activity.findViewById(R.id.listen_layout);
        layout(drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            SuggestionAdapter.SuggestionViewHolder rowHolder = (SuggestionAdapter.SuggestionViewHolder) drawer.getChildViewHolder(row);
            // The info text is the struck count over the entries, two spaces, then the total. That
            // gives 0/2 and 3 × 0.99 = 2.97, formatted with the same pattern so the default locale
            // matches.
            if (rowHolder.titleView.getText().toString().equals("Einkaufsliste")) assertEquals(String.format("0/2  %.02f", 2.97f), rowHolder.infoView.getText().toString());
            assertEquals(30f, rowHolder.titleView.getTextSize(), 0f);
            // A tap on Markt's row opens that list and stores it as last_list.
            if (rowHolder.titleView.getText().toString().equals("Markt")) rowHolder.container.performClick();
        }
        assertEquals("Markt", activity.currentListName);
        assertEquals("Markt", prefs.getString("last_list", ""));
    }

    @Test
    public void scannedBarcodeAddsItsEntryOrAsksForAName() throws Exception {
        MainListActivity activity = start();
        // Granting the camera permission lets the scan listener go on to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.scanClickListener.onMenuItemClick(null);
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Scanner_Activity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan request uses code 5, which the later onActivityResult calls reuse.
        assertEquals(5, scan.requestCode);
        Scanner_Activity scanner = Robolectric.buildActivity(Scanner_Activity.class, scan.intent).setup().get();
        // A decoded barcode is returned to the caller in the extra named result.
        scanner.handleResult(new com.google.zxing.Result("4001234", null, null, com.google.zxing.BarcodeFormat.EAN_13));
        assertEquals("4001234", shadowOf(scanner).getResultIntent().getStringExtra("result"));

        // Remembers Milch with the barcode 4001234, so scanning that code adds Milch directly.
        repository.saveItem(activity, null, "Milch", "null", "l", 0f, "4001234", false);
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("result", "4001234"));
        assertEquals(Arrays.asList("Milch"), names(repository.getListItems(activity, "Einkaufsliste")));

        // An unknown code opens a naming dialog and adds nothing yet, so the list keeps 1 entry.
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("result", "999"));
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(naming.isShowing());
        assertEquals(1, activity.items.size());
        enter(naming, "Hafermilch");
        // named once, the code brings its entry back without asking again
        for (int scan2 = 0; scan2 < 2; scan2++) {
            activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("result", "999"));
            assertEquals(naming, ShadowDialog.getLatestDialog());
        }
        // Reads the item table directly: the new name is stored once, with the barcode 999.
        android.database.Cursor rows = repository.database.rawQuery(activity, "select barcode from myitems where name='Hafermilch'");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("999", rows.getString(0));
        rows.close();
    }

    @Test
    public void helpOpensTheIntroAndTheDesignChooserAndBackgroundTakeEffect() {
        prefs.edit().putInt("einstellungen_background_color", 0xff112233).apply();
        MainListActivity activity = start();
        // The stored background color is applied to the list background at start.
        assertEquals(0xff112233, ((android.graphics.drawable.ColorDrawable) activity.findViewById(R.id.ListBackgroundImageView).getBackground()).getColor());

        activity.findViewById(R.id.side_menu_help).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.findViewById(R.id.intro_button).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.showDesignChooserDialog();
        AlertDialog design = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing design 1 and confirming turns off both the checkboxes and the strokes in the
        // settings.
        design.findViewById(R.id.item_design_1).performClick();
        design.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("einstellungen_show_checkbox", true));
        assertFalse(prefs.getBoolean("einstellungen_show_strokes", true));

        activity.showUpdateNotes();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private MainListActivity start() {
        MainListActivity activity = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // Runs work the activity posted during its start before the test goes on.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static AlertDialog openPrompt(MainListActivity activity) {
        activity.showInputPrompt();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void enter(AlertDialog prompt, String text) {
        // Uses the prompt's own field when it has one. Otherwise it takes the first EditText in
        // the window, as in the barcode naming dialog.
        EditText edit = prompt.findViewById(R.id.input_prompt_edit);
        (edit != null ? edit : PopupMenuItemClickListenerTest.edit(prompt.getWindow().getDecorView())).setText(text);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void undo(MainListActivity activity) {
        // The snackbar exists only after an undoable action, and its action button performs the
        // undo.
        assertNotNull(activity.undoSnackbar);
        activity.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays the list out first, because an unmeasured RecyclerView binds no rows and the lookup
     * would return null.
     */
    private static RecyclerView.ViewHolder holder(MainListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void layout(View view) {
        // An exact size of 1080 by 1920 gives room for all the rows these tests use.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static int listIndex(MainListActivity activity, String name) {
        // Returns -1 when no entry has that name.
        return names(activity.items).indexOf(name);
    }

    private static List<String> modelNames(MainListActivity activity) {
        List<String> names = new ArrayList<>();
        for (app.list.ItemModel model : activity.itemModels) names.add(model.name);
        return names;
    }

    private static List<String> names(List<ListItem> items) {
        List<String> names = new ArrayList<>();
        for (ListItem item : items) names.add(item.getName());
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, so the caller's list keeps its order.
        List<String> copy = new ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }
}
