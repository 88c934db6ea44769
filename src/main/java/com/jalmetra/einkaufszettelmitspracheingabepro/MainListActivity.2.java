package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.jalmetra.offerista.OfferistaMainActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import app.list.BackupUtils;
import app.list.DbAgent;
import app.list.ItemModel;
import app.list.ListRepository;
import app.list.LocaleItemComparator;

import q4.d_2;
import q4.p_2;

/**
 * Main screen of the shopping list. It holds the current list, the side drawer with all lists, the
 * sliding right menu, the price dialog and the listeners for synced lists.
 */
public final class MainListActivity extends AppCompatActivity implements View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks, SuggestionAdapter.ItemActionListener, RecognitionListener, LifecycleObserver{

    public RecyclerView recyclerView;
    public ShoppingListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ItemTouchHelper itemTouchHelper;

    public ArrayList items;

    public ListRepository listHelper = new ListRepository();

    public RecyclerView listsRecyclerView;
    public SuggestionAdapter dragCallback;
    public DrawerLayout drawerLayout;

    public TextView nothingHereText;

    public SharedPreferences preferences;

    public String currentListName;
    public Snackbar undoSnackbar;

    /**
     * True while the right menu is closed. toggleRightMenu flips it, and other menu actions read
     * it to tell whether the menu is open.
     */
    public boolean enabled = true;
    public Animation animation = null;

    public int mode = 0;

    public boolean appActive = true;

    public String backgroundPath;
    public int backgroundColor;

    //database instance
    public DbAgent databaseHelper = new DbAgent();

    /**
     * Set when a drag starts. startItemDrag never clears it.
     */
    public boolean dragging = false;
    public int retryCount = 0;
    public boolean listsChanged = false;
    /**
     * Chooses which touch helper startItemDrag uses: itemTouchHelper2 when true, itemTouchHelper
     * otherwise.
     */
    public boolean dirty = false;

    //listeners und refs für alle listen die synced sind
    public HashMap<String, d_2> listRefs = new HashMap<>();
    /**
     * Keyed by list name, like listRefs. onAppPause looks up both maps with the same synced list
     * name, so an entry in one needs its partner in the other.
     */
    public HashMap<String, p_2> listCallbacks = new HashMap<>();

    public List<ItemModel> itemModels;

    ////speech input
    public SpeechRecognizer speechRecognizer = null;

    public ItemTouchHelper itemTouchHelper2;

    public Dialog currentDialog;

    public Parcelable listScrollState = null;

    /**
     * Rebuilds the side drawer: its button handlers, then one ItemModel per stored list with entry
     * count, struck count and price sum. currentListName must be non-null before this runs,
     * because each row is compared with it.
     */
    public final void setupSideMenu(){
        Button mainAddButton =(Button) findViewById(R.id.side_menu_neu);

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

        if(!preferences.getBoolean("einstellungen_show_offerista", true)){
            offeristaButton.setVisibility(View.GONE);
        }else{
            offeristaButton.setVisibility(View.VISIBLE);
        }


        // Runs after the preference check, so outside a German locale the button stays hidden
        // whatever the preference says.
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
                        try {
                            // The subject is the app name plus the installed version name. If the
                            // package lookup fails, only the app name is used.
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
                drawerLayout.closeDrawer(Gravity.START);
                // enabled is false while the right menu is open, so this closes it before leaving
                // for the settings screen.
                if(!enabled){
                    toggleRightMenu();
                }
                Intent goToPreferences = new Intent(MainListActivity.this, PreferencesActivity.class);
                startActivity(goToPreferences);
            }
        });




        itemModels = new ArrayList<>();

        Cursor cursor = databaseHelper.rawQuery(this, "select name,sync from lists");
        if(cursor != null){
            while(cursor.moveToNext()) {
                String listName = cursor.getString(0);
                // The sync column holds text. Anything other than "true", including null, reads as
                // not synced.
                boolean isSynced = Boolean.parseBoolean(cursor.getString(1));

                // count entries, striked entries and price sum of the list
                Log.i("DEBUG", "ListHelper | getListInfos");
                ArrayList<Object> infos = new ArrayList<>();
                // Doubling single quotes keeps a name such as Tom's from ending the SQL string
                // literal.
                String escapedListName = listName != null ? listName.replace("'", "''") : listName;
                SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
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
                    // With multiplication on and a non-zero quantity, a row counts quantity times
                    // price, so 2 x 1.50 adds 3.00. A quantity of 0 counts the plain price.
                    priceSum += quantity != 0.0f && defaultPreferences.getBoolean("einstellungen_price_multiply", false) ? quantity * price : itemCursor.getFloat(2);
                }
                itemCursor.close();
                // Rounds to cents, for example 12.345 -> 1234.5 -> 1235 -> 12.35.
                double roundedPrice = Math.round((double) priceSum * 100.0);
                infos.add(entryCount);
                infos.add(strikedCount);
                infos.add((float) (roundedPrice / 100.0));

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
            List<ItemModel> lists = itemModels;
            Log.i("DEBUG", "ListHelper | SortListsAlphabetically()");
            Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
            if(lists != null && locale != null){
                Collections.sort(lists, new LocaleItemComparator(locale));
            }
            itemModels = lists;
        }

        dragCallback = new SuggestionAdapter(this, itemModels, this);
        listsRecyclerView.setAdapter(dragCallback);

        if(preferences.getBoolean("always_scroll_to_current_list", true)) {
            // The loop does not break, so if more than one row is marked current, the last one
            // wins.
            for (int i = 0; i < itemModels.size(); i++) {
                if (itemModels.get(i).isCurrent) {
                    listsRecyclerView.scrollToPosition(i);
                }
            }
        }
    }

    /**
     * The swipe must cover more than 45 dp. At a density of 2.0 the threshold is 90 px.
     */
    public final void handleMenuSwipe(MotionEvent event){

        final int MIN_DISTANCE = 45;

        float y1 = 0, y2 = 0;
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


    @SuppressLint("WrongConstant")
    public final void toggleRightMenu(){
        LinearLayout rightMenu = (LinearLayout) findViewById(R.id.rigth_menu);
        LinearLayout menuCloseLayout = (LinearLayout) findViewById(R.id.menu_close_layout);

        ValueAnimator colorAnimation;
        if(enabled) {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            enabled = false;
            menuCloseLayout.setClickable(true);

            // ArgbEvaluator blends each color channel separately. It fades the overlay from
            // transparent to a translucent black over 800 ms, and the branch below reverses the
            // fade.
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

            // Visibility is set only after the slide ends: visible once the menu has slid down and
            // opened, invisible once it has slid up and closed.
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
     * Returns true when the list is empty. The fade-in plays only when show is true, and the view
     * is made visible either way.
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


    public final void startItemDrag(RecyclerView.ViewHolder holder){
        Log.i("DEBUG", "start DRAG");
        dragging = true;

        if(dirty){
            itemTouchHelper2.startDrag(holder);
        }else{
            itemTouchHelper.startDrag(holder);
        }
    }



    /**
     * appActive makes repeated pause calls do nothing until it is set true again. The scroll
     * position is saved first so it can be restored later.
     */
    public final void onAppPause(){
        if (appActive) {
            Log.i("DEBUG", "End App");
            appActive = false;
            mode = 0;
            listScrollState = layoutManager.onSaveInstanceState();

            ArrayList<String> syncedNames = listHelper.getSyncedListNames(this);

            for(String syncedList : syncedNames){
                Log.i("FIREBASESYNC", "Remove ValueEventListener for: " + syncedList);
                try {
                    // Removes the listener for each synced list. A name with no entry in listRefs
                    // fails here, and the caught exception skips it.
                    listRefs.get(syncedList).c(listCallbacks.get(syncedList));
                }catch(Exception ignored){}
            }

            if (undoSnackbar != null && undoSnackbar.isShown()) {
                undoSnackbar.dismiss();
            }

            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                // The recognizer is destroyed only when a dialog was still showing at pause time.
                if (speechRecognizer != null) {
                    try {
                        speechRecognizer.destroy();
                    }catch(Exception ignored){}

                }
            }
        }
    }



    /**
     * An empty path shows the stored color. Otherwise the image file is decoded and rotated to
     * match the screen orientation.
     */
    public final void applyBackground() {
        try {
            ImageView backgroundImageView = (ImageView) findViewById(R.id.ListBackgroundImageView);
            backgroundPath = preferences.getString("einstellungen_background_path", "");

            backgroundColor = preferences.getInt("einstellungen_background_color", Color.WHITE);

            Log.i("DEBUGBackground", String.valueOf(backgroundColor));

            if (backgroundPath.equals("")) {
                backgroundImageView.setImageDrawable(null);

                backgroundImageView.setBackgroundColor(backgroundColor);
            }

            if (!backgroundPath.equals("")) {
                Bitmap backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);

                // rotate the image so that it matches the screen orientation
                if (this.getResources().getConfiguration().orientation == 1) {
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
     * Positions outside the list are ignored. OK saves the price to the item, the stored list, the
     * upload and every saved item with the same name.
     */
    public final void showPriceDialog(final int position){
        if(position >= 0 && position < items.size()) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            final ListItem item = (ListItem) items.get(position);

            AlertDialog.Builder priceDialogBuilder = new AlertDialog.Builder(this, R.style.DialogStandard);

            LayoutInflater inflater = this.getLayoutInflater();
            @SuppressLint("InflateParams") View priceDialogView = inflater.inflate(R.layout.price_dialog, null);
            priceDialogBuilder.setView(priceDialogView);


            EditText valueTV = (EditText) priceDialogView.findViewById(R.id.value_tv);
            valueTV.requestFocus();
            // A zero price leaves the field empty. String.format uses the default locale, so the
            // shown text may contain a comma, and OK turns commas back into dots.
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
                            if(!valueTV.getText().toString().equals("")){
                                String valueString = valueTV.getText().toString().replace(",", ".");
                                try {
                                    int floatStart = valueString.indexOf(".");
                                    // Keeps at most two decimals by cutting, not rounding. For
                                    // example "3,456" -> "3.456" -> "3.45". Text without a dot is
                                    // parsed as is.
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
                            // Updates the stored price of every saved item with this name, so
                            // later uses of the name carry the same price.
                            listHelper.database.execSql(MainListActivity.this, "UPDATE myitems SET price='" + itemPrice + "' WHERE name='" + escapedItemName + "'");

                            // Rebuilds the drawer so the price sum of the current list shows the
                            // new value.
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







}
