/*
 * Shows the stored item history from the myitems table in a RecyclerView and lets the user filter
 * it, sort it, delete entries and send selected names to the main list. loadItems is the one path
 * that queries the database, rebuilds the items list and adapter, and re-attaches the swipe
 * helper, scroll listeners and import button. Search edits, sort choices, deletions and onResume
 * all funnel back into it. The fields items, pendingNames, optionsMenu and prefs are shared by the
 * listeners, so prefs must be set in onCreate before any reload. The options menu is rebuilt
 * whenever pendingNames may have changed.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import app.list.AddAllItemsClickListener;
import app.list.AddItemClickListener;
import app.list.DbAgent;
import app.list.DeletedItem;
import app.list.ListEntryStore;
import app.list.ListRepository;
import app.list.MyItemsRow;
import app.list.MyItemsAdapter;

// Verlauf
public class MyItemsActivity extends AppCompatActivity {
    public RecyclerView itemsView;
    public EditText searchEdit;
    /**
     * Overlay that shows the first letter of the top visible row while scrolling; its text is set
     * by the scroll-change listener in loadItems.
     */
    public TextView scrollPositionText;
    /**
     * Button that fades in while the list is scrolled down and smooth-scrolls back to the first
     * row when tapped.
     */
    public ImageView scrollTopButton;
    /**
     * Replaced by a new instance on every loadItems call, so references to an older adapter go
     * stale after a reload.
     */
    public MyItemsAdapter adapter;
    /**
     * Holds MyItemsRow rows only. Each loadItems call replaces it with a new list, which is then
     * shared with the new adapter.
     */
    public ArrayList items;

    /**
     * Our Own SharedPreferences Object.
     */
    public SharedPreferences prefs;

    /**
     * number of items found
     */
    public int itemCount;

    /**
     * the layout manager for positioning the items that appear on the screen.
     */
    public LinearLayoutManager layoutManager;

    /**
     * the helper that handles swiping items to delete them
     */
    public ItemTouchHelper itemTouchHelper;

    /**
     * the context menu mode
     */
    public String contextMenuMode = "sort";

    /**
     * current sort mode
     */
    public String sortArt;

    /**
     * Holder that receives the shared preferences.
     */
    public ListEntryStore prefHolder = new ListEntryStore();

    /**
     * Store for all Entries of lists.
     */
    public ListRepository itemStore = new ListRepository();

    /**
     * Helper Class for all Database Agents.
     */
    public DbAgent dbAgent = new DbAgent();

    /**
     * whether the scroll letter hint and the scroll-to-top button are shown
     */
    public Boolean abcHintShown = Boolean.FALSE, topButtonShown = Boolean.FALSE;

    /**
     * Optionsmenu Object, welches am Anfang aus den Optionen besteht
     */
    public Menu optionsMenu;

    /**
     * contains the names of the items that may be deleted or send to the current list
     */
    public ArrayList<String> pendingNames = new ArrayList<>();

    /**
     * the snackbar for undo functionality
     */
    public Snackbar undoSnackbar;

    //**********
    //* for context menu, sort
    //**********
    public MenuItem.OnMenuItemClickListener sortMenuListener = new MenuItem.OnMenuItemClickListener() {

        public boolean onMenuItemClick(MenuItem item) {

            // Setting the mode first makes onCreateContextMenu build the sort header and the three
            // sort entries.
            contextMenuMode="sort";
            // The search field serves as the anchor view, so it must be registered before
            // openContextMenu can show a menu for it.
            registerForContextMenu(searchEdit);
            openContextMenu(searchEdit);
            return false;
        }

    };
    //**********
    //* Deletes the checked items after confirmation
    //**********
    public MenuItem.OnMenuItemClickListener deleteMenuListener = new MenuItem.OnMenuItemClickListener() {

        public boolean onMenuItemClick(MenuItem item) {
            // The checked items are deleted only when the user confirms with OK; cancel leaves the
            // store untouched.
            AlertDialog.Builder builder = new AlertDialog.Builder(MyItemsActivity.this);

            builder.setMessage(R.string.setting_loeschen_wirklich);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            String name;
                            // Starts at -1 so the increment at the top of the loop gives 0 for the
                            // first entry. It counts every entry, checked or not, so each
                            // DeletedItem records its index in the list as it stood before the
                            // deletion.
                            int position = -1;
                            DeletedItem deletedItem;
                            ArrayList<DeletedItem> deletedItems = new ArrayList<>();

                            // Deletes only the items which are checked
                            for (Object entry : items) {
                                position++;
                                MyItemsRow myItem = (MyItemsRow)entry;
                                if (myItem.checked) {
                                    name = myItem.name;
                                    // Category, price, barcode and type are read from the store
                                    // before deleteItem runs, because they cannot be looked up
                                    // once the item is gone. The undo action needs them to
                                    // recreate it.
                                    deletedItem = new DeletedItem(name,
                                            itemStore.getItemLastCategory(MyItemsActivity.this, name),
                                            (float) itemStore.getItemPrice(MyItemsActivity.this,myItem.name),
                                            itemStore.getItemBarcode(MyItemsActivity.this,myItem.name),
                                            itemStore.getItemType(MyItemsActivity.this,myItem.name),
                                            position);
                                    deletedItems.add(deletedItem);
                                    itemStore.deleteItem(MyItemsActivity.this,myItem.name);
                                }

                            }
                            // Zeige Undo Button
                            if  (prefs.getBoolean("einstellungen_undo", true)) {
                                // Hole konfigurierte Sekundenzahl fuer Undo
                                String gespeicherterWert = prefs.getString("einstellungen_undo_duration", "6");
                                // An empty stored value keeps this 6000 ms default. Otherwise the
                                // value is taken as seconds, so "10" becomes 10000 ms; the number
                                // is passed to Snackbar as a custom duration in milliseconds.
                                int sekunden = 6000; // Standard-Undo Dauer in Millisekunden
                                if (!gespeicherterWert.equals("")) {
                                    sekunden = Integer.valueOf(gespeicherterWert) * 1000;
                                }
                                undoSnackbar = Snackbar.make(findViewById(R.id.my_items_rv),getResources().getString(R.string.geloescht_text),sekunden);
                                undoSnackbar.setActionTextColor(ContextCompat.getColor(MyItemsActivity.this,R.color.undo_button));
                                View snackbarView = undoSnackbar.getView();
                                TextView tv = snackbarView.findViewById(R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                                // The undo action receives the whole batch of DeletedItems, so one
                                // tap covers every row removed by this delete.
                                undoSnackbar.setAction(getResources().getString(R.string.snack_undo),
                                        new AddAllItemsClickListener(MyItemsActivity.this, deletedItems));
                                undoSnackbar.show();

                            }
                            // Clearing the pending names before rebuilding the menu makes
                            // onCreateOptionsMenu switch back from the trash icon to the add and
                            // sort icons.
                            pendingNames.clear();
                            // Reloading with the current search text keeps the same filter after
                            // the deleted rows disappear.
                            loadItems(prefs.getString("history_sort_art", "count"), searchEdit.getText().toString());
                            // The menu is cleared first because onCreateOptionsMenu only adds
                            // entries. Without the clear, the new icons would be appended to the
                            // old ones.
                            optionsMenu.clear();
                            onCreateOptionsMenu(optionsMenu);
                        }
                    });

            builder.setNegativeButton(android.R.string.cancel,
                    new CancelClickListener());

            builder.show();
            return false;
        }

    };
    //**********
    //* Adds a new item.
    //**********
    public MenuItem.OnMenuItemClickListener addMenuListener = new MenuItem.OnMenuItemClickListener() {

        public boolean onMenuItemClick(MenuItem item) {
            Intent intent = new Intent(MyItemsActivity.this, ItemActivity.class);
            // put information about that we want to add a item
            intent.putExtra("new",true);
            startActivity(intent);

            // Returning false lets normal menu handling continue after the activity has been
            // started.
            return false;        // goes on processing the menu item
        }

    };

    //**********
    //* class for swiping rows
    //**********
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }

        // Drags are never enabled, because getMovementFlags always passes 0 as the drag flags, so
        // this method does not affect the list.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // check if swipe actions are allowed
            if (prefs.getBoolean("einstellungen_swipe_my_items_to_delete", true)) {
                // Only a rightward swipe deletes. The preference is read on every touch, so a
                // change in the settings applies without reloading.
                return makeMovementFlags(0,ItemTouchHelper.RIGHT);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Log.i("DEBUG","My Item SWIPE");
            // Keeps this holder out of the recycling pool while its row is being removed.
            viewHolder.setIsRecyclable(false);
            int position = viewHolder.getAdapterPosition();
            String name = ((MyItemsRow)items.get(position)).name;

            Log.i("DEBUG","Delete: "+((MyItemsRow)items.get(position)).name);
            // The details are captured together with the position before the row is removed. This
            // lets the undo action put the item back at the same index.
            DeletedItem item = new DeletedItem(name,
                    itemStore.getItemLastCategory(MyItemsActivity.this,name),
                    (float)itemStore.getItemPrice(MyItemsActivity.this,name),
                    itemStore.getItemBarcode(MyItemsActivity.this,name),
                    itemStore.getItemType(MyItemsActivity.this,name),
                    position);
            // Zeige Undo Button
            if  (prefs.getBoolean("einstellungen_undo", true)) {
                // Hole konfigurierte Sekundenzahl fuer Undo
                String gespeicherterWert = prefs.getString("einstellungen_undo_duration", "6");
                // Same duration rule as in the bulk delete: an empty value gives 6000 ms, and "3"
                // gives 3000 ms.
                int sekunden = 6000; // Standard-Undo Dauer in Millisekunden
                if (!gespeicherterWert.equals("")) {
                    sekunden = Integer.valueOf(gespeicherterWert) * 1000;
                }
                undoSnackbar = Snackbar.make(findViewById(R.id.my_items_rv),
                        item.name+" "+getResources().getString(R.string.geloescht_text), sekunden);
                undoSnackbar.setActionTextColor(ContextCompat.getColor(MyItemsActivity.this,R.color.undo_button));
                View snackbarView = undoSnackbar.getView();
                TextView tv = snackbarView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                undoSnackbar.setAction(getResources().getString(R.string.snack_undo),
                        new AddItemClickListener(MyItemsActivity.this, item, position));
                undoSnackbar.show();

            }
            // The list entry is removed before the adapter is notified, so the adapter sees a list
            // that already matches the removal at this index.
            items.remove(position);
            adapter.notifyItemRemoved(position);
            itemStore.deleteItem(MyItemsActivity.this,name);
            // Drops the name from the pending selection, if it is there, so a swiped item is not
            // later sent to the main list or offered for bulk delete.
            pendingNames.remove(name);
            // rebuild the options menu
            optionsMenu.clear();
            // If that removal emptied pendingNames, the rebuilt menu shows add and sort instead of
            // the trash icon.
            onCreateOptionsMenu(optionsMenu);
        }
    };

    //**********
    //* loadItems - Read Data from Database
    //* parameter1: sort type
    //* parameter2: filter string
    //**********
    public final void loadItems(String sort,String search) {
        // A fresh list is created rather than cleared, so the previous adapter keeps its own,
        // older list.
        items = new ArrayList();
        // Counts every cursor row, including rows with an empty name that addCursorRow skips. The
        // empty-list hint below therefore depends on this count, not on items.size().
        itemCount = 0;
        // escape single quotes for the SQL string literal
        search = search.replace("'", "''");
        String sqlCommand;
        // An empty search returns all rows. Otherwise a substring match is used, so the search
        // "milk" also matches "oat milk".
        if (search.equals("")) {
            sqlCommand = "select name,buycount,price,barcode from myitems";
        } else {
            sqlCommand = "select name,buycount,price,barcode from myitems WHERE name LIKE '%"+search+"%'";
        }
        // "count" orders by buycount, highest first. "time" is handled by walking the cursor
        // backwards below. Any other value, including "abc", sorts by name with case ignored
        // through LOWER.
        if (sort.equals("count")) {
            sqlCommand = sqlCommand+" ORDER BY buycount DESC";
        } else if (sort.equals("time")) {
            sqlCommand = sqlCommand+" ORDER BY null ASC";
        } else {
            sqlCommand = sqlCommand+" ORDER BY LOWER(name) COLLATE UNICODE ASC";
        }
        ConfigurationCompat.getLocales(this.getResources().getConfiguration()).get(0);
        Cursor c = dbAgent.rawQuery(this, sqlCommand);
        if (c.getCount() > 0) {
            // For "time" the rows are added from the last cursor row to the first, so the list
            // shows them in the reverse of the order the query returns them.
            if (sort.equals("time")) {
                c.moveToLast();
                addCursorRow(c);
                while (c.moveToPrevious()) {
                    addCursorRow(c);
                }
            } else {
                while (c.moveToNext()) {
                    addCursorRow(c);
                }
            }
        }
        c.close();
        // get the helper object that allows us to swipe the items on the recycler view
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        // get a handle on the list view in our view
        itemsView = findViewById(R.id.my_items_rv);
        // the RecyclerView needs a layout manager
        layoutManager = new LinearLayoutManager(this);
        itemsView.setLayoutManager(layoutManager);
        // attach the swipe helper
        itemTouchHelper.attachToRecyclerView(itemsView);
        // create an adapter that fills and inflates the rows
        adapter = new MyItemsAdapter(this,items);
        // attach our Adapter to the RecyclerView
        adapter.setHasStableIds(true);
        itemsView.setAdapter(adapter);
        // A saved position of 0 needs no scrolling. Any larger value is restored with a 20 px
        // offset from the top edge.
        int lastItemsPosition = prefs.getInt("myItemsLastPosition", 0);
        if (lastItemsPosition > 0) {
            layoutManager.scrollToPositionWithOffset(prefs.getInt("myItemsLastPosition", 0), 20);
        }

        TextView emptyText = findViewById(R.id.nothing_here_text);
        if (itemCount == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.INVISIBLE);
        }
        // Listeners from earlier reloads are removed first; otherwise every reload would add
        // another listener and the animations would fire several times.
        itemsView.clearOnScrollListeners();
        itemsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                boolean lookupFailed = false;
                int currentItemPosition = 0;
                try {
                    currentItemPosition = layoutManager.findFirstVisibleItemPosition();
                } catch (IndexOutOfBoundsException e) {
                    lookupFailed = true;
                }
                // Fades only start once the user drags or flings past the first row. If the
                // position lookup throws, the scroll state change is otherwise handled as usual.
                if (!lookupFailed && currentItemPosition > 0 && (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)) {
                    // The letter hint is only useful when rows are in alphabetical order, so it
                    // appears only in "abc" mode. The flags stop the fade-in from restarting on
                    // each state change during one scroll.
                    if (!abcHintShown && sortArt.equals("abc")) {
                        scrollPositionText.clearAnimation();
                        Animation ani = AnimationUtils.loadAnimation(MyItemsActivity.this, R.anim.fade_in_1000ms_stay);
                        scrollPositionText.startAnimation(ani);
                        abcHintShown = true;
                    }
                    if (!topButtonShown) {
                        scrollTopButton.clearAnimation();
                        Animation ani = AnimationUtils.loadAnimation(MyItemsActivity.this, R.anim.fade_in_1000ms_stay);
                        scrollTopButton.startAnimation(ani);
                        topButtonShown = true;
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (abcHintShown) {
                        scrollPositionText.clearAnimation();
                        Animation anim = AnimationUtils.loadAnimation(MyItemsActivity.this, R.anim.fade_out_1000ms_stay);
                        scrollPositionText.startAnimation(anim);
                        abcHintShown = false;
                    }
                    // When the list stops at its very bottom, canScrollVertically(1) is false, so
                    // the top button stays visible there.
                    if (topButtonShown && recyclerView.canScrollVertically(1)) {
                        scrollTopButton.clearAnimation();
                        Animation anim = AnimationUtils.loadAnimation(MyItemsActivity.this, R.anim.fade_out_1000ms_stay);
                        scrollTopButton.startAnimation(anim);
                        topButtonShown = false;
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        itemsView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // findFirstVisibleItemPosition returns -1 when no row is visible, and
                // items.get(-1) throws the IndexOutOfBoundsException caught below.
                try {
                    int currentItemPosition = layoutManager.findFirstVisibleItemPosition();
                    MyItemsRow item = (MyItemsRow)items.get(currentItemPosition);
                    // Shows the uppercased first character of the top row, so "apple" becomes "A".
                    // Names are never empty here, because addCursorRow skips empty names.
                    scrollPositionText.setText(item.name.substring(0,1).toUpperCase());
                } catch (IndexOutOfBoundsException e) {
                    // no visible item
                }
            }
        });
        Button importButton = findViewById(R.id.import_button);
        // setOnClickListener replaces the previous listener, so repeated reloads leave exactly one
        // handler on the button.
        importButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // copy the pending names into a new list
                ArrayList<String> selectedMyItems = new ArrayList<String>();
                for (String name : pendingNames) {
                    selectedMyItems.add(name);
                }
                Intent intent = new Intent(MyItemsActivity.this, MainListActivity.class);
                intent.putStringArrayListExtra("AddItems",selectedMyItems);
                // bring an existing main list to the front
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

        });

    }
    //**********
    //* addCursorRow- Adds an Item row
    //**********
    public final void addCursorRow(Cursor c) {
        MyItemsRow li;
        itemCount++;
        String name = c.getString(0);
        // Rows with an empty name are counted in itemCount but are not shown.
        if (!name.equals("")) {
            boolean preis, barcode;
            // Column 2 is price: any positive value marks the row as priced, and zero or a
            // negative value does not.
            if (c.getFloat(2)>0) {
                preis=true;
            } else {
                preis=false;
            }
            // Column 3 is barcode. The text "null" is treated as no barcode, and any other value
            // marks the row as having one.
            if (!c.getString(3).equals("null")) {
                barcode=true;
            } else {
                barcode=false;
            }

            li = new MyItemsRow(name, preis, barcode);
            items.add(li);

            }
    }
    //**********
    //* The context menu for sort operations.
    //**********
    @Override
    public final boolean onContextItemSelected(MenuItem item) {

        // All three sort entries share id 0, so the chosen entry is identified by its title text.
        if (item.getTitle().equals(getResources().getString(R.string.setting_sort_abc))) {
            // The choice is saved to the preferences and then read back for the reload. sortArt is
            // updated as well because the scroll listener checks it to decide whether to show the
            // letter hint.
            prefs.edit().putString("history_sort_art","abc").apply();
            sortArt = "abc";
            loadItems(prefs.getString("history_sort_art", "abc"),searchEdit.getText().toString());
        }
        if (item.getTitle().equals(getResources().getString(R.string.setting_sort_time))) {
            prefs.edit().putString("history_sort_art","time").apply();
            sortArt = "time";
            loadItems(prefs.getString("history_sort_art", "abc"),searchEdit.getText().toString());
        }
        if (item.getTitle().equals(getResources().getString(R.string.setting_sort_how_often))) {
            prefs.edit().putString("history_sort_art","count").apply();
            sortArt = "count";
            loadItems(prefs.getString("history_sort_art", "abc"),searchEdit.getText().toString());
        }
        // Returns true for every item, so the selection is always treated as handled here.
        return true;
    }
    /**
     * Sets up the views and loads the items.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_item_activity);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_history));
        getSupportActionBar().setIcon(getResources().getDrawable(android.R.drawable.ic_menu_recent_history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // holen our sharedPreferenes
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // save changed preferences in our custom preferences holder
        prefHolder.preferences = prefs;
        // drehen des bildschirms
        if (prefs.getBoolean("einstellungen_rotate", true)) {
            // nicht drehen
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // drehen erlaubt
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Übergabeparameter holen
        Intent intent = getIntent();
        String liste = intent.getStringExtra("liste");
        // Initial sort mode for the letter hint. It is kept in step with the preference by
        // onContextItemSelected.
        sortArt = prefs.getString("history_sort_art", "abc");

        // Hole Ref auf RecyclerView=Liste
        RecyclerView rv = findViewById(R.id.my_items_rv);

        scrollPositionText = findViewById(R.id.scroll_position_text);

        // set up the scrolling button and its handler action
        scrollTopButton = findViewById(R.id.scroll_top_button);
        scrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ScrollToTopScroller snaps the target row to the start, so row 0 ends flush with
                // the top edge.
                RecyclerView.SmoothScroller smoothScroller = new ScrollToTopScroller(MyItemsActivity.this);
                // ...and specify the scroller's target position, which in our case is the top of the list...
                smoothScroller.setTargetPosition(0);
                // ...to make our layout manager initiate scrolling to the specified position
                layoutManager.startSmoothScroll(smoothScroller);
            }
        });

        // Das Edit Text zum Filtern der Datenbankanzeige in der Liste
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke queries the database again with the full current text, so the
                // list always matches the field.
                loadItems(prefs.getString("history_sort_art", "count"),searchEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // fuellen der RecycelViewList anhand der Einstellungen und der Datenbank
        loadItems(prefs.getString("history_sort_art", "abc"),"");

    }
    //**********
    //* the context menu for choosing the sort order
    //**********
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        String headerText;
        LinearLayout linearLayout;
        ImageView icon;
        TextView textedit;
        TextView space;
        if (contextMenuMode.equals("sort")) {
            // create header sort
            headerText = getResources().getString(R.string.setting_sortieren);
            linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Padding is given in dp and converted to pixels, e.g. 12 dp at density 2.0 gives 24
            // px.
            int dip = 12;
            float density = getResources().getDisplayMetrics().density;
            int px = (int) (dip * density);
            linearLayout.setPadding(px, px, px, px);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            icon = new ImageView(this);
            icon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
            textedit = new TextView(this);
            textedit.setText(headerText);
            textedit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textedit.setTypeface(null, Typeface.BOLD);
            textedit.setTextColor(ContextCompat.getColor(this, R.color.blue_highlight));
            dip = 10;
            density = getResources().getDisplayMetrics().density;
            px = (int) (dip * density);
            textedit.setPadding(px, 0, 0, 0);
            space = new TextView(this);
            space.setBackgroundResource((R.color.blue_highlight));
            space.setHeight(1);
            linearLayout.addView(icon);
            linearLayout.addView(textedit);
            menu.setHeaderView (linearLayout);
            // All entries use id 0, so onContextItemSelected has to tell them apart by their
            // titles.
            menu.add(0, 0, 0, getResources().getString(R.string.setting_sort_abc));
            menu.add(0, 0, 0, getResources().getString(R.string.setting_sort_time));
            menu.add(0, 0, 0, getResources().getString(R.string.setting_sort_how_often));
        }
    }
    //**********
    //* menu initialisation, depending on number of names that are pending
    //**********
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the delete and swipe handlers can clear and rebuild this same menu later.
        optionsMenu = menu;
        Log.i("DEBUG",String.valueOf(pendingNames.size()));
        // if there are pending names then we offer the delete option, otherwise the add and sort options
        if (pendingNames.size()>0) {
            MenuItem m = menu.add("trash");
            m.setIcon(android.R.drawable.ic_menu_delete);
            m.setOnMenuItemClickListener(deleteMenuListener);
            MenuItemCompat.setShowAsAction(m, MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            MenuItem m = menu.add("plus");
            m.setIcon(R.drawable.ic_add_circle_outline_white_24dp);
            m.setOnMenuItemClickListener(addMenuListener);
            MenuItemCompat.setShowAsAction(m, MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem sm = menu.add("sort");
            sm.setIcon(android.R.drawable.ic_menu_sort_by_size);
            sm.setOnMenuItemClickListener(sortMenuListener);
            MenuItemCompat.setShowAsAction(sm, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }
    //**********
    //* @see android.app.Activity#onResume()
    //**********
    @Override
    public final void onResume() {
        // Reloads without a filter, so the list shows all rows when the activity returns even if
        // the search field still holds text.
        loadItems(prefs.getString("history_sort_art","abc"),"");
        // The reload created new row objects, so their checked flags are set again from
        // pendingNames to keep the selection across pauses. Each row is compared with every
        // pending name.
        for (Object item : items) {
            MyItemsRow myItem = (MyItemsRow)item;
            for (String name : pendingNames) {
                if (name.equals(myItem.name)) {
                    myItem.checked = true;
                }
            }
        }
        super.onResume();
    }
    @Override
    public final void onPause() {
        super.onPause();
    }

}
