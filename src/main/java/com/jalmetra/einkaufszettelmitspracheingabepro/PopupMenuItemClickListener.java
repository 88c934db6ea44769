/*
 * Handles clicks on the popup menus of the main list screen. Each click is matched either by
 * comparing the entry title with a string resource through MenuItemTitleMatcher or by checking a
 * fixed item id. Every action works on state owned by MainListActivity: its in-memory items, the
 * adapter, the preferences, listHelper and currentListName. A typical list-changing branch edits
 * the items, notifies the adapter, saves through listHelper, calls uploadList, and then rebuilds
 * the side menu or options menu. The type given at construction decides which groups of branches
 * may run.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import app.list.BackupUtils;
import app.list.DatabaseHelper;
import menu.MenuItemTitleMatcher;

/**
 * Each click runs through a chain of independent if statements rather than else-if, so one click
 * can trigger several branches when its title or id matches more than one of them.
 */
public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Shared owner of all the state this listener reads and changes; branches edit
     * listActivity.items directly and then notify listActivity.adapter themselves.
     */
    public final MainListActivity listActivity;
    /**
     * Popup context: "list" enables the whole-list actions, while "item" or "category" enables the
     * per-entry actions and also decides how the entry name is read from contextTarget; any other
     * value leaves only the shared branches.
     */
    public final String type;

    public PopupMenuItemClickListener(MainListActivity mainListActivity, String type) {
        this.listActivity = mainListActivity;
        this.type = type;
    }

    @Override // androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        // The soft keyboard is forced open before the text-input dialog appears; the dialog
        // builder is an AddListInputListener given the title and two prompt strings, and cancel
        // goes to DismissClickListener.
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_neu_neu, item.getTitle())) {
            ((InputMethodManager) this.listActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            AlertDialog.Builder builder = new AddListInputListener(this, this.listActivity, this.listActivity.getResources().getString(R.string.prompt_liste_title), this.listActivity.getResources().getString(R.string.prompt_liste_text), this.listActivity.getResources().getString(R.string.prompt_artikel_text));
            builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
            builder.show();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_neu_list, item.getTitle())) {
            // Builds a dialog with one checkbox per stored list; the import button's listener
            // receives the dialog itself, so it can reach the checkboxes in it.
            final Dialog createForm = new Dialog(this.listActivity, R.style.DialogStandard);
            createForm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            createForm.setCancelable(true);
            createForm.setContentView(R.layout.create_from_lists_activity);
            ViewGroup vg = (LinearLayout) createForm.findViewById(R.id.multi_layout);
            // The container is emptied first, so only the checkboxes added below are in it when
            // the dialog shows.
            vg.removeAllViews();
            List<String> lists = this.listActivity.listHelper.getListNames(this.listActivity);
            for (int i = 0; i < lists.size(); i++) {
                // Empty names are skipped: with names [Home, "", Work], two checkboxes and two
                // dividers are added.
                if (!lists.get(i).equals("")) {
                    int listItemsTotal = this.listActivity.listHelper.getItemCount(this.listActivity, lists.get(i));
                    CheckBox checkBox = new CheckBox(this.listActivity);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.0f);
                    // The label carries the entry count, for example "Home (5)", while the tag set
                    // next keeps the bare name, so the name is available without parsing the
                    // label.
                    checkBox.setText(lists.get(i) + " (" + String.valueOf(listItemsTotal) + ")");
                    checkBox.setTag(lists.get(i));
                    // The minimum height of 48 dp is converted to pixels by BackupUtils.dpToPx
                    // before it is applied.
                    checkBox.setMinimumHeight(BackupUtils.dpToPx(48.0f));
                    checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A gray TextView one pixel high is added after each checkbox as a divider.
                    TextView line = new TextView(this.listActivity);
                    line.setBackgroundResource(R.color.gray);
                    line.setHeight(1);
                    vg.addView(checkBox);
                    vg.addView(line);
                }
            }
            ((Button) createForm.findViewById(R.id.import_button)).setOnClickListener(new OpenAddListDialogListener(this, createForm));
            createForm.show();
        }
        // Entries with id 66666 carry a recipe name as their title; that name is passed to
        // AddRecipeListInputListener along with the same prompts the new-list dialog uses.
        if (item.getItemId() == 66666) {
            String rezeptName = item.getTitle().toString();
            ((InputMethodManager) this.listActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            AlertDialog.Builder builder = new AddRecipeListInputListener(this, this.listActivity, this.listActivity.getResources().getString(R.string.prompt_liste_title), this.listActivity.getResources().getString(R.string.prompt_liste_text), this.listActivity.getResources().getString(R.string.prompt_artikel_text), rezeptName);
            builder.setNegativeButton(android.R.string.cancel, new CancelInputClickListener(this));
            builder.show();
        }
        // Same keyboard-then-dialog sequence as the new-list entry, with OpenItemsInputListener as
        // the builder and CloseInputClickListener handling cancel.
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_neu_history, item.getTitle())) {
            ((InputMethodManager) this.listActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            AlertDialog.Builder builder = new OpenItemsInputListener(this, this.listActivity, this.listActivity.getResources().getString(R.string.prompt_liste_title), this.listActivity.getResources().getString(R.string.prompt_liste_text), this.listActivity.getResources().getString(R.string.prompt_artikel_text));
            builder.setNegativeButton(android.R.string.cancel, new CloseInputClickListener(this));
            builder.show();
        }
        // Switch to the list named by the entry title
        if (item.getItemId() == 151515) {
            // currentListName is set first and the same value is then passed to openList, which
            // keeps the activity's current name in step with the list being shown before the menus
            // are rebuilt.
            this.listActivity.currentListName = item.getTitle().toString();
            this.listActivity.openList(this.listActivity.currentListName);
            // The options menu is cleared and filled again through onCreateOptionsMenu, so its
            // entries are rebuilt for the newly opened list.
            this.listActivity.optionsMenu.clear();
            this.listActivity.onCreateOptionsMenu(this.listActivity.optionsMenu);
            this.listActivity.setupSideMenu();
            this.listActivity.openVoiceInput();
        }
        // Copy the checked items into the list named by the entry title and open it
        if (item.getItemId() == 161616) {
            String targetName = item.getTitle().toString();
            List<ListItem> targetItems = new ArrayList<>();
            // The target's stored items are gathered into a fresh ArrayList, which then receives
            // the checked items.
            targetItems.addAll(this.listActivity.listHelper.getListItems(this.listActivity, targetName));
            // Walking backwards and inserting each match at index 0 keeps the checked items in
            // their original order at the head of the target. With checked b at 1 and d at 3, d is
            // inserted first and b goes in front of it, giving [b, d, ...target]. isItemInList is
            // asked with type 0 against the growing list, so a name already in the target, or
            // already added in this loop, is not added twice.
            for (int i = this.listActivity.items.size() - 1; i > -1; i--) {
                if (this.listActivity.items.get(i).getChecked() && !this.listActivity.listHelper.isItemInList(this.listActivity.items.get(i).getName(), targetItems, 0)) {
                    targetItems.add(0, this.listActivity.items.get(i));
                }
            }
            List<ListItem> lAusgegraut = targetItems;
            // Preference sorting runs in a fixed order: alphabetical first, then strike-down, so
            // when both are on the strike-down pass works on the alphabetised list.
            if (this.listActivity.preferences.getBoolean("einstellungen_immer_alphabetisch", false)) {
                lAusgegraut = this.listActivity.listHelper.sortAlphabetically(this.listActivity, lAusgegraut);
            }
            if (this.listActivity.preferences.getBoolean("einstellungen_zum_ende", false)) {
                lAusgegraut = this.listActivity.listHelper.sortStrikeDown(lAusgegraut);
            }
            // Only the target is saved and uploaded, because this branch copies; the current list
            // keeps its checked items. The target then becomes the current list.
            this.listActivity.listHelper.saveList(this.listActivity, lAusgegraut, targetName);
            this.listActivity.uploadList(targetName);
            this.listActivity.currentListName = targetName;
            this.listActivity.openList(this.listActivity.currentListName);
            this.listActivity.setupSideMenu();
            this.listActivity.optionsMenu.clear();
            this.listActivity.onCreateOptionsMenu(this.listActivity.optionsMenu);
        }
        // Move the checked items into the list named by the entry title and open it
        if (item.getItemId() == 112) {
            List<ListItem> targetItems = new ArrayList<>();
            List<ListItem> listItems = new ArrayList<>();
            listItems.addAll(this.listActivity.items);
            String targetName = item.getTitle().toString();
            targetItems.addAll(this.listActivity.listHelper.getListItems(this.listActivity, targetName));
            // Iterating from the end lets items.remove(i) run without shifting the indices still
            // to be visited. Inserting at 0 keeps the moved items in their original order at the
            // head of the target, and each removal is reported to the adapter at its own index.
            for (int i = this.listActivity.items.size() - 1; i > -1; i--) {
                if (this.listActivity.items.get(i).getChecked()) {
                    targetItems.add(0, this.listActivity.items.get(i));
                    this.listActivity.items.remove(i);
                    this.listActivity.adapter.notifyItemRemoved(i);
                }
            }
            // The shortened current list is uploaded and saved before the target is written, and
            // only then does the target become current.
            this.listActivity.uploadList(this.listActivity.currentListName);
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            List<ListItem> lAusgegraut = targetItems;
            if (this.listActivity.preferences.getBoolean("einstellungen_immer_alphabetisch", false)) {
                lAusgegraut = this.listActivity.listHelper.sortAlphabetically(this.listActivity, lAusgegraut);
            }
            if (this.listActivity.preferences.getBoolean("einstellungen_zum_ende", false)) {
                lAusgegraut = this.listActivity.listHelper.sortStrikeDown(lAusgegraut);
            }
            this.listActivity.listHelper.saveList(this.listActivity, lAusgegraut, targetName);
            this.listActivity.uploadList(targetName);
            this.listActivity.currentListName = targetName;
            this.listActivity.openList(this.listActivity.currentListName);
            this.listActivity.setupSideMenu();
            this.listActivity.optionsMenu.clear();
            this.listActivity.onCreateOptionsMenu(this.listActivity.optionsMenu);
            this.listActivity.updateEmptyView(true);
            // The Handler is created on the thread that handles the click; RefreshMenuRunnable
            // runs 10 ms later, after this click handling has returned.
            new Handler().postDelayed(new RefreshMenuRunnable(this), 10L);
        }
        // Whole-list actions, applied only when the popup was opened for the list itself.
        if (this.type.equals("list")) {
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_umbenennen, item.getTitle())) {
                // The current name is captured before the dialog opens and handed to
                // RenameListInputListener as the old name.
                String oldName = this.listActivity.currentListName;
                ((InputMethodManager) this.listActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                AlertDialog.Builder builder = new RenameListInputListener(this, this.listActivity, this.listActivity.getResources().getString(R.string.prompt_edit_list), this.listActivity.getResources().getString(R.string.prompt_artikel_text), oldName, this.listActivity.getResources().getString(R.string.prompt_artikel_text));
                builder.setNegativeButton(android.R.string.cancel, new ClearListCancelListener(this));
                builder.show();
            }
            // Merge the current list into the list named by the entry title
            if (item.getItemId() == 16548) {
                String addList = item.getTitle().toString();
                // Both lists are read from storage, not from items. The current list's entries
                // come first and the named list's own entries follow, and the result is stored
                // under the named list and opened.
                List<ListItem> targetList = this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName);
                List<ListItem> sourceList = this.listActivity.listHelper.getListItems(this.listActivity, addList);
                targetList.addAll(sourceList);
                List<ListItem> lAusgegraut = targetList;
                if (this.listActivity.preferences.getBoolean("einstellungen_immer_alphabetisch", false)) {
                    lAusgegraut = this.listActivity.listHelper.sortAlphabetically(this.listActivity, lAusgegraut);
                }
                if (this.listActivity.preferences.getBoolean("einstellungen_zum_ende", false)) {
                    lAusgegraut = this.listActivity.listHelper.sortStrikeDown(lAusgegraut);
                }
                // openList receives addList directly; this branch does not assign currentListName.
                this.listActivity.listHelper.saveList(this.listActivity, lAusgegraut, addList);
                this.listActivity.uploadList(addList);
                this.listActivity.openList(addList);
                this.listActivity.optionsMenu.clear();
                this.listActivity.onCreateOptionsMenu(this.listActivity.optionsMenu);
                this.listActivity.setupSideMenu();
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_speak, item.getTitle())) {
                // Both activities launched here receive the current list name under the extra key
                // "liste".
                Intent intent = new Intent(this.listActivity, Speak_Activity.class);
                intent.putExtra("liste", this.listActivity.currentListName);
                this.listActivity.startActivity(intent);
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.context_list_cost_overview, item.getTitle())) {
                Intent intent = new Intent(this.listActivity, PriceChartActivity.class);
                intent.putExtra("liste", this.listActivity.currentListName);
                this.listActivity.startActivity(intent);
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_clear, item.getTitle())) {
                // Nothing is cleared in this branch; clearing happens only in
                // ClearListConfirmClickListener once the user confirms, and cancel goes to
                // PopupEmptyClickListener.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.listActivity, R.style.DialogStandard);
                builder.setMessage(R.string.setting_clear_wirklich);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setPositiveButton(android.R.string.ok, new ClearListConfirmClickListener(this));
                builder.setNegativeButton(android.R.string.cancel, new PopupEmptyClickListener());
                builder.show();
            }
            // Append the list's items to the recipe named by the entry title
            if (item.getItemId() == 9998) {
                // Recipes are kept in preferences under the key title + "_rezept" as names, each
                // followed by ";", with "" when the key is absent. Only type-0 entries are
                // appended, so categories are skipped, and names already present are not checked:
                // stored "eggs;" with items [Fruit (category), apple, pear] becomes
                // "eggs;apple;pear;".
                String currentRezept = this.listActivity.preferences.getString(item.getTitle().toString() + "_rezept", "");
                String addRezept = "";
                for (int i = 0; i < this.listActivity.items.size(); i++) {
                    if (this.listActivity.items.get(i).getType() == 0) {
                        addRezept = addRezept + this.listActivity.items.get(i).getName() + ";";
                    }
                }
                String currentRezept2 = currentRezept + addRezept;
                this.listActivity.preferences.edit().putString(item.getTitle().toString() + "_rezept", currentRezept2).apply();
                // The snackbar text wraps the list and recipe names in <b> tags, and its length
                // comes from the snackbar_long integer resource.
                BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + this.listActivity.currentListName + "</b> " + this.listActivity.getResources().getString(R.string.rezept_hinzu) + " <b>" + item.getTitle().toString() + "</b>", R.color.snackbar_blue, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_loeschen, item.getTitle())) {
                this.listActivity.deleteList(this.listActivity.currentListName);
            }
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.cat_context_new, item.getTitle())) {
            // Opens the category dialog in "new" mode, then calls toggleRightMenu.
            this.listActivity.showCategoryDialog("new", 0, "", 0);
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.cat_context_foldup, item.getTitle())) {
            // Folding sets every entry invisible, categories and items alike, and saves the list
            // so the change is stored with it.
            for (ListItem liste : this.listActivity.items) {
                liste.setVisible(false);
            }
            // notifyDataSetChanged is used because every row may have changed.
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.cat_context_unfold, item.getTitle())) {
            for (ListItem liste2 : this.listActivity.items) {
                liste2.setVisible(true);
            }
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_crossed_loeschen, item.getTitle())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.listActivity, R.style.DialogStandard);
            // The question reuses the menu entry's own string with "?" appended; removal only
            // happens in RemoveStruckItemsListener after OK.
            builder.setMessage(this.listActivity.getResources().getString(R.string.setting_crossed_loeschen) + "?");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(android.R.string.ok, new RemoveStruckItemsListener(this));
            builder.setNegativeButton(android.R.string.cancel, new PopupIgnoreClickListener());
            builder.show();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_crossed_alle, item.getTitle())) {
            // Only type-0 entries are struck, so categories keep their state; each changed row is
            // notified at its index.
            for (int i = 0; i < this.listActivity.items.size(); i++) {
                if (this.listActivity.items.get(i).getType() == 0) {
                    this.listActivity.items.get(i).setStrike(true);
                    this.listActivity.adapter.notifyItemChanged(i);
                }
            }
            // Saving and uploading happen once after the loop rather than once per entry.
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            this.listActivity.uploadList(this.listActivity.currentListName);
            this.listActivity.setupSideMenu();
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_crossed_aktivieren, item.getTitle())) {
            // Reverse of the strike-all branch, again touching type-0 entries only.
            for (int i = 0; i < this.listActivity.items.size(); i++) {
                if (this.listActivity.items.get(i).getType() == 0) {
                    this.listActivity.items.get(i).setStrike(false);
                    this.listActivity.adapter.notifyItemChanged(i);
                }
            }
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            this.listActivity.uploadList(this.listActivity.currentListName);
            this.listActivity.toggleRightMenu();
            this.listActivity.setupSideMenu();
        }
        // One branch serves both the hide and the show title: it flips the stored "strike_hide"
        // flag, which reads as false when unset, so the first click on either entry sets it to
        // true. Only the preference changes, so the list is not saved.
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_crossed_hide, item.getTitle()) || MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_crossed_show, item.getTitle())) {
            if (!this.listActivity.preferences.getBoolean("strike_hide", false)) {
                this.listActivity.preferences.edit().putBoolean("strike_hide", true).apply();
            } else {
                this.listActivity.preferences.edit().putBoolean("strike_hide", false).apply();
            }
            // apply() updates the in-memory preferences at once, so the value read back here is
            // the one just written.
            Log.i("DEBUG", "Hide: " + this.listActivity.preferences.getBoolean("strike_hide", false));
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.toggleRightMenu();
        }
        // Select-all acts only while "einstellungen_show_checkbox" (default true) is on;
        // deselect-all below has no such condition. Only type-0 entries are checked, and the
        // checked state is not saved here.
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.misc_item_select_all, item.getTitle()) && this.listActivity.preferences.getBoolean("einstellungen_show_checkbox", true)) {
            for (ListItem liste_2 : this.listActivity.items) {
                if (liste_2.getType() == 0) {
                    liste_2.setChecked(true);
                }
            }
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.misc_item_deselect_all, item.getTitle())) {
            for (ListItem liste_3 : this.listActivity.items) {
                if (liste_3.getType() == 0) {
                    liste_3.setChecked(false);
                }
            }
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_sort_abc, item.getTitle())) {
            // The sorted result is copied back into the existing items object with clear and
            // addAll instead of replacing the reference, so any holder of that same list object
            // sees the new order.
            List<ListItem> listFragment = this.listActivity.listHelper.sortAlphabetically(this.listActivity, this.listActivity.items);
            this.listActivity.items.clear();
            this.listActivity.items.addAll(listFragment);
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            this.listActivity.uploadList(this.listActivity.currentListName);
            this.listActivity.toggleRightMenu();
        }
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_sort_strike_down, item.getTitle())) {
            // Same in-place refill as the alphabetical sort, using listHelper's strike-down
            // ordering.
            List<ListItem> listFragment2 = this.listActivity.listHelper.sortStrikeDown(this.listActivity.items);
            this.listActivity.items.clear();
            this.listActivity.items.addAll(listFragment2);
            this.listActivity.adapter.notifyDataSetChanged();
            this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
            this.listActivity.uploadList(this.listActivity.currentListName);
            this.listActivity.toggleRightMenu();
        }
        // Reorder the stored item names by the positions saved in the items table
        if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_sort_auto, item.getTitle())) {
            SQLiteDatabase db = new DatabaseHelper(this.listActivity).getWritableDatabase();
            // The order comes from the preference keyed by the current list name, a string of
            // names separated by ";". Empty pieces are dropped, so "milk;;bread;" gives [milk,
            // bread].
            String[] liste_s = this.listActivity.preferences.getString(this.listActivity.currentListName, "").split(";");
            List<String> listAll = new ArrayList<>();
            for (int i = 0; i < liste_s.length; i++) {
                if (!liste_s[i].equals("")) {
                    listAll.add(liste_s[i]);
                }
            }
            // Four passes are made (loop 0 to 3). Each move shifts other names, and the list is
            // rearranged while it is being walked, so a single pass can leave names out of place.
            for (int loop = 0; loop <= 3; loop++) {
                for (int i = 0; i < listAll.size(); i++) {
                    int position = -1;
                    String s = listAll.get(i);
                    // The name is passed as a bound argument. If several rows match, the last one
                    // read wins; if none match, position stays -1.
                    Cursor c = db.rawQuery("select name,position from items WHERE name=?", new String[]{s});
                    while (c.moveToNext()) {
                        position = c.getInt(1);
                    }
                    c.close();
                    int pos = listAll.indexOf(s);
                    // Stored positions are treated as 1-based: the target index is position - 1,
                    // clamped to the range 0..size after the name is removed. For [a, b, c] with a
                    // at position 3, the index is 2, the list after removal is [b, c], and a ends
                    // up last: [b, c, a]. A name without a row (-1, giving -2) is clamped to 0 and
                    // moves to the front.
                    int position2 = position - 1;
                    listAll.remove(pos);
                    if (position2 > listAll.size()) {
                        position2 = listAll.size();
                    }
                    if (position2 < 0) {
                        position2 = 0;
                    }
                    listAll.add(position2, s);
                }
            }
            // Each cursor is closed right after its query, and the database is closed once after
            // all passes.
            db.close();
            String liste_s2 = "";
            for (int i = 0; i < listAll.size(); i++) {
                liste_s2 = liste_s2 + listAll.get(i) + ";";
            }
            // The new order is written back under the same key in the same ";"-terminated form
            // before the list is reopened.
            this.listActivity.preferences.edit().putString(this.listActivity.currentListName, liste_s2).apply();
            // The view state saved before openList is restored after it, around the reload of the
            // reordered list.
            this.listActivity.saveRecyclerState();
            this.listActivity.openList(this.listActivity.currentListName);
            this.listActivity.restoreRecyclerState();
            this.listActivity.toggleRightMenu();
        }
        // Per-entry actions. A category is identified by contextTarget's tag and searched as type
        // 1; an item by its displayed text and type 0. Positions are found in the list freshly
        // read by getListItems for the current list and then used as indices into items, so the
        // two lists must hold the same order; the range checks reject -1 and indices past the end.
        if (this.type.equals("item") || this.type.equals("category")) {
            String itemName;
            int itemType;
            if (this.type.equals("category")) {
                itemName = this.listActivity.contextTarget.getTag().toString();
                itemType = 1;
            } else {
                itemName = this.listActivity.contextTarget.getText().toString();
                itemType = 0;
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.item_context_set_price, item.getTitle())) {
                int index = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                // Price and quantity pass the position to their dialogs without a range check.
                this.listActivity.showPriceDialog(index);
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.item_edit_set_quantity, item.getTitle())) {
                int index2 = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                this.listActivity.showEditItemDialog(index2);
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.setting_loeschen, item.getTitle())) {
                int pos = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                // A plain item is passed to showDeleteUndo with its object and index before it is
                // removed, so the undo offer still has both; a category goes through removeItem
                // instead. Either way, the list is then saved, the side menu rebuilt and the list
                // uploaded.
                if (pos < this.listActivity.items.size() && pos > -1) {
                    if (this.listActivity.items.get(pos).getType() != 1) {
                        this.listActivity.showDeleteUndo(this.listActivity.items.get(pos), pos);
                        this.listActivity.items.remove(pos);
                        this.listActivity.adapter.notifyItemRemoved(pos);
                    } else {
                        this.listActivity.removeItem(pos);
                    }
                    this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
                    this.listActivity.setupSideMenu();
                    this.listActivity.uploadList(this.listActivity.currentListName);
                }
            }
            // Add the item to the recipe named by the entry title
            if (item.getItemId() == 11111) {
                int contextIndex = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                if (contextIndex > -1 && contextIndex < this.listActivity.items.size()) {
                    // The name is taken from items at the found index, not from itemName, and
                    // appended with ";" to the recipe key title + "_rezept": "eggs;" plus milk
                    // gives "eggs;milk;". Names already present are not checked.
                    String selectedItem = this.listActivity.items.get(contextIndex).getName();
                    String ausgewaehltesRezept = this.listActivity.preferences.getString(item.getTitle().toString() + "_rezept", "") + selectedItem + ";";
                    this.listActivity.preferences.edit().putString(item.getTitle().toString() + "_rezept", ausgewaehltesRezept).apply();
                    BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem + "</b> " + this.listActivity.getResources().getString(R.string.rezept_hinzu) + " <b>" + item.getTitle().toString() + "</b>", R.color.snackbar_blue, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                }
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.item_context_bearbeiten, item.getTitle())) {
                int pos = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                if (pos > -1 && pos < this.listActivity.items.size()) {
                    ListItem listItem = this.listActivity.items.get(pos);
                    // Categories open the category dialog in "edit" mode with their colour, name
                    // and index; items open ItemActivity with name, list, count type, count and
                    // price as extras.
                    if (listItem.getType() == 1) {
                        this.listActivity.showCategoryDialog("edit", listItem.getColor(), listItem.getName(), pos);
                    } else {
                        Intent intent = new Intent(this.listActivity, ItemActivity.class);
                        intent.putExtra("itemname", itemName);
                        intent.putExtra("listname", this.listActivity.currentListName);
                        intent.putExtra("itemtyp", listItem.getCounttyp());
                        intent.putExtra("itemcount", listItem.getCount());
                        intent.putExtra("itemprice", listItem.getPrice());
                        this.listActivity.startActivity(intent);
                    }
                }
            }
            // Copy the item (or the whole category) to the list named by the entry title
            if (item.getItemId() == 88888) {
                int from = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                if (from > -1 && from < this.listActivity.items.size()) {
                    ListItem selectedItem = this.listActivity.items.get(from);
                    List<ListItem> xlist = this.listActivity.listHelper.getListItems(this.listActivity, item.getTitle().toString());
                    List<ListItem> list_ausgewaehlte = new ArrayList<>();
                    if (selectedItem.getType() == 1) {
                        // isItemInList is asked with type 1 for a category name and type 0 for an
                        // item name; on a match only a red snackbar is shown and nothing is added.
                        if (this.listActivity.listHelper.isItemInList(selectedItem.getName(), xlist, 1)) {
                            BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem.getName() + "</b> " + this.listActivity.getResources().getString(R.string.item_vorhanden), R.color.snackbar_red, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                        } else {
                            list_ausgewaehlte.add(selectedItem);
                            // The block is the category plus every following entry up to the next
                            // category, and the loop ends by pushing a past the end. With items
                            // [Fruit, apple, pear, Dairy, milk] and Fruit selected, the block is
                            // [Fruit, apple, pear]; for the last category it runs to the end of
                            // the list.
                            for (int a = from + 1; a < this.listActivity.items.size(); a++) {
                                if (this.listActivity.items.get(a).getType() == 1) {
                                    a = this.listActivity.items.size() + 1;
                                } else {
                                    list_ausgewaehlte.add(this.listActivity.items.get(a));
                                }
                            }
                            // A copied block is appended at the end of the target.
                            xlist.addAll(list_ausgewaehlte);
                            BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), this.listActivity.getResources().getString(R.string.item_context_kopieren) + " <b>" + selectedItem.getName() + " (" + item.getTitle().toString() + ")</b>", R.color.snackbar_blue, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                        }
                    } else if (this.listActivity.listHelper.isItemInList(selectedItem.getName(), xlist, 0)) {
                        BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem.getName() + "</b> " + this.listActivity.getResources().getString(R.string.item_vorhanden), R.color.snackbar_red, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                    } else {
                        // A single item is inserted at the index getCategoryPosition returns for
                        // its name in the target list.
                        int pos = this.listActivity.listHelper.getCategoryPosition(this.listActivity, selectedItem.getName(), xlist);
                        xlist.add(pos, selectedItem);
                        BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), this.listActivity.getResources().getString(R.string.item_context_kopieren) + " <b>" + selectedItem.getName() + " (" + item.getTitle().toString() + ")</b>", R.color.snackbar_blue, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                    }
                    // The target is re-sorted, saved and uploaded on every path, including the
                    // duplicate ones where nothing was added; the current list is left unchanged.
                    List<ListItem> lAusgegraut = xlist;
                    if (this.listActivity.preferences.getBoolean("einstellungen_immer_alphabetisch", false)) {
                        lAusgegraut = this.listActivity.listHelper.sortAlphabetically(this.listActivity, lAusgegraut);
                    }
                    if (this.listActivity.preferences.getBoolean("einstellungen_zum_ende", false)) {
                        lAusgegraut = this.listActivity.listHelper.sortStrikeDown(lAusgegraut);
                    }
                    this.listActivity.listHelper.saveList(this.listActivity, lAusgegraut, item.getTitle().toString());
                    this.listActivity.uploadList(item.getTitle().toString());
                    this.listActivity.setupSideMenu();
                }
            }
            // Move the item (or the whole category) to the list named by the entry title
            if (item.getItemId() == 7777) {
                int from = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                if (from > -1 && from < this.listActivity.items.size()) {
                    ListItem selectedItem = this.listActivity.items.get(from);
                    List<ListItem> xlist2 = this.listActivity.listHelper.getListItems(this.listActivity, item.getTitle().toString());
                    List<ListItem> list_ausgewaehlte = new ArrayList<>();
                    if (selectedItem.getType() == 1) {
                        if (this.listActivity.listHelper.isItemInList(selectedItem.getName(), xlist2, 1)) {
                            // Same gathering and duplicate checks as the copy branch, with the
                            // entries also taken out of the current list.
                            BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem.getName() + "</b>" + this.listActivity.getResources().getString(R.string.item_vorhanden), R.color.snackbar_red, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                        } else {
                            list_ausgewaehlte.add(selectedItem);
                            for (int a = from + 1; a < this.listActivity.items.size(); a++) {
                                if (this.listActivity.items.get(a).getType() == 1) {
                                    a = this.listActivity.items.size() + 1;
                                } else {
                                    list_ausgewaehlte.add(this.listActivity.items.get(a));
                                }
                            }
                            xlist2.addAll(list_ausgewaehlte);
                            for (int b = 0; b < list_ausgewaehlte.size(); b++) {
                                // Each block member is looked up again by name and type before
                                // removal, because every removal shifts the indices of the entries
                                // after it, so the original indices would point at the wrong rows.
                                int removeIndex = this.listActivity.listHelper.getItemPositionFromList(this.listActivity.items, list_ausgewaehlte.get(b).getName(), list_ausgewaehlte.get(b).getType());
                                this.listActivity.items.remove(removeIndex);
                                this.listActivity.adapter.notifyItemRemoved(removeIndex);
                            }
                            BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem.getName() + "</b> " + this.listActivity.getResources().getString(R.string.item_context_verschieben_ok) + " <b>" + item.getTitle().toString() + "</b>", R.color.snackbar_blue, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                        }
                    } else if (this.listActivity.listHelper.isItemInList(selectedItem.getName(), xlist2, 0)) {
                        BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem.getName() + "</b> " + this.listActivity.getResources().getString(R.string.item_vorhanden), R.color.snackbar_red, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                    } else {
                        int pos = this.listActivity.listHelper.getCategoryPosition(this.listActivity, selectedItem.getName(), xlist2);
                        xlist2.add(pos, selectedItem);
                        // A single item is removed at from, the index already checked above.
                        this.listActivity.items.remove(from);
                        this.listActivity.adapter.notifyItemRemoved(from);
                        BackupUtils.showSnackbar(this.listActivity, this.listActivity.findViewById(R.id.liste_root), this.listActivity.findViewById(R.id.adlayout), "<b>" + selectedItem.getName() + "</b> " + this.listActivity.getResources().getString(R.string.item_context_verschieben_ok) + " <b>" + item.getTitle().toString() + "</b>", R.color.snackbar_blue, this.listActivity.getResources().getInteger(R.integer.snackbar_long));
                    }
                    List<ListItem> lAusgegraut = xlist2;
                    if (this.listActivity.preferences.getBoolean("einstellungen_immer_alphabetisch", false)) {
                        lAusgegraut = this.listActivity.listHelper.sortAlphabetically(this.listActivity, lAusgegraut);
                    }
                    if (this.listActivity.preferences.getBoolean("einstellungen_zum_ende", false)) {
                        lAusgegraut = this.listActivity.listHelper.sortStrikeDown(lAusgegraut);
                    }
                    // Both lists are saved and uploaded: the current one from items, the target
                    // from its sorted copy.
                    this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
                    this.listActivity.listHelper.saveList(this.listActivity, lAusgegraut, item.getTitle().toString());
                    this.listActivity.uploadList(this.listActivity.currentListName);
                    this.listActivity.uploadList(item.getTitle().toString());
                    this.listActivity.setupSideMenu();
                }
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.item_context_top, item.getTitle())) {
                int from = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                if (from > -1 && from < this.listActivity.items.size()) {
                    ListItem selectedItem = this.listActivity.items.get(from);
                    List<ListItem> xlist3 = this.listActivity.listHelper.getListItems(this.listActivity, item.getTitle().toString());
                    List<ListItem> list_ausgewaehlte = new ArrayList<>();
                    if (selectedItem.getType() == 1) {
                        list_ausgewaehlte.add(selectedItem);
                        // The block is gathered as in the copy branch, from the category up to the
                        // next category.
                        for (int a = from + 1; a < this.listActivity.items.size(); a++) {
                            if (this.listActivity.items.get(a).getType() == 1) {
                                a = this.listActivity.items.size() + 1;
                            } else {
                                list_ausgewaehlte.add(this.listActivity.items.get(a));
                            }
                        }
                        for (int b = 0; b < list_ausgewaehlte.size(); b++) {
                            int removeIndex = this.listActivity.listHelper.getItemPositionFromList(this.listActivity.items, list_ausgewaehlte.get(b).getName(), list_ausgewaehlte.get(b).getType());
                            this.listActivity.items.remove(removeIndex);
                            this.listActivity.adapter.notifyItemRemoved(removeIndex);
                        }
                        // The block is reinserted at the position getFirstCategoryPosition
                        // returns for the shortened list. The whole range is refreshed because
                        // every row after the old block may have shifted. A single item goes to
                        // index 0 instead.
                        this.listActivity.items.addAll(this.listActivity.listHelper.getFirstCategoryPosition(this.listActivity.items), list_ausgewaehlte);
                        this.listActivity.adapter.notifyItemRangeChanged(0, this.listActivity.items.size());
                    } else {
                        // A plain item is removed and reinserted at index 0, with one removal and
                        // one insertion reported to the adapter.
                        this.listActivity.items.remove(from);
                        this.listActivity.adapter.notifyItemRemoved(from);
                        this.listActivity.items.add(0, selectedItem);
                        this.listActivity.adapter.notifyItemInserted(0);
                    }
                    // Only the current list is saved and uploaded after either kind of move.
                    this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
                    this.listActivity.uploadList(this.listActivity.currentListName);
                }
            }
            if (MenuItemTitleMatcher.matches(this.listActivity, R.string.item_context_down, item.getTitle())) {
                int von = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType);
                if (von > -1 && von < this.listActivity.items.size()) {
                    ListItem selectedItem = this.listActivity.items.get(von);
                    List<ListItem> list_ausgewaehlte = new ArrayList<>();
                    if (selectedItem.getType() == 1) {
                        list_ausgewaehlte.add(selectedItem);
                        // Gathering and removal by name lookup work as in the move-to-top branch.
                        for (int a = von + 1; a < this.listActivity.items.size(); a++) {
                            if (this.listActivity.items.get(a).getType() == 1) {
                                a = this.listActivity.items.size() + 1;
                            } else {
                                list_ausgewaehlte.add(this.listActivity.items.get(a));
                            }
                        }
                        for (int c2 = 0; c2 < list_ausgewaehlte.size(); c2++) {
                            int removeIndex = this.listActivity.listHelper.getItemPositionFromList(this.listActivity.items, list_ausgewaehlte.get(c2).getName(), list_ausgewaehlte.get(c2).getType());
                            this.listActivity.items.remove(removeIndex);
                            this.listActivity.adapter.notifyItemRemoved(removeIndex);
                        }
                        // The block is appended in its original order, and the full range is
                        // refreshed because every row between the old and the new place has
                        // shifted.
                        this.listActivity.items.addAll(list_ausgewaehlte);
                        this.listActivity.adapter.notifyItemRangeChanged(0, this.listActivity.items.size());
                    } else {
                        this.listActivity.items.remove(von);
                        this.listActivity.adapter.notifyItemRemoved(von);
                        // Adding at items.size() appends, so the inserted row sits at size - 1.
                        this.listActivity.items.add(this.listActivity.items.size(), selectedItem);
                        this.listActivity.adapter.notifyItemInserted(this.listActivity.items.size() - 1);
                    }
                    this.listActivity.listHelper.saveList(this.listActivity, this.listActivity.items, this.listActivity.currentListName);
                    this.listActivity.uploadList(this.listActivity.currentListName);
                }
            }
            // Clear the items of the selected category after confirmation
            if (item.getItemId() == 111) {
                // leereKategorie is the index just after the category, that is, its first item: a
                // category at 3 gives 4. For a category in the last row the value equals
                // items.size(), so the range check skips the dialog.
                int leereKategorie = this.listActivity.listHelper.getItemPosition(this.listActivity.listHelper.getListItems(this.listActivity, this.listActivity.currentListName), itemName, itemType) + 1;
                if (leereKategorie > -1 && leereKategorie < this.listActivity.items.size()) {
                    // The snapshot is a shallow copy: it holds the same ListItem objects in the
                    // order they have now.
                    List<ListItem> toClear = new ArrayList<>();
                    toClear.addAll(this.listActivity.items);
                    // The confirmation only appears when getItemCountInCat finds at least one entry
                    // after the category. The listener receives a copy of the item list taken at this moment.
                    if (this.listActivity.listHelper.getItemCountInCat(leereKategorie - 1, this.listActivity.items) > 0) {
                        AlertDialog.Builder alert_stemplung = new AlertDialog.Builder(this.listActivity, R.style.DialogStandard);
                        alert_stemplung.setMessage(R.string.setting_clear_wirklich);
                        alert_stemplung.setPositiveButton(this.listActivity.getResources().getString(android.R.string.ok), new RemoveUncategorizedItemsListener(this, leereKategorie, toClear));
                        alert_stemplung.setNegativeButton(android.R.string.cancel, new PopupNoOpClickListener());
                        // Cancel and dismiss go to listeners that are handed no state, so only OK
                        // leads to removal.
                        alert_stemplung.setOnDismissListener(new NoOpDismissListener());
                        alert_stemplung.show();
                    }
                }
            }
        }
        // The click is reported as handled on every path, including when no branch matched.
        return true;
    }
}
