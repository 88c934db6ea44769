/*
 * Starts the main list once per test and feeds PopupMenuItemClickListener real MenuItem objects,
 * built on a throwaway PopupMenu, together with a type string naming the menu they came from.
 * Results are checked in the activity's current list and items, in stored lists read through a
 * separate ListRepository, in shared preferences and in started activities. Dialogs that the
 * actions open are answered through the latest dialog's EditText and buttons. Looper idling and
 * short sleeps let posted work and repository writes finish before each check.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.ListRepository;

@RunWith(RobolectricTestRunner.class)
/** The list, category and entry menus of the main screen, each action as its menu item hands it on. */
public class PopupMenuItemClickListenerTest {
    SharedPreferences prefs;
    ListRepository repo = new ListRepository();
    /**
     * The activity under test, started fresh in setUp.
     */
    MainListActivity a;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("intro_showed", true).apply();
        a = Robolectric.buildActivity(MainListActivity.class).setup().get();
        // Runs work posted during the start, so every test begins on a settled screen.
        ShadowLooper.idleMainLooper();
    }

    MenuItem item(int id, String title) {
        // Only the id and title are set. Several tests pass a list or recipe name as the title.
        return new PopupMenu(a, a.statusText).getMenu().add(0, id, 0, title);
    }
    /**
     * Id 0, with the title taken from a string resource.
     */
    MenuItem item(int res) { return item(0, a.getString(res)); }
    void click(String type, MenuItem mi) {
        // Creates a new listener for each click, with the activity and the menu type.
        new PopupMenuItemClickListener(a, type).onMenuItemClick(mi);
        ShadowLooper.idleMainLooper();
    }
    AlertDialog latest() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    /**
     * Depth-first search that returns the first EditText under v, or null when there is none.
     * MainListActivityTest uses it as well.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { EditText e = edit(((ViewGroup) v).getChildAt(i)); if (e != null) return e; }
        return null;
    }
    void enter(String text) {
        AlertDialog d = latest();
        // Fills the field of the latest dialog and confirms. A dialog without an EditText fails
        // here with a NullPointerException.
        edit(d.getWindow().getDecorView()).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
    void ok() { latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); ShadowLooper.idleMainLooper(); }
    void no() { latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); ShadowLooper.idleMainLooper(); }
    List<String> names(List<ListItem> l) { List<String> r = new ArrayList<>(); for (ListItem i : l) r.add(i.getName()); return r; }
    List<String> stored(String list) { return names(repo.getListItems(a, list)); }
    void fill(String... n) { a.addItemsFromInput(Arrays.asList(n)); ShadowLooper.idleMainLooper(); }
    /**
     * Waits for repository writes done off the main thread. An interruption only cuts the wait
     * short.
     */
    void settle() { try { Thread.sleep(300); } catch (InterruptedException e) {} }
    /**
     * Sets the row the menu acts on: a new TextView whose text and tag both hold the name.
     */
    void target(String name, boolean cat) { TextView t = new TextView(a); t.setText(name); t.setTag(name); a.contextTarget = t; }

    @Test public void newListRenameEmptyRefused() {
        String start = a.currentListName;
        click("neu", item(R.string.setting_neu_neu));
        // A blank name is refused, and the current list stays open.
        enter("   ");
        assertEquals(start, a.currentListName);
        click("neu", item(R.string.setting_neu_neu));
        enter("Markt");
        assertEquals("Markt", a.currentListName);
        assertTrue(repo.listExists(a, "Markt"));
        fill("Milch");
        // Renaming with an empty name changes nothing. A proper name moves the entries to Laden
        // and removes Markt.
        click("list", item(R.string.setting_umbenennen));
        enter("");
        assertEquals("Markt", a.currentListName);
        click("list", item(R.string.setting_umbenennen));
        enter("Laden");
        assertEquals("Laden", a.currentListName);
        assertTrue(repo.listExists(a, "Laden"));
        assertFalse(repo.listExists(a, "Markt"));
        assertEquals(Arrays.asList("Milch"), stored("Laden"));
        // The list picker opens the list named in the title.
        click("list_picker", item(151515, start));
        assertEquals(start, a.currentListName);
    }

    @Test public void fromListsRecipeHistory() {
        String start = a.currentListName;
        fill("Milch", "Brot");
        // Two sleeps give both repository writes time to finish.
        repo.addList(a, "B"); repo.addItem(a, "Eier", "B", false, false, 0); settle(); settle();
        click("neu", item(R.string.setting_neu_list));
        Dialog form = ShadowDialog.getLatestDialog();
        LinearLayout multi = form.findViewById(R.id.multi_layout);
        // Ticking every list in the form imports the entries of all lists: Milch and Brot plus
        // Eier from B make 3.
        for (int i = 0; i < multi.getChildCount(); i++) if (multi.getChildAt(i) instanceof CheckBox) ((CheckBox) multi.getChildAt(i)).setChecked(true);
        form.findViewById(R.id.import_button).performClick();
        ShadowLooper.idleMainLooper();
        enter("Alle");
        assertEquals("Alle", a.currentListName);
        assertEquals(3, stored("Alle").size());
        assertEquals(3, a.items.size());
        click("neu", item(R.string.setting_neu_list));
        ShadowDialog.getLatestDialog().findViewById(R.id.import_button).performClick();
        enter("B");   // an existing name keeps that list's entries
        assertEquals(Arrays.asList("Eier"), stored("B"));

        // A recipe is stored as a semicolon-ended name in rezepte_liste, with its entries under
        // the name plus _rezept.
        prefs.edit().putString("rezepte_liste", "Kuchen;").putString("Kuchen_rezept", "Mehl;Zucker;").apply();
        click("neu", item(66666, "Kuchen"));
        // Creating from the recipe Kuchen makes a list named Back with the recipe's two entries.
        enter("Back");
        assertEquals("Back", a.currentListName);
        List<String> back = stored("Back"); java.util.Collections.sort(back); assertEquals(Arrays.asList("Mehl", "Zucker"), back);

        click("neu", item(R.string.setting_neu_history));
        // The history choice creates Hist and then opens MyItemsActivity.
        enter("Hist");
        assertTrue(repo.listExists(a, "Hist"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyItemsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test public void mergeClearDeleteRecipe() {
        String start = a.currentListName;
        fill("Milch", "Brot");
        repo.addList(a, "B"); repo.addItem(a, "Eier", "B", false, false, 0); settle(); settle();
        // A list menu item titled B adds the current list's two entries to B's Eier, making 3.
        click("list", item(16548, "B"));
        assertEquals(3, stored("B").size());
        a.openList(start);
        prefs.edit().putString("rezepte_liste", "Kuchen;").apply();
        // Saves the current entries as the recipe Kuchen. Milch;Brot; splits into 2 parts because
        // split drops the trailing empty part. The clear click on the same line is confirmed by
        // ok() below.
        click("list", item(9998, "Kuchen"));
        assertEquals(2, prefs.getString("Kuchen_rezept", "").split(";").length);       click("list", item(R.string.setting_clear));
        ok();
        assertEquals(0, a.items.size());
        assertEquals(0, stored(start).size());
        a.openList("B");
        click("list", item(R.string.setting_loeschen));
        // Confirms only if the delete asks for it, so the check holds either way.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ok();
        assertFalse(repo.listExists(a, "B"));
    }

    @Test public void clearWithCategories() {
        String start = a.currentListName;
        repo.addItem(a, "Obst", start, false, true, 0xff00aa00); settle();
        repo.addItem(a, "Apfel", start, false, false, 0); settle();
        a.openList(start);
        click("list", item(R.string.setting_clear));
        // The first dialog confirms the clearing. The second asks about the category rows, and
        // answering no keeps Obst.
        ok();
        no(); // keep categories
        assertEquals(Arrays.asList("Obst"), stored(start));
        repo.addItem(a, "Apfel", start, false, false, 0); settle();
        a.openList(start);
        click("list", item(R.string.setting_clear));
        ok();
        ok(); // also categories
        assertEquals(0, stored(start).size());
        // deleting a category with a single entry offers to remove that entry too
        repo.addItem(a, "Obst", start, false, true, 0xff00aa00); settle();
        repo.addItem(a, "Apfel", start, false, false, 0); settle();
        a.openList(start);
        // The category menu acts on the row set by target.
        target("Obst", true);
        click("category", item(R.string.setting_loeschen));
        assertTrue(latest().isShowing());
        ok();
        assertEquals(0, stored(start).size());
    }

    @Test public void categoriesStruckChecked() {
        String start = a.currentListName;
        repo.addItem(a, "Obst", start, false, true, 0xff00aa00); settle();
        repo.addItem(a, "Apfel", start, false, false, 0); settle();
        repo.addItem(a, "Birne", start, true, false, 0); settle();
        repo.addItem(a, "Milch", start, false, false, 0); settle();
        a.openList(start);
        // Folding up hides every row, the category included, and unfolding shows them all again.
        click("category_right_menu", item(R.string.cat_context_foldup));
        for (ListItem i : repo.getListItems(a, start)) assertFalse(i.getVisible());
        click("category_right_menu", item(R.string.cat_context_unfold));
        for (ListItem i : repo.getListItems(a, start)) assertTrue(i.getVisible());
        click("category_right_menu", item(R.string.cat_context_new));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Deleting the struck entries removes Birne after confirmation.
        click("menu_item", item(R.string.setting_crossed_loeschen));
        ok();
        assertEquals(Arrays.asList("Obst", "Apfel", "Milch"), stored(start));
        click("menu_item", item(R.string.setting_crossed_alle));
        // Only rows of type 0 are checked, so the category row is left out.
        for (ListItem i : repo.getListItems(a, start)) if (i.getType() == 0) assertTrue(i.getStrike());
        click("menu_item", item(R.string.setting_crossed_aktivieren));
        for (ListItem i : repo.getListItems(a, start)) assertFalse(i.getStrike());
        // Hiding and showing struck entries only flips strike_hide.
        click("menu_item", item(R.string.setting_crossed_hide));
        assertTrue(prefs.getBoolean("strike_hide", false));
        click("menu_item", item(R.string.setting_crossed_show));
        assertFalse(prefs.getBoolean("strike_hide", false));
        click("menu_item", item(R.string.misc_item_select_all));
        for (ListItem i : a.items) if (i.getType() == 0) assertTrue(i.getChecked());
        repo.addList(a, "Z");
        // Copying to Z takes the checked entries, Apfel and Milch but not the category row, and
        // then opens Z.
        click("list_picker_copy", item(161616, "Z"));
        assertEquals("Z", a.currentListName);
        assertEquals(Arrays.asList("Apfel", "Milch"), stored("Z"));
        a.openList(start);
        click("menu_item", item(R.string.misc_item_select_all));
        click("menu_item", item(R.string.misc_item_deselect_all));
        for (ListItem i : a.items) assertFalse(i.getChecked());
        // Index 1 is Apfel, the first entry after the Obst row. Moving it to Y removes it from the
        // start list.
        a.items.get(1).setChecked(true);
        repo.addList(a, "Y");
        click("list_picker_move", item(112, "Y"));
        assertEquals(Arrays.asList("Apfel"), stored("Y"));
        assertEquals(Arrays.asList("Obst", "Milch"), stored(start));
        // empty a category
        a.openList(start);
        target("Obst", true);
        // Clearing the category removes Milch, which follows the Obst row, and keeps the row
        // itself.
        click("category", item(111, a.getString(R.string.setting_clear)));
        ok();
        assertEquals(Arrays.asList("Obst"), stored(start));
        click("category", item(R.string.item_context_bearbeiten));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void sortAndEntryMenu() {
        String start = a.currentListName;
        fill("Zwiebel", "Apfel", "Milch");
        // Strikes the first row, Zwiebel, before sorting. The alphabetical sort ignores the
        // strike.
        a.items.get(0).setStrike(true);
        click("sort", item(R.string.setting_sort_abc));
        assertEquals(Arrays.asList("Apfel", "Milch", "Zwiebel"), stored(start));
        repo.strikeItem(a, "Apfel", start, true); settle(); a.openList(start);
        // After Apfel is struck too, struck entries go to the end: index 2 is struck and index 0
        // is not.
        click("sort", item(R.string.setting_sort_strike_down));
        assertTrue(repo.getListItems(a, start).get(2).getStrike());
        assertFalse(repo.getListItems(a, start).get(0).getStrike());
        // entry menu
        target("Milch", false);
        click("item", item(R.string.item_context_set_price));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.value_tv) != null);
        click("item", item(R.string.item_edit_set_quantity));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.value_spinner) != null);
        click("item", item(R.string.item_context_bearbeiten));
        assertEquals(ItemActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Top and down move Milch to the first and then to the last place.
        click("item", item(R.string.item_context_top));
        assertEquals("Milch", stored(start).get(0));
        click("item", item(R.string.item_context_down));
        assertEquals("Milch", stored(start).get(stored(start).size() - 1));
        prefs.edit().putString("rezepte_liste", "Kuchen;").apply();
        // Adds Milch to the recipe Kuchen, which is stored as Milch;.
        click("item", item(11111, "Kuchen"));
        assertEquals("Milch;", prefs.getString("Kuchen_rezept", ""));
        repo.addList(a, "X");
        // The item titled X copies Milch into that list.
        click("item", item(88888, "X"));
        assertEquals(Arrays.asList("Milch"), stored("X"));
        repo.addList(a, "W");
        // The item titled W moves Milch there, removing it from the start list and from the
        // screen.
        click("item", item(7777, "W"));
        assertEquals(Arrays.asList("Milch"), stored("W"));
        assertFalse(stored(start).contains("Milch"));
        assertFalse(names(a.items).contains("Milch"));
        a.showContextMenu(a.statusText, "item");
        // Reads the seventh item of the entry menu the popup really shows, so the delete click
        // goes through that item.
        MenuItem delete = (MenuItem) ((android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getAdapter().getItem(6);
        assertEquals("Löschen", delete.getTitle());   // the entry's delete, not "Liste löschen"
        target("Apfel", false);
        click("item", delete);
        assertFalse(stored(start).contains("Apfel"));
        // Deleting an entry offers undo.
        assertNotNull(a.undoSnackbar);
    }
}
