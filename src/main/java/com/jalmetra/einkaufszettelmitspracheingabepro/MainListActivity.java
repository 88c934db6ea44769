package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Parcelable;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rarepebble.colorpicker.ColorPickerView;
import config.RemoteConfig;
import app.list.DbAgent;
import app.list.ItemModel;
import app.list.ListEntryStore;
import app.list.ListRepository;
import helper.PermissionHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cloud.ListRef;
import cloud.ValueCallback;

// Shopping list screen: holds the current list, the side menu of lists and the
// sensor, menu and touch callbacks.
public final class MainListActivity extends AppCompatActivity implements View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks, ListsAdapter.ItemActionListener, RecognitionListener, LifecycleObserver
{

    /////////////////////////////////////////////////////
    //region VARIABLES
    public static final int INITIAL_STATE = 0;

    public RecyclerView recyclerView;

    public ShoppingListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ItemTouchHelper itemTouchHelper;
    public ArrayList items;
    public List<ItemModel> itemModels;
    public RecyclerView listsRecyclerView;

    public ListsAdapter dragCallback;

    public LinearLayoutManager layoutManager2;

    public ItemTouchHelper itemTouchHelper2;

    public TextView statusText;
    public TextView titleText;

    public Dialog currentDialog;
    public Snackbar undoSnackbar;

    public ColorPickerView colorPicker;
    public int selectedColor;

    public FirebaseAnalytics analytics;
    public RemoteConfig remoteConfig;

    // Shake detection: current and previous acceleration and the smoothed delta
    public float lastShakeX;
    public float lastShakeY;
    public float lastShakeZ;
    /**
     * 0 means no previous shake, so the first shake always falls into the reset branch.
     */
    public long lastShakeTime;

    public int touchDownY;
    public int touchUpY;
    public int touchDownX;
    public int backgroundColor;
    public int touchUpX;
    public String backgroundPath;

    public Menu optionsMenu;
    public ImageView scrollTopButton;
    public TextView contextTarget;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;

    public String currentListName;
    public SharedPreferences preferences;

    public Parcelable listScrollState = null;

    public DbAgent databaseHelper = new DbAgent();

    public ListRepository listHelper = new ListRepository();

    // Tracks whether the activity is in the foreground.
    public boolean appActive = true;
    public Animation animation = null;

    public int mode = 0;
    public boolean enabled = true;
    public ListEntryStore itemHelper = new ListEntryStore();

    // Allows items and lists to be dragged
    public boolean dragging = false;

    public int retryCount = 0;
    public boolean listsChanged = false;

    public boolean dirty = false;
    public boolean firebaseSyncPending = false;

    public HashMap<String, ListRef> listRefs = new HashMap<String, ListRef>();
    public HashMap<String, ValueCallback> listCallbacks = new HashMap<String, ValueCallback>();

    public SpeechRecognizer speechRecognizer = null;
    public boolean keepDrawerOpen = false;
    public boolean isVoiceActive = false;
    public int shakeCount = 0;
    public boolean initialLoad = true;
    public Boolean isPro = Boolean.FALSE;

    //endregion
    /////////////////////////////////////////////////////

    /////////////////////////////////////////////////////
    //region SENSOR EVENT LISTENER SHAKE LISTENER
    // Shaking the device three times removes all struck items of the current list
    public final SensorEventListener shakeListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Each reading keeps a running acceleration sum: z = z * 0.9 + (new magnitude − previous
        // magnitude). A jump from 9.8 to 25 adds 15.2 and crosses the threshold of 12 on that
        // reading. Steady readings make the sum decay by 10 % per event.
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // lastShakeY takes the previous magnitude before lastShakeX is overwritten, so the
            // order of these two lines matters.
            lastShakeY = lastShakeX;
            lastShakeX = (float) Math.sqrt((double) (x * x) + (double) (y * y) + (double) (z * z));
            float delta = lastShakeX - lastShakeY;
            lastShakeZ = lastShakeZ * 0.9f + delta;
            if (lastShakeZ > 12) {
                // A shake counts toward the sequence only if it comes within 1500 ms of the one
                // before. Otherwise the count restarts at 1 through the reset below and the
                // increment after it.
                if ((System.currentTimeMillis() - lastShakeTime) < 1500) {
                    // The third shake in a row triggers the purge. Because shakeCount is set to 0
                    // there and then incremented, the count ends at 1, so two more quick shakes
                    // trigger the next purge.
                    if (shakeCount == 2) {
                        int delSize = items.size();
                        // This copy is taken before any removal so that undo can restore the full
                        // list.
                        ArrayList<ListItem> orgItems = new ArrayList<ListItem>();
                        orgItems.addAll(items);
                        for (int i = 0; i < items.size(); i++) {
                            ListItem item = (ListItem) items.get(i);
                            // Only type 0 rows are removed. Category rows stay even if struck.
                            if (item.getType() == 0) {
                                if (item.getStrike()) {
                                    int pos = listHelper.getItemPosition(items, item.getName(), 0);
                                    items.remove(pos);
                                    adapter.notifyItemRemoved(pos);
                                    i--;
                                }
                            }
                        }
                        // Save the list
                        listHelper.saveList(MainListActivity.this, items, currentListName);
                        uploadList(currentListName);
                        setupSideMenu();
                        updateEmptyView(true);
                        // Display undo
                        if (items.size() != delSize) {
                            showUndoDeleteSnackbar(orgItems);
                        }
                        shakeCount = 0;
                    }
                } else {
                    lastShakeTime = 0;
                    shakeCount = 0;
                }
                shakeCount++;
                lastShakeTime = System.currentTimeMillis();
            }
        }
    };
    //endregion
    /////////////////////////////////////////////////////

    /////////////////////////////////////////////////////
    //region MENU ITEM LISTENERS
    public MenuItem.OnMenuItemClickListener rightMenuClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            toggleRightMenu();
            return false;
        }
    };

    public MenuItem.OnMenuItemClickListener scanClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (!PermissionHelper.hasPermission(MainListActivity.this, "android.permission.CAMERA")) {
                PermissionHelper.requestPermission(MainListActivity.this, "android.permission.CAMERA");
            }
            // The scanner starts only if this second check passes. Its result comes back under
            // request code 5.
            if (PermissionHelper.hasPermission(MainListActivity.this, "android.permission.CAMERA")) {
                Intent intent = new Intent(MainListActivity.this, Scanner_Activity.class);
                startActivityForResult(intent, 5);
            }
            return false;
        }
    };

    // Removes all checked items of the current list
    public MenuItem.OnMenuItemClickListener deleteCheckedClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The snapshot and undo snackbar come before the removal. The snackbar appears even
            // when nothing is checked.
            ArrayList<ListItem> orgItems = new ArrayList<ListItem>();
            orgItems.addAll(items);
            showUndoDeleteSnackbar(orgItems);
            for (int i = 0; i < items.size(); i++) {
                if (((ListItem) items.get(i)).getChecked()) {
                    Log.i("DEBUG", "Delete: " + ((ListItem) items.get(i)).getName());
                    if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                        // The category row position is computed while i still points at the item,
                        // before it is removed.
                        adapter.notifyItemChanged(listHelper.findCategoryAtOrBefore(i, items));
                    }
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                    // The index steps back so the row shifted into slot i is checked too.
                    i--;
                }
            }
            updateEmptyView(true);
            uploadList(currentListName);
            listHelper.saveList(MainListActivity.this, items, currentListName);
            setupSideMenu();
            // The options menu is rebuilt 10 ms later, after this click callback has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    optionsMenu.clear();
                    onCreateOptionsMenu(optionsMenu);
                }
            }, 10L);
            return false;
        }
    };

    public MenuItem.OnMenuItemClickListener copyClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            showContextMenu(statusText, "list_picker_copy");
            return false;
        }
    };

    public MenuItem.OnMenuItemClickListener moveClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            showContextMenu(statusText, "list_picker_move");
            return false;
        }
    };

    public MenuItem.OnMenuItemClickListener inputClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            showInputPrompt();
            // Returning true consumes the click. The other listeners return false.
            return true;
        }
    };

    public MenuItem.OnMenuItemClickListener voiceClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            startVoiceInput2();
            return false;
        }
    };
    //endregion
    /////////////////////////////////////////////////////

    /////////////////////////////////////////////////////
    //region ITEM TOUCH CALLBACK
    public ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(3, 8) {
        // Number of items below the dragged category
        public int categoryChildCount;
        public boolean swiped = false;

        @Override
        public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
            try {
                super.clearView(view, holder);
                Log.i("DEBUG", "clear");
                // A swipe has already removed the row, so categories are reassigned only after a
                // drag.
                if (!swiped) {
                    if (holder.getItemViewType() != 0) {
                        // A category was dropped: assign it to all items up to the next category
                        int adapterPosition = holder.getAdapterPosition();
                        // The walk assigns the dropped category to each following row until the
                        // next category (type 1) or the end. Setting the index past size makes the
                        // next increment break the loop.
                        while (true) {
                            adapterPosition++;
                            if (adapterPosition >= items.size()) {
                                break;
                            }
                            if (((ListItem) items.get(adapterPosition)).getType() != 1) {
                                listHelper.setItemCat(MainListActivity.this, ((ListItem) items.get(adapterPosition)).getName(),
                                        findCategoryName(adapterPosition));
                                continue;
                            }
                            adapterPosition = items.size() + 1;
                        }
                    } else {
                        listHelper.setItemCat(MainListActivity.this, ((ListItem) items.get(holder.getAdapterPosition())).getName(),
                                findCategoryName(holder.getAdapterPosition()));
                        Log.i("CLEARVIEW",
                                ((ListItem) items.get(holder.getAdapterPosition())).getName() + "___"
                                + findCategoryName(holder.getAdapterPosition()));
                    }
                    // Posted so that the refresh and sort run after ItemTouchHelper has finished
                    // with the view.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                            sortList();
                        }
                    });
                } else {
                    updateEmptyView(true);
                }
            } catch (Exception e) {
                Log.i("ERROR", "Catch clearView");
            }
            // Save and upload run in every case, including after a swipe or a caught exception.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    uploadList(currentListName);
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                }
            });
            // Both flags are reset so the next gesture starts clean.
            dragging = false;
            swiped = false;
        }

        @Override
        public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
            int dragFlags;
            if (dragging) {
                // Drag is allowed only while the dragging flag is set. Otherwise only the swipe
                // from the settings remains.
                dragFlags = 3;
            } else {
                dragFlags = 0;
            }
            if (preferences.getBoolean("einstellungen_swipe_to_delete", true)) {
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 8);
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            Log.i("DEBUG", "onMove");
            if (dragging) {
                int fromPos = holder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // Adapter positions can be -1 (NO_POSITION) while the layout is changing, so both
                // ends are checked.
                if (toPos > -1 && toPos < items.size() && fromPos > -1
                        && fromPos < items.size()) {
                    if (holder.getItemViewType() == 0) {
                        ListItem item = (ListItem) items.remove(fromPos);
                        items.add(toPos, item);
                        adapter.notifyItemMoved(fromPos, toPos);
                    }
                    if (holder.getItemViewType() == 1) {
                        // A category moves together with its items
                        if (fromPos > toPos) {
                            ListItem item = (ListItem) items.remove(fromPos);
                            items.add(toPos, item);
                            adapter.notifyItemMoved(fromPos, toPos);
                            for (int i = 1; i <= categoryChildCount; i++) {
                                int from = fromPos + i;
                                int to = toPos + i;
                                if (from < items.size()) {
                                    ListItem child = (ListItem) items.remove(from);
                                    items.add(to, child);
                                    adapter.notifyItemMoved(from, to);
                                }
                            }
                        } else {
                            // Moving down, the children move last-first so lower indices stay
                            // valid, then the header. The whole block moves only if it still fits
                            // before the end: toPos < size − count.
                            int size = items.size();
                            int count = categoryChildCount;
                            if (toPos < size - count) {
                                for (; count > 0; count--) {
                                    int from = fromPos + count;
                                    int to = toPos + count;
                                    if (to < items.size() && to > -1) {
                                        ListItem child = (ListItem) items.remove(from);
                                        items.add(to, child);
                                        adapter.notifyItemMoved(from, to);
                                    }
                                }
                                ListItem item = (ListItem) items.remove(fromPos);
                                items.add(toPos, item);
                                adapter.notifyItemMoved(fromPos, toPos);
                            }
                        }
                    }
                }
                // true is returned whenever dragging, even if the bounds check blocked the move.
                return true;
            }
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            // Dragging a category: expand it and count its items
            if (actionState == 2 && holder.getItemViewType() == 1) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition > -1 && adapterPosition < items.size()) {
                    if (!((ListItem) items.get(adapterPosition)).getVisible()) {
                        holder.itemView.findViewById(R.id.cat_visible)
                                .startAnimation(AnimationUtils.loadAnimation(MainListActivity.this,
                                R.anim.rotate_180_reverse_500));
                        ((ListItem) items.get(adapterPosition)).setVisible(true);
                        adapter.notifyDataSetChanged();
                    }
                    categoryChildCount = 0;
                    while (true) {
                        adapterPosition++;
                        if (adapterPosition >= items.size()) {
                            break;
                        }
                        if (((ListItem) items.get(adapterPosition)).getType() == 0) {
                            categoryChildCount++;
                            continue;
                        }
                        // The count stops at the first row that is not an item.
                        adapterPosition = items.size();
                    }
                }
            }
            if (actionState == 0) {
                Log.i("DEBUG", "idle");
            }
            if (actionState == 1) {
                Log.i("DEBUG", "swipe");
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            Log.i("DEBUG", "onswiped");
            int adapterPosition = holder.getAdapterPosition();
            // This tells clearView to skip the category reassignment.
            swiped = true;
            if (holder.getItemViewType() == 1) {
                removeItem(adapterPosition);
            } else if (adapterPosition != -1 && adapterPosition <= items.size()) {
                // The undo gets the item and its position before the row is removed.
                showDeleteUndo((ListItem) items.get(adapterPosition), adapterPosition);
                if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                    adapter.notifyItemChanged(listHelper.findCategoryAtOrBefore(adapterPosition, items));
                }
                items.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                setupSideMenu();
            }
        }
    };
    //endregion
    /////////////////////////////////////////////////////

    /////////////////////////////////////////////////////
    //region LIST TOUCH CALLBACK
    public ItemTouchHelper.SimpleCallback listTouchCallback = new ItemTouchHelper.SimpleCallback(3, 8) {
        @Override
        public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
            dragging = false;
            dirty = false;
            // Store the order of the lists in the database
            List<ItemModel> models = itemModels;
            Log.i("DEBUG", "ListHelper | Lists2DB()");
            // The whole table is rewritten in the current display order, so the row order in lists
            // equals the order of itemModels.
            listHelper.database.execSql(MainListActivity.this, "DELETE FROM lists");
            for (int i = 0; i < models.size(); i++) {
                String name = models.get(i).name;
                if (name != null) {
                    // Single quotes are doubled to keep the name inside the SQL string literal.
                    name = name.replace("'", "''");
                }
                boolean sync = models.get(i).sync;
                // sync is stored as the text 'true' or 'false'.
                listHelper.database.execSql(MainListActivity.this, "insert into lists(name, sync) values ('" + name + "','" + sync + "')");
            }
        }

        @Override
        public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
            int dragFlags;
            if (dragging) {
                dragFlags = 3;
            } else {
                dragFlags = 0;
            }
            if (preferences.getBoolean("einstellungen_swipe_list_to_delete", true)) {
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 8);
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            int fromPos = holder.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            if (dragging) {
                ItemModel model = itemModels.remove(fromPos);
                itemModels.add(toPos, model);
                dragCallback.notifyItemMoved(fromPos, toPos);
            }
            // true is returned even when not dragging, but the models only move while dragging is
            // set.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            Log.i("DEBUG", "List SWIPE");
            int adapterPosition = holder.getAdapterPosition();
            // This relies on getListNames returning the names in the same order as the rows of the
            // side menu.
            List listNames = listHelper.getListNames(MainListActivity.this);
            deleteList((String) listNames.get(adapterPosition));
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {}
    };
    //endregion
    /////////////////////////////////////////////////////
}
