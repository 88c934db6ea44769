package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.speech.RecognitionListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import app.list.BackupUtils;
import app.list.ListEntryStore;
import app.list.ListRepository;
import app.list.ShoppingListSelectListener;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MainListActivity extends AppCompatActivity implements View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks, ListsAdapter.ItemActionListener, RecognitionListener, LifecycleObserver {
    public ArrayList<ListItem> items;
    public String backgroundPath;
    public DrawerLayout mDrawerLayout;
    public DrawerToggle mDrawerToggle;
    public Menu menu;

    public String currentListName;
    public ShoppingListAdapter adapter;
    public int mode = 0;
    public SharedPreferences preferences;
    public TextView emptyView;
    public Snackbar undoSnack;
    public boolean appActive = true;
    public boolean dirty = false;


    public ListEntryStore itemHelper = new ListEntryStore();
    public ListRepository listHelper = new ListRepository();
    public TextView contextView;


    public final void showContextMenu(View v, String menu_id) {
        ContextThemeWrapper wrap = new ContextThemeWrapper(MainListActivity.this, R.style.PopStyle);

        PopupMenu popup = new PopupMenu(wrap, v);
        Menu menu = popup.getMenu();
        popup.setGravity(Gravity.CENTER);
        //Menuelemente einfuegen
        if (menu_id.equals("item")) {
            // The pressed row is kept so the click handler knows which entry the menu belongs to.
            contextView = (TextView) v;
            menu.add(0, v.getId(), 0, R.string.item_context_bearbeiten);
            menu.add(0, v.getId(), 0, getResources().getString(R.string.item_context_set_price));
            menu.add(0, v.getId(), 0, getResources().getString(R.string.item_edit_set_quantity));
            Menu cop = menu.addSubMenu(R.string.item_context_kopieren);
            Menu versch = menu.addSubMenu(R.string.item_context_verschieben);
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_top));
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_down));
            Menu lists = versch.addSubMenu(R.string.item_context_to_list);
            ArrayList<String> list_kontext = (ArrayList<String>) listHelper.getListNames(this);
            // Empty names are skipped, and so is the current list, since an entry is not copied or
            // moved to its own list.
            for (int i = 0; i < list_kontext.size(); i++)
                if (!list_kontext.get(i).equals(""))
                        if (!currentListName.equals(list_kontext.get(i))) {
                            // Copy and move targets carry the same list titles, so only the ids
                            // 88888 and 7777 tell them apart. Keep these ids matched with whatever
                            // handles the clicks.
                            cop.add(0, 88888, 0, list_kontext.get(i));
                            lists.add(0, 7777, 0, list_kontext.get(i));

                        }
            Menu zu_rezept = menu.addSubMenu(R.string.item_context_zu_rezept);
            menu.add(0,131313,0,R.string.setting_loeschen);

            //Rezepte an Menu hàngen
            int counted_recipes = 0;
            // Recipes are stored as one ';'-separated string. An empty preference splits into a
            // single empty string, which the filter below drops.
            String[] recipes = preferences.getString("rezepte_liste", "").split(";");
            for (int i = 0; i < recipes.length; i++)
                if (!recipes[i].toString().equals("")) {
                    counted_recipes++;
                    zu_rezept.add(0, 11111, 0, recipes[i]);
                }
            // With no recipes, the placeholder id 99999 fills the submenu so it is never empty.
            if (counted_recipes < 1) zu_rezept.add(0, 99999, 0, R.string.context_no_rezepte);
        }
        if (menu_id.equals("category")) {
            contextView = (TextView) v;
            menu.add(0, v.getId(), 0, R.string.item_context_bearbeiten);
            Menu cop = menu.addSubMenu(R.string.item_context_kopieren);
            Menu versch = menu.addSubMenu(R.string.item_context_verschieben);
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_top));
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_down));
            Menu lists = versch.addSubMenu(R.string.item_context_to_list);
            ArrayList<String> list_kontext = (ArrayList<String>) listHelper.getListNames(this);
            // Here only empty names are skipped. The current list is not left out.
            for (int i = 0; i < list_kontext.size(); i++)
                if (!list_kontext.get(i).toString().equals(""))
                    {
                        cop.add(0, 88888, 0, list_kontext.get(i).toString());
                        lists.add(0, 7777, 0, list_kontext.get(i).toString());
                    }
            menu.add(0, 111, 0, R.string.setting_clear);
            menu.add(0,131313,0,R.string.setting_loeschen);
        }
        if (menu_id.equals("list_picker")) {
            ArrayList<String> lists = (ArrayList<String>) listHelper.getListNames(this);
            for (int i = 0; i < lists.size(); i++)
                menu.add(0, 151515, 0, lists.get(i).toString());
        }
        if (menu_id.equals("list_picker_copy")) {
            ArrayList<String> lists = (ArrayList<String>) listHelper.getListNames(this);
            // The current list is left out of copy and move targets.
            for (int i = 0; i < lists.size(); i++)
                if (!currentListName.equals(lists.get(i).toString()))
                    menu.add(0, 161616, 0, lists.get(i).toString());
        }
        if (menu_id.equals("list_picker_move")) {
            ArrayList<String> lists = (ArrayList<String>) listHelper.getListNames(this);
            for (int i = 0; i < lists.size(); i++)
                if (!currentListName.equals(lists.get(i).toString()))
                    menu.add(0, 112, 0, lists.get(i).toString());
        }
        if (menu_id.equals("neu")) {
            menu.add(0, v.getId(), 0, R.string.setting_neu_neu);
            menu.add(0, v.getId(), 0, R.string.setting_neu_list);
            SubMenu submenu_rezepte = menu.addSubMenu(R.string.setting_neu_recipe);
            menu.add(0, v.getId(), 0, R.string.setting_neu_history);

            ArrayList<String> lists = new ArrayList<>(Arrays.asList(preferences.getString("listen", "").split(";")));
            int menu_rezepte = 0;
            String[] rezepte = preferences.getString("rezepte_liste", "").split(";");
            for (int i = 0; i < rezepte.length; i++)
                if (!rezepte[i].toString().equals("")) {
                    menu_rezepte++;
                    submenu_rezepte.add(0, 66666, 0, rezepte[i]);
                }
            if (menu_rezepte < 1) submenu_rezepte.add(0, 99999, 0, R.string.context_no_rezepte);
        }
        if (menu_id.equals("list")) {
            menu.add(0, v.getId(), 0, R.string.setting_umbenennen);
            menu.add(0, v.getId(), 0, R.string.setting_clear);
            menu.add(0,141414,0,R.string.setting_loeschen);
            SubMenu submenu_copy = menu.addSubMenu(R.string.list_copy);
            SubMenu recipe_menu = menu.addSubMenu(R.string.context_liste_zu_rezept);
            menu.add(0, v.getId(), 0, R.string.setting_speak);
            menu.add(0, v.getId(), 0, R.string.context_list_cost_overview);
            int menu_rezepte = 0;
            String[] rezepte = preferences.getString("rezepte_liste", "").split(";");
            for (int i = 0; i < rezepte.length; i++)
                if (!rezepte[i].toString().equals("")) {
                    menu_rezepte++;
                    recipe_menu.add(0, 9998, 0, rezepte[i]);
                }
            if (menu_rezepte < 1) recipe_menu.add(0, 99999, 0, R.string.context_no_rezepte);
            ArrayList<String> lists = (ArrayList<String>) listHelper.getListNames(this);
            for (int i = 0; i < lists.size(); i++)
                if (!lists.get(i).equals(""))
                        if (!currentListName.equals(lists.get(i)))
                            submenu_copy.add(0, 16548, 0, lists.get(i));

        }

        if (menu_id.equals("category_right_menu")) {

            menu.add(0, v.getId(), 0, R.string.cat_context_new);
            menu.add(0, v.getId(), 0, R.string.cat_context_foldup);
            menu.add(0, v.getId(), 0, R.string.cat_context_unfold);

        }
        if (menu_id.equals("menu_item")) {
            menu.add(0, v.getId(), 0, R.string.setting_crossed_loeschen);
            menu.add(0, v.getId(), 0, R.string.setting_crossed_aktivieren);
            menu.add(0, v.getId(), 0, R.string.setting_crossed_alle);
            // The label shows the opposite of the current strike_hide state, so the menu offers to
            // switch it.
            if (preferences.getBoolean("strike_hide", false)) {
                menu.add(0, v.getId(), 0, R.string.setting_crossed_show);
            } else menu.add(0, v.getId(), 0, R.string.setting_crossed_hide);
            menu.add(0, v.getId(), 0, R.string.misc_item_select_all);
            menu.add(0, v.getId(), 0, R.string.misc_item_deselect_all);
        }
        if (menu_id.equals("sort")) {
            menu.add(0, v.getId(), 0, R.string.setting_sort_abc);
            menu.add(0, v.getId(), 0, R.string.setting_sort_strike_down);
        }
        // The listener gets menu_id because many entries share v.getId() and need the menu type to
        // be understood.
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(MainListActivity.this, menu_id));
        popup.show();
    }




    public final void removeItem(int position) {

        // The copy is taken before the removal, so the undo snackbar can restore the full list,
        // including the removed row and any category entries the dialog removes later.
        final ArrayList<ListItem> backup = new ArrayList<>();
        backup.addAll(items);
        items.remove(position);
        // This counts from the index the removed row used to hold, so it looks at the rows that
        // followed it.
        if (listHelper.getItemCountInCat(position, items) > 0) {
            //Benachrichtigungen wenn zugehörige Einträge vorhanden sind!
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.DialogStandard);
            alt_bld.setMessage(R.string.misc_also_remove_cat_items);
            alt_bld.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // This starts at the removed row's old index, which now holds the next row. It
                    // deletes rows until it reaches the next type-1 row or the end of the list.
                    // The i-- offsets the shift after each removal. Setting i to size ends the
                    // loop at the next category.
                    for (int i = position; i < items.size(); i++) {
                        if (items.get(i).getType() != 1) {
                            items.remove(i);
                            i--;
                        } else i = items.size();
                    }
                    adapter.notifyDataSetChanged();
                    //Liste speichern
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                    setupSideMenu();
                    updateEmptyView(true);
                    uploadList(currentListName);
                }
            });
            alt_bld.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
            alt_bld.setOnDismissListener(new NoOpDismissListener());
            alt_bld.show();


        }

        // The snackbar is shown right away and does not wait for the dialog's answer.
        showUndoDeleteSnackbar(backup);

        adapter.notifyDataSetChanged();
        setupSideMenu();
        updateEmptyView(true);
    }

    public final void deleteList(final String list_name) {
        //Pruefen ob mind. 2 Listen vorhanden sind
        if (((ArrayList<String>) listHelper.getListNames(this)).size() >= 2) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.DialogStandard);
            alt_bld.setMessage(R.string.setting_loeschen_wirklich);
            alt_bld.setIcon(android.R.drawable.ic_dialog_alert);
            alt_bld.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The entries are read before the list is deleted, so the undo action below
                    // still has them to restore.
                    List<ListItem> items = listHelper.getListItems(MainListActivity.this, list_name);
                    Log.i("DEBUG", "ListHelper | DeleteList()");
                    // Hochkommas fuer das SQL-Literal verdoppeln
                    String escapedName = list_name != null ? list_name.replace("'", "''") : list_name;
                    listHelper.database.execSql(MainListActivity.this, "Delete from lists WHERE name='" + escapedName + "'");
                    //Liste löschen und ggf anderen Namen verwenden,falls momentane bearbeitet wird
                    listHelper.clearList(MainListActivity.this, list_name);
                    if (preferences.getBoolean("einstellungen_undo_delete", true)) {
                        // The preference is in seconds. "6" becomes 6000 ms. An empty or
                        // non-numeric value keeps the 6000 ms default.
                        String dauer = preferences.getString("einstellungen_undo_duration", "6");
                        int duration = 6000;
                        if (!dauer.equals("")) {
                            try {
                                duration = (Integer.valueOf(dauer) * 1000);
                            } catch (NumberFormatException e) {
                            }
                        }
                        undoSnack = Snackbar.make(findViewById(R.id.liste_root), list_name + " " + getResources().getString(R.string.geloescht_text), duration)
                                .setActionTextColor(ContextCompat.getColor(MainListActivity.this, R.color.undo_button));
                        View snackbarView = undoSnack.getView();
                        TextView snackbar_text = snackbarView.findViewById(R.id.snackbar_text);
                        snackbar_text.setTextColor(Color.WHITE);
                        int fontsize = 18;
                        // Any bad font size value falls back to 18 sp.
                        try {
                            fontsize = Integer.parseInt(preferences.getString("einstellungen_font_size_notifications", "18"));
                        } catch (Exception e) {
                        }
                        snackbar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
                        undoSnack.setAnchorView(findViewById(R.id.adlayout));
                        undoSnack.setAction(getResources().getString(R.string.snack_undo), new ShoppingListSelectListener(MainListActivity.this, items, list_name));
                        undoSnack.show();
                    }
                    //Liste wurde geloescht, pruefen ob andere Listen vorhanden sind
                    if (((ArrayList<String>) listHelper.getListNames(MainListActivity.this)).size() < 0)
                        listHelper.addList(MainListActivity.this, getResources().getString(R.string.standard_liste));

                    // If no list is left, get(0) throws. A standard list is then created so there
                    // is always a list to open.
                    try {
                        currentListName = ((ArrayList<String>) listHelper.getListNames(MainListActivity.this)).get(0).toString();
                    } catch (IndexOutOfBoundsException e) {
                        listHelper.addList(MainListActivity.this, getResources().getString(R.string.standard_liste));
                        currentListName = getResources().getString(R.string.standard_liste);
                    }

                    openList(currentListName);
                    // The options menu is rebuilt so it shows the newly opened list.
                    menu.clear();
                    onCreateOptionsMenu(menu);
                    setupSideMenu();
                }
            });
            // Cancel still rebuilds the side menu.
            alt_bld.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setupSideMenu();
                }
            });

            AlertDialog alert_del = alt_bld.create();
            alert_del.show();
        } else {
            // The side menu is rebuilt here as well, even though nothing was deleted.
            setupSideMenu();
            BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout), getResources().getString(R.string.misc_always_one_list), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
        }
    }

    /**
     * This returns the name of the nearest type-1 row at or above position, or null if there is
     * none. Position must be a valid index into items.
     */
    public final String findCategoryName(int position) {
        String category_name;
        //Nach Oben zu letzter kategorie
        for (int i = position; i > -1; i--) {
            if (items.get(i).getType() == 1) {
                category_name = items.get(i).getName();
                return category_name;
            }
        }
        return null;
    }
}
