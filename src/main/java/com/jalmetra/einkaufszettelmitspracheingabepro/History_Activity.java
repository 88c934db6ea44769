/*
 * Shows the rows of the myitems table as a list the user can search and sort, and lets them delete
 * entries by swiping or through a confirmed trash action. It also copies selected entries into the
 * shopping list named by the "liste" intent extra. loadEntries is the hub: onCreate, onResume, the
 * search watcher, the sort listeners and the trash dialog all call it. Each call rebuilds entries,
 * the adapter, the swipe helper and the import button handler. selectedItems is shared state whose
 * size decides the menu contents and whose names drive deletion, import and the checked marks. The
 * chosen sort order is kept in shared preferences under history_sort_art.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.DbAgent;
import app.list.ListEntryStore;
import app.list.MyItemsRow;
import app.list.ListRepository;
import app.list.MyItemsAdapter;

import java.util.ArrayList;
import java.util.List;

public class History_Activity extends AppCompatActivity {
    public String listName;
    public Menu menu;
    public RecyclerView itemsView;
    public ListEntryStore settings = new ListEntryStore();
    public ListRepository itemRepository = new ListRepository();
    public DbAgent database = new DbAgent();
    public MyItemsAdapter adapter;
    /**
     * Names of entries the user has picked. A non-empty list switches the menu to the trash action
     * and is the input for both deletion and import.
     */
    public List<String> selectedItems = new ArrayList<>();
    /**
     * Replaced with a fresh list on each loadEntries call. Swipe deletion indexes into it with the
     * adapter position, so it must stay in step with what the adapter shows.
     */
    public List<MyItemsRow> entries;
    public SharedPreferences prefs;
    /**
     * Counts every row the query returned, including rows with an empty name that addEntry skips,
     * and decides whether the empty-state text is shown.
     */
    public int resultCount;
    public ItemTouchHelper touchHelper;
    public EditText searchEdit;

    /**
     * Each sort listener writes the order with commit, so it is stored before being read straight
     * back, then reloads with the current search text. Returning false lets normal menu handling
     * go on.
     */
    public MenuItem.OnMenuItemClickListener sortByCountListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            prefs.edit().putString("history_sort_art", "count").commit();
            loadEntries(prefs.getString("history_sort_art", "abc"), searchEdit.getText().toString());
            return false;
        }
    };
    /**
     * Stores "time", which loadEntries turns into reading the cursor from the last row to the
     * first.
     */
    public MenuItem.OnMenuItemClickListener sortByTimeListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            prefs.edit().putString("history_sort_art", "time").commit();
            loadEntries(prefs.getString("history_sort_art", "abc"), searchEdit.getText().toString());
            return false;
        }
    };

    /**
     * Stores "abc", which takes the same branch in loadEntries as any unrecognised order, giving
     * case-insensitive name order.
     */
    public MenuItem.OnMenuItemClickListener sortByNameListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {

            prefs.edit().putString("history_sort_art", "abc").commit();
            loadEntries(prefs.getString("history_sort_art", "abc"), searchEdit.getText().toString());
            return false;
        }
    };
    /**
     * Asks for confirmation first; nothing is deleted on cancel.
     */
    public MenuItem.OnMenuItemClickListener trashListener = new MenuItem.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
        /* TRASH */
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(History_Activity.this);
            alertDialogBuilder.setMessage(R.string.setting_loeschen_wirklich);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes each selected name, then clears the selection before reloading, so
                    // the reloaded list and the rebuilt menu show no selection.
                    for (String itemName : selectedItems) {
                        itemRepository.deleteItem(History_Activity.this, itemName);
                    }
                    selectedItems.clear();
                    loadEntries(prefs.getString("history_sort_art", "count"), searchEdit.getText().toString());
                    // The menu is cleared and rebuilt here because the now empty selection must
                    // swap the trash item back for the three sort items.
                    menu.clear();
                    onCreateOptionsMenu(menu);
                }
            });

            alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialogBuilder.show();

            return false;
        }
    };

    /**
     * The UP|DOWN drag and RIGHT swipe flags passed here are not what rows get, because
     * getMovementFlags below supplies the flags for every row.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
            ItemTouchHelper.RIGHT) {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Swipe-right-to-delete is on unless the preference is set to false. The drag flags
            // are always 0, so rows cannot be dragged.
            if (prefs.getBoolean("einstellungen_swipe_my_items_to_delete", true)) {
                return makeMovementFlags(0, ItemTouchHelper.RIGHT);
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            Log.i("DEBUG", "My Item SWIPE");
            // The adapter position indexes entries. deleteItem removes the stored row by name,
            // then the same index is dropped from entries and the adapter is notified, so the row
            // animates out without a full reload.
            int position = viewHolder.getAdapterPosition();
            itemRepository.deleteItem(History_Activity.this, entries.get(position).name);
            entries.remove(position);
            adapter.notifyItemRemoved(position);

        }


    };

    /**
     * Called once per cursor row, with columns as selected by loadEntries: 0 is the name, 2 the
     * price and 3 the barcode. A price above 0 sets has_price, and a barcode stored as the text
     * "null" counts as none. Rows with an empty name are counted but not added.
     */
    public void addEntry(Cursor itemCursor) {
        resultCount += 1;
        String itemName = itemCursor.getString(0);

        if (!itemName.equals("")) {
            boolean has_price = itemCursor.getFloat(2) > 0;
            boolean has_barcode = !itemCursor.getString(3).equals("null");
            MyItemsRow entry = new MyItemsRow(itemName, has_price, has_barcode);
            entries.add(entry);
        }
    }

    /**
     * Queries myitems with an optional name filter and an order, fills entries, and rebuilds the
     * list view and import handler from scratch. order is "count", "time", or anything else for
     * name order; search is matched anywhere in the name.
     */
    public void loadEntries(String order, String search) {
        entries = new ArrayList<>();
        resultCount = 0;
        // Doubling single quotes keeps the text inside the SQL string literal. For example, Kid's
        // becomes Kid''s, giving WHERE name LIKE '%Kid''s%'. Percent and underscore are left as
        // typed and act as LIKE wildcards.
        search = search.replace("'", "''");
        String query = "select name,buycount,price,barcode from myitems";
        if (!search.equals("")) {
            query = query + " WHERE name LIKE '%" + search + "%'";
        }
        // Most bought first.
        if (order.equals("count")) {
            query = query + " ORDER BY buycount DESC";
        } else if (order.equals("time")) {
            // Ordering by a constant null leaves the row order to the database. The time branch
            // below then reads the cursor backwards, reversing the order the rows come in.
            query = query + " ORDER BY null ASC";
        } else {
            query = query + " ORDER BY LOWER(name) ASC";
        }
        Cursor itemCursor = database.rawQuery(this, query);
        // moveToLast needs at least one row, hence the count check. The last row is added before
        // the loop because the first moveToPrevious already steps past it.
        if (itemCursor.getCount() > 0) {
            if (order.equals("time")) {
                itemCursor.moveToLast();
                addEntry(itemCursor);
                while (itemCursor.moveToPrevious()) {
                    addEntry(itemCursor);
                }
            } else {
                while (itemCursor.moveToNext()) {
                    addEntry(itemCursor);
                }
            }
        }
        // The cursor is closed once every row has been copied into entries.
        itemCursor.close();
        // A new ItemTouchHelper, layout manager and adapter are set up on every load.
        touchHelper = new ItemTouchHelper(swipeCallback);

        // RecyclerView
        itemsView = findViewById(R.id.my_items_rv);
        RecyclerView.LayoutManager myItemsLayoutManager = new LinearLayoutManager(this);
        itemsView.setLayoutManager(myItemsLayoutManager);

        touchHelper.attachToRecyclerView(itemsView);
        adapter = new MyItemsAdapter(this, entries);
        itemsView.setAdapter(adapter);
        // A stored position above 0 is restored with a 20 pixel top offset; position 0 needs no
        // scroll.
        if (prefs.getInt("myItemsLastPosition", 0) > 0) {
            ((LinearLayoutManager) myItemsLayoutManager).scrollToPositionWithOffset(prefs.getInt("myItemsLastPosition", 0), 20);
        }

        TextView nothingHereText = findViewById(R.id.nothing_here_text);
        // Uses resultCount rather than entries.size(), so a result made only of blank-named rows
        // hides the empty text while showing no rows.
        if (resultCount == 0) {
            nothingHereText.setVisibility(View.VISIBLE);
        } else {
            nothingHereText.setVisibility(View.INVISIBLE);
        }

        // import Button
        Button importButton = findViewById(R.id.import_button);
        // Works on the stored list for listName, then saves it, marks it for upload and closes the
        // activity.
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items missing from the list are inserted at the position getCategoryPosition
                // gives, or at the front when it returns 0 or less. Items already present are only
                // un-struck.
                int exists;
                List<ListItem> list = itemRepository.getListItems(History_Activity.this, listName);
                for (String selectedItem : selectedItems) {
                    // getItemPosition returns -1 when the name is not in the list.
                    exists = itemRepository.getItemPosition(list, selectedItem, 0);
                    if (exists == -1) {
                        int position = itemRepository.getCategoryPosition(History_Activity.this, selectedItem, list);
                        if (position > 0)
                            list.add(position, itemRepository.createListItem(History_Activity.this, selectedItem));
                        else
                            list.add(0, itemRepository.createListItem(History_Activity.this, selectedItem));
                    } else {
                        list.get(itemRepository.getItemPosition(list, selectedItem, 0)).setStrike(false);
                    }
                }
                // Alphabetical sorting runs first and moving struck items down second, so the
                // strike setting decides position last.
                if (prefs.getBoolean("einstellungen_immer_alphabetisch", false))
                    list = itemRepository.sortAlphabetically(History_Activity.this, list);
                if (prefs.getBoolean("einstellungen_zum_ende", false)) {
                    list = itemRepository.sortStrikeDown(list);
                }
                itemRepository.saveList(History_Activity.this, list, listName);
                // Sets the FireBaseUploadList flag with apply, which writes in the background,
                // before the activity finishes.
                prefs.edit().putBoolean("FireBaseUploadList", true).apply();
                finish();
            }
        });


    }

    /**
     * Sets up the action bar, orientation, divider and search, then does the first load, using
     * "abc" order unless another order was stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_history));
        getSupportActionBar().setIcon(getResources().getDrawable(android.R.drawable.ic_menu_recent_history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // settings is given the same preferences object this activity uses.
        settings.preferences = prefs;
        // Portrait lock is the default; turning the preference off lets the system choose the
        // orientation.
        if (prefs.getBoolean("einstellungen_rotate", true))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        listName = getIntent().getStringExtra("liste");
        // decoration
        RecyclerView recyclerView = findViewById(R.id.my_items_rv);
        // This layout manager only supplies the vertical orientation for the divider; loadEntries
        // installs its own. The divider is added once here, since loadEntries adds no decorations.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) layoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // search
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reloads on every keystroke. With no stored order this path falls back to
                // "count", while onCreate and onResume fall back to "abc".
                loadEntries(prefs.getString("history_sort_art", "count"), searchEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadEntries(prefs.getString("history_sort_art", "abc"), "");
    }

    /**
     * Called by the system and again from the trash dialog. It keeps the menu so the dialog can
     * clear it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu cmenu) {
        menu = cmenu;
        MenuItem sortItem;
        Log.i("DEBUG", String.valueOf(selectedItems.size()));
        // With a selection only the trash action shows. Otherwise the three sort actions for
        // count, time and name show instead.
        if (selectedItems.size() > 0) {
            sortItem = menu.add("trash");
            sortItem.setIcon(android.R.drawable.ic_menu_delete);
            sortItem.setOnMenuItemClickListener(trashListener);
            MenuItemCompat.setShowAsAction(sortItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {

            sortItem = menu.add("sort");
            sortItem.setIcon(android.R.drawable.ic_menu_sort_by_size);
            sortItem.setOnMenuItemClickListener(sortByCountListener);
            MenuItemCompat.setShowAsAction(sortItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

            sortItem = menu.add("sort");
            sortItem.setIcon(android.R.drawable.ic_menu_recent_history);
            sortItem.setOnMenuItemClickListener(sortByTimeListener);
            MenuItemCompat.setShowAsAction(sortItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

            sortItem = menu.add("sortabc");
            sortItem.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
            sortItem.setOnMenuItemClickListener(sortByNameListener);
            MenuItemCompat.setShowAsAction(sortItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads with an empty search even if the search field holds text, then marks as checked
        // the entries whose names are still selected. Android calls onResume after onCreate, so on
        // first start the list is loaded twice.
        loadEntries(prefs.getString("history_sort_art", "abc"), "");
        for (MyItemsRow entry : entries) {
            for (String item : selectedItems) {
                if (item.equals(entry.name)) {
                    entry.checked = true;
                }
            }
        }
        super.onResume();
    }

}
