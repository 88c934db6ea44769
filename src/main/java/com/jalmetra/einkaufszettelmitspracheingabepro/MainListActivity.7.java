package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import java.util.ArrayList;
import java.util.List;

import app.list.MainListTouchHandler;
import app.list.MainListTouchRelay;
import app.list.BackupUtils;
import app.list.RemoveAdsClickListener;
import app.list.MainListUpdateRunnable;
import app.list.MainListScrollListener;
import app.list.MicDragTouchListener;
import app.list.DbAgent;
import app.list.ListRepository;
import helpers.AbschlussLineTouchListener;
import helpers.RightMenuListenTouchListener;
import helpers.MenuCloseClickListener;

public final class MainListActivity extends AppCompatActivity implements View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks, ListsAdapter.ItemActionListener,
RecognitionListener, LifecycleObserver {

    public RecyclerView recyclerView;
    public ShoppingListAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public ArrayList items;
    public TextView statusTextView;
    public FirebaseAnalytics firebase_analytics;
    public float lastX;
    public float lastY;
    public float lastZ;
    public Menu optionsMenu;
    public TextView headerTextView;
    public DrawerLayout drawerLayout;
    public String Liste;
    public SharedPreferences preferences;
    public ListRepository listHelper = new ListRepository();
    public boolean rightMenuShown = true;
    public int initCount = 0;
    public boolean app_active = true; // if app is active
    public DbAgent databaseHelper = new DbAgent();
    public int retry_counter = 0;
    /**
     * Whether to keep the drawer open on the next resume.
     */
    public boolean keep_drawer_open = false;
    public boolean show_LockScreen_on_background = true;

    @SuppressLint({"WrongConstant", "SourceLockedOrientationActivity"})
    @Override
    public final void onResume() {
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
            if (preferences.getBoolean("erster_start", true)) {
                listHelper.addList(this, getResources().getString(R.string.standard_liste));
                preferences.edit().putBoolean("V5Update", true).commit();
                preferences.edit().putBoolean("DBUpdate", true).commit();
                preferences.edit().putBoolean("quantity_to_float_update", true).commit();
                androidx.core.app.a_2.a(preferences, "erster_start", false);
            } else {
                // move lists stored in the preferences into the database
                if (!preferences.getBoolean("V5Update", false)) {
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
                                    boolean already_in_db = false;
                                    if (liste != null && name != null) {
                                        String liste_sql = liste.replace("'", "''");
                                        String name_sql = name.replace("'", "''");
                                        Cursor cursor = listHelper.database.rawQuery(this,
                                                android.support.v4.media.b_2.d("select name,is_category,list from main WHERE name ='",
                                                name_sql, "' AND list='", liste_sql, "' AND is_category='").append(is_category).append("'")
                                                .toString());
                                        if (cursor != null) {
                                            try {
                                                while (cursor.moveToNext()) {
                                                    already_in_db = true;
                                                }
                                            } catch (SQLException e) {
                                                Log.i("DEBUG",
                                                        androidx.activity.result.a_2.a("SQLException: ", liste_sql, "  ")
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
                    Cursor cursor = databaseHelper.rawQuery(this, "SELECT name FROM history");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(0);
                            String name_sql = name != null ? name.replace("'", "''") : null;
                            Cursor barcode_cursor = databaseHelper.rawQuery(this, "SELECT code,name FROM barcodes WHERE name='" + name_sql + "'");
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
                    androidx.core.app.a_2.a(preferences, "V5Update", true);
                }
                if (!preferences.getBoolean("DBUpdate", false)) {
                    Log.i("DEBUG", "DBUpdater");
                    try {
                        Cursor cursor = databaseHelper.rawQuery(this, "SELECT id, name FROM main");
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                int id = cursor.getInt(0);
                                String name = cursor.getString(1);
                                // names stored with doubled quotes are written back through the SQL literal
                                if (name.contains("''")) {
                                    databaseHelper.execSql(this, "UPDATE main SET name='" + name + "' WHERE id='" + id + "'");
                                }
                            }
                            cursor.close();
                        }
                    } catch (SQLException e) {
                        Log.i("DEBUG",
                                android.support.v4.media.c_2.a("SQLException(DBUpdater):  ").append(e.getMessage())
                                .toString());
                    }
                    androidx.core.app.a_2.a(preferences, "DBUpdate", true);
                }
                if (!preferences.getBoolean("quantity_to_float_update", false)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStandard);
                    builder.setView(getLayoutInflater().inflate(R.layout.update_dialog, null));
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Cursor cursor = databaseHelper.rawQuery(this, "select id,count from main WHERE count IS NOT NULL AND count!=0");
                    statusTextView.postDelayed(new MainListUpdateRunnable(this, cursor, dialog), 1500L);
                    androidx.core.app.a_2.a(preferences, "quantity_to_float_update", true);
                }
            }
            Liste = preferences.getString("last_list", getResources().getString(R.string.standard_liste));
            if (preferences.getString("main_menu_list", "").equals("")) {
                preferences.edit().putString("main_menu_list",
                        "cat;item;sort;share;print;myitems;import;recipe;notification;sync").apply();
            }
            if (optionsMenu != null) {
                optionsMenu.clear();
                onCreateOptionsMenu(optionsMenu);
            }
            initCount++;

            app_active = true;
            Log.i("DEBUG","onResume");
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if(extras.containsKey("liste")) {
                    String liste = extras.getString("liste");
                    if(listHelper.listExists(this, liste)) {
                        Liste = liste;
                        BackupUtils.hideKeyboard(this);
                        getIntent().removeExtra("liste");
                    }
                }

            }

            List<ListItem> liste = listHelper.getListItems(this, Liste);
            if (listHelper.isListDifferent(liste, items)) {
                openList(Liste);
            }else{ // if not, check for option reopen list at onResume set at preferences
                if(preferences.getBoolean("preferences_load_list_again",false)){
                    androidx.core.app.a_2.a(preferences, "preferences_load_list_again",false);
                    openList(Liste);
                }
            }
            setupSideMenu();
            applyBackground();
            LinearLayout ll_links = findViewById(R.id.main_menu_l);
            LinearLayout ll_rechts = findViewById(R.id.main_menu_r);

            TextView abschluss_line = findViewById(R.id.abschluss_line);
            abschluss_line.setOnTouchListener(new AbschlussLineTouchListener(this));
            LinearLayout r_menu_liste = findViewById(R.id.right_menu_listen);
            r_menu_liste.setOnTouchListener(new RightMenuListenTouchListener(this));

            LinearLayout menu_close = findViewById(R.id.menu_close_layout);
            menu_close.setOnClickListener(new MenuCloseClickListener(this));
            menu_close.setOnTouchListener(new MainListTouchHandler(this));

            LinearLayout pro_version_button = findViewById(R.id.pro_version_button);
            pro_version_button.setOnTouchListener(new MainListTouchRelay(this));
            pro_version_button.setOnClickListener(new RemoveAdsClickListener(this));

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
            recyclerView.clearOnScrollListeners();
            if(preferences.getBoolean("einstellungen_show_to_top_button",true)){
                MainListScrollListener scrollListener =new MainListScrollListener(this);
                recyclerView.addOnScrollListener(scrollListener);
            }

            if(drawerLayout.isDrawerOpen(Gravity.START)){
                if (!keep_drawer_open) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    keep_drawer_open = false;
                }
            }
            if (!rightMenuShown) {
                toggleRightMenu();
            }
            LinearLayout menu_close_layout = findViewById(R.id.menu_close_layout);
            menu_close_layout.setClickable(false);

            // Recreate menu
            try {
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
        }
        retry_counter =0;
        BackupUtils.hideKeyboard(this);
        int resumes_counter = Integer.parseInt(preferences.getString("AppResumes","0"));
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppResumes",String.valueOf((resumes_counter+1))).apply();
        if(((resumes_counter+1)%10)==0){
            Log.i("AppResumes","AppResumes_"+(resumes_counter+1));
            BackupUtils.logEvent(firebase_analytics,preferences,"AppResumes_"+((resumes_counter+1)),null);
        }

        if(preferences.getBoolean("einstellungen_shake_to_delete",false)){
            SensorManager sensorManager= (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(shakeListener,sensorManager.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
        lastX = SensorManager.GRAVITY_EARTH;lastY = SensorManager.GRAVITY_EARTH;lastZ = 0.0f;
        }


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

    @Override
    public final void onStop() {
        onAppPause();
        super.onStop();
    }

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
            listHelper.saveList(this, items,Liste);
        }
    }

}
