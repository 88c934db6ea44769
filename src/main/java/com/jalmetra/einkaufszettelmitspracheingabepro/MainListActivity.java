/*
 * Runs the shopping list screen: the rows of one list (category headers of type 1, entries of type
 * 0) in a RecyclerView, a drawer listing every list with counts and price sums, a slide-down right
 * menu, and voice, typed and barcode input. The items array is the shared working copy. Each edit
 * path changes it, notifies the adapter, then calls listHelper.saveList, uploadList and
 * setupSideMenu so the database, the Firebase copy of synced lists and the drawer follow. onResume
 * reads currentListName from preferences and reloads the list when the stored rows differ.
 * onPause, onStop and onDestroy all funnel into onAppPause, which the appActive flag makes run
 * once per visible period.
 */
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
import app.list.DbAgent;
import app.list.ItemModel;
import app.list.ListEntryStore;
import app.list.ListRepository;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.core.os.ConfigurationCompat;
import com.jalmetra.offerista.OfferistaMainActivity;
import java.util.Collections;
import java.util.Locale;
import app.list.BackupUtils;
import app.list.LocaleItemComparator;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import androidx.core.content.ContextCompat;
import java.sql.Date;
import java.text.DateFormat;
import java.util.Objects;
import android.Manifest;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import com.andrognito.patternlockview.PatternLockView;
import com.google.firebase.auth.FirebaseAuth;
import java.util.Arrays;
import java.util.concurrent.Executor;
import app.list.ColorChangeListener;
import app.list.KeyboardToggleListener;
import app.list.LimitedArrayAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import app.list.LaterRatingClickListener;
import app.list.RatingNeverClickListener;
import app.list.RateAppClickListener;
import android.graphics.Typeface;
import android.widget.ProgressBar;
import androidx.core.view.MenuItemCompat;
import app.list.ListValueEventRunnable;
import app.list.SlideLeftAnimationListener;
import app.list.SlideRightAnimationListener;
import android.database.SQLException;
import android.hardware.SensorManager;
import android.widget.FrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import app.list.MainListTouchHandler;
import app.list.MainListTouchRelay;
import app.list.RemoveAdsClickListener;
import app.list.MainListUpdateRunnable;
import app.list.MainListScrollListener;
import app.list.MicDragTouchListener;
import helpers.MenuCloseClickListener;
import android.view.SubMenu;
import androidx.appcompat.widget.PopupMenu;
import app.list.ShoppingListSelectListener;
import android.graphics.drawable.Drawable;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

// Shopping list screen: holds the current list, the side menu of lists and the
// sensor, menu and touch callbacks.
public final class MainListActivity extends AppCompatActivity implements View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks, SuggestionAdapter.ItemActionListener, RecognitionListener, LifecycleObserver{

    /////////////////////////////////////////////////////
    //region VARIABLES
    public static final int INITIAL_STATE = 0;

    /**
     * Shows the rows of items; onCreate attaches itemTouchHelper to it, and it also serves as a
     * handle for posting work that must run after the current callback returns.
     */
    public RecyclerView recyclerView;

    /**
     * Replaced by openList on every list switch, so code that needs the adapter must read this
     * field again after openList rather than keep an older reference.
     */
    public ShoppingListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ItemTouchHelper itemTouchHelper;
    /**
     * Working copy of currentListName's rows in display order. Indices here are adapter positions,
     * which is why every remove or insert below is followed by the matching notify call. openList
     * replaces the whole list object.
     */
    public ArrayList<ListItem> items;
    /**
     * Drawer rows rebuilt from the lists table by setupSideMenu. listTouchCallback reorders it and
     * writes that order back to the table, and isLoggedIn clears the sync flag on each model when
     * no user is signed in.
     */
    public List<ItemModel> itemModels;
    /**
     * Drawer RecyclerView; its adapter is replaced on each setupSideMenu call, and
     * listsTouchHelper gives its rows drag and swipe.
     */
    public RecyclerView listsRecyclerView;

    /**
     * Created anew by every setupSideMenu call from the freshly built itemModels.
     */
    public SuggestionAdapter listsAdapter;

    public LinearLayoutManager listsLayoutManager;

    /**
     * Attached in onCreate with listTouchCallback; startItemDrag uses it instead of
     * itemTouchHelper when draggingList is set.
     */
    public ItemTouchHelper listsTouchHelper;

    /**
     * Anchor views for popups: statusText anchors the copy and move list pickers and also carries
     * the delayed quantity migration runnable in onResume; centerStatusText anchors the list
     * picker opened from a widget start.
     */
    public TextView statusText;
    public TextView centerStatusText;
    public TextView titleText;

    /**
     * The voice dialog once openVoiceInput has built it. The RecognitionListener callbacks look up
     * their views in it, so they rely on it having been created first.
     */
    public Dialog currentDialog;
    /**
     * Latest undo snackbar of any kind; each new one overwrites the reference, and onAppPause
     * dismisses it if it is still showing.
     */
    public Snackbar undoSnackbar;

    /**
     * Picker view inside the category color dialog, looked up each time that dialog opens and
     * seeded with selectedColor.
     */
    public ColorPickerView colorPicker;
    /**
     * Color of the category being created or edited: random when the dialog opens, replaced by the
     * stored color in edit mode or when an autocomplete suggestion is picked.
     */
    public int selectedColor;

    public FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;

    // Shake detection: current and previous acceleration and the smoothed delta
    public float lastShakeX;
    public float lastShakeY;
    public float lastShakeZ;
    /**
     * Time of the last detected shake; a shake more than 1500 ms after it restarts the shake
     * count.
     */
    public long lastShakeTime;

    /**
     * Title-bar touch coordinates in pixels, rounded, written on ACTION_DOWN and ACTION_UP. The
     * title's touch listener compares them to tell a vertical swipe, a horizontal swipe and a tap
     * apart.
     */
    public int touchDownY;
    public int touchUpY;
    public int touchDownX;
    /**
     * Resolved by applyBackground from preferences; an empty backgroundPath means the color is
     * shown instead of an image.
     */
    public int backgroundColor;
    public int touchUpX;
    public String backgroundPath;

    /**
     * Kept so the toolbar icons can be rebuilt with clear() followed by onCreateOptionsMenu when
     * the checked state or the list changes; null until the framework first creates the menu.
     */
    public Menu optionsMenu;
    public ImageView scrollTopButton;
    public TextView contextTarget;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;

    /**
     * Name of the list on screen and the key for saveList, uploadList and the last_list
     * preference. setupSideMenu calls equals on it for every list row, so it must be set before
     * the drawer is built.
     */
    public String currentListName;
    public SharedPreferences preferences;

    /**
     * Layout manager state saved by onAppPause and saveRecyclerState and restored in onPostResume,
     * so the list keeps its scroll position across pauses.
     */
    public Parcelable listScrollState = null;

    //database instance
    public DbAgent dbAgent = new DbAgent();

    /**
     * Repository for list rows. Its database field is also used directly for raw SQL in several
     * places in this class.
     */
    public ListRepository listHelper = new ListRepository();

    // Tracks whether the activity is in the foreground.
    public boolean appActive = true;
    /**
     * The slide animation last started by toggleRightMenu.
     */
    public Animation animation = null;

    public int mode = 0;
    /**
     * True while the slide-down right menu is hidden. toggleRightMenu flips it; onBackPressed, the
     * drawer listener, list switches and onResume read it to close the menu first.
     */
    public boolean enabled = true;
    /**
     * Receives the default preferences in onCreate before any other use.
     */
    public ListEntryStore itemHelper = new ListEntryStore();

    // Allows items and lists to be dragged
    public boolean dragging = false;

    /**
     * Insertion index hint for addItemsFromInput: 0 means the position is looked up, another value
     * is where the next new row goes. It is reset to 0 after each add batch, on every resume, on
     * prompt cancel, on dialog cancel and by voice errors other than no-input.
     */
    public int retryCount = 0;
    /**
     * When true, addItemsFromInput keeps retryCount from one new row to the next within a batch,
     * so the next new row is inserted at the same index; cleared at the end of each batch.
     */
    public boolean listsChanged = false;

    /**
     * Chooses which touch helper startItemDrag uses: listsTouchHelper when true, itemTouchHelper
     * otherwise.
     */
    public boolean draggingList = false;
    /**
     * Set to true after every upload and by the one-shot upload in onPostResume.
     */
    public boolean firebaseSyncPending = false;

    //listeners und refs für alle listen die synced sind
    public HashMap<String, Query> listRefs = new HashMap<>();
    /**
     * Keyed by list name and paired with listRefs; onAppPause detaches each ref/callback pair of
     * the synced lists.
     */
    public HashMap<String, ValueEventListener> listCallbacks = new HashMap<>();

    ////speech input
    public SpeechRecognizer speechRecognizer = null;
    /**
     * Whether to keep the drawer open on the next resume.
     */
    public boolean keepDrawerOpen = false;
    /**
     * False while a recognition session may still deliver results. onResults handles the first
     * result set and then sets it true so later deliveries are ignored until openVoiceInput clears
     * it again.
     */
    public boolean isVoiceActive = false;
    /**
     * Shakes in the current burst, each within 1500 ms of the previous; the third shake of a burst
     * deletes struck entries.
     */
    public int shakeCount = 0;
    public boolean initialLoad = true;
    public Boolean isPro = Boolean.FALSE;
    /**
     * Counts onResume's one-time pass; only the pass with initCount 0 creates the default list,
     * runs migrations and reads last_list.
     */
    public int initCount = 0;
    /**
     * True at start and after the whole app goes to the background; onResume then shows the lock
     * screens once and clears it.
     */
    public boolean show_LockScreen_on_background = true;
    // Start of the vertical swipe measured by handleMenuSwipe, kept from ACTION_DOWN to ACTION_UP.
    public float y1 = 0;
    // True while the scroll-to-top button is faded in (MainListScrollListener).
    public Boolean scrollIndicatorShown = Boolean.FALSE;

    //endregion
    /////////////////////////////////////////////////////

    /////////////////////////////////////////////////////
    //region SENSOR EVENT LISTENER SHAKE LISTENER
    // Shaking the device three times removes all struck items of the current list
    public final SensorEventListener shakeListener = new SensorEventListener() {
        // Accuracy changes play no part in shake detection.
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Computes the acceleration magnitude, keeps the previous one, and adds the change to a
        // running value that decays by 10% per reading. Starting at rest (both magnitudes 9.81 and
        // the smoothed value 0), a reading of magnitude 25 gives a delta of 15.19, so the smoothed
        // value passes 12 and the reading counts as a shake.
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            lastShakeY = lastShakeX;
            lastShakeX = (float) Math.sqrt((double) (x * x) + (double) (y * y) + (double) (z * z));
            float delta = lastShakeX - lastShakeY;
            lastShakeZ = lastShakeZ * 0.9f + delta;
            // A shake within 1500 ms of the last extends the burst, a later one restarts it.
            // Traced: the first shake resets the count to 0 then counts 1, a second within 1.5 s
            // counts 2, a third finds 2, deletes struck entries, sets 0 and counts 1. After a
            // deletion two more quick shakes delete again.
            if (lastShakeZ > 12) {
                if ((System.currentTimeMillis() - lastShakeTime) < 1500) {
                    if (shakeCount == 2) {
                        // Snapshot before any removal; the undo snackbar restores it, and
                        // comparing sizes shows that snackbar only when something was removed.
                        int delSize = items.size();
                        ArrayList<ListItem> orgItems = new ArrayList<ListItem>();
                        orgItems.addAll(items);
                        for (int i = 0; i < items.size(); i++) {
                            ListItem item = items.get(i);
                            // Only struck entries are removed, category headers (type 1) stay. The
                            // removal index comes from a name lookup, and i-- makes the loop
                            // re-read the slot the next row moved into.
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
                        // After the local save the list is pushed if it is synced, then the
                        // drawer's counts and the empty placeholder are refreshed.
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
            // Asks for camera permission when it is absent, then checks again; only when it is
            // granted at that moment is the scanner started with request code 5, whose result
            // onActivityResult turns into an item.
            if (!BackupUtils.hasPermission(MainListActivity.this, "android.permission.CAMERA")) {
                BackupUtils.requestPermission(MainListActivity.this, "android.permission.CAMERA");
            }
            if (BackupUtils.hasPermission(MainListActivity.this, "android.permission.CAMERA")) {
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
            // The snackbar gets a full copy taken before any removal, so its undo puts back every
            // row, including the checked ones deleted below.
            ArrayList<ListItem> orgItems = new ArrayList<ListItem>();
            orgItems.addAll(items);
            showUndoDeleteSnackbar(orgItems);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getChecked()) {
                    Log.i("DEBUG", "Delete: " + items.get(i).getName());
                    // The category header is refreshed while i still points at the row about to be
                    // removed, so findCategoryAtOrBefore sees the list before the change.
                    if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                        adapter.notifyItemChanged(listHelper.findCategoryAtOrBefore(i, items));
                    }
                    items.remove(i);
                    adapter.notifyItemRemoved(i);
                    i--;
                }
            }
            updateEmptyView(true);
            uploadList(currentListName);
            listHelper.saveList(MainListActivity.this, items, currentListName);
            setupSideMenu();
            // Rebuilt 10 ms later; with no checked rows left, onCreateOptionsMenu switches the
            // toolbar from move, copy and delete back to the input icons.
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
            // showContextMenu fills this popup with every list except the current one; the popup's
            // click listener receives the id list_picker_copy.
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
            return true;
        }
    };

    public MenuItem.OnMenuItemClickListener voiceClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            openVoiceInput();
            return false;
        }
    };
    //endregion
    /////////////////////////////////////////////////////

    /////////////////////////////////////////////////////
    //region ITEM TOUCH CALLBACK
    public ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {
        // Number of items below the dragged category
        public int categoryChildCount;
        // Set by onSwiped so the clearView that follows skips the regrouping and only updates the
        // empty view; cleared again at the end of clearView.
        public boolean swiped = false;

        // Runs when a drag or swipe ends. After a drag the moved rows take over the category they
        // now sit under and the list is re-sorted; in every case the save and upload are posted to
        // run after this callback returns.
        @Override
        public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
            try {
                super.clearView(view, holder);
                Log.i("DEBUG", "clear");
                if (!swiped) {
                    if (holder.getItemViewType() != 0) {
                        // A category was dropped: assign it to all items up to the next category
                        int adapterPosition = holder.getAdapterPosition();
                        while (true) {
                            adapterPosition++;
                            if (adapterPosition >= items.size()) {
                                break;
                            }
                            if (items.get(adapterPosition).getType() != 1) {
                                listHelper.setItemCat(MainListActivity.this, items.get(adapterPosition).getName(),
                                        findCategoryName(adapterPosition));
                                continue;
                            }
                            adapterPosition = items.size() + 1;
                        }
                    } else {
                        // An entry dropped above every header gets a null category, because
                        // findCategoryName finds none.
                        listHelper.setItemCat(MainListActivity.this, items.get(holder.getAdapterPosition()).getName(),
                                findCategoryName(holder.getAdapterPosition()));
                        Log.i("CLEARVIEW",
                                items.get(holder.getAdapterPosition()).getName() + "___"
                                + findCategoryName(holder.getAdapterPosition()));
                    }
                    // Posted, so the adapter refresh and sortList run only after the touch helper
                    // has finished clearing the view.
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
            // Posted after the refresh above, so the order that is saved and uploaded is the order
            // after sortList.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    uploadList(currentListName);
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                }
            });
            // Resetting dragging here means a row can only be dragged again through startItemDrag.
            dragging = false;
            swiped = false;
        }

        // Drag flags 3 are UP|DOWN and swipe flag 8 is RIGHT. Drag is allowed only while
        // startItemDrag has set dragging, and swipe-to-delete only when its preference is on
        // (default on).
        @Override
        public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
            int dragFlags;
            if (dragging) {
                dragFlags = 3;
            } else {
                dragFlags = 0;
            }
            if (preferences.getBoolean("einstellungen_swipe_to_delete", true)) {
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 8);
            }
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
        }

        // Returns true, accepting the move, whenever dragging is set, even when the indices were
        // out of range and nothing moved.
        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            Log.i("DEBUG", "onMove");
            if (dragging) {
                int fromPos = holder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                if (toPos > -1 && toPos < items.size() && fromPos > -1
                        && fromPos < items.size()) {
                    if (holder.getItemViewType() == 0) {
                        ListItem item = items.remove(fromPos);
                        items.add(toPos, item);
                        adapter.notifyItemMoved(fromPos, toPos);
                    }
                    if (holder.getItemViewType() == 1) {
                        // A category moves together with its items
                        if (fromPos > toPos) {
                            // Moving up, the header goes first and each child follows into the
                            // slots right below it. Traced: a header at 5 with children at 6 and 7
                            // dropped at 3 moves 5 to 3, then 6 to 4, then 7 to 5.
                            ListItem item = items.remove(fromPos);
                            items.add(toPos, item);
                            adapter.notifyItemMoved(fromPos, toPos);
                            for (int i = 1; i <= categoryChildCount; i++) {
                                int from = fromPos + i;
                                int to = toPos + i;
                                if (from < items.size()) {
                                    ListItem child = items.remove(from);
                                    items.add(to, child);
                                    adapter.notifyItemMoved(from, to);
                                }
                            }
                        } else {
                            // Moving down is done only if all children still fit below the target.
                            // Children move last-first, then the header. Traced with 10 rows, a
                            // header at 2 with children at 3 and 4, target 4: row 4 goes to 6, row
                            // 3 to 5, then the header from 2 to 4, leaving it at 4 above its
                            // children at 5 and 6.
                            int size = items.size();
                            int count = categoryChildCount;
                            if (toPos < size - count) {
                                for (; count > 0; count--) {
                                    int from = fromPos + count;
                                    int to = toPos + count;
                                    if (to < items.size() && to > -1) {
                                        ListItem child = items.remove(from);
                                        items.add(to, child);
                                        adapter.notifyItemMoved(from, to);
                                    }
                                }
                                ListItem item = items.remove(fromPos);
                                items.add(toPos, item);
                                adapter.notifyItemMoved(fromPos, toPos);
                            }
                        }
                    }
                }
                return true;
            }
            return false;
        }

        // actionState 2 is drag, 1 swipe and 0 idle. categoryChildCount is fixed here at drag
        // start and then used by every onMove of that drag.
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            // Dragging a category: expand it and count its items
            if (actionState == 2 && holder.getItemViewType() == 1) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition > -1 && adapterPosition < items.size()) {
                    if (!items.get(adapterPosition).getVisible()) {
                        holder.itemView.findViewById(R.id.cat_visible)
                                .startAnimation(AnimationUtils.loadAnimation(MainListActivity.this,
                                R.anim.rotate_180_reverse_500));
                        items.get(adapterPosition).setVisible(true);
                        adapter.notifyDataSetChanged();
                    }
                    // Counts consecutive entries (type 0) after the header; the next header ends
                    // the count by setting the index to the end.
                    categoryChildCount = 0;
                    while (true) {
                        adapterPosition++;
                        if (adapterPosition >= items.size()) {
                            break;
                        }
                        if (items.get(adapterPosition).getType() == 0) {
                            categoryChildCount++;
                            continue;
                        }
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

        // A swiped header goes through removeItem, which may ask to delete its entries too. A
        // swiped entry gets a single-row undo holding its old position and is removed; saving
        // happens in the clearView that follows.
        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            Log.i("DEBUG", "onswiped");
            int adapterPosition = holder.getAdapterPosition();
            swiped = true;
            if (holder.getItemViewType() == 1) {
                removeItem(adapterPosition);
            } else if (adapterPosition != -1 && adapterPosition <= items.size()) {
                showDeleteUndo(items.get(adapterPosition), adapterPosition);
                // The header above is refreshed before the removal, while the position still
                // indexes the swiped row.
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
    public ItemTouchHelper.SimpleCallback listTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {
        // Runs after every drag or swipe of a drawer row and rewrites the lists table from
        // itemModels, so the table order becomes the drawer order. sync is written as the text
        // true or false, which setupSideMenu reads back with Boolean.parseBoolean; quotes in names
        // are doubled for the SQL literal, so Kid's party appears as 'Kid''s party'.
        @Override
        public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
            dragging = false;
            draggingList = false;
            // Store the order of the lists in the database
            List<ItemModel> models = itemModels;
            Log.i("DEBUG", "ListHelper | Lists2DB()");
            listHelper.database.execSql(MainListActivity.this, "DELETE FROM lists");
            for (int i = 0; i < models.size(); i++) {
                String name = models.get(i).name;
                if (name != null) {
                    name = name.replace("'", "''");
                }
                boolean sync = models.get(i).sync;
                listHelper.database.execSql(MainListActivity.this, "insert into lists(name, sync) values ('" + name + "','" + sync + "')");
            }
        }

        // Same scheme as for item rows: drag only while dragging is set, right swipe only when the
        // list swipe preference is on (default on).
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

        // Moves the model only while dragging, but returns true in either case.
        @Override
        public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
            int fromPos = holder.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            if (dragging) {
                ItemModel model = itemModels.remove(fromPos);
                itemModels.add(toPos, model);
                listsAdapter.notifyItemMoved(fromPos, toPos);
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            Log.i("DEBUG", "List SWIPE");
            int adapterPosition = holder.getAdapterPosition();
            // The swiped row's own model gives the name; the rows may be sorted A-Z.
            deleteList(itemModels.get(adapterPosition).name);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {}
    };
    //endregion
    /////////////////////////////////////////////////////

    public final void setupSideMenu(){
        // Wires the drawer's buttons, rebuilds itemModels from the lists table with each list's
        // entry count, struck count and price sum, and replaces listsAdapter. Called after nearly
        // every change to items so the drawer numbers stay current; currentListName must be
        // non-null because every row is compared with it.
        Button mainAddButton =(Button) findViewById(R.id.side_menu_neu);

        // Tap and long press both open the new-list popup.
        mainAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContextMenu(v, "neu");
            }
        });
        mainAddButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showContextMenu(v, "neu");
                return true;
            }
        });


        LinearLayout mainHelpButton = (LinearLayout) findViewById(R.id.side_menu_help);
        LinearLayout preferencesButton = (LinearLayout) findViewById(R.id.side_menu_settings);
        LinearLayout offeristaButton = (LinearLayout) findViewById(R.id.side_menu_offers);

        // The offers entry shows only when its preference is on and BackupUtils.isGermanLocale
        // returns true; the locale check runs second, so it overrides the preference.
        if(!preferences.getBoolean("einstellungen_show_offerista", true)){
            offeristaButton.setVisibility(View.GONE);
        }else{
            offeristaButton.setVisibility(View.VISIBLE);
        }


        if(!BackupUtils.isGermanLocale(this)){
            offeristaButton.setVisibility(View.GONE);
        }

        offeristaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToOfferista = new Intent(MainListActivity.this, OfferistaMainActivity.class);
                startActivity(goToOfferista);
            }
        });

        mainHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button of the support dialog starts something and then dismisses the
                // dialog. The dialog is shown before its buttons are looked up and wired.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.DialogStandard);
                LayoutInflater inflater = getLayoutInflater();
                @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.support_dialog, null);

                builder.setView(dialogView);

                builder.setCancelable(true);
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();




                LinearLayout faqButton = (LinearLayout) dialogView.findViewById(R.id.faq_button);
                faqButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://helpdesk.example/faq/"));
                        // With no app able to open the page, the tap only closes the dialog.
                        try {
                            startActivity(intent);
                        }catch(ActivityNotFoundException ignored){}
                        dialog.dismiss();
                    }
                });
                LinearLayout mailButton = (LinearLayout) dialogView.findViewById(R.id.mail_button);
                mailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(
                                Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "support@helpdesk.example", null));
                        // The mail subject carries the app name and version name, falling back to
                        // the name alone when the package lookup fails.
                        try {
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    MainListActivity.this.getResources().getString(R.string.app_name) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                        }catch(PackageManager.NameNotFoundException e){
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    MainListActivity.this.getResources().getString(R.string.app_name) );
                        }
                        startActivity(Intent.createChooser(emailIntent,
                                MainListActivity.this.getResources().getString(R.string.contact)));
                        dialog.dismiss();
                    }
                });

                LinearLayout introButton = (LinearLayout) dialogView.findViewById(R.id.intro_button);
                introButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startIntro = new Intent(MainListActivity.this, IntroActivity.class);
                        startActivity(startIntro);
                        dialog.dismiss();
                    }
                });
                LinearLayout imageButton = (LinearLayout) dialogView.findViewById(R.id.design_button);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDesignChooserDialog();
                        dialog.dismiss();
                    }
                });
                LinearLayout newsButton = (LinearLayout) dialogView.findViewById(R.id.news_button);
                newsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUpdateNotes();
                        dialog.dismiss();
                    }
                });
            }
        });

        preferencesButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Closes the drawer and, if it is open (enabled false), the right menu before
                // leaving for the settings screen.
                drawerLayout.closeDrawer(Gravity.START);
                if(!enabled){
                    toggleRightMenu();
                }
                Intent goToPreferences = new Intent(MainListActivity.this, PreferencesActivity.class);
                startActivity(goToPreferences);
            }
        });




        // Built from scratch on each call, so earlier models are dropped.
        itemModels = new ArrayList<>();

        Cursor cursor = dbAgent.rawQuery(this, "select name,sync from lists");
        if(cursor != null){
            while(cursor.moveToNext()) {
                String listName = cursor.getString(0);
                boolean isSynced = Boolean.parseBoolean(cursor.getString(1));

                // count entries, striked entries and price sum of the list
                Log.i("DEBUG", "ListHelper | getListInfos");
                ArrayList<Object> infos = new ArrayList<>();
                String escapedListName = listName != null ? listName.replace("'", "''") : listName;
                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Only entries are counted (is_category 'false'); the list name's quotes are
                // doubled for the SQL literal.
                Cursor itemCursor = listHelper.database.rawQuery(this, "select strike,quantity,price from main WHERE list='" + escapedListName + "' AND is_category='false'");
                float priceSum = 0.0f;
                int entryCount = 0;
                int strikedCount = 0;
                while(itemCursor.moveToNext()){
                    entryCount++;
                    if(Boolean.parseBoolean(itemCursor.getString(0))){
                        strikedCount++;
                    }
                    float quantity = itemCursor.getFloat(1);
                    float price = itemCursor.getFloat(2);
                    // With a nonzero quantity and price multiplication on (default), a row adds
                    // quantity times price, otherwise just its price. Example: rows of 2 x 1.25
                    // and 0 x 0.99 give 2.50 + 0.99 = 3.49.
                    priceSum += quantity != 0.0f && defaultPreferences.getBoolean("einstellungen_price_multiply", true) ? quantity * price : itemCursor.getFloat(2);
                }
                itemCursor.close();
                // Rounds the sum to cents: 3.456 becomes round(345.6) = 346, then 3.46.
                double roundedPrice = Math.round((double) priceSum * 100.0);
                infos.add(entryCount);
                infos.add(strikedCount);
                infos.add((float) (roundedPrice / 100.0));

                // The values come back out of infos in the order they were added: entry count,
                // struck count, rounded price.
                int numListEntries = (int) infos.get(0);
                int numStrikedItems = (int) infos.get(1);
                float listPrice = (float) infos.get(2);
                boolean isCurrent = currentListName.equals(listName);

                ItemModel itemModel = new ItemModel(listName, isSynced, numListEntries, numStrikedItems, listPrice, isCurrent);

                itemModels.add(itemModel);
            }
            cursor.close();
        }

        //Listen ggf. alphabetisch sortieren

        if(preferences.getBoolean("einstellungen_immer_alphabetisch_listen", false)){
            // Sorts the models in place by the first configured UI locale using
            // LocaleItemComparator.
            List<ItemModel> lists = itemModels;
            Log.i("DEBUG", "ListHelper | SortListsAlphabetically()");
            Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
            if(lists != null && locale != null){
                Collections.sort(lists, new LocaleItemComparator(locale));
            }
            itemModels = lists;
        }

        listsAdapter = new SuggestionAdapter(this, itemModels, this);
        listsRecyclerView.setAdapter(listsAdapter);

        // Scrolls the drawer to the row flagged isCurrent when the preference is on (default on).
        if(preferences.getBoolean("always_scroll_to_current_list", true)) {
            for (int i = 0; i < itemModels.size(); i++) {
                if (itemModels.get(i).isCurrent) {
                    listsRecyclerView.scrollToPosition(i);
                }
            }
        }
    }

    /**
     * Toggles the right menu on an upward swipe longer than 45 dp; y1 is kept from ACTION_DOWN and
     * compared on ACTION_UP. With density 2.0 the threshold is 90 px, so a finger moving from y
     * 500 to 380 (120 px up) toggles. Downward swipes and other actions do nothing.
     */
    public final void handleMenuSwipe(MotionEvent event){

        final int MIN_DISTANCE = 45;

        float y2 = 0;
        int threshold;

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                y2 = event.getY();
                float valueY = y1 - y2;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                threshold = (int) (MIN_DISTANCE * metrics.density);
                if (Math.abs(valueY) > threshold)
                {
                    if (valueY > 0)
                    {
                        toggleRightMenu();
                    }
                }
                break;
        }
    }


    /**
     * Opens the slide-down menu when enabled is true and closes it otherwise, flipping enabled at
     * once. The close layer is clickable only while the menu is open and fades its background
     * color over 800 ms; opening also closes the drawer. Visibility is set in onAnimationEnd from
     * enabled as it is then, so a second toggle before the animation ends decides the final state.
     */
    @SuppressLint("WrongConstant")
    public final void toggleRightMenu(){
        LinearLayout rightMenu = (LinearLayout) findViewById(R.id.rigth_menu);
        LinearLayout menuCloseLayout = (LinearLayout) findViewById(R.id.menu_close_layout);

        ValueAnimator colorAnimation;
        if(enabled) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            enabled = false;
            menuCloseLayout.setClickable(true);

            colorAnimation = ObjectAnimator.ofInt(menuCloseLayout, "backgroundColor", /*from*/ Color.TRANSPARENT, /*to*/ 0x75000000);
            colorAnimation.setDuration(800);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.start();

            if(drawerLayout.isDrawerOpen(Gravity.START)){
                drawerLayout.closeDrawer(Gravity.START);
            }
        }else{
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            enabled = true;
            menuCloseLayout.setClickable(false);
            colorAnimation = ObjectAnimator.ofInt(menuCloseLayout, "backgroundColor", /*from*/ 0x75000000, /*to*/ Color.TRANSPARENT);
            colorAnimation.setDuration(800);
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.start();
        }
        rightMenu.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LinearLayout rightMenu = (LinearLayout) findViewById(R.id.rigth_menu);
                if(!enabled){
                    rightMenu.setVisibility(View.VISIBLE);
                }else{
                    rightMenu.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Shows the placeholder when items is empty, fading it in when show is true, and returns
     * whether the list is empty; items must not be null.
     */
    public final boolean updateEmptyView(boolean show) {
        LinearLayout noDataMain = (LinearLayout) findViewById(R.id.nothing_here_layout);
        if (items.size() == 0) {
            if(show){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                noDataMain.startAnimation(animation);
            }
            noDataMain.setVisibility(View.VISIBLE);

            return true;
        } else {
            noDataMain.setVisibility(View.INVISIBLE);

            return false;
        }
    }


    /**
     * dragging is set first because getMovementFlags grants drag flags only while it is true;
     * draggingList selects the drawer's helper or the items helper.
     */
    public final void startItemDrag(RecyclerView.ViewHolder holder){
        Log.i("DEBUG", "start DRAG");
        dragging = true;

        if(draggingList){
            listsTouchHelper.startDrag(holder);
        }else{
            itemTouchHelper.startDrag(holder);
        }
    }



    /**
     * Runs once per foreground period: onPause, onStop and onDestroy all call it, and appActive,
     * set back to true in onResume, turns the later calls into no-ops. It saves the scroll state,
     * detaches the Firebase listeners of synced lists, and dismisses the undo snackbar and the
     * voice dialog.
     */
    public final void onAppPause(){
        if (appActive) {
            Log.i("DEBUG", "End App");
            appActive = false;
            mode = 0;
            listScrollState = layoutManager.onSaveInstanceState();

            ArrayList<String> syncedNames = (ArrayList<String>) listHelper.getSyncedListNames(this);

            for(String syncedList : syncedNames){
                Log.i("FIREBASESYNC", "Remove ValueEventListener for: " + syncedList);
                try {
                    // A synced list without a stored ref or callback throws here; the exception is
                    // ignored so the remaining lists are still detached.
                    listRefs.get(syncedList).removeEventListener(listCallbacks.get(syncedList));
                }catch(Exception ignored){}
            }

            if (undoSnackbar != null && undoSnackbar.isShown()) {
                undoSnackbar.dismiss();
            }

            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                // The recognizer is destroyed only when the voice dialog was still showing.
                if (speechRecognizer != null) {
                    try {
                        speechRecognizer.destroy();
                    }catch(Exception ignored){}

                }
            }
        }
    }



    /**
     * Backgrounds 1 to 6 and 9 show their tile's color (R.color.background_1 ...). Else an empty
     * path shows the stored color. Otherwise the image file is decoded and rotated to
     * match the screen orientation.
     */
    public final void applyBackground() {
        // A background number with a matching color resource (background_ plus the number) clears
        // the image path and uses that color; a number without one leaves the stored path and
        // color in force.
        try {
            ImageView backgroundImageView = (ImageView) findViewById(R.id.ListBackgroundImageView);
            backgroundPath = preferences.getString("einstellungen_background_path", "");

            backgroundColor = preferences.getInt("einstellungen_background_color", Color.WHITE);

            // getIdentifier returns 0 when no color resource has that name.
            int tileColor = getResources().getIdentifier("background_" + preferences.getString("einstellungen_background", "7"), "color", getPackageName());
            if (tileColor != 0) {
                backgroundPath = "";
                backgroundColor = ContextCompat.getColor(this, tileColor);
            }

            Log.i("DEBUGBackground", String.valueOf(backgroundColor));

            if (backgroundPath.equals("")) {
                backgroundImageView.setImageDrawable(null);

                backgroundImageView.setBackgroundColor(backgroundColor);
            }

            if (!backgroundPath.equals("")) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);

                // rotate the image so that it matches the screen orientation
                if (this.getResources().getConfiguration().orientation == 1) {
                    // Orientation 1 is portrait: in portrait a landscape image is turned 90
                    // degrees clockwise, in landscape a portrait image is turned back 90 degrees.
                    if (backgroundBitmap.getWidth() > backgroundBitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
                    }
                } else if (backgroundBitmap.getWidth() < backgroundBitmap.getHeight()) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(-90);
                    backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);

                }


                BitmapDrawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);

                backgroundImageView.setImageDrawable(backgroundDrawable);
            }
        } catch (ClassCastException e){
            String background_color_string = preferences.getString("einstellungen_background_color", "-1");
            preferences.edit().putInt("einstellungen_background_color", Integer.valueOf(background_color_string)).apply();
            preferences.edit().putString("einstellungen_background_path", "").apply();

            applyBackground();
        }catch (Exception e){
            preferences.edit().putString("einstellungen_background_path", "").apply();

            applyBackground();
        }
    }

    /**
     * Edits one row's price; positions outside the list do nothing. On OK the price is set on the
     * row, the list saved and uploaded, and the same price written to every myitems row with that
     * name.
     */
    public final void showPriceDialog(final int position){
        if(position >= 0 && position < items.size()) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open for the price field; both buttons hide it again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            final ListItem item = items.get(position);

            AlertDialog.Builder priceDialogBuilder = new AlertDialog.Builder(this, R.style.DialogStandard);

            LayoutInflater inflater = this.getLayoutInflater();
            @SuppressLint("InflateParams") View priceDialogView = inflater.inflate(R.layout.price_dialog, null);
            priceDialogBuilder.setView(priceDialogView);


            EditText valueTV = (EditText) priceDialogView.findViewById(R.id.value_tv);
            valueTV.requestFocus();
            // A zero price leaves the field empty; other prices show two decimals in the default
            // locale, possibly with a comma, which the OK handler accepts.
            if(item.getPrice() != 0.0){
                valueTV.setText(String.format("%.02f", item.getPrice()));
            }

            priceDialogBuilder.setTitle(item.getName());
            priceDialogBuilder.setIcon(R.drawable.coins);

            priceDialogBuilder.setCancelable(true);


            priceDialogBuilder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            float currentPrice = 0.0f;
                            // Commas become dots and anything past two decimals is cut off, not
                            // rounded: "3,999" becomes "3.999" and then "3.99". Unparseable text
                            // shows an error and keeps the old price; an empty field sets 0.
                            if(!valueTV.getText().toString().equals("")){
                                String valueString = valueTV.getText().toString().replace(",", ".");
                                try {
                                    int floatStart = valueString.indexOf(".");
                                    if(floatStart != -1 && valueString.length() > floatStart+2){
                                        valueString = valueString.substring(0, floatStart + 3);  //ermittle Position des Kommas +2 Stellen
                                    }
                                    currentPrice = Float.valueOf(valueString);
                                    item.setPrice(currentPrice);
                                }catch(Exception e){
                                    BackupUtils.showSnackbar(MainListActivity.this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),  getResources().getString(R.string.prompt_no_number), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                                }
                            }else{
                                item.setPrice(currentPrice);
                            }

                            adapter.notifyItemChanged(position);

                            listHelper.saveList(MainListActivity.this, items, currentListName);

                            uploadList(currentListName);

                            // store the new price for all items with this name
                            String itemName = item.getName();
                            float itemPrice = item.getPrice();
                            Log.i("DEBUG", "ListHelper | SetAllPrices()");
                            String escapedItemName = itemName != null ? itemName.replace("'", "''") : itemName;
                            // Quotes in the name are doubled for the SQL literal; every myitems
                            // row with that name gets the new price.
                            listHelper.database.execSql(MainListActivity.this, "UPDATE myitems SET price='" + itemPrice + "' WHERE name='" + escapedItemName + "'");

                            setupSideMenu();

                            BackupUtils.hideKeyboard(MainListActivity.this);
                        }
                    }
            );
            priceDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    BackupUtils.hideKeyboard(MainListActivity.this);
                }
            });
            AlertDialog priceDialog = priceDialogBuilder.create();
            priceDialog.show();
        }
     }

    /**
     * Edits the quantity and unit type of one row; positions outside the list do nothing. The unit
     * spinner lists the default label followed by the stored types; the row's own type is selected
     * or, if not among them, put first, and a row without a type gets the last used type
     * preselected.
     */
    public final void showEditItemDialog(final int position) {
        if (position < 0 || position >= items.size()) return;

        // the first selection event comes from setting up the spinner, not from the user
        final boolean[] init = new boolean[]{false};

        ((InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final ListItem item = items.get(position);

        final EditText valueTV;
        final ImageButton menge_plus_button;
        final ImageButton menge_minus_button;
        final Spinner typSpinner;

        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogStandard);
        final LayoutInflater inflater = getLayoutInflater();
        final View value_dialog = inflater.inflate(R.layout.value_dialog, null);
        alert.setView(value_dialog);
        valueTV = value_dialog.findViewById(R.id.value_tv);
        final String oneText = String.valueOf(item.getCount());

        // Whole counts drop their decimal part: 2.0 shows as "2", while 1.5 stays "1.5".
        valueTV.setText(
                (item.getCount() % 1.0f) == 0
                        ? oneText.substring(0, oneText.indexOf("."))
                        : oneText
        );
        valueTV.requestFocus();

        menge_plus_button = value_dialog.findViewById(R.id.menge_plus_button);
        menge_plus_button.setOnClickListener(new QuantityIncrementListener(valueTV));

        menge_minus_button = value_dialog.findViewById(R.id.menge_minus_button);
        menge_minus_button.setOnClickListener(new QuantityDecrementListener(valueTV));

        alert.setTitle(item.getName());
        alert.setIcon(R.drawable.ic_receipt_black_24dp);

        typSpinner = value_dialog.findViewById(R.id.value_spinner);
        typSpinner
                .getBackground()
                .setColorFilter(
                        ContextCompat.getColor(this, R.color.white),
                        PorterDuff.Mode.SRC_ATOP
                );
        String code = item.getCounttyp();
        boolean chosen = false;

        final List<String> newTypes = new ArrayList<>();

        newTypes.addAll(listHelper.getItemTypes(this));

        newTypes.add(
                0,
                getResources()
                        .getString(R.string.item_edit_typ_default)
        );

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getApplicationContext(),
                R.layout.spinner_item_items,
                newTypes
        );
        typSpinner.setAdapter(adapter);

        if (code != null && !code.equals("null")) {
            for (int i = 0; i < newTypes.size(); i++) {
                if (newTypes.get(i).equals(code)) {
                    typSpinner.setSelection(i);
                    chosen = true;
                }
            }

            // A type no longer among the stored types stays selectable by being inserted at the
            // top with a rebuilt adapter.
            if (!chosen) {
                chosen = true;
                newTypes.add(0, code);
                adapter = new ArrayAdapter(
                        getApplicationContext(),
                        R.layout.spinner_item_items,
                        newTypes
                );
                typSpinner.setAdapter(adapter);
                typSpinner.setSelection(0);
            }
        }

        if ((code == null || code.equals("null")) && !chosen) {
            final String last = preferences.getString("LastUsedTyp", "");
            if (!last.equals("")) {
                for (int i = 0; i < newTypes.size(); i++) {
                    if (newTypes.get(i)
                            .equals(last)) {
                        typSpinner.setSelection(i);
                    }
                }
            }
        }

        typSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        if (!init[0]) {
                            init[0] = true;
                            return;
                        }
                        // Remembers the chosen type for rows that have none; if pos lies past the
                        // end, the entry before it is stored instead.
                        if (pos <= newTypes.size()) {
                            try {
                                preferences.edit().putString("LastUsedTyp", newTypes.get(pos)).commit();
                            } catch (IndexOutOfBoundsException e) {
                                preferences.edit().putString("LastUsedTyp", newTypes.get(pos - 1)).commit();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                }
        );

        final ImageButton add_button = value_dialog.findViewById(R.id.typ_plus_button6);
        add_button.setOnClickListener(new CreateTypeClickListener(this, value_dialog, typSpinner));

        final ImageButton delete_button = value_dialog.findViewById(R.id.typ_trash_button6);
        delete_button.setOnClickListener(new DeleteTypeClickListener(this, typSpinner));

        alert.setCancelable(true);

        alert.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empty or unparseable input sets the count to 0; a comma works as decimal
                        // mark, so "1,5" gives 1.5.
                        float value;
                        if (!valueTV.getText()
                                .toString()
                                .equals("")) {
                            try {
                                value = Float.valueOf(
                                        valueTV.getText()
                                                .toString()
                                                .replace(",", ".")
                                );
                            } catch (NumberFormatException e) {
                                value = 0;
                            }
                        } else {
                            value = 0;
                        }

                        item.setCount(value);
                        // The spinner's text is stored as the unit, so choosing the default label
                        // stores that label.
                        item.setCounttyp(typSpinner.getSelectedItem().toString());
                        MainListActivity.this.adapter.notifyItemChanged(position);

                        listHelper.saveList(MainListActivity.this, items, currentListName);
                        uploadList(currentListName);

                        setupSideMenu();
                        BackupUtils.hideKeyboard(MainListActivity.this);
                    }
                }
        );

        alert.setNegativeButton(
                android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        BackupUtils.hideKeyboard(MainListActivity.this);
                    }
                }
        );

        alert.create()
                .show();
    }

    /**
     * Lets the user pick one of four row layouts. value[0] holds the tile currently lit; each
     * click starts its tile's transition and reverses the previous one. OK writes that layout's
     * display preferences and reopens the list so a new adapter reads them.
     */
    public final void showDesignChooserDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogStandard);
        LayoutInflater inflater = getLayoutInflater();
        View line_layout = inflater.inflate(R.layout.item_design_choose_dialog_new, null);
        alert.setView(line_layout);

        alert.setCancelable(true);
        alert.setTitle(
                getResources()
                        .getString(R.string.design_title)
        );

        final int[] value = new int[1];

        LinearLayout design1 = line_layout.findViewById(R.id.item_design_1);
        LinearLayout design2 = line_layout.findViewById(R.id.item_design_2);
        LinearLayout design3 = line_layout.findViewById(R.id.item_design_3);
        LinearLayout design4 = line_layout.findViewById(R.id.item_design_4);
        final TransitionDrawable design1_trans = (TransitionDrawable) design1.getBackground();
        final TransitionDrawable design2_trans = (TransitionDrawable) design2.getBackground();
        final TransitionDrawable design3_trans = (TransitionDrawable) design3.getBackground();
        final TransitionDrawable design4_trans = (TransitionDrawable) design4.getBackground();
        // Starts with tile 3 lit, so OK without any click applies layout 3.
        animateColorTransition(value[0], 3, design1_trans, design2_trans, design3_trans, design4_trans);
        value[0] = 3;

        design1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateColorTransition(value[0], 1, design1_trans, design2_trans, design3_trans, design4_trans);
                        value[0] = 1;
                    }
                }
        );

        design2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateColorTransition(value[0], 2, design1_trans, design2_trans, design3_trans, design4_trans);
                        value[0] = 2;
                    }
                }
        );

        design3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateColorTransition(value[0], 3, design1_trans, design2_trans, design3_trans, design4_trans);
                        value[0] = 3;
                    }
                }
        );

        design4.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateColorTransition(value[0], 4, design1_trans, design2_trans, design3_trans, design4_trans);
                        value[0] = 4;
                    }
                }
        );

        alert.setPositiveButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        switch (value[0]) {
                            // Layout 1 turns off checkbox, trash and strokes and leaves the drag
                            // handle side as it was; layouts 2 to 4 also set the handle side.
                            case 1:
                                preferences.edit().putBoolean(
                                        "einstellungen_show_checkbox",
                                        false
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_trash",
                                        false
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_strokes",
                                        false
                                ).apply();
                                BackupUtils.logEvent(analytics, preferences,"Design_Chooser_1", null);
                                break;

                            case 2:
                                preferences.edit().putBoolean(
                                        "einstellungen_show_checkbox",
                                        false
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_trash",
                                        false
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_strokes",
                                        true
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_drag_handle_to_left_side",
                                        false
                                ).apply();
                                BackupUtils.logEvent(analytics, preferences,"Design_Chooser_2", null);
                                break;

                            case 3:
                                preferences.edit().putBoolean(
                                        "einstellungen_show_checkbox",
                                        true
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_trash",
                                        false
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_strokes",
                                        true
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_drag_handle_to_left_side",
                                        false
                                ).apply();
                                BackupUtils.logEvent(analytics, preferences,"Design_Chooser_3", null);
                                break;

                            case 4:
                                preferences.edit().putBoolean(
                                        "einstellungen_show_checkbox",
                                        false
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_trash",
                                        true
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_show_strokes",
                                        true
                                ).apply();
                                preferences.edit().putBoolean(
                                        "einstellungen_drag_handle_to_left_side",
                                        true
                                ).apply();
                                BackupUtils.logEvent(analytics, preferences,"Design_Chooser_4", null);
                                break;
                        }

                        // value[0] is never 0 after the preselection above, so OK always reopens
                        // the list.
                        if (value[0] != 0) {
                            openList(currentListName);
                        }
                    }
                }
        );

        alert.setNegativeButton(
                R.string.design_chooser_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {}
                }
        );

        alert.create()
                .show();
    }

    /**
     * Shows the release notes under a header with the installed version name and the date of the
     * last install or update in the long date format. When package info cannot be read, the
     * version is empty and the date is left out. The text is HTML, rendered with Html.fromHtml.
     */
    public final void showUpdateNotes() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder
                = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStandard);

        alertDialogBuilder.setTitle(R.string.update_notes_title);

        String version = "";
        try {
            PackageInfo pInfo
                    = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        Date lastUpdateDate = null;
        try {
            PackageInfo packageInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            lastUpdateDate = new Date(packageInfo.lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
        }

        final String ss = "<b> <font color = \"#01579B\"> <u> "
                + version + " - "
                + (lastUpdateDate != null
                ? DateFormat
                        .getDateInstance(DateFormat.LONG)
                        .format(lastUpdateDate)
                : "")
                + "</u> </font> </b>"
                + getResources()
                        .getString(R.string.update_notes_text);

        alertDialogBuilder
                .setMessage(Html.fromHtml(ss))
                .setPositiveButton(
                        getResources()
                                .getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        }
                );

        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public final void startVoiceInput() {
        // This requires currentDialog to be showing and to contain these views, or findViewById
        // returns null and the next call throws.
        final TextView separatorText = currentDialog.findViewById(R.id.separator_text);
        // The hint shows the configured separator, trimmed, in quotes.
        separatorText.setVisibility(View.VISIBLE);
        separatorText.setText(
                this.getResources().getString(
                        R.string.einstellungen_separator_text)
                        + ": \"" + preferences
                        .getString("einstellungen_separator",
                                getResources()
                                        .getString(R.string.einstellungen_standard_separator))
                        .trim() + "\""
        );
        final TextView textH = currentDialog.findViewById(R.id.error_text);
        textH.setVisibility(View.GONE);

        final TextView textS = currentDialog.findViewById(R.id.textView5);
        textS.setVisibility(View.VISIBLE);

        // A new recognizer is created on every call, after the one still held is destroyed, and
        // results are delivered to this activity.
        if (speechRecognizer != null) {
            try {
                speechRecognizer.destroy();
            } catch (Exception ignored) {}
        }
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);

        // Free-form model with partial results on, so onPartialResults can show text while the
        // user speaks. With the system language preferred, the locale is passed as a language
        // preference; otherwise the configured language is requested explicitly.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        if (preferences.getBoolean("einstellungen_voice_prefer_system_language", true)) {
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    Locale.getDefault().toString()
            );
        } else {
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    preferences.getString("einstellungen_voice_language", Locale.getDefault().toString())
            );
        }

        try {
            speechRecognizer.startListening(intent);
        } catch (SecurityException e) {
            showGoogleMissingDialog();
        }
    }

    @SuppressLint("WrongConstant")
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Offers to restore a whole snapshot of items taken before a bulk removal; nothing is shown
     * when undo is off. The duration preference is in seconds: "10" gives 10000 ms, while an empty
     * or non-numeric value keeps 6000 ms.
     */
    public final void showUndoDeleteSnackbar(final List<ListItem> removed) {
        if (!preferences.getBoolean(
                "einstellungen_undo_delete",
                true
        )) return;

        final String undoDurationSecondsString = preferences.getString(
                "einstellungen_undo_duration",
                "6"
        );

        int undoDurationMillis = 6000;
        if (!undoDurationSecondsString.equals("")) {
            try {
                final int undoDurationSeconds = Integer.valueOf(undoDurationSecondsString);
                undoDurationMillis = undoDurationSeconds * 1000;
            } catch (NumberFormatException e) {
                undoDurationMillis = 6000;
            }
        }

        undoSnackbar = Snackbar
                .make(
                        findViewById(R.id.liste_root),
                        getResources()
                                .getString(R.string.geloescht_text),
                        undoDurationMillis
                );

        undoSnackbar.setActionTextColor(
                ContextCompat.getColor(
                        this,
                        R.color.undo_button)
        );

        final TextView textV = undoSnackbar.getView()
                .findViewById(R.id.snackbar_text);

        textV.setTextColor(
                Color.WHITE
        );

        // A font size preference that does not parse keeps 18 sp.
        int snackMessageFontSize = 18;
        try {
            snackMessageFontSize = Integer.parseInt(
                    preferences.getString("einstellungen_font_size_notifications", "18"));
        } catch (Exception ignored) {
        }

        textV.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                snackMessageFontSize
        );

        // Anchored to the ad layout so the bar appears above it rather than covering it.
        undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
        undoSnackbar.setAction(
                getResources().getString(R.string.snack_undo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo replaces the list content with the snapshot, clears every checkbox,
                        // then saves, uploads and refreshes the drawer and the empty view.
                        items.clear();
                        items.addAll(removed);
                        Objects.requireNonNull(listHelper);
                        for (ListItem item : items) {
                            if (item.getChecked()) {
                                item.setChecked(false);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        listHelper.saveList(MainListActivity.this, items, currentListName);
                        uploadList(currentListName);

                        setupSideMenu();
                        updateEmptyView(true);
                    }
                }
        );

        undoSnackbar.show();
    }

    /**
     * Single-row undo after a swipe: the row object and its old index are captured, and undo
     * reinserts it at that index, or at the end if the list has since become shorter. An entry is
     * inserted with an item animation; a header instead refreshes every row.
     */
    public final void showDeleteUndo(final ListItem item, final int iPosition) {
        if (preferences.getBoolean("einstellungen_undo_delete", true)) {
            int duration;
            String undoDuration = preferences.getString("einstellungen_undo_duration", "6");
            if (!undoDuration.equals("")) {
                try {
                    duration = Integer.valueOf(undoDuration) * 1000;
                } catch (NumberFormatException e) {
                    duration = 6000;
                }
            } else {
                duration = 6000;
            }
            undoSnackbar =
                    (Snackbar.make(findViewById(R.id.liste_root), item.getName()
                                    + " "
                                    + getResources().getString(R.string.geloescht_text),
                            duration))
                            .setActionTextColor(ContextCompat.getColor(this, R.color.undo_button));
            View view = undoSnackbar.getView();
            TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(Color.WHITE);
            int size;
            try {
                size = Integer.parseInt(preferences.getString("einstellungen_font_size_notifications", "18"));
            } catch (Exception e) {
                size = 18;
            }
            txtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
            this.undoSnackbar.setAction(getResources().getString(R.string.snack_undo), new View.OnClickListener() {
                public void onClick(View view) {
                    int position = iPosition > items.size() ? items.size() : iPosition;
                    items.add(position, item);
                    if (item.getType() == 0) {
                        adapter.notifyItemInserted(position);
                    } else {
                        adapter.notifyItemRangeChanged(0, items.size());
                    }
                    if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                        int catIndex = listHelper.findCategoryAtOrBefore(position, items);
                        adapter.notifyItemChanged(catIndex);
                    }
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                    uploadList(currentListName);
                    setupSideMenu();
                    updateEmptyView(true);
                }
            });
            this.undoSnackbar.show();
        }
    }

    /**
     * Strike undo stays off unless its preference is set (default false). Undo flips the row's
     * strike flag back whichever way it went, then saves, uploads and refreshes the list and
     * drawer.
     */
    public final void showStrikeUndo(final ListItem item, final int iPosition, String message) {
        if (preferences.getBoolean("einstellungen_undo_strike", false)) {
            int duration;
            String undoDuration = preferences.getString("einstellungen_undo_duration", "6");
            if (!undoDuration.equals("")) {
                try {
                    duration = Integer.valueOf(undoDuration) * 1000;
                } catch (NumberFormatException e) {
                    duration = 6000;
                }
            } else {
                duration = 6000;
            }
            undoSnackbar =
                    (Snackbar.make(findViewById(R.id.liste_root), item.getName()
                            + " "
                            + message, duration))
                            .setActionTextColor(ContextCompat.getColor(this, R.color.undo_button));
            View view = undoSnackbar.getView();
            TextView txtv = (TextView) view.findViewById(R.id.snackbar_text);
            txtv.setTextColor(Color.WHITE);
            int size;
            try {
                size = Integer.parseInt(preferences.getString("einstellungen_font_size_notifications", "18"));
            } catch (Exception e) {
                size = 18;
            }
            txtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
            this.undoSnackbar.setAction(getResources().getString(R.string.snack_undo), new View.OnClickListener() {
                public void onClick(View view) {
                    if (iPosition > items.size()) {
                        items.size();
                    }
                    if (item.getStrike()) {
                        item.setStrike(false);
                    } else item.setStrike(true);
                    adapter.notifyDataSetChanged();
                    listHelper.saveList(MainListActivity.this, items, currentListName);
                    uploadList(currentListName);
                    setupSideMenu();
                    updateEmptyView(true);
                }
            });
            this.undoSnackbar.show();
        }
    }

    // region Voice input via Dialog
    // Voice recording intent
    public final void openVoiceInput() {
        // Two paths: with the system recognizer preference, the platform's speech activity starts
        // with request code 1 and its result arrives in onActivityResult. Otherwise, once
        // RECORD_AUDIO is granted, an in-app dialog is built and startVoiceInput drives a
        // SpeechRecognizer whose callbacks are this activity's RecognitionListener methods.
        try {
            if (preferences.getBoolean("einstellungen_system_default_voice_recognition", false)) {
                Intent intent =
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                if (preferences.getBoolean("einstellungen_voice_prefer_system_language", true)) {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Locale.getDefault().toString());
                } else {
                    String lang = preferences.getString("einstellungen_voice_language", Locale.getDefault().toString());
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
                }
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The prompt tells the user which separator splits several items.
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.recognizer_text_mehrere)
                        + "\n" + getResources().getString(R.string.einstellungen_separator_text) + ": " + preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)));
                startActivityForResult(intent, 1);
            } else {
                if (!BackupUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO))
                    BackupUtils.requestPermission(this, Manifest.permission.RECORD_AUDIO);

                if (BackupUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    // Cleared before each session so onResults accepts its first result set.
                    isVoiceActive = false;
                    currentDialog = new Dialog(this, R.style.DialogVoiceRec);
                    currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    currentDialog.setCancelable(true);
                    currentDialog.setContentView(R.layout.voice_recognition_activity);
                    currentDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Cancelling the dialog stops, cancels and destroys the recognizer and resets
                    // retryCount.
                    currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            retryCount = 0;
                            if (speechRecognizer != null) {
                                try {
                                    speechRecognizer.stopListening();
                                    speechRecognizer.cancel();
                                    speechRecognizer.destroy();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    currentDialog.show();
                    ((ImageView) currentDialog.findViewById(R.id.mic)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mic icon starts a new session when speechRecognizer is null, as
                            // it is after an error; otherwise it ends the current listening early.
                            if (speechRecognizer == null) {
                                startVoiceInput();
                            } else {
                                speechRecognizer.stopListening();
                            }
                        }
                    });
                    startVoiceInput();
                }
            }
        } catch (ActivityNotFoundException a) {
            // When no activity handles the recognize intent, showGoogleMissingDialog runs instead.
            retryCount = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGoogleMissingDialog();
                }
            });
        }
    }
    // endregion

    // region Dialogs
    // Create or edit a category
    public final void showCategoryDialog(final String aktion, final int categoryColor, final String categoryName, final int categoryItemID) {
        // Creates a category or, with aktion "edit", edits the one named categoryName at
        // categoryItemID. The color starts random, is taken from the stored category when an
        // autocomplete suggestion is picked, and can be changed in a color picker seeded with
        // selectedColor; SaveItemClickListener receives the title field, the mode and this dialog
        // for the create button.
        final Dialog dialog = new Dialog(this, R.style.DialogStandard);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.create_categorie_activity);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final EditText titleField = (EditText) dialog.findViewById(R.id.categorie_title);
        final TextView colorView = (TextView) dialog.findViewById(R.id.background_color);
        final LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout_cat);
        selectedColor = listHelper.randomColor();
        colorView.setBackgroundColor(selectedColor);
        AutoCompleteTextView tvCatTitle = (AutoCompleteTextView) dialog.findViewById(R.id.categorie_title);
        ArrayList categories = listHelper.getCategories(this);
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories);
        tvCatTitle.setAdapter(catAdapter);
        tvCatTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int catColor = listHelper.getCategoryColor(MainListActivity.this, titleField.getText().toString());
                selectedColor = catColor;
                colorView.setBackgroundColor(catColor);
            }
        });
        titleField.requestFocus();
        // Edit mode replaces the random color with the category's current one.
        if (aktion.equals("edit")) {
            titleField.setText(categoryName);
            selectedColor = categoryColor;
            colorView.setBackgroundColor(categoryColor);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the color chosen so far; the OK listener gets the preview
                // view to update.
                final int aktuelleFarbe = selectedColor;
                final TextView selectionView = colorView;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(MainListActivity.this, R.style.alert_style));
                builder.setView(getLayoutInflater().inflate(R.layout.color_picker_dialog, null));
                builder.setCancelable(true);

                builder.setPositiveButton(getResources().getString(android.R.string.ok),
                        new ColorChangeListener(MainListActivity.this, selectionView));
                builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                        new KeyboardToggleListener(MainListActivity.this));
                AlertDialog dialog = builder.create();
                dialog.show();
                Log.i("DEBUGCOLOR", "" + aktuelleFarbe);
                // The picker view is looked up after show(), once the dialog's content exists.
                colorPicker = (ColorPickerView) dialog.findViewById(R.id.colorpickerview);
                colorPicker.setColor(aktuelleFarbe);
            }
        });

        Button createButton = (Button) dialog.findViewById(R.id.create_button);
        createButton.setOnClickListener(new SaveItemClickListener(this, titleField, aktion, categoryName, categoryItemID, dialog));
        dialog.show();
    }

    /**
     * Lights tile currentFilter with a 1000 ms forward transition and fades tile prevFilter back.
     * Nothing happens when both are equal, and 0 as prevFilter means no tile was lit before.
     */
    public final void animateColorTransition(int prevFilter, int currentFilter, TransitionDrawable colorDrawableOne, TransitionDrawable colorDrawableTwo, TransitionDrawable colorDrawableThree, TransitionDrawable colorDrawableFour) {
        if (prevFilter != currentFilter) {
            switch (currentFilter) {
                case 1:
                    colorDrawableOne.startTransition(1000);
                    break;
                case 2:
                    colorDrawableTwo.startTransition(1000);
                    break;
                case 3:
                    colorDrawableThree.startTransition(1000);
                    break;
                case 4:
                    colorDrawableFour.startTransition(1000);
                    break;
            }
            switch (prevFilter) {
                case 0:
                    break;
                case 1:
                    colorDrawableOne.reverseTransition(1000);
                    break;
                case 2:
                    colorDrawableTwo.reverseTransition(1000);
                    break;
                case 3:
                    colorDrawableThree.reverseTransition(1000);
                    break;
                case 4:
                    colorDrawableFour.reverseTransition(1000);
                    break;
            }
        }
    }
    // endregion

    public final void uploadList(String listName) {
        // Writes a list to Firebase only when it is marked synced and a user is signed in. When
        // called with the currentListName field itself, the in-memory items are sent; otherwise
        // the rows are read from the database.
        if (listHelper.isListSynced(this, listName)) {
            if (isLoggedIn()) {
                Log.i("FIREBASESYNC", "Upload List: " + listName);
                ArrayList<ListItem> list = new ArrayList<>();
                if (currentListName == listName) {
                    list.addAll(items);
                } else {
                    list.addAll(listHelper.getListItems(this, listName));
                }
                // The node path is the signed-in user's uid, then lists, then the list name;
                // setValue replaces whatever was stored there with the full item array.
                FirebaseDatabase.getInstance().getReference().child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lists").child(listName).setValue(list);
                firebaseSyncPending = true;
            }
        }
    }

    // region Prompt Dialog
    public final void showInputPrompt() {
        // Opens a text prompt at the top of the screen without dimming, with autocomplete over
        // stored item names. On OK non-blank text becomes one item per line when the newline
        // preference is on (default), otherwise one item, and goes to addItemsFromInput.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        LayoutInflater inflater = LayoutInflater.from(this);
        View promtView = (View) inflater.inflate(R.layout.input_prompt, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStandard);
        builder.setView(promtView);

        final EditText inputEdit = (EditText) promtView.findViewById(R.id.input_prompt_edit);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.DialogInputTextSize));
        builder.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String[] parts;
                if ((!inputEdit.getText().toString().equals("")) && (!inputEdit.getText().toString().trim().isEmpty())) {
                    if (preferences.getBoolean("einstellungen_new_line_seperator", true)) {
                        parts = inputEdit.getText().toString().split("\n");
                    } else {
                        parts = new String[]{inputEdit.getText().toString()};
                    }
                    List<String> enteredList = Arrays.asList(parts);
                    addItemsFromInput(enteredList);
                }
                BackupUtils.hideKeyboard(MainListActivity.this);
            }
        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        retryCount = 0;
                        BackupUtils.hideKeyboard(MainListActivity.this);
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();

        // Zeigt Dialog oben an
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        // Clearing the dim flag keeps the list fully visible under the prompt.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dialog.show();

        // The adapter and hint are set after show(), when the dialog's views are installed.
        AutoCompleteTextView text = (AutoCompleteTextView) dialog.findViewById(R.id.input_prompt_edit);
        text.setAdapter(new LimitedArrayAdapter<>(this, R.layout.autocomplete_list_item, listHelper.getItemNames(this)));
        text.setDropDownVerticalOffset(BackupUtils.dpToPx(65.0F));
        text.setHint(getResources().getString(R.string.prompt_artikel_text));
    }
    // endregion

    // region Helper
    // Spracheingabe trennen
    public final void splitAndAddItems(ArrayList<String> results) {
        // Uses only the first recognition result. The separator is trimmed and then matched with
        // one space on each side, so with separator "and", "milk and eggs" gives milk and eggs,
        // while "milk andeggs" stays a single item.
        String winner = results.get(0);
        // Split the recognized text at the configured separator
        String separator = preferences.getString("einstellungen_separator", this.getResources().getString(R.string.einstellungen_standard_separator)).trim();
        List<String> resultList;
        // A plus sign is a regex metacharacter, so it is escaped and splits as " + ", like the
        // other separators. "brown bread + milk" yields two parts.
        if (separator.equals("+")) {
            resultList = Arrays.asList(winner.split(" \\" + separator + " "));
        } else {
            resultList = Arrays.asList(winner.split(" " + separator + " "));
        }
        addItemsFromInput(resultList);
    }
    // endregion

    public final void showLockScreens() {
        // Shows up to two blocking screens: a pattern dialog when a pattern is enabled and stored,
        // and a biometric or device-credential prompt over a splash dialog when biometrics are
        // enabled. Neither dialog can be cancelled; the pattern dialog closes only on a matching
        // pattern, and any biometric error or failed attempt finishes the activity.
        if (preferences.getBoolean("einstellungen_pattern_aktiviert", false)) {
            if (!preferences.getString("einstellungen_pattern", "").isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.FullscreenAlertDialogStyle);

                View view = MainListActivity.this.getLayoutInflater().inflate(R.layout.pattern_dialog, null);
                builder.setCancelable(false);
                builder.setView(view);

                final AlertDialog patternDialog = builder.create();

                final PatternLockView patternView = (PatternLockView) view.findViewById(R.id.pattern_lock_view);

                PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        if (pattern != null) {
                            // The drawn pattern is encoded with PatternLockUtils and compared with
                            // the stored string; a mismatch shows a red snackbar inside the dialog
                            // and clears the dots.
                            if (PatternLockUtils.patternToString(patternView, pattern).equals(preferences.getString("einstellungen_pattern", ""))) {
                                patternDialog.dismiss();
                            } else {
                                BackupUtils.showSnackbar(MainListActivity.this, patternDialog.findViewById(R.id.pattern_dialog_root), null, getResources().getString(R.string.einstellungen_pattern_dont_match), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                                patternView.clearPattern();
                            }
                        }
                    }

                    @Override
                    public void onCleared() {
                    }
                };
                patternView.addPatternLockListener(mPatternLockViewListener);
                patternDialog.show();
            }
        }
        if (preferences.getBoolean("einstellungen_bio_aktiviert", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.FullscreenAlertDialogStyle);

            View view = MainListActivity.this.getLayoutInflater().inflate(R.layout.splash_activity, null);
            builder.setCancelable(false);
            builder.setView(view);

            final AlertDialog splashDialog = builder.create();
            splashDialog.show();

            // The main-thread executor lets the callbacks dismiss the splash dialog or finish the
            // activity directly.
            Executor executor = ContextCompat.getMainExecutor(MainListActivity.this);
            BiometricPrompt prompt = new BiometricPrompt(MainListActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    MainListActivity.this.finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    MainListActivity.this.finish();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    splashDialog.dismiss();
                }
            });
            BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getResources().getString(R.string.einstellungen_bio_title))
                    .setSubtitle(getResources().getString(R.string.einstellungen_bio_text))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK
                            | BiometricManager.Authenticators.DEVICE_CREDENTIAL);

            prompt.authenticate(promptInfo.build());
        }
    }

    /**
     * Besides answering, a signed-out state marks every drawer model as not synced, so itemModels
     * must already be built when this runs.
     */
    public final boolean isLoggedIn() {
        try{
            // Throws when no user is signed in
            FirebaseAuth.getInstance().getCurrentUser().getUid();
            return true;
        } catch (Exception e) {
            for (ItemModel model:itemModels) {
                model.sync = false;
            }
            return false;
        }
    }

    /**
     * Sets the visible flag on every row after the header at position, up to the next header; the
     * header itself is not changed. Then uploads and saves the list.
     */
    public final void setSectionVisible(int position, boolean state) {
        int i = position + 1;
        while (i < this.items.size()) {
            ListItem item = this.items.get(i);
            if (item.getType() == 1) {
                i = this.items.size();
            } else {
                item.setVisible(state);
                this.adapter.notifyItemChanged(i);
            }
            i++;
        }
        uploadList(this.currentListName);
        this.listHelper.saveList(this, this.items, this.currentListName);
    }

    /**
     * Handles results of the speech activity and the barcode scanner, then passes everything on to
     * the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> match;
        // Request code 1 carries speech recognition results.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            match = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            splitAndAddItems(match);
        }
        // Request code 5 is the barcode scanner. A barcode stored in myitems adds that item's
        // name, the last matching row winning; an unknown barcode opens a dialog to create an item
        // for it.
        if (requestCode == 5 && resultCode == RESULT_OK && !data.getStringExtra("result").equals("")) {
            String barcode = data.getStringExtra("result");
            ListRepository listHelper = this.listHelper;
            Log.i("DEBUG", "ListHelper | myItemsGetNameFromBarcode()");
            // Quotes in the barcode are doubled for the SQL literal.
            Cursor cursor = listHelper.database.rawQuery(this, "select name,barcode from myitems" + " WHERE barcode='" + (barcode != null ? barcode.replace("'", "''") : barcode) + "'");
            String itemName = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    itemName = cursor.getString(0);
                }
                cursor.close();
            }
            if (itemName != null) {
                ArrayList<String> barcode_list = new ArrayList<>();
                barcode_list.add(itemName);
                addItemsFromInput(barcode_list);
            } else {
                // AddItemInputListener is itself a dialog builder, configured with title, button
                // text, hint and the scanned barcode; cancel keeps the soft keyboard hidden.
                AlertDialog.Builder builder = new AddItemInputListener(this,this, getResources().getString(R.string.barcodes_title), getResources().getString(R.string.barcodes_create), getResources().getString(R.string.prompt_artikel_text), barcode);
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainListActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
                builder.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Process-level ON_STOP, dispatched when the whole app leaves the foreground rather than when
     * this activity alone stops; the next onResume then shows the lock screens again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        show_LockScreen_on_background = true;
        Log.i("DEBUG", "onAppBackgrounded");
    }

    /**
     * Back closes the drawer first, then the open right menu; with both closed it moves the task
     * to the back instead of finishing the activity.
     */
    @Override
    @SuppressLint("WrongConstant")
    public final void onBackPressed() {
        if (this.drawerLayout.isDrawerOpen((int) GravityCompat.START)) {
            this.drawerLayout.closeDrawer((int) GravityCompat.START);
        } else if (this.enabled) {
            try {
                moveTaskToBack(true);
            } catch (NullPointerException ignored) {
            }
        } else {
            toggleRightMenu();
        }
    }

    /**
     * Dispatches on view tags: the title toggles the drawer, and the store button opens the same
     * store listing as showGoogleMissingDialog, with a red snackbar when no store app can open it.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag().equals("title_text")) toggleDrawer();
        if(v.getTag().equals("playstore_button")) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=com.google.android.googlequicksearchbox"));
                startActivity(intent);
            } catch (Exception e) {
                BackupUtils.showSnackbar(this, this.findViewById(R.id.liste_root), this.findViewById(R.id.adlayout), this.getResources().getString(R.string.playstore_error), R.color.snackbar_red, this.getResources().getInteger(R.integer.snackbar_long));
                return;
            }
        }
    }

    /**
     * Configuration changes are handled in place; the background is reapplied so an image is
     * rotated for the new orientation.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyBackground();
    }

    /**
     * Reads preferences before anything else, sets the layout and wires both RecyclerViews, their
     * touch helpers and the drawer. One-time and counter-based startup tasks follow: preference
     * migration, intro, rating prompt, design chooser, release notes and automatic backup.
     * currentListName is read in onResume, not here.
     */
    @Override
    @SuppressLint("WrongConstant")
    public final void onCreate(Bundle savedInstanceState) {
        Log.i("DEBUG", "onCreate");
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_new);

        // Observer - Init
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Firebase - Init
        analytics = FirebaseAnalytics.getInstance(this);
        // Remote config uses default settings and the bundled XML defaults; fetchAndActivate runs
        // asynchronously and its result is not awaited here.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();

        // Move the old activity preferences into the default preferences once
        this.itemHelper.preferences = this.preferences;
        if(!preferences.getBoolean("preference_update", false)) {
            Log.i("Debug", "Preferences Update");
            Map<String,?> keys = this.getPreferences(MODE_PRIVATE).getAll();
            for(Map.Entry<String,?> entry : keys.entrySet()){
                // Values whose text is true or false become booleans; every other value, ints
                // included, is stored as its string form, so 5 becomes "5".
                if(entry.getValue().toString().equals("true") || entry.getValue().toString().equals("false")) {

                    if(entry.getValue().toString().equals("true"))
                        preferences.edit().putBoolean(entry.getKey(), true).apply();

                    if(entry.getValue().toString().equals("false"))
                        preferences.edit().putBoolean(entry.getKey(), false).apply();

                } else {
                    preferences.edit().putString(entry.getKey(), entry.getValue().toString()).apply();
                }
            }
            preferences.edit().putBoolean("preference_update", true).apply();
        }

        this.statusText = this.findViewById(R.id.context_alibi_top_view);
        this.centerStatusText = this.findViewById(R.id.context_alibi_center_view);
        this.drawerLayout = findViewById(R.id.drawer_layout);

        // Opening the drawer closes the right menu if it is open.
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int newState) { }

            public void onDrawerSlide(View drawerView, float slideOffset) { }

            public void onDrawerOpened(View drawerView) {
                if(!MainListActivity.this.enabled) MainListActivity.this.toggleRightMenu();
            }

            public void onDrawerClosed(View drawerView) { }
        });

        if(this.preferences.getBoolean("einstellungen_menu_start", false))
            this.drawerLayout.openDrawer((int) GravityCompat.START);


        // Drawer automatisch öffnen, wenn es in den Einstellungen aktiviert wurde
        if (this.preferences.getBoolean("einstellungen_menu_start", false)) {
            this.keepDrawerOpen = true;
            this.drawerLayout.openDrawer((int) GravityCompat.START);
        }

        Intent intent = this.getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A shared plain-text intent is handed to the import screen together with the shared text.
        if ("android.intent.action.SEND".equals(action) && type != null && "text/plain".equals(type)) {
            Intent intentImport = new Intent(this, Import_Activity.class);
            intentImport.putExtra("liste", this.currentListName);
            intentImport.putExtra("share", intent.getStringExtra("android.intent.extra.TEXT"));
            this.startActivity(intentImport);
        }

        this.itemTouchHelper = new ItemTouchHelper(this.itemTouchCallback);
        this.recyclerView = this.findViewById(R.id.list);
        this.layoutManager = new LinearLayoutManager(MainListActivity.this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);

        this.listsTouchHelper = new ItemTouchHelper(this.listTouchCallback);
        this.listsRecyclerView = this.findViewById(R.id.listen_layout);
        this.listsLayoutManager = new LinearLayoutManager(this);
        this.listsRecyclerView.setLayoutManager(this.listsLayoutManager);
        this.listsTouchHelper.attachToRecyclerView(this.listsRecyclerView);
        this.scrollTopButton = findViewById(R.id.scroll_top_button);
        this.scrollTopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Smooth-scrolls to row 0 with SnapToStartScroller.
                RecyclerView.SmoothScroller scroller = new SnapToStartScroller(MainListActivity.this);
                scroller.setTargetPosition(0);
                MainListActivity.this.layoutManager.startSmoothScroll(scroller);
            }
        });
        // INTRO Activity showen
        if(!this.preferences.getBoolean("intro_showed", false)){
            this.preferences.edit().putBoolean("intro_showed", true).apply();
            Intent intro_activity = new Intent(MainListActivity.this, IntroActivity.class);
            startActivity(intro_activity);
        }

        // Rating Dialog
        int zaehler = Integer.parseInt(this.preferences.getString("start_zahler", "0"));
        // The start counter is stored as a string; the rating dialog appears only on the start
        // that brings it to 2, that is the second start.
        this.preferences.edit().putString("start_zahler", String.valueOf(zaehler + 1)).apply();
        if(zaehler + 1 == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainListActivity.this, R.style.DialogStandard);
            builder.setTitle(R.string.rating_dialog_titel);
            builder.setMessage(R.string.rating_dialog_text);
            try {
                builder.setIcon(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_star_border_black_24dp, null));
            } catch (Exception ignored){ }

            builder.setPositiveButton(this.getResources().getString(R.string.rating_yes), new RateAppClickListener(this));
            builder.setNeutralButton(this.getResources().getString(R.string.rating_later), new LaterRatingClickListener(this));
            builder.setNegativeButton(this.getResources().getString(R.string.rating_never), new RatingNeverClickListener(this));
            builder.show();
        }

        // Design Dialog zeigen
        if(!this.preferences.getBoolean("design_dialog_showed", false)){
            showDesignChooserDialog();
            this.preferences.edit().putBoolean("design_dialog_showed", true).apply();
        }

        // Update Notes showing
        if(this.preferences.getBoolean("einstellungen_show_updatenotes", true)) {
            try {
                String version = this.preferences.getString("app_version", "");

                // Notes appear after an update: when the stored version is non-empty, differs from
                // the installed one and is not in a fixed exclusion set. A fresh install stores
                // the version without showing notes.
                if(!version.equals("") &&
                        !version.equals(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName) &&
                        !(version.equals("5.8.00") || version.equals("5.8.01") || version.equals("5.8.02") || version.equals("5.8.03") || version.equals("5.8.05"))) {
                    showUpdateNotes();
                }

                this.preferences.edit().putString("app_version", this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName).apply();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Auto Export Backup
        if (this.preferences.getBoolean("einstellungen_backup_auto", false)) {

            // Counts starts while auto backup is on. When the counter reaches or passes the
            // configured interval, it is reset to 0 and a backup is exported. With an interval of
            // 3, backups run on starts 3, 6, 9 and so on.
            int count = this.preferences.getInt("auto_backup_zahler", 0);
            this.preferences.edit().putInt("auto_backup_zahler", count + 1).apply();

            // A non-numeric interval keeps 10.
            int backup_count = 10;
            try {
                backup_count = Integer.valueOf(this.preferences.getString("einstellungen_backup_auto_value", "10"));
            } catch (NumberFormatException ignored){ }

            if(count + 1 >= backup_count) {

                this.preferences.edit().putInt("auto_backup_zahler", 0).apply();

                // Backup names carry a timestamp down to seconds, so each export gets its own
                // name.
                String name = "Shopping_List_BACKUP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
                String path;

                path = BackupUtils.exportBackup(this, this.preferences, name);
                // exportBackup returns the path or null, and the snackbar reports which.
                if (path != null) {
                    BackupUtils.showSnackbar(this, this.findViewById(R.id.liste_root),this.findViewById(R.id.adlayout), this.getResources().getString(R.string.einstellungen_export_ok) + "<b> (" + path + ")</b>", R.color.snackbar_green, this.getResources().getInteger(R.integer.snackbar_long));
                } else {
                    BackupUtils.showSnackbar(this, this.findViewById(R.id.liste_root),this.findViewById(R.id.adlayout), this.getResources().getString(R.string.einstellungen_export_error), R.color.snackbar_red, this.getResources().getInteger(R.integer.snackbar_long));
                }
            }
        }

        // With background locking off, the lock screens are shown here once per activity creation;
        // with it on (default), onResume shows them instead.
        if(!this.preferences.getBoolean("einstellungen_security_background", true)) {
            showLockScreens();
        }
    }

	/**
	 * Rebuilds the action bar each time it is called: a custom title view showing currentListName
	 * with its gestures, then icons chosen by whether any row is checked. Callers clear
	 * optionsMenu first and call this directly to refresh the icons; each call also creates and
	 * registers a new drawer toggle.
	 */
	@Override
	public boolean onCreateOptionsMenu(@NonNull Menu menu) {

		optionsMenu = menu;
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(R.layout.actionbar_custom);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		drawerToggle = new DrawerToggle(this, drawerLayout);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();
		final TextView titleTextView = findViewById(R.id.actionbar_title_text);
		titleTextView.setText(currentListName);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setOnClickListener(new NoOpViewClickListener());
		titleTextView.setOnLongClickListener(new ConsumeLongClickListener());
		final MainListActivity context = this;
		titleTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, @NonNull MotionEvent event) {
				boolean eventConsumed = false;
				final Animation[] animations = {null}; // shared with the animation listener
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownY = Math.round(event.getY());
					touchDownX = Math.round(event.getX());
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					touchUpY = Math.round(event.getY());
					touchUpX = Math.round(event.getX());
					// A vertical move of more than 40 dp toggles the right menu.
					if (Math.abs(touchUpY - touchDownY) > (int) (40 * getResources().getDisplayMetrics().density)) {
						if (Math.abs(touchUpY - touchDownY) > 0) {
							toggleRightMenu();
							eventConsumed = true;
						}
					} else if (itemModels.size() > 1) {
						// A horizontal move of more than 20 dp switches lists when there are at
						// least two, wrapping around: with three lists, a right-to-left swipe on
						// index 2 opens index 0, and a left-to-right swipe on index 0 opens index
						// 2.
						int direction = Math.abs(touchDownX - touchUpX);
						if (touchDownX > touchUpX) { // from right to left
							if (direction > 20 * getResources().getDisplayMetrics().density) {
								int currentListIndex = 0;
								for (int i = 0; i < itemModels.size(); i++) {
									if (itemModels.get(i).name.equals(currentListName)) {
										currentListIndex = i;
									}
								}
								int newListIndex = 0;
								if (itemModels.size() > 1) {
									if (currentListIndex == itemModels.size() - 1) {
										newListIndex = 0;
									} else {
										newListIndex = currentListIndex + 1;
									}
								}
								animations[0] = AnimationUtils.loadAnimation(context, R.anim.slide_left);
								titleTextView.startAnimation(animations[0]);
								animations[0].setAnimationListener(new SlideRightAnimationListener(context, titleTextView, newListIndex, animations));
								// The list is opened at once, while the title's slide animation is
								// still running.
								currentListName = itemModels.get(newListIndex).name;
								openList(currentListName);
								setupSideMenu();
								if (!enabled) {
									toggleRightMenu();
								}
								eventConsumed = true;
							}
						} else { // from left to right
							if (direction > 20 * getResources().getDisplayMetrics().density) {
								int currentListIndex = 0;
								for (int i = 0; i < itemModels.size(); i++) {
									if (itemModels.get(i).name.equals(currentListName)) {
										currentListIndex = i;
									}
								}
								int newListIndex = 0;
								if (itemModels.size() > 1) {
									if (currentListIndex == 0) {
										newListIndex = itemModels.size() - 1;
									} else {
										newListIndex = currentListIndex - 1;
									}
								}
								animations[0] = AnimationUtils.loadAnimation(context, R.anim.slide_right);
								titleTextView.startAnimation(animations[0]);
								animations[0].setAnimationListener(new SlideLeftAnimationListener(context, titleTextView, newListIndex, animations));
								currentListName = itemModels.get(newListIndex).name;
								openList(currentListName);
								setupSideMenu();
								if (!enabled) {
									toggleRightMenu();
								}
								eventConsumed = true;
							}
						}
					}
					// A touch that neither toggled the menu nor switched lists counts as a tap and
					// opens the list's popup.
					if (!eventConsumed) {
						showContextMenu(v, "list");
					}
				}
				// Returning false leaves the event to the click listeners as well.
				return false;
			}
		});
		Log.i("DEBUG", "ListHelper | listhascheckeditems()");
		boolean hasCheckedItems = false;
		// Any checked row switches the icons to move, copy and delete.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getChecked()) {
				hasCheckedItems = true;
				break;
			}
		}
		if (!hasCheckedItems) {
			// Without the floating mic both the add and mic icons appear; with it, the bar shows
			// whichever input the floating button does not offer: the mic in "manually" mode, the
			// add icon otherwise.
			if (!preferences.getBoolean("einstellungen_material_mic", false)) {
				MenuItem addItemMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
				addItemMenuItem.setIcon(R.drawable.ic_add_circle_outline_white_24dp);
				addItemMenuItem.setOnMenuItemClickListener(inputClickListener);
				MenuItemCompat.setShowAsAction(addItemMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

				MenuItem micMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
				micMenuItem.setIcon(R.drawable.mic);
				micMenuItem.setOnMenuItemClickListener(voiceClickListener);
				MenuItemCompat.setShowAsAction(micMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			} else {
				if (preferences.getString("einstellungen_float_inputmode", "voice").equals("manually")) {
					MenuItem micMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
					micMenuItem.setIcon(R.drawable.mic);
					micMenuItem.setOnMenuItemClickListener(voiceClickListener);
					MenuItemCompat.setShowAsAction(micMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				} else {
					MenuItem addItemMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
					addItemMenuItem.setIcon(R.drawable.ic_add_circle_outline_white_24dp);
					addItemMenuItem.setOnMenuItemClickListener(inputClickListener);
					MenuItemCompat.setShowAsAction(addItemMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
				}
			}
			if (preferences.getBoolean("einstellungen_barcode", false)) {

				MenuItem barcodeMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
				barcodeMenuItem.setIcon(R.drawable.barcode_icon_hell);
				barcodeMenuItem.setOnMenuItemClickListener(scanClickListener);
				MenuItemCompat.setShowAsAction(barcodeMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		} else {
			MenuItem moveMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
			moveMenuItem.setIcon(android.R.drawable.ic_menu_set_as);
			moveMenuItem.setOnMenuItemClickListener(moveClickListener);
			MenuItemCompat.setShowAsAction(moveMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			MenuItem copyMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
			copyMenuItem.setIcon(R.drawable.copy);
			copyMenuItem.setOnMenuItemClickListener(copyClickListener);
			MenuItemCompat.setShowAsAction(copyMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

			MenuItem deleteMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
			deleteMenuItem.setIcon(android.R.drawable.ic_menu_delete);
			deleteMenuItem.setOnMenuItemClickListener(deleteCheckedClickListener);
			MenuItemCompat.setShowAsAction(deleteMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
		// The dots icon that opens the right menu is always added last.
		MenuItem barcodeMenuItem = menu.add(getResources().getString(R.string.mic_button_hint));
		barcodeMenuItem.setIcon(R.drawable.dots);
		barcodeMenuItem.setOnMenuItemClickListener(rightMenuClickListener);
		MenuItemCompat.setShowAsAction(barcodeMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public void onDestroy() {
		// Runs the same pause handling as onPause, and drops the process observer added in
		// onCreate, before the activity is torn down.
		onAppPause();
		ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
		super.onDestroy();
	}

	/**
	 * Stops the spinner's animation once the user stops speaking; results or an error follow.
	 */
	@Override
	public void onEndOfSpeech() {
		ProgressBar progressBar = currentDialog.findViewById(R.id.progressBar1);
		progressBar.setIndeterminate(false);
	}

	/**
	 * Maps the recognizer's error code to a message; no-match, speech timeout and unknown codes
	 * share the no-input text. The dialog then shows the message and hides the hints and spinner,
	 * and the recognizer is destroyed and set to null so the mic icon starts a fresh one.
	 */
	@Override
	public void onError(int error) {
		String message;

		switch (error) {
			case SpeechRecognizer.ERROR_AUDIO:
				message = getResources().getString(R.string.voice_error_audio);
				break;
			case SpeechRecognizer.ERROR_CLIENT:
				message = getResources().getString(R.string.voice_error_client);
				break;
			case SpeechRecognizer.ERROR_NETWORK:
				message = getResources().getString(R.string.voice_error_network);
				break;
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
				message = getResources().getString(R.string.voice_error_network_timeout);
				break;
			case SpeechRecognizer.ERROR_NO_MATCH:
				message = getResources().getString(R.string.misc_voice_no_input);
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				message = getResources().getString(R.string.voice_error_busy);
				break;
			case SpeechRecognizer.ERROR_SERVER:
				message = getResources().getString(R.string.voice_error_server);
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
				message = getResources().getString(R.string.misc_voice_no_input);
				break;
			case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
				message = getResources().getString(R.string.voice_error_permission);
				break;
			default:
				message = getResources().getString(R.string.misc_voice_no_input);
				break;
		}
		Log.d("DEBUG", "FAILED " + message);

		TextView textView2 = currentDialog.findViewById(R.id.error_text);
		ProgressBar p = currentDialog.findViewById(R.id.progressBar1);
		textView2.setText(message);
		textView2.setVisibility(View.VISIBLE);
		textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView hinttext = currentDialog.findViewById(R.id.textView5);
		hinttext.setVisibility(View.GONE);
		TextView bottomhinttext = currentDialog.findViewById(R.id.separator_text);
		bottomhinttext.setVisibility(View.GONE);
		p.setVisibility(View.INVISIBLE);
		if (speechRecognizer != null) {
			try {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
			} catch (IllegalArgumentException ex) {
			}
		}
		speechRecognizer = null;
		// retryCount is kept only for the no-input message and reset for every other error.
		if (!message.equals(getResources().getString(R.string.misc_voice_no_input))) {
			retryCount = 0;
		}
		isVoiceActive = false;
	}

	/**
	 * Replaces the stored intent so onResume and onPostResume read the extras of the latest
	 * launch, such as mic_start.
	 */
	@Override
	public void onNewIntent(@NonNull Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * The drawer toggle gets the item first, so the home icon opens and closes the drawer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Let the navigation drawer toggle handle the item first
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows the latest partial hypothesis with each occurrence of the separator replaced by a
	 * comma, so with separator "and", "milk and eggs" displays as "milk , eggs". The separator is
	 * not trimmed here, unlike in splitAndAddItems.
	 */
	@Override
	public void onPartialResults(@NonNull Bundle partialResults) {
		Log.i("DEBUG", "onPartialResults");
		ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (matches != null) {
			TextView textView = currentDialog.findViewById(R.id.partialresult_text);
			textView.setText(matches.get(matches.size() - 1).replace(preferences.getString("einstellungen_separator", getResources().getString(R.string.einstellungen_standard_separator)), ","));
		}
	}

	/**
	 * onAppPause runs before the framework's own pause handling.
	 */
	@Override
	public void onPause() {
		onAppPause();
		super.onPause();
	}

	/**
	 * Handles one-shot intent extras, removing each after use so a later resume does not repeat
	 * it: mic_start opens voice input, AddItems adds items, and the ShowMessage keys show colored
	 * snackbars. It then does a pending upload, starts a ListValueEventRunnable thread per synced
	 * list when signed in, and restores the saved scroll position.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onPostResume() {
		Log.i("DEBUG", "onPostResume");
		Bundle i = getIntent().getExtras();
		if (i != null) {
			if (i.containsKey("mic_start")) {
				List<String> keys = listHelper.getListNames(this);
				// Voice input opens directly when the widget preference is off or there is at most
				// one list; otherwise the user picks a list first.
				if (!preferences.getBoolean("einstellungen_widget_start", true) || keys.size() <= 1) {
					openVoiceInput();
				} else {
					// Posting to the RecyclerView delays the picker until the view is attached,
					// because centerStatusText needs a laid-out window.
					recyclerView.post(new Runnable() {
						@Override
						public void run() {
							showContextMenu(centerStatusText, "list_picker");
						}
					});
				}
				getIntent().removeExtra("mic_start");
			}
			ArrayList<String> ings = i.getStringArrayList("AddItems");
			if (ings != null) {
				addItemsFromInput(ings);
				getIntent().removeExtra("AddItems");
			}
			if (i.containsKey("ShowMessageGreen")) {
				BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),
						i.getString("ShowMessageGreen"),
						R.color.snackbar_green, getResources().getInteger(R.integer.snackbar_long));
				getIntent().removeExtra("ShowMessageGreen");
			}
			if (i.containsKey("ShowMessageRed")) {
				BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),
						i.getString("ShowMessageRed"),
						R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
				getIntent().removeExtra("ShowMessageRed");
			}
			if (i.containsKey("ShowMessageBlue")) {
				BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout),
						i.getString("ShowMessageBlue"),
						R.color.snackbar_blue, getResources().getInteger(R.integer.snackbar_long));
				getIntent().removeExtra("ShowMessageBlue");
			}
		}
		// FireBaseUploadList is a one-shot flag: the current list is uploaded once and the flag
		// cleared.
		if (preferences.getBoolean("FireBaseUploadList", false)) {
			Log.i("FIREBASESYNC", "UploadList onPostResume");
			uploadList(currentListName);
			preferences.edit().putBoolean("FireBaseUploadList", false).apply();
			firebaseSyncPending = true;
		}

		if (isLoggedIn()) {
			ArrayList<String> names = (ArrayList<String>) listHelper.getSyncedListNames(this);
			for (String str : names) {
				new Thread(new ListValueEventRunnable(this, str)).start();
			}
		}
		if (listScrollState != null) {
			layoutManager.onRestoreInstanceState(listScrollState);
		}
		super.onPostResume();
	}

	/**
	 * Shows an indeterminate spinner while listening.
	 */
	@Override
	public void onReadyForSpeech(@NonNull Bundle speechdata) {
		ProgressBar progressBar = currentDialog.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setIndeterminate(true);
	}

	/**
	 * Accepts only the first result set of a session: the items are added, the dialog dismissed
	 * and isVoiceActive set to block later deliveries.
	 */
	@Override
	public void onResults(@NonNull Bundle results) {
		if (!isVoiceActive) {
			Log.i("DEBUG", "onResults");
			ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (voiceResults != null) {
				splitAndAddItems(voiceResults);
			}
			if (currentDialog.isShowing()) {
				try {
					currentDialog.dismiss();
				} catch (Exception ex) {
				}
			}
			isVoiceActive = true;
		}
	}

    /**
     * Runs on every return to the screen. The first pass per activity instance (initCount 0)
     * creates the default list or runs pending data migrations and loads currentListName from
     * last_list. Every pass then applies a list switch from the intent, reloads the list if the
     * stored rows differ, and rebuilds drawer, background, right menu, window flags, floating mic
     * and shake listener from current preferences.
     */
    @SuppressLint({"WrongConstant", "SourceLockedOrientationActivity"})
    @Override
    public final void onResume() {
        // After the app was backgrounded, and at first start, the lock screens and the
        // start-with-drawer option apply once.
        if (show_LockScreen_on_background) {
            if (preferences.getBoolean("einstellungen_security_background", true)) {
               showLockScreens();
            }
            if (preferences.getBoolean("einstellungen_menu_start", false)) {
                drawerLayout.openDrawer(Gravity.START);
            }
            show_LockScreen_on_background = false;
        }
        if (initCount < 1) {
            // On the very first start there is no old data: the default list is created and every
            // migration flag set, so none of the migrations run.
            if (preferences.getBoolean("erster_start", true)) {
                listHelper.addList(this, getResources().getString(R.string.standard_liste));
                preferences.edit().putBoolean("V5Update", true).commit();
                preferences.edit().putBoolean("DBUpdate", true).commit();
                preferences.edit().putBoolean("quantity_to_float_update", true).commit();
                preferences.edit().putBoolean("erster_start", false).apply();
            } else {
                // move lists stored in the preferences into the database
                if (!preferences.getBoolean("V5Update", false)) {
                    // Old format: list names joined by ';' under listen, each list's entries under
                    // the list's name, and its struck entries under the name plus _strike.
                    String[] listen = preferences.getString("listen", "").split(";");
                    for (int i = 0; i < listen.length; i++) {
                        if (!listen[i].equals("")) {
                            String liste = listen[i];
                            if (!listHelper.listExists(this, liste)) {
                                listHelper.addList(this, liste);
                            }
                            String[] eintraege = preferences.getString(liste, "").split(";");
                            String[] durchgestrichen = preferences.getString(liste + "_strike", "").split(";");
                            for (int j = 0; j < eintraege.length; j++) {
                                if (!eintraege[j].equals("")) {
                                    String name = eintraege[j];
                                    boolean striked = false;
                                    for (int k = 0; k < durchgestrichen.length; k++) {
                                        if (name.equals(durchgestrichen[k])) {
                                            striked = true;
                                        }
                                    }
                                    String[] category_parts;
                                    int color;
                                    boolean is_category;
                                    // Old category entries carry the marker _categorie_x24x_ and
                                    // '~'-separated parts: part 1 is the name and part 3 the
                                    // color, whose alpha is forced to opaque by OR with
                                    // 0xff000000.
                                    if (name.contains("_categorie_x24x_") && (category_parts = name.split("~")).length > 2) {
                                        name = category_parts[1];
                                        color = Integer.parseInt(category_parts[3]) | 0xff000000;
                                        listHelper.saveCategory(this, name, color);
                                        is_category = true;
                                    } else {
                                        color = 0;
                                        is_category = false;
                                    }
                                    // check if the item is already in the database
                                    Log.i("DEBUG", "ListHelper | itemalreadyinDB");
                                    // Entries already present with the same name, list and
                                    // category flag are skipped, so a rerun of the migration does
                                    // not duplicate them.
                                    boolean already_in_db = false;
                                    if (liste != null && name != null) {
                                        String liste_sql = liste.replace("'", "''");
                                        String name_sql = name.replace("'", "''");
                                        Cursor cursor = listHelper.database.rawQuery(this,
                                                new StringBuilder("select name,is_category,list from main WHERE name ='")
                                                .append(name_sql).append("' AND list='").append(liste_sql).append("' AND is_category='").append(is_category).append("'")
                                                .toString());
                                        if (cursor != null) {
                                            try {
                                                while (cursor.moveToNext()) {
                                                    already_in_db = true;
                                                }
                                            } catch (SQLException e) {
                                                Log.i("DEBUG",
                                                        new StringBuilder("SQLException: ").append(liste_sql).append("  ")
                                                        .append(e.getMessage()).toString());
                                            }
                                            cursor.close();
                                        }
                                    }
                                    if (!already_in_db) {
                                        listHelper.addItem(this, name, liste, striked, is_category, color);
                                    }
                                }
                            }
                        }
                    }
                    // Each history name becomes a myitems row, carrying the last barcode stored
                    // for that name, if any.
                    Cursor cursor = dbAgent.rawQuery(this, "SELECT name FROM history");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(0);
                            String name_sql = name != null ? name.replace("'", "''") : null;
                            Cursor barcode_cursor = dbAgent.rawQuery(this, "SELECT code,name FROM barcodes WHERE name='" + name_sql + "'");
                            String barcode = null;
                            if (barcode_cursor != null) {
                                while (barcode_cursor.moveToNext()) {
                                    barcode = barcode_cursor.getString(0);
                                }
                                barcode_cursor.close();
                            }
                            listHelper.saveItem(this, name, null, null, null, 0.0F, barcode, false);
                        }
                        cursor.close();
                    }
                    preferences.edit().putBoolean("V5Update", true).apply();
                }
                if (!preferences.getBoolean("DBUpdate", false)) {
                    Log.i("DEBUG", "DBUpdater");
                    try {
                        Cursor cursor = dbAgent.rawQuery(this, "SELECT id, name FROM main");
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                int id = cursor.getInt(0);
                                String name = cursor.getString(1);
                                // names stored with doubled quotes are written back through the SQL literal
                                if (name.contains("''")) {
                                    // SQL reads a doubled quote inside the literal as one, so a
                                    // stored Kid''s becomes Kid's: one level of doubling is
                                    // undone.
                                    dbAgent.execSql(this, "UPDATE main SET name='" + name + "' WHERE id='" + id + "'");
                                }
                            }
                            cursor.close();
                        }
                    } catch (SQLException e) {
                        Log.i("DEBUG",
                                new StringBuilder("SQLException(DBUpdater):  ").append(e.getMessage())
                                .toString());
                    }
                    preferences.edit().putBoolean("DBUpdate", true).apply();
                }
                if (!preferences.getBoolean("quantity_to_float_update", false)) {
                    // The quantity migration shows a non-cancelable dialog and hands the cursor of
                    // rows with a nonzero count to MainListUpdateRunnable 1.5 s later; the flag is
                    // set right away.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStandard);
                    builder.setView(getLayoutInflater().inflate(R.layout.update_dialog, null));
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Cursor cursor = dbAgent.rawQuery(this, "select id,count from main WHERE count IS NOT NULL AND count!=0");
                    statusText.postDelayed(new MainListUpdateRunnable(this, cursor, dialog), 1500L);
                    preferences.edit().putBoolean("quantity_to_float_update", true).apply();
                }
            }
            // The last opened list, or the default list name on first start.
            currentListName = preferences.getString("last_list", getResources().getString(R.string.standard_liste));
            // An empty right-menu configuration gets the default order of the ten menu codes.
            if (preferences.getString("main_menu_list", "").equals("")) {
                preferences.edit().putString("main_menu_list",
                        "cat;item;sort;share;print;myitems;import;recipe;notification;sync").apply();
            }
            // Rebuilds the toolbar if it already exists, since currentListName has just been set.
            if (optionsMenu != null) {
                optionsMenu.clear();
                onCreateOptionsMenu(optionsMenu);
            }
            initCount++;
        }

            appActive = true;
            Log.i("DEBUG","onResume");
            // A liste extra switches lists only if that list exists, and the extra is removed only
            // in that case.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if(extras.containsKey("liste")) {
                    String liste = extras.getString("liste");
                    if(listHelper.listExists(this, liste)) {
                        currentListName = liste;
                        BackupUtils.hideKeyboard(this);
                        getIntent().removeExtra("liste");
                    }
                }

            }

            // Reloads from the database when the stored rows differ from the ones in memory, or
            // when a forced reload was requested through preferences_load_list_again, which is
            // cleared here.
            List<ListItem> liste = listHelper.getListItems(this, currentListName);
            if (listHelper.isListDifferent(liste, items)) {
                openList(currentListName);
            }else{ // if not, check for option reopen list at onResume set at preferences
                if(preferences.getBoolean("preferences_load_list_again",false)){
                    preferences.edit().putBoolean("preferences_load_list_again", false).apply();
                    openList(currentListName);
                }
            }
            setupSideMenu();
            applyBackground();
            LinearLayout ll_links = findViewById(R.id.main_menu_l);
            LinearLayout ll_rechts = findViewById(R.id.main_menu_r);

            TextView abschluss_line = findViewById(R.id.abschluss_line);
            abschluss_line.setOnTouchListener(new MainListTouchHandler(this));
            LinearLayout r_menu_liste = findViewById(R.id.right_menu_listen);
            r_menu_liste.setOnTouchListener(new MainListTouchRelay(this));

            LinearLayout menu_close = findViewById(R.id.menu_close_layout);
            menu_close.setOnClickListener(new MenuCloseClickListener(this));
            menu_close.setOnTouchListener(new MainListTouchHandler(this));

            LinearLayout pro_version_button = findViewById(R.id.pro_version_button);
            pro_version_button.setOnTouchListener(new MainListTouchRelay(this));
            pro_version_button.setOnClickListener(new RemoveAdsClickListener(this));

            // Right-menu codes are split into columns: cat, item, sort, share and print to the
            // left, myitems, import, recipe, notification and sync to the right, in preference
            // order; unknown codes are dropped.
            ll_links.removeAllViews();
            ll_rechts.removeAllViews();
            String[] main_menu = preferences.getString("main_menu_list","").split(";");
            for(int i = 0; i < main_menu.length; i++) {
                if(!main_menu[i].equals("")) {
                    if (main_menu[i].equals("cat") || main_menu[i].equals("item") || main_menu[i].equals("sort") || main_menu[i].equals("share") || main_menu[i].equals("print")) {
                        ll_links.addView(createMenuItem(main_menu[i]));
                    }
                    if (main_menu[i].equals("myitems") || main_menu[i].equals("import") || main_menu[i].equals("recipe") || main_menu[i].equals("notification") || main_menu[i].equals("sync")) {
                        ll_rechts.addView(createMenuItem(main_menu[i]));
                    }
                }
            }
            if(preferences.getBoolean("einstellungen_rotate",true)){
                 setRequestedOrientation(1/*ActivityInfo.SCREEN_ORIENTATION_PORTRAIT*/);
            }else{
                setRequestedOrientation(-1/*ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED*/);
            }
            if (preferences.getBoolean("einstellungen_display", true)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            if (preferences.getBoolean("einstellungen_display_fullscreen", false)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
            // Listeners are cleared first so repeated resumes do not stack scroll listeners.
            recyclerView.clearOnScrollListeners();
            if(preferences.getBoolean("einstellungen_show_to_top_button",true)){
                MainListScrollListener scrollListener =new MainListScrollListener(this);
                recyclerView.addOnScrollListener(scrollListener);
            }

            // keepDrawerOpen lets one resume leave the drawer open after it was opened at start;
            // it is consumed here.
            if(drawerLayout.isDrawerOpen(Gravity.START)){
                if (!keepDrawerOpen) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    keepDrawerOpen = false;
                }
            }
            // Any open right menu is closed and its close layer made non-clickable.
            if (!enabled) {
                toggleRightMenu();
            }
            LinearLayout menu_close_layout = findViewById(R.id.menu_close_layout);
            menu_close_layout.setClickable(false);

            // Recreate menu
            try {
                // On a resume before the framework has built the menu, optionsMenu is null; the
                // exception is only logged.
                optionsMenu.clear();
                onCreateOptionsMenu(optionsMenu);
            }catch(Exception e){Log.i("DEBUG","Error recreate menu from OnResume");}

            ImageView mic = findViewById(R.id.material_mic_button);

            if(preferences.getBoolean("einstellungen_material_mic",false)){
                mic.setVisibility(View.VISIBLE);
                String input_mode = preferences.getString("einstellungen_float_inputmode","voice");
                if(input_mode.equals("manually")){mic.setImageDrawable(getResources().getDrawable(R.drawable.material_plus));}else{
                    mic.setImageDrawable(getResources().getDrawable(R.drawable.material_mic));
                }
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                FrameLayout.LayoutParams  layout = (FrameLayout.LayoutParams)mic.getLayoutParams();
                // The floating mic gets a default position once, at three quarters of the screen:
                // on 1080 x 1920 pixels that is left 810, top 1440. The stored margins are used on
                // every later resume.
                if(preferences.getInt("material_mic_pos_top",-1)==-1){
                    int heightOfScreen=displayMetrics.heightPixels;
                    heightOfScreen= heightOfScreen -(heightOfScreen/4);
                    int widthOfScreen=displayMetrics.widthPixels;
                    widthOfScreen=widthOfScreen-(widthOfScreen/4);
                    preferences.edit().putInt("material_mic_pos_top",heightOfScreen ).apply();
                    preferences.edit().putInt("material_mic_pos_left",widthOfScreen).apply();
                }
                layout.topMargin=preferences.getInt("material_mic_pos_top",-1);
                layout.leftMargin=preferences.getInt("material_mic_pos_left",-1);
                mic.setLayoutParams(layout);
                mic.setOnTouchListener(new MicDragTouchListener(this, displayMetrics,input_mode));
            }else{
                mic.setVisibility(View.INVISIBLE);
            }
        retryCount =0;
        BackupUtils.hideKeyboard(this);
        // The resume counter is stored as a string; every tenth resume logs an analytics event,
        // such as AppResumes_20.
        int resumes_counter = Integer.parseInt(preferences.getString("AppResumes","0"));
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppResumes",String.valueOf((resumes_counter+1))).apply();
        if(((resumes_counter+1)%10)==0){
            Log.i("AppResumes","AppResumes_"+(resumes_counter+1));
            BackupUtils.logEvent(analytics,preferences,"AppResumes_"+((resumes_counter+1)),null);
        }

        // The accelerometer listener is registered when shake-to-delete is on, and the shake state
        // starts at rest: both magnitudes at standard gravity, so a first reading at rest gives a
        // delta near 0.
        if(preferences.getBoolean("einstellungen_shake_to_delete",false)){
            SensorManager sensorManager= (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(shakeListener,sensorManager.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        lastShakeX = SensorManager.GRAVITY_EARTH;lastShakeY = SensorManager.GRAVITY_EARTH;lastShakeZ = 0.0f;
        }


        // Crash and performance collection follow the privacy preferences (default on); runtime
        // failures from these calls are ignored.
        try{
            if(preferences.getBoolean("einstellungen_privacy_crash",true)){
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }else{
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        }catch (RuntimeException  e ) {}
        try{
            if(preferences.getBoolean("einstellungen_privacy_performance",true)){
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
            }else{
                FirebasePerformance.getInstance().setPerformanceCollectionEnabled(false);
            }
        }catch (RuntimeException  e ) {}
        super.onResume();
    }

    /**
     * Normally a no-op, since onPause has already run onAppPause and appActive is false.
     */
    @Override
    public final void onStop() {
        onAppPause();
        super.onStop();
    }

    /**
     * Applies the alphabetical sort, then the struck-to-bottom sort, each only when its preference
     * is on; the list is refreshed and saved only when at least one ran. Content is replaced in
     * place, so the items object stays the same.
     */
    public final void sortList() {

        boolean sortiert = false;
        if(preferences.getBoolean("einstellungen_immer_alphabetisch", false)){
            // Sortiere
            List<ListItem> sortierte_liste = listHelper.sortAlphabetically(this, items); //Sort Alphabetically

            items.clear();
            items.addAll(sortierte_liste);
            sortiert = true;
        }

        if(preferences.getBoolean("einstellungen_zum_ende", false)) {
            // Sortiere

            List<ListItem> sortierte_liste = listHelper.sortStrikeDown(items); //Sort
            items.clear();
            items.addAll(sortierte_liste);
            sortiert = true;
        }

        if(sortiert) {
            adapter.notifyDataSetChanged();
            listHelper.saveList(this, items,currentListName);
        }
    }

    /**
     * Builds a popup anchored on v for the given menu_id and hands every click to a
     * PopupMenuItemClickListener created with that id. Plain actions use the anchor's id as item
     * id; entries naming lists or recipes get fixed ids instead, such as 88888 in the cop submenu,
     * 7777 in the lists submenu and 99999 for the no-recipes placeholder.
     */
    public final void showContextMenu(View v, String menu_id) {
        ContextThemeWrapper wrap = new ContextThemeWrapper(MainListActivity.this, R.style.PopStyle);

        PopupMenu popup = new PopupMenu(wrap, v);
        Menu menu = popup.getMenu();
        popup.setGravity(Gravity.CENTER);
        //Menuelemente einfuegen
        if (menu_id.equals("item")) {
            // For item and category rows the anchor is kept in contextTarget.
            contextTarget = (TextView) v;
            menu.add(0, v.getId(), 0, R.string.item_context_bearbeiten);
            menu.add(0, v.getId(), 0, getResources().getString(R.string.item_context_set_price));
            menu.add(0, v.getId(), 0, getResources().getString(R.string.item_edit_set_quantity));
            Menu cop = menu.addSubMenu(R.string.item_context_kopieren);
            Menu versch = menu.addSubMenu(R.string.item_context_verschieben);
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_top));
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_down));
            Menu lists = versch.addSubMenu(R.string.item_context_to_list);
            ArrayList<String> list_kontext = (ArrayList<String>) listHelper.getListNames(this);
            // Copy and move targets leave out empty names and the current list.
            for (int i = 0; i < list_kontext.size(); i++)
                if (!list_kontext.get(i).equals(""))
                        if (!currentListName.equals(list_kontext.get(i))) {
                            cop.add(0, 88888, 0, list_kontext.get(i));
                            lists.add(0, 7777, 0, list_kontext.get(i));

                        }
            Menu zu_rezept = menu.addSubMenu(R.string.item_context_zu_rezept);
            menu.add(0,131313,0,R.string.setting_loeschen);

            //Rezepte an Menu hàngen
            int counted_recipes = 0;
            // Recipes come from the ';'-joined rezepte_liste preference; with none, a single
            // placeholder entry is added.
            String[] recipes = preferences.getString("rezepte_liste", "").split(";");
            for (int i = 0; i < recipes.length; i++)
                if (!recipes[i].toString().equals("")) {
                    counted_recipes++;
                    zu_rezept.add(0, 11111, 0, recipes[i]);
                }
            if (counted_recipes < 1) zu_rezept.add(0, 99999, 0, R.string.context_no_rezepte);
        }
        if (menu_id.equals("category")) {
            contextTarget = (TextView) v;
            menu.add(0, v.getId(), 0, R.string.item_context_bearbeiten);
            Menu cop = menu.addSubMenu(R.string.item_context_kopieren);
            Menu versch = menu.addSubMenu(R.string.item_context_verschieben);
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_top));
            versch.add(0, v.getId(), 0, getResources().getString(R.string.item_context_down));
            Menu lists = versch.addSubMenu(R.string.item_context_to_list);
            ArrayList<String> list_kontext = (ArrayList<String>) listHelper.getListNames(this);
            // Here the current list is not filtered out of the copy and move targets.
            for (int i = 0; i < list_kontext.size(); i++)
                if (!list_kontext.get(i).toString().equals(""))
                    {
                        cop.add(0, 88888, 0, list_kontext.get(i).toString());
                        lists.add(0, 7777, 0, list_kontext.get(i).toString());
                    }
            menu.add(0, 111, 0, R.string.setting_clear);
            menu.add(0,131313,0,R.string.setting_loeschen);
        }
        // The list picker offers every list under id 151515, the current one included.
        if (menu_id.equals("list_picker")) {
            ArrayList<String> lists = (ArrayList<String>) listHelper.getListNames(this);
            for (int i = 0; i < lists.size(); i++)
                menu.add(0, 151515, 0, lists.get(i).toString());
        }
        if (menu_id.equals("list_picker_copy")) {
            ArrayList<String> lists = (ArrayList<String>) listHelper.getListNames(this);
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
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(MainListActivity.this, menu_id));
        popup.show();
    }




    /**
     * Removes the header at position after taking a full snapshot for undo. If the section had
     * entries, a dialog asks whether to delete them as well, and OK removes rows from position up
     * to the next header. The undo snackbar and refresh run right away, before the dialog is
     * answered.
     */
    public final void removeItem(int position) {

        final ArrayList<ListItem> backup = new ArrayList<>();
        backup.addAll(items);
        items.remove(position);
        // This counts from the index the removed row used to hold, which now holds the row that
        // followed it, so the category's first entry is counted too.
        if (listHelper.getItemCountInCat(position - 1, items) > 0) {
            //Benachrichtigungen wenn zugehörige Einträge vorhanden sind!
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.DialogStandard);
            alt_bld.setMessage(R.string.misc_also_remove_cat_items);
            alt_bld.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // After the header's removal, position indexes its first entry; i-- re-reads
                    // the slot after each removal, and reaching a header ends the loop.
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
            // Cancel keeps the entries; they then fall under whichever header lies above them.
            alt_bld.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
            alt_bld.setOnDismissListener(new NoOpDismissListener());
            alt_bld.show();


        }

        showUndoDeleteSnackbar(backup);

        adapter.notifyDataSetChanged();
        setupSideMenu();
        updateEmptyView(true);
    }

    /**
     * Refuses to delete the last list, showing a red snackbar, and setupSideMenu restores a swiped
     * row. Otherwise, after confirmation, the list row and its items are deleted, an undo snackbar
     * gets the items read beforehand, and the screen switches to the first remaining list,
     * creating the default list if none is left.
     */
    public final void deleteList(final String list_name) {
        //Pruefen ob mind. 2 Listen vorhanden sind
        if (((ArrayList<String>) listHelper.getListNames(this)).size() >= 2) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.DialogStandard);
            alt_bld.setMessage(R.string.setting_loeschen_wirklich);
            alt_bld.setIcon(android.R.drawable.ic_dialog_alert);
            alt_bld.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Read before deletion so the undo action can rebuild the list.
                    List<ListItem> items = listHelper.getListItems(MainListActivity.this, list_name);
                    Log.i("DEBUG", "ListHelper | DeleteList()");
                    // Hochkommas fuer das SQL-Literal verdoppeln
                    String escapedName = list_name != null ? list_name.replace("'", "''") : list_name;
                    listHelper.database.execSql(MainListActivity.this, "Delete from lists WHERE name='" + escapedName + "'");
                    //Liste löschen und ggf anderen Namen verwenden,falls momentane bearbeitet wird
                    listHelper.clearList(MainListActivity.this, list_name);
                    if (preferences.getBoolean("einstellungen_undo_delete", true)) {
                        String dauer = preferences.getString("einstellungen_undo_duration", "6");
                        int duration = 6000;
                        if (!dauer.equals("")) {
                            try {
                                duration = (Integer.valueOf(dauer) * 1000);
                            } catch (NumberFormatException e) {
                            }
                        }
                        undoSnackbar = Snackbar.make(findViewById(R.id.liste_root), list_name + " " + getResources().getString(R.string.geloescht_text), duration)
                                .setActionTextColor(ContextCompat.getColor(MainListActivity.this, R.color.undo_button));
                        View snackbarView = undoSnackbar.getView();
                        TextView snackbar_text = snackbarView.findViewById(R.id.snackbar_text);
                        snackbar_text.setTextColor(Color.WHITE);
                        int fontsize = 18;
                        try {
                            fontsize = Integer.parseInt(preferences.getString("einstellungen_font_size_notifications", "18"));
                        } catch (Exception e) {
                        }
                        snackbar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
                        undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
                        undoSnackbar.setAction(getResources().getString(R.string.snack_undo), new ShoppingListSelectListener(MainListActivity.this, items, list_name));
                        undoSnackbar.show();
                    }
                    //Liste wurde geloescht, pruefen ob andere Listen vorhanden sind
                    if (((ArrayList<String>) listHelper.getListNames(MainListActivity.this)).size() < 0)
                        listHelper.addList(MainListActivity.this, getResources().getString(R.string.standard_liste));

                    try {
                        // The first remaining list becomes current; an empty result throws
                        // IndexOutOfBoundsException, which creates the default list instead.
                        currentListName = ((ArrayList<String>) listHelper.getListNames(MainListActivity.this)).get(0).toString();
                    } catch (IndexOutOfBoundsException e) {
                        listHelper.addList(MainListActivity.this, getResources().getString(R.string.standard_liste));
                        currentListName = getResources().getString(R.string.standard_liste);
                    }

                    openList(currentListName);
                    optionsMenu.clear();
                    onCreateOptionsMenu(optionsMenu);
                    setupSideMenu();
                }
            });
            alt_bld.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel rebuilds the drawer, bringing back a row that was swiped away.
                    setupSideMenu();
                }
            });

            AlertDialog alert_del = alt_bld.create();
            alert_del.show();
        } else {
            setupSideMenu();
            BackupUtils.showSnackbar(this, findViewById(R.id.liste_root), findViewById(R.id.adlayout), getResources().getString(R.string.misc_always_one_list), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
        }
    }

    /**
     * Walks up from position, inclusive, and returns the first header's name, so a header returns
     * its own name; rows above every header get null.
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

    /**
     * Inflates one right-menu entry for a menu code, setting its label, icon and click action;
     * most actions close the menu again through toggleRightMenu. Every entry also passes its
     * touches to handleMenuSwipe, so an upward swipe across the entries toggles the menu.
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
                    // Printing starts only for a non-empty list; the menu closes either way.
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

                    // Resets myItemsLastPosition to 0 before opening the item history screen.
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

                    // The current list name is stored under akt_liste_zu_rezept.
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
                    // Signed-in users go to SyncActivity, others to SyncStartActivity.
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
        menuItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleMenuSwipe(event);
                // Returning false keeps the click listener working after the swipe check.
                return false;
            }
        });
        return menuItem;
    }

    /**
     * Offers to open the same store listing as onClick's store button; if no store app can open
     * it, a red snackbar appears instead.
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
     * Adds each input string as a row of the current list. Names pass through applyReplacements
     * and trim; a name already in the list is counted up or unstruck rather than duplicated, and a
     * new name is inserted at retryCount, which holds a hint or is looked up. Saving, sorting,
     * scrolling, upload and drawer refresh happen once after the loop, only if something changed.
     */
    public final void addItemsFromInput(final List<String> input) {

        boolean scroll = false;
        String lastAddedItem = null;
        if (input.size() > 0 && items != null) {
            for (String text : input) {

                // Check for name filter
                if (text.length() > 0) {

                    final String name = listHelper.applyReplacements(preferences, text).trim();
                    // Check for duplicate in list
                    if (listHelper.isItemInList(name, items, 0)) {

                        // For a duplicate, a struck row is only reactivated when reactivation is
                        // on (default); otherwise its count goes up when that preference is on
                        // (default).
                        int lpos = listHelper.getItemPositionFromList(items, name, 0);

                        boolean doreactive = true;

                        if (items.get(lpos).getStrike() && preferences.getBoolean("einstellungen_reactive_item", true)) {
                            doreactive = false; //don't count up if item is reactivated
                        }

                        // Automatically increase item count
                        if (preferences.getBoolean("einstellungen_increase_item", true) && doreactive) {
                            scroll = true;
                            lastAddedItem = name;

                            // A count of 0 goes straight to 2, other counts add 1: eggs at 3
                            // become 4.
                            if (items.get(lpos).getCount() == 0) {
                                items.get(lpos).setCount(2);
                            } else {

                                items.get(lpos).setCount(items.get(lpos).getCount() + 1);
                            }
                            //If counttype setting is not set, make sure it's set after the first count up
                            if (items.get(lpos).getCounttyp() == null || items.get(lpos).getCounttyp().equals("null")) {

                                items.get(lpos).setCounttyp(getResources().getString(R.string.item_edit_typ_default));
                            }

                            adapter.notifyItemRangeChanged(lpos, 1);
                            // retryCount takes the duplicate's index, so a new name later in the
                            // same input is inserted there and takes the category of the row above
                            // it.
                            retryCount = lpos;
                            BackupUtils.showSnackbar(MainListActivity.this, findViewById(R.id.liste_root), findViewById(R.id.adlayout), "<b>" + name + "</b> " + getResources().getString(R.string.count_up_message), R.color.snackbar_blue, getResources().getInteger(R.integer.snackbar_long));
                        }

                        if (items.get(lpos).getStrike() && preferences.getBoolean("einstellungen_reactive_item", true)) {
                            Log.i("DEBUGReactivate", items.get(lpos).getName() + " " + items.get(lpos).getStrike());
                            items.get(lpos).setStrike(false);
                            adapter.notifyItemRangeChanged(lpos, 1);
                            if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                                adapter.notifyItemChanged(listHelper.findCategoryAtOrBefore(lpos, items));
                            }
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
                            // Without a hint, getCategoryPosition gives the insertion index for
                            // the name.
                            retryCount = listHelper.getCategoryPosition(MainListActivity.this, name, items);
                        }
                        // An index inside the list takes the name of the row just above it as
                        // category.
                        if (retryCount != 0 && retryCount <= items.size()) {
                            itemcat = items.get(retryCount - 1).getName();
                        } else { //case new cat

                            // Otherwise the item's stored category decides: with a known category
                            // and auto-create on (default), a header is appended and the item
                            // placed right after it; with none, the item goes to the end when
                            // new-at-end is on.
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

                                    // The header is appended and retryCount set to the new size,
                                    // so the item lands directly below it.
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
                                    retryCount = items.size();
                                }
                                itemcat = null;
                            }
                        }

                        items.add(retryCount, listHelper.createListItem(MainListActivity.this, name));
                        adapter.notifyItemInserted(retryCount);
                        // The category row is refreshed so that its "(struck/total)" counter
                        // counts the new entry.
                        if (preferences.getBoolean("einstellungen_cat_show_items", true)) {
                            adapter.notifyItemChanged(listHelper.findCategoryAtOrBefore(retryCount, items));
                        }
                        // Records the item with the category chosen here and the unit, price and
                        // barcode looked up by its name.
                        listHelper.saveItem(MainListActivity.this, name, null, itemcat, listHelper.getItemCountType(MainListActivity.this, name), listHelper.getItemPrice(MainListActivity.this, name), listHelper.getItemBarcode(MainListActivity.this, name), true);
                        // Unless listsChanged is set, the hint is dropped so the next name gets
                        // its own position.
                        if (!listsChanged) {
                            retryCount = 0;
                        }
                        scroll = true;
                        lastAddedItem = name;
                    }
                }
            }

            // Nothing is saved or uploaded when no row changed.
            if (scroll) {
                //Save new sort order
                listHelper.saveList(MainListActivity.this, items, currentListName);
                sortList();

                // Scroll to newly added item
                if (preferences.getBoolean("einstellungen_scroll_to_added_item", true) && lastAddedItem != null) {
                    try {
                        // The scroll target is looked up after sortList, since sorting may have
                        // moved the row; an invalid position is ignored.
                        recyclerView.smoothScrollToPosition(listHelper.getItemPosition(items, lastAddedItem, 0));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                uploadList(currentListName);
                setupSideMenu();
                updateEmptyView(true);
            }
        }
        // Both are reset for the next call, whatever the input was.
        listsChanged = false;
        retryCount = 0;
    }

    /**
     * Switches to listName: stores it as last_list, loads its rows into a new items list and binds
     * a new adapter with stable ids. Code that holds items or adapter must read them again
     * afterwards.
     */
    public final void openList(final String listName) {
        // Set actual list name

        currentListName = listName;
        preferences.edit().putString("last_list", currentListName).apply();
        // Set list adapter
        items = (ArrayList) listHelper.getListItems(MainListActivity.this, currentListName);
        adapter = new ShoppingListAdapter(MainListActivity.this, items, this, currentListName);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        if (preferences.getBoolean("einstellungen_list_animation", true)) {
            recyclerView.scheduleLayoutAnimation();
        }
        updateEmptyView(true);
    }

    /**
     * Restores the position saved by saveRecyclerState or onAppPause.
     */
    public final void restoreRecyclerState() {
        layoutManager.onRestoreInstanceState(listScrollState);
    }

    /**
     * Saves the current scroll position for restoreRecyclerState.
     */
    public final void saveRecyclerState() {
        listScrollState = layoutManager.onSaveInstanceState();
    }

    /**
     * Listening state is shown through onReadyForSpeech and onEndOfSpeech, so these callbacks do
     * nothing.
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
     * Process-level ON_START, when the app as a whole comes to the foreground; it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
        Log.i("DEBUG", "onAppForegrounded");
    }

    /**
     * Returns null instead of throwing when the resource cannot be loaded, so the menu entry is
     * shown without an icon.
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

    /**
     * Called by the list adapter after a row was struck or removed: uploads the list (if it is synced)
     * and shows or hides the empty-list placeholder.
     */
    public final void updateListInfo(String listName) {
        uploadList(listName);
        updateEmptyView(true);
    }
}
