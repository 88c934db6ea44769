/*
 * Robolectric tests for the item screens, each built by start from an intent carrying the screen's
 * class, after which the main looper is idled. Fixtures are written straight into the myitems,
 * mycats, mytyps and barcodes tables through DbAgent, and results are read back with column, which
 * returns the first column of every row as text. Dialogs are driven through button and enter,
 * which act on the latest dialog Robolectric recorded. Rows of the RecyclerView are reached by
 * forcing a layout in row. Where a screen writes in the background, the test sleeps briefly before
 * reading the tables.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.DbAgent;
import app.list.MyItemsRow;
import app.list.ListRepository;
import backend.BackendServer;

/** My items, the item editor, a new category with its colour and the barcode table, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A separate DbAgent reaches the database the screens load from, so fixtures inserted here are
     * what they show.
     */
    private final DbAgent db = new DbAgent();

    @Test
    public void myItemsSearchSortSendAndDeleteWithUndo() throws Exception {
        // myitems values by position, as the later queries name them: name, last_cat, counttype,
        // price, barcode, then a count; the counts 5, 3 and 1 give the how-often order Apfel,
        // Milch, Brot checked below.
        sql("insert into myitems values ('Apfel','Obst','kg',1.5,'123',5),('Brot','null','null',0,'null',1),('Milch','null','l',0,'null',3)");
        MyItemsActivity activity = start(MyItemsActivity.class, new Intent().putExtra("liste", "Einkaufsliste"));
        assertEquals(Arrays.asList("Apfel", "Brot", "Milch"), names(activity.items));
        // drawing starts the layout animation that hides only the scroll hint and button, not the list
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(null, activity.findViewById(R.id.my_items_rv).getAnimation());
        assertTrue(((MyItemsRow) activity.items.get(0)).hasPrice && ((MyItemsRow) activity.items.get(0)).hasBarcode);
        // A bare menu item whose title is the sort string is handed to onContextItemSelected; the
        // activity picks the sort by that title, so no context menu has to be opened.
        activity.onContextItemSelected(new PopupMenu(activity, activity.searchEdit).getMenu().add(activity.getString(R.string.setting_sort_how_often)));
        assertEquals(Arrays.asList("Apfel", "Milch", "Brot"), names(activity.items));

        // The search filters as the text changes, with no submit: "il" matches only Milch.
        activity.searchEdit.setText("il");
        assertEquals(Arrays.asList("Milch"), names(activity.items));
        // Checking a row turns the first options item into the trash action; the import button
        // then sends the checked items to a list.
        row(activity, 0).findViewById(R.id.name_cb).performClick();
        assertEquals("trash", activity.optionsMenu.getItem(0).getTitle());
        activity.findViewById(R.id.import_button).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        // intro_showed is set so that MainListActivity opens the sent list instead of starting the
        // intro first.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("intro_showed", true).apply();
        MainListActivity list = Robolectric.buildActivity(MainListActivity.class, send).setup().get();
        assertEquals("Milch", new ListRepository().getListItems(list, list.currentListName).get(0).getName());

        // Delete asks first; after confirming, Milch is gone from the table, and the snackbar's
        // undo restores the whole row, counttype included.
        activity.deleteMenuListener.onMenuItemClick(null);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Apfel", "Brot"), column("select name from myitems order by name"));
        undo(activity);
        assertEquals(Arrays.asList("Milch|l"), column("select name||'|'||counttype from myitems where name='Milch'"));

        activity.searchEdit.setText("");
        // With the search cleared, swiping the first row right deletes Apfel without a dialog;
        // undo restores its category and barcode as well.
        activity.swipeCallback.onSwiped(((RecyclerView) activity.findViewById(R.id.my_items_rv)).getChildViewHolder(row(activity, 0)), ItemTouchHelper.RIGHT);
        assertEquals(Arrays.asList("Brot", "Milch"), column("select name from myitems order by name"));
        undo(activity);
        assertEquals(Arrays.asList("Apfel|Obst|123"), column("select name||'|'||last_cat||'|'||barcode from myitems where name='Apfel'"));

        // The add action opens ItemActivity with extra new set to true.
        activity.addMenuListener.onMenuItemClick(null);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("new", false));
    }

    @Test
    public void searchingMyItemsHistoryAndBarcodesLeavesNoCursorOpen() {
        sql("insert into myitems values ('Apfel','null','kg',1.5,'null',5)");
        sql("insert into barcodes(code,name) values ('111','Milch')");
        MyItemsActivity myItems = start(MyItemsActivity.class, new Intent().putExtra("liste", "Einkaufsliste"));
        History_Activity history = start(History_Activity.class, new Intent().putExtra("liste", "Einkaufsliste"));
        Barcode_Activity barcodes = start(Barcode_Activity.class, new Intent());
        // an unclosed cursor keeps its window's close guard open
        int open = ShadowCloseGuard.getErrors().size();
        myItems.searchEdit.setText("Ap");
        history.searchEdit.setText("Ap");
        barcodes.searchEdit.setText("Mi");
        // History lists Apfel, which exists here only in myitems.
        assertEquals(Arrays.asList("Apfel"), names(history.entries));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void itemEditorTakesCategoryTypePriceAndScannedBarcode() throws Exception {
        sql("insert into myitems values ('Apfel','null','kg',1.5,'null',5)");
        // mycats rows hold a name and a colour number, which the editor only carries through.
        sql("insert into mycats values ('Obst',-16733696)");
        MyItemsActivity myItems = start(MyItemsActivity.class, new Intent().putExtra("liste", "Einkaufsliste"));
        // A long click opens the editor for that row's item, prefilled from it with price 1.5 and
        // type kg.
        row(myItems, 0).findViewById(R.id.name_cb).performLongClick();
        ActivityController<ItemActivity> controller = Robolectric.buildActivity(ItemActivity.class, shadowOf(myItems).getNextStartedActivity()).setup();
        ItemActivity editor = controller.get();
        assertEquals("1.5", editor.priceEdit.getText().toString());
        assertEquals("kg", editor.typSpinner.getSelectedItem());

        // The category plus button starts a screen for a result with mode mycat.
        editor.catPlusButton.performClick();
        IntentForResult newCategory = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals("mycat", newCategory.intent.getStringExtra("mode"));
        // The camera permission is granted first, so the scan button starts Scanner_Activity for a
        // result instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        editor.qrScanButton.performClick();
        IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Scanner_Activity.class.getName(), scan.intent.getComponent().getClassName());
        editor.priceEdit.setText("2,349");   // typed before the scan and the new category: kept
        // Both results are delivered, then the activity is paused and resumed: the new category is
        // selected, the scan fills the barcode field, and the typed price survives.
        shadowOf(editor).receiveResult(newCategory.intent, Activity.RESULT_OK, new Intent().putExtra("createdCatName", "Obst"));
        shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "4711"));
        controller.pause().resume();
        assertEquals("Obst", editor.catSpinner.getSelectedItem());
        assertEquals("4711", editor.barcodeEdit.getText().toString());
        assertEquals("2,349", editor.priceEdit.getText().toString());

        // enter types into the dialog opened by the type plus button, and the new type is added
        // and selected.
        editor.typPlusButton.performClick();
        enter("Dose");
        assertEquals("Dose", editor.typSpinner.getSelectedItem());
        // The save is written in the background; the sleep gives it time before the table is read.
        editor.saveButton.performClick();
        Thread.sleep(300);
        assertTrue(editor.isFinishing());
        // "2,349" is stored as 2.34: the comma is read as the decimal point, and the value is cut
        // to two places, not rounded to 2.35.
        assertEquals(Arrays.asList("Apfel|Obst|Dose|2.34|4711"), column("select name||'|'||last_cat||'|'||counttype||'|'||price||'|'||barcode from myitems"));
    }

    @Test
    public void itemEditorDeletesCategoryTypeAndItemAndAsksBeforeDroppingChanges() throws Exception {
        sql("insert into myitems values ('Apfel','Obst','Dose',1.5,'null',5)");
        sql("insert into mycats values ('Obst',-16733696)");
        sql("insert into mytyps values ('Dose')");
        ItemActivity editor = start(ItemActivity.class, new Intent().putExtra("itemname", "Apfel"));
        // Each trash button asks before deleting; confirming empties mycats and mytyps, and the
        // category spinner falls back to the no-category entry.
        editor.catTrashButton.performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        editor.typTrashButton.performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, column("select name from mycats union all select name from mytyps").size());
        assertEquals(editor.getString(R.string.item_edit_no_cat), editor.catSpinner.getSelectedItem());

        // Back with changes pending asks first; the negative button leaves without saving, so
        // Apfel's last_cat stays Obst even though that category was deleted.
        editor.onBackPressed();
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList("Obst"), column("select last_cat from myitems"));

        editor = start(ItemActivity.class, new Intent().putExtra("itemname", "Apfel"));
        // Deleting from the editor removes the item's myitems row once confirmed.
        editor.deleteListener.onMenuItemClick(null);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, column("select name from myitems").size());
        editor = start(ItemActivity.class, new Intent().putExtra("new", true));
        // A new, untouched editor closes on back without asking: the latest dialog is still the
        // one recorded before.
        android.app.Dialog lastPrompt = ShadowDialog.getLatestDialog();
        editor.onBackPressed();
        assertEquals(lastPrompt, ShadowDialog.getLatestDialog());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void itemEditorInListModeChangesNameAmountAndDeletesTheEntry() throws Exception {
        ListRepository repository = new ListRepository();
        repository.addList(context, "Woche");
        repository.saveList(context, Arrays.asList(new ListItem("Milch", 0, false, false, 0, 2f, "l", 0.99f, true)), "Woche");
        // The extras carry the list entry's name, list, unit, count and price, which put the
        // editor in list mode.
        Intent edit = new Intent().putExtra("itemname", "Milch").putExtra("listname", "Woche")
                .putExtra("itemtyp", "l").putExtra("itemcount", 2f).putExtra("itemprice", 0.99f);
        ItemActivity editor = start(ItemActivity.class, edit);
        assertEquals("2", editor.amountEdit.getText().toString());
        // Plus and minus step the amount by 1: 2 + 1 + 1 − 1 = 3.
        editor.amountPlusButton.performClick();
        editor.amountPlusButton.performClick();
        editor.amountMinusButton.performClick();
        // Saving in list mode renames the entry in place and keeps its unit.
        editor.nameEdit.setText("Vollmilch");
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());
        ListItem saved = repository.getListItems(context, "Woche").get(0);
        assertEquals("Vollmilch", saved.getName());
        assertEquals(3f, saved.getCount(), 0f);
        assertEquals("l", saved.getCounttyp());

        // The second round edits the renamed entry; a lone comma does not parse and is saved as 0.
        editor = start(ItemActivity.class, edit.putExtra("itemname", "Vollmilch"));
        editor.amountEdit.setText(",");   // does not parse: saved as 0, like a price
        editor.saveButton.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(0f, repository.getListItems(context, "Woche").get(0).getCount(), 0f);

        // edit still names Vollmilch, so delete acts on the renamed entry, and afterwards the main
        // list is started.
        editor = start(ItemActivity.class, edit);
        editor.deleteListener.onMenuItemClick(null);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, repository.getListItems(context, "Woche").size());
        assertEquals(MainListActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newCategoryTakesThePickedColourAndRefusesAnEmptyName() throws Exception {
        Create_categorie_Activity activity = start(Create_categorie_Activity.class, new Intent().putExtra("mode", "mycat"));
        // With an empty name the create button does nothing, and the screen stays open.
        activity.findViewById(R.id.create_button).performClick();
        assertFalse(activity.isFinishing());

        // The colour view opens a picker dialog whose colour is taken when the dialog is
        // confirmed.
        activity.colorView.performClick();
        activity.colorPicker.setColor(0xff123456);
        button(DialogInterface.BUTTON_POSITIVE);
        // The trailing space is trimmed, both in the result extra and in the mycats row.
        activity.titleField.setText("Gemüse ");
        activity.findViewById(R.id.create_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Gemüse", shadowOf(activity).getResultIntent().getStringExtra("createdCatName"));
        // The category row is written in the background, hence the sleep.
        Thread.sleep(300);
        assertEquals(Arrays.asList("Gemüse|" + 0xff123456), column("select name||'|'||color from mycats"));
    }

    @Test
    public void barcodeTableListsSearchesDeletesAndUploadsANamedScan() throws Exception {
        sql("insert into barcodes(code,name) values ('111','Milch'),('222','Brot')");
        Barcode_Activity activity = start(Barcode_Activity.class, new Intent());
        // One check box per code, labelled with the product name and sorted by it: Brot (code 222)
        // comes before Milch (code 111).
        assertEquals(Arrays.asList("Brot", "Milch"), boxes(activity.barcodeLayout));
        activity.searchEdit.setText("il");
        assertEquals(Arrays.asList("Milch"), boxes(activity.barcodeLayout));
        activity.searchEdit.setText("");
        // Clicking the first box, Brot, selects it; after delete is confirmed, only code 111
        // remains.
        activity.barcodeLayout.getChildAt(0).performClick();
        activity.deleteListener.onMenuItemClick(null);
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("111"), column("select code from barcodes"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.scanListener.onMenuItemClick(null);
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Scanner_Activity.class.getName(), scan.intent.getComponent().getClassName());
        // A local BackendServer listens on the port of the upload address from the resources and
        // records each request it receives.
        BackendServer server = BackendServer.start(URI.create(context.getString(R.string.BarcodeUploadUrl)).getPort(), Paths.get("stubs/backend/data.txt"), null);
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "4711"));
        // After a scan the screen asks for a name; Käse is posted form-encoded, with ä as the
        // UTF-8 bytes %C3%A4, and is stored locally.
        enter("Käse");
        // The upload is asynchronous: the loop polls for up to 50 × 100 ms = 5 s for the first
        // request before the server is stopped.
        for (int wait = 0; wait < 50 && server.received.isEmpty(); wait++) Thread.sleep(100);
        server.stop();
        assertEquals(Arrays.asList("POST /barcode_upload.php code=4711&name=K%C3%A4se"), server.received);
        assertEquals(Arrays.asList("Käse", "Milch"), boxes(activity.barcodeLayout));
        assertEquals(Arrays.asList("111|Milch", "4711|Käse"), column("select code||'|'||name from barcodes order by code"));
    }

    /**
     * setClass points the given intent at the screen while keeping its extras; idling the looper
     * runs what setup posted.
     */
    private <T extends Activity> T start(Class<T> screen, Intent extras) {
        T activity = Robolectric.buildActivity(screen, extras.setClass(context, screen)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void sql(String statement) {
        db.execSql(context, statement);
    }

    private List<String> column(String query) {
        List<String> values = new ArrayList<>();
        // try-with-resources closes the cursor, so the tests' own queries never add to the
        // open-cursor count.
        try (Cursor cursor = db.rawQuery(context, query)) {
            while (cursor.moveToNext()) values.add(cursor.getString(0));
        }
        return values;
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        // MyItemsActivity.items and History_Activity.entries both hold MyItemsRow objects, whose
        // name field is collected.
        for (Object item : items) names.add(((MyItemsRow) item).name);
        return names;
    }

    private static List<String> boxes(ViewGroup layout) {
        List<String> names = new ArrayList<>();
        // Only CheckBox children are collected, so other views in the layout are skipped.
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof CheckBox) names.add(((CheckBox) layout.getChildAt(i)).getText().toString());
        return names;
    }

    private static View row(MyItemsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.my_items_rv);
        // Without a layout pass the RecyclerView has no size and no view holders; measuring and
        // laying it out at 1080×1920 creates the holder findViewHolderForAdapterPosition returns.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void undo(MyItemsActivity activity) throws InterruptedException {
        // Clicks the action of the snackbar that the last delete showed; the restore is written in
        // the background, hence the sleep.
        activity.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Thread.sleep(300);
    }

    /** Presses a button of the dialog on top. */
    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs the work the click posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Types into the input dialog on top and confirms it. */
    static void enter(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText(text);
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static EditText edit(View view) {
        // Depth-first search of the view tree for the first EditText; returns null when there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
