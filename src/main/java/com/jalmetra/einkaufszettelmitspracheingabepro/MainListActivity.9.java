package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.list.BackupUtils;
import app.list.DbAgent;
import app.list.ListEntryStore;
import app.list.ListRepository;
import java.util.ArrayList;
import java.util.List;

public final class MainListActivity extends AppCompatActivity
        implements
        ShoppingListAdapter.ShoppingListCallbacks,
        ListsAdapter.ItemActionListener,
        View.OnClickListener,
        RecognitionListener,
        LifecycleObserver {

    public RecyclerView recyclerView;
    public ShoppingListAdapter adapter;
    public String currentListName;
    public TextView titleView;
    public TextView contextTarget;
    public SharedPreferences preferences;
    public ListEntryStore itemHelper = new ListEntryStore();
    public ListRepository listHelper = new ListRepository();
    public ArrayList items;
    public Menu optionsMenu;
    public DrawerLayout drawerLayout;


    public LinearLayoutManager layoutManager;
    public Parcelable listScrollState = null;

    public int backgroundColor;
    public Animation animation = null;
    public DbAgent databaseHelper = new DbAgent();

    public boolean firstRun = true;
    public int counter = 0;
    public boolean active = true;
    public boolean listening = false;

    public int retryCount = 0;
    public boolean listsChanged = false;

    /**
     * Builds one side-menu row for the given code. An unknown code gives a row with an empty
     * layout and only the swipe handler.
     */
    public final LinearLayout createMenuItem(final String itemcode) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_menu_item, null);

        final LinearLayout menuItem = view.findViewById(R.id.main_menu_item);
        final TextView text = menuItem.findViewById(R.id.main_menu_item_text);
        final ImageView icon = menuItem.findViewById(R.id.main_menu_item_icon);

        if (itemcode.equals("cat")) {
            text.setText(getResources().getString(R.string.categories_title));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_cat));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContextMenu(menuItem, "category_right_menu");
                }
            });
        }
        if (itemcode.equals("item")) {
            text.setText(getResources().getString(R.string.items_context_titel));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_item));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContextMenu(menuItem, "menu_item");
                }
            });
        }
        if (itemcode.equals("sort")) {
            text.setText(getResources().getString(R.string.setting_sortieren));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_sort));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContextMenu(menuItem, "sort");
                }
            });
        }
        if (itemcode.equals("share")) {
            text.setText(getResources().getString(R.string.setting_share));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_share));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainListActivity.this, Share_Activity.class);
                    i.putExtra("liste", currentListName);
                    startActivity(i);
                    toggleRightMenu();
                }
            });
        }
        if (itemcode.equals("print")) {
            text.setText(getResources().getString(R.string.setting_print));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_print));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Print opens only for a non-empty list, but the menu is closed either way.
                    if (items.size() > 0) {
                        Intent i = new Intent(MainListActivity.this, Print_Activity.class);
                        i.putExtra("liste", currentListName);
                        startActivity(i);
                    }
                    toggleRightMenu();
                }
            });
        }
        if (itemcode.equals("myitems")) {
            text.setText(getResources().getString(R.string.setting_history));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_myitems));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resets the stored position so the item history opens at the top.
                    preferences.edit().putInt("myItemsLastPosition", 0).apply();
                    Intent ITT = new Intent(MainListActivity.this, MyItemsActivity.class);
                    ITT.putExtra("liste", currentListName);
                    startActivity(ITT);
                    toggleRightMenu();
                }
            });
        }
        if (itemcode.equals("import")) {
            text.setText(getResources().getString(R.string.setting_import));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_import));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainListActivity.this, Import_Activity.class);
                    i.putExtra("liste", currentListName);
                    // An empty share extra is passed along with the list name.
                    i.putExtra("share", "");
                    startActivity(i);
                    toggleRightMenu();
                }
            });

        }
        if (itemcode.equals("recipe")) {
            text.setText(getResources().getString(R.string.setting_rezept));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_recipe));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainListActivity.this, Rezepte_Activity.class);
                    startActivity(i);

                    // The current list is stored under akt_liste_zu_rezept for the recipe screen.
                    preferences.edit().putString("akt_liste_zu_rezept", currentListName).apply();
                    toggleRightMenu();
                }
            });
        }
        if (itemcode.equals("notification")) {
            text.setText(getResources().getString(R.string.setting_notification));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_notification));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(MainListActivity.this, Notification_Activity.class);
                    startActivity(i);
                    toggleRightMenu();
                }
            });
        }

        if (itemcode.equals("sync")) {
            text.setText(getResources().getString(R.string.einstellungen_sync));
            icon.setImageDrawable(loadDrawable(R.drawable.main_menu_sync));
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users go straight to sync, others to the sync start screen.
                    if (isLoggedIn()) {
                        Intent i = new Intent(MainListActivity.this, SyncActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(MainListActivity.this, SyncStartActivity.class);
                        startActivity(i);
                    }
                    toggleRightMenu();
                }
            });
        }
        // Returning false lets the row still receive its click after the swipe is checked.
        menuItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleMenuSwipe(event);
                return false;
            }
        });
        return menuItem;
    }

    /**
     * Offers to open the store page of the Google app when it is missing.
     */
    public final void showGoogleMissingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.DialogStandard);
        builder.setTitle(R.string.please_install_google);
        builder.setMessage(R.string.misc_google_download_message);
        builder.setIcon(R.drawable.ic_cloud_download_black_24dp);
        builder.setPositiveButton(getResources().getString(R.string.misc_google_download_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
                    startActivity(intent);

                    dialog.cancel();
                } catch (Exception e) {

                    BackupUtils.showSnackbar(MainListActivity.this, findViewById(R.id.liste_root), findViewById(R.id.adlayout), getResources().getString(R.string.playstore_error), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                    dialog.cancel();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new CancelDialogClickListener());
        builder.show();
    }

    /**
     * Adds spoken or typed names to the open list. A name already present is counted up or
     * reactivated according to the settings, and a new one is placed by category.
     */
    public final void addItemsFromInput(final List<String> input) {

        boolean scroll = false;
        String lastAddedItem = null;
        // Empty input, or no list loaded yet, changes nothing. Empty strings are skipped one by
        // one.
        if (input.size() > 0 && items != null) {
            for (String text : input) {

                // Check for name filter
                if (text.length() > 0) {

                    // The name filter runs before trimming, so duplicate detection compares the
                    // filtered, trimmed name.
                    final String name = listHelper.applyReplacements(preferences, text).trim();
                    // Check for duplicate in list
                    if (listHelper.isItemInList(name, items, 0)) {

                        int lpos = listHelper.getItemPositionFromList(items, name, 0);

                        boolean doreactive = true;

                        // A struck-through entry that gets reactivated is not also counted up, so
                        // one input never does both.
                        if (((ListItem) items.get(lpos)).getStrike() && preferences.getBoolean("einstellungen_reactive_item", true)) {
                            doreactive = false; //don't count up if item is reactivated
                        }

                        // Automatically increase item count
                        if (preferences.getBoolean("einstellungen_increase_item", true) && doreactive) {
                            scroll = true;
                            lastAddedItem = name;

                            // A count of 0 stands for a single piece, so the first count-up goes
                            // to 2, not 1. After that it rises by one, for example 2 to 3.
                            if (((ListItem) items.get(lpos)).getCount() == 0) {
                                ((ListItem) items.get(lpos)).setCount(2);
                            } else {

                                ((ListItem) items.get(lpos)).setCount(((ListItem) items.get(lpos)).getCount() + 1);
                            }
                            //If counttype setting is not set, make sure it's set after the first count up
                            if (((ListItem) items.get(lpos)).getCounttyp() == null || ((ListItem) items.get(lpos)).getCounttyp().equals("null")) {

                                ((ListItem) items.get(lpos)).setCounttyp(getResources().getString(R.string.item_edit_typ_default));
                            }

                            // Only that one row is redrawn.
                            adapter.notifyItemRangeChanged(lpos, 1);
                            retryCount = lpos;
                            BackupUtils.showSnackbar(MainListActivity.this, findViewById(R.id.liste_root), findViewById(R.id.adlayout), "<b>" + name + "</b> " + getResources().getString(R.string.count_up_message), R.color.snackbar_blue, getResources().getInteger(R.integer.snackbar_long));
                        }

                        // This runs after the count-up block. Because doreactive is false for
                        // exactly this case, an input either raises the count or reactivates the
                        // entry.
                        if (((ListItem) items.get(lpos)).getStrike() && preferences.getBoolean("einstellungen_reactive_item", true)) {
                            Log.i("DEBUGReactivate", ((ListItem) items.get(lpos)).getName() + " " + ((ListItem) items.get(lpos)).getStrike());
                            ((ListItem) items.get(lpos)).setStrike(false);
                            adapter.notifyItemRangeChanged(lpos, 1);
                            retryCount = lpos;
                            BackupUtils.showSnackbar(MainListActivity.this, findViewById(R.id.liste_root), findViewById(R.id.adlayout), "<b>" + name + "</b> " + getResources().getString(R.string.item_has_been_reactivated), R.color.snackbar_blue, getResources().getInteger(R.integer.snackbar_long));
                            scroll = true;
                            lastAddedItem = name;
                        }

                    } else {

                        // we will only add a new catergory header if, the item belongs to a category and there is no category in the list
                        String itemcat;

                        //Noch nicht in die Items-Liste eingetragen => Kategorieposition bestimmen
                        if (retryCount == 0) {
                            retryCount = listHelper.getCategoryPosition(MainListActivity.this, name, items);
                        }
                        // The guard keeps the get below in range. The entry just before the
                        // insertion point is taken as the category, so position 3 takes its name
                        // from index 2.
                        if (retryCount != 0 && retryCount <= items.size()) {
                            itemcat = ((ListItem) items.get(retryCount - 1)).getName();
                        } else { //case new cat

                            itemcat = listHelper.getItemCategory(MainListActivity.this, name);

                            if (itemcat != null && !itemcat.equals("null") && !itemcat.equals("")) {

                                if (preferences.getBoolean("einstellungen_cats_auto_create",true)) {
                                    //Create new category
                                    ListItem newCat = new ListItem(
                                            itemcat,
                                            1,
                                            false,
                                            false, //for new cat
                                            listHelper.getCategoryColor(MainListActivity.this, itemcat),
                                            0,
                                            "",
                                            0,
                                            true);

                                    // A new category header is appended at the end. The position
                                    // is then set to the new size, so the entry lands right after
                                    // its header.
                                    items.add(items.size(), newCat);
                                    adapter.notifyItemInserted(items.size() - 1);
                                    retryCount = items.size();
                                    updateEmptyView(false);

                                } else {
                                    itemcat = null;
                                }
                            } else {
                                //Case OwnCat, insert at the end
                                if (preferences.getBoolean("einstellungen_neue_ans_ende", false)) {
                                    // Without this setting the position stays as it is. When it is
                                    // still 0, the entry goes to the top.
                                    retryCount = items.size();
                                }
                                itemcat = null;
                            }
                        }

                        items.add(retryCount, listHelper.createListItem(MainListActivity.this, name));
                        adapter.notifyItemInserted(retryCount);
                        listHelper.saveItem(MainListActivity.this, name, null, itemcat, listHelper.getItemCountType(MainListActivity.this, name), listHelper.getItemPrice(MainListActivity.this, name), listHelper.getItemBarcode(MainListActivity.this, name), true);
                        // When listsChanged is set, the position is kept, so the next new entry in
                        // this batch is inserted at the same place.
                        if (!listsChanged) {
                            retryCount = 0;
                        }
                        scroll = true;
                        lastAddedItem = name;
                    }
                }
            }

            // Saving, sorting, scrolling and upload only happen when at least one entry was added,
            // counted up or reactivated.
            if (scroll) {
                //Save new sort order
                listHelper.saveList(MainListActivity.this, items, currentListName);
                sortList();

                // Scroll to newly added item
                if (preferences.getBoolean("einstellungen_scroll_to_added_item", true) && lastAddedItem != null) {
                    try {
                        // When the entry is not found, smoothScrollToPosition throws
                        // IllegalArgumentException. Scrolling is then skipped and the rest still
                        // runs.
                        recyclerView.smoothScrollToPosition(listHelper.getItemPosition(items, lastAddedItem, 0));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                uploadList(currentListName);
                setupSideMenu();
                updateEmptyView(true);
            }
        }
        // Both are reset even for empty input or when no list is open, so the next call starts
        // with a fresh category lookup.
        listsChanged = false;
        retryCount = 0;
    }

    /**
     * The list name is stored as last_list before loading. Each call builds a new adapter over a
     * freshly loaded list.
     */
    public final void openList(final String listName) {
        // Set actual list name

        currentListName = listName;
        preferences.edit().putString("last_list", currentListName).apply();
        // Set list adapter
        items = (ArrayList) listHelper.getListItems(MainListActivity.this, currentListName);
        adapter = new ShoppingListAdapter(MainListActivity.this, items, this, currentListName);
        // Stable ids must be set before the adapter is attached to the RecyclerView.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        if (preferences.getBoolean("einstellungen_list_animation", true)) {
            recyclerView.scheduleLayoutAnimation();
        }
        updateEmptyView(true);
    }

    /**
     * Returns the activity's live list, so changes made through it show up in the adapter's data.
     */
    public static List getItems(MainListActivity acivity) {
        return acivity.items;
    }

    public static ShoppingListAdapter getAdapter(MainListActivity activity) {
        return activity.adapter;
    }

    /**
     * Applies the state last taken by saveRecyclerState. Until that has run, listScrollState is
     * still null.
     */
    public final void restoreRecyclerState() {
        layoutManager.onRestoreInstanceState(listScrollState);
    }

    public final void saveRecyclerState() {
        listScrollState = layoutManager.onSaveInstanceState();
    }

    /**
     * The empty speech callbacks are needed to implement RecognitionListener.
     */
    @Override
    public final void onBeginningOfSpeech() {

    }

    @Override
    public final void onRmsChanged(float rmsdB) {

    }

    @Override
    public final void onBufferReceived(byte[] buffer) {

    }

    /**
     * Called on the start lifecycle event; it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        Log.i("DEBUG", "onAppForegrounded");
    }

    /**
     * Returns null when the resource cannot be loaded, and setImageDrawable(null) then leaves the
     * icon empty.
     */
    public final Drawable loadDrawable(final int id) {
        try {
            return ResourcesCompat.getDrawable(getResources(), id, null);
        } catch (final RuntimeException e) {

        }
        return null;
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {

    }
}
