package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import app.list.BackupUtils;
import app.list.ListRepository;
import app.list.ItemModel;
import helpers.ItemHelper;
import app.list.LaterRatingClickListener;
import app.list.RatingNeverClickListener;
import app.list.RateAppClickListener;

/**
 * Main screen: the item list, a drawer with the lists, speech and barcode input, and start-up
 * dialogs and backups driven by stored preferences.
 */
public final class MainListActivity extends AppCompatActivity implements View.OnClickListener, ItemsAdapter.ShoppingListCallbacks, ListsAdapter.ItemActionListener, RecognitionListener, LifecycleObserver {
    public int backgroundColor;
    public String backgroundPath;
    public TextView centerStatusText;
    public String currentListName;
    public boolean enabled = true;
    public ItemHelper itemHelper = new ItemHelper();
    public List<ItemModel> itemModels;
    public ItemTouchHelper itemTouchHelper;
    public int retryCount = 0;
    public TextView statusText;
    public boolean appInBackground = true;
    public FirebaseRemoteConfig remoteConfig;
    public LinearLayoutManager layoutManager;
    public FirebaseAnalytics analytics;
    public RecyclerView recyclerView;
    public ItemsAdapter adapter;
    public ArrayList items;
    public RecyclerView listsRecyclerView;
    public ListsAdapter listsAdapter;
    public LinearLayoutManager layoutManager2;
    public ItemTouchHelper itemTouchHelper2;
    public Menu menu;
    public ImageView scrollTopButton;
    public DrawerLayout drawerLayout;
    public SharedPreferences preferences;
    public ListRepository listHelper = new ListRepository();
    public Animation animation = null;
    public boolean keepDrawerOpen = false;

    /**
     * Returns true only if the call completes without throwing. Any exception also marks every
     * loaded item as not synced.
     */
    public final boolean isLoggedIn() {
        try{
            // Throws when no user is signed in
            FirebaseAuth.getInstance().f.N();
            return true;
        } catch (Exception e) {
            for (ItemModel model:itemModels) {
                model.synced = false;
            }
            return false;
        }
    }

    public final void setSectionVisible(int position, boolean state) {
        // Walks the rows after the header at position and stops at the next row of type 1. For
        // example, with headers at 2 and 6 and position 2, rows 3, 4 and 5 change visibility.
        int i = position + 1;
        while (i < this.items.size()) {
            ListItem item = (ListItem) this.items.get(i);
            if (item.getType() == 1) {
                // Setting i to the size ends the loop after the increment below.
                i = this.items.size();
            } else {
                item.setVisible(state);
                this.adapter.notifyItemChanged(i);
            }
            i++;
        }
        // The new visibility is uploaded and saved even when no row changed.
        uploadList(this.currentListName);
        this.listHelper.saveList(this, this.items, this.currentListName);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> match;
        // Request code 1 carries speech recognition results. -1 is RESULT_OK.
        if (requestCode == 1 && resultCode == -1) {
            match = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            splitAndAddItems(match);
        }
        // Request code 5 returns a scanned barcode in the "result" extra. Empty results are
        // ignored.
        if (requestCode == 5 && resultCode == -1 && !data.getStringExtra("result").equals("")) {
            String barcode = data.getStringExtra("result");
            ListRepository listHelper = this.listHelper;
            Log.i("DEBUG", "ListHelper | myItemsGetNameFromBarcode()");
            // The barcode is put straight into the SQL text, so single quotes are doubled to keep
            // it inside the literal.
            Cursor cursor = listHelper.database.rawQuery(this, "select name,barcode from myitems" + " WHERE barcode='" + (barcode != null ? barcode.replace("'", "''") : barcode) + "'");
            String itemName = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // If several rows match, the last one wins.
                    itemName = cursor.getString(0);
                }
                cursor.close();
            }
            if (itemName != null) {
                ArrayList<String> barcode_list = new ArrayList<>();
                barcode_list.add(itemName);
                addItemsFromInput(barcode_list);
            } else {
                AlertDialog.Builder builder = new AddItemInputListener(this,this, getResources().getString(R.string.barcodes_title), getResources().getString(R.string.barcodes_create), getResources().getString(R.string.prompt_artikel_text), barcode);
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainListActivity.this.getWindow().setSoftInputMode(3);
                    }
                });
                builder.show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Observes the process lifecycle, so this runs when the whole app leaves the foreground, not
     * on every activity stop.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        appInBackground = true;
        Log.i("DEBUG", "onAppBackgrounded");
    }

    @Override
    @SuppressLint("WrongConstant")
    public final void onBackPressed() {
        // An open drawer is closed first. Otherwise, in the enabled state the task goes to the
        // background instead of finishing the activity, and in the other state the right menu is
        // toggled.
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

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("title_text")) toggleDrawer();
        // This opens the store page of the listed speech app. If no activity can handle the market
        // link, a red snackbar is shown instead.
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

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyBackground();
    }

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
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.a();

        // Move the old activity preferences into the default preferences once
        this.itemHelper.preferences = this.preferences;
        // Runs once: values from the activity's private preferences are copied into the default
        // preferences. Values reading "true" or "false" become booleans. Every other value,
        // numbers included, is stored as its string form.
        if(!preferences.getBoolean("preference_update", false)) {
            Log.i("Debug", "Preferences Update");
            Map<String,?> keys = this.getPreferences(MODE_PRIVATE).getAll();
            for(Map.Entry<String,?> entry : keys.entrySet()){
                if(entry.getValue().toString().equals("true") || entry.getValue().toString().equals("false")) {

                    if(entry.getValue().toString().equals("true"))
                        preferences.edit().putBoolean(entry.getKey(), true).apply();

                    if(entry.getValue().toString().equals("false"))
                        preferences.edit().putBoolean(entry.getKey(), false).apply();

                } else {
                    preferences.edit().putString(entry.getKey(), entry.getValue().toString()).apply();
                }
            }
            // The flag is set only after all entries are copied, so an interrupted run copies
            // again on the next start.
            preferences.edit().putBoolean("preference_update", true).apply();
        }

        this.statusText = this.findViewById(R.id.context_alibi_top_view);
        this.centerStatusText = this.findViewById(R.id.context_alibi_center_view);
        this.drawerLayout = findViewById(R.id.drawer_layout);

        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int newState) { }

            public void onDrawerSlide(View drawerView, float slideOffset) { }

            public void onDrawerOpened(View drawerView) {
                // Opening the drawer while not enabled toggles the right menu, so both are not
                // open at once.
                if(!MainListActivity.this.enabled) MainListActivity.this.toggleRightMenu();
            }

            public void onDrawerClosed(View drawerView) { }
        });

        if(this.preferences.getBoolean("einstellungen_menu_start", false))
            this.drawerLayout.openDrawer((int) GravityCompat.START);


        // Drawer automatisch öffnen, wenn es in den Einstellungen aktiviert wurde
        if (this.preferences.getBoolean("einstellungen_menu_start", false)) {
            // keepDrawerOpen is set only when the setting asks for the drawer on start.
            this.keepDrawerOpen = true;
            this.drawerLayout.openDrawer((int) GravityCompat.START);
        }

        Intent intent = this.getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only plain-text shares are passed on to the import screen.
        if ("android.intent.action.SEND".equals(action) && type != null && "text/plain".equals(type)) {
            Intent intentImport = new Intent(this, Import_Activity.class);
            intentImport.putExtra("liste", this.currentListName);
            intentImport.putExtra("share", intent.getStringExtra("android.intent.extra.TEXT"));
            this.startActivity(intentImport);
        }

        this.itemTouchHelper = new ItemTouchHelper(this.itemDragCallback);
        this.recyclerView = this.findViewById(R.id.list);
        this.layoutManager = new LinearLayoutManager(MainListActivity.this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);

        this.itemTouchHelper2 = new ItemTouchHelper(this.listsDragCallback);
        this.listsRecyclerView = this.findViewById(R.id.listen_layout);
        this.layoutManager2 = new LinearLayoutManager(this);
        this.listsRecyclerView.setLayoutManager(this.layoutManager2);
        this.itemTouchHelper2.attachToRecyclerView(this.listsRecyclerView);
        this.scrollTopButton = findViewById(R.id.scroll_top_button);
        this.scrollTopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RecyclerView.SmoothScroller scroller = new SnapToStartScroller(MainListActivity.this);
                scroller.setTargetPosition(0);
                MainListActivity.this.layoutManager.startSmoothScroll(scroller);
            }
        });
        // INTRO Activity showen
        if(!this.preferences.getBoolean("intro_showed", false)){
            // The flag is saved before the intro starts, so the intro shows only once even if it
            // is left early.
            this.preferences.edit().putBoolean("intro_showed", true).apply();
            Intent intro_activity = new Intent(MainListActivity.this, IntroActivity.class);
            startActivity(intro_activity);
        }

        // Rating Dialog
        int zaehler = Integer.parseInt(this.preferences.getString("start_zahler", "0"));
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
                // An empty stored version means a first run. In that case no notes are shown, but
                // the current version is still saved.
                String version = this.preferences.getString("app_version", "");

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

            // Counts starts while auto backup is on. When the counter reaches the configured
            // interval, it is reset to 0 and a backup is exported. With an interval of 3, backups
            // run on starts 3, 6, 9 and so on.
            int count = this.preferences.getInt("auto_backup_zahler", 0);
            this.preferences.edit().putInt("auto_backup_zahler", count + 1).apply();

            // 10 is used when the stored interval is not a number.
            int backup_count = 10;
            try {
                backup_count = Integer.valueOf(this.preferences.getString("einstellungen_backup_auto_value", "10"));
            } catch (NumberFormatException ignored){ }

            if(count + 1 == backup_count) {

                this.preferences.edit().putInt("auto_backup_zahler", 0).apply();

                // The file name carries a yyyyMMdd_HHmmss timestamp, so names from different
                // seconds differ.
                String name = "Shopping_List_BACKUP_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
                String path;

                path = BackupUtils.exportBackup(this, this.preferences, name);
                if (path != null) {
                    // The path is wrapped in <b> tags for the snackbar text.
                    BackupUtils.showSnackbar(this, this.findViewById(R.id.liste_root),this.findViewById(R.id.adlayout), this.getResources().getString(R.string.einstellungen_export_ok) + "<b> (" + path + ")</b>", R.color.snackbar_green, this.getResources().getInteger(R.integer.snackbar_long));
                } else {
                    BackupUtils.showSnackbar(this, this.findViewById(R.id.liste_root),this.findViewById(R.id.adlayout), this.getResources().getString(R.string.einstellungen_export_error), R.color.snackbar_red, this.getResources().getInteger(R.integer.snackbar_long));
                }
            }
        }

        // Lock screens are shown on create only when this setting is off.
        if(!this.preferences.getBoolean("einstellungen_security_background", true)) {
            showLockScreens();
        }
    }
}
