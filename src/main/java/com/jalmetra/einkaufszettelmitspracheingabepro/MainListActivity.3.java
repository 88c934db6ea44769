package com.jalmetra.einkaufszettelmitspracheingabepro;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import app.list.BackupUtils;
import app.list.DbAgent;
import app.list.ListRepository;
import app.list.ItemModel;

/**
 * Screen for one shopping list. It acts as the callback target for the list adapter, the
 * suggestion adapter and the speech recognizer, so voice results arrive in this activity's
 * RecognitionListener methods.
 */
public final class MainListActivity extends AppCompatActivity implements
        View.OnClickListener, ShoppingListAdapter.ShoppingListCallbacks,
        SuggestionAdapter.ItemActionListener, RecognitionListener, LifecycleObserver {

    public ListRepository listHelper = new ListRepository();
    public boolean enabled = true;
    public int mode = 0;

    public boolean appActive = true;
    public DbAgent databaseHelper = new DbAgent();

    public FirebaseAnalytics analytics;

    public SharedPreferences sharedPref;

    public TextView emptyView;

    public String backgroundPath;
    public int backgroundColor;

    public SuggestionAdapter dragCallback;
    public ItemTouchHelper itemTouchHelper2;
    public LinearLayoutManager layoutManager2;

    public List<ItemModel> itemModels;

    public boolean dirty = false;

    public Dialog current_dialog;

    public String currentListName;

    public RecyclerView listsRecyclerView;
    public DrawerLayout drawerLayout;

    /**
     * Positions in this list are used directly as adapter positions when a change is reported, so
     * the two must stay in the same order.
     */
    public ArrayList<ListItem> items;
    public Menu optionsMenu;
    public SpeechRecognizer speechRecognizer = null;
    public ShoppingListAdapter adapter;
    public Snackbar undoSnackbar;

    public final void showEditItemDialog(final int position) {
        // Out-of-range positions are ignored, so the method does nothing instead of throwing.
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

        // A whole-number count drops the trailing ".0" that String.valueOf adds, so 2.0f shows as
        // "2" while 1.5f stays "1.5".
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

        // The default label is inserted at index 0 so it always comes first, before the stored
        // types.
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

        // A stored type of the text "null" counts as no type, the same as a real null. The loop
        // does not break, so if the name appears twice the last match is selected.
        if (code != null && !code.equals("null")) {
            for (int i = 0; i < newTypes.size(); i++) {
                if (newTypes.get(i).equals(code)) {
                    typSpinner.setSelection(i);
                    chosen = true;
                }
            }

            // A stored type that is not among the known types is put at index 0 and selected, so
            // it is kept on OK. The default label then moves to index 1. newTypes is the same list
            // the new adapter shows, so listener positions still index into it.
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

        // The last type the user picked is preselected only when the item has no type of its own.
        // An empty string means none has been saved yet.
        if ((code == null || code.equals("null")) && !chosen) {
            final String last = sharedPref.getString("LastUsedTyp", "");
            if (!last.equals("")) {
                // When several entries match, the last one is selected.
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
                        // Setting up the spinner fires one selection event. It is skipped here so
                        // that opening the dialog does not overwrite LastUsedTyp.
                        if (!init[0]) {
                            init[0] = true;
                            return;
                        }
                        if (pos <= newTypes.size()) {
                            try {
                                // commit() writes synchronously, so the preference is already
                                // stored when the next dialog reads it.
                                sharedPref.edit().putString("LastUsedTyp", newTypes.get(pos)).commit();
                            } catch (IndexOutOfBoundsException e) {
                                sharedPref.edit().putString("LastUsedTyp", newTypes.get(pos - 1)).commit();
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
                        // An empty field or text that cannot be parsed is saved as 0. A comma is
                        // accepted as the decimal separator, so "1,5" becomes 1.5.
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
                        // The spinner text is stored as-is, so choosing the default label stores
                        // that label as the type.
                        item.setCounttyp(typSpinner.getSelectedItem().toString());
                        MainListActivity.this.adapter.notifyItemChanged(position);

                        // The list is saved locally before it is uploaded under the same name. The
                        // side menu is rebuilt afterwards so it reflects the change.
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

        // This is a one-element array so the click listeners can change the chosen design. It
        // starts at 0, and design 3 is preselected right after.
        final int[] value = new int[1];

        LinearLayout design1 = line_layout.findViewById(R.id.item_design_1);
        LinearLayout design2 = line_layout.findViewById(R.id.item_design_2);
        LinearLayout design3 = line_layout.findViewById(R.id.item_design_3);
        LinearLayout design4 = line_layout.findViewById(R.id.item_design_4);
        // Each design tile must have a TransitionDrawable background, or these casts throw
        // ClassCastException when the dialog opens.
        final TransitionDrawable design1_trans = (TransitionDrawable) design1.getBackground();
        final TransitionDrawable design2_trans = (TransitionDrawable) design2.getBackground();
        final TransitionDrawable design3_trans = (TransitionDrawable) design3.getBackground();
        final TransitionDrawable design4_trans = (TransitionDrawable) design4.getBackground();
        // Both the previous and the new design index are passed, so the highlight can move from
        // one tile to another. Here the previous index is 0 because nothing is chosen yet.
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
                        // Design 1 does not pass einstellungen_drag_handle_to_left_side, so that
                        // setting keeps its previous value when design 1 is picked.
                        switch (value[0]) {
                            case 1:
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_checkbox",
                                        false
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_trash",
                                        false
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_strokes",
                                        false
                                );
                                BackupUtils.logEvent(analytics, sharedPref,"Design_Chooser_1", null);
                                break;

                            case 2:
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_checkbox",
                                        false
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_trash",
                                        false
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_strokes",
                                        true
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_drag_handle_to_left_side",
                                        false
                                );
                                BackupUtils.logEvent(analytics, sharedPref,"Design_Chooser_2", null);
                                break;

                            case 3:
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_checkbox",
                                        true
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_trash",
                                        false
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_strokes",
                                        true
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_drag_handle_to_left_side",
                                        false
                                );
                                BackupUtils.logEvent(analytics, sharedPref,"Design_Chooser_3", null);
                                break;

                            case 4:
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_checkbox",
                                        false
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_trash",
                                        true
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_show_strokes",
                                        true
                                );
                                androidx.core.app.a_2.a(
                                        sharedPref,
                                        "einstellungen_drag_handle_to_left_side",
                                        true
                                );
                                BackupUtils.logEvent(analytics, sharedPref,"Design_Chooser_4", null);
                                break;
                        }

                        // The current list is reopened so the new display flags apply to its rows.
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

    public final void showUpdateNotes() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder
                = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.DialogStandard);

        alertDialogBuilder.setTitle(R.string.update_notes_title);

        // If the package lookup fails, the version stays empty and the heading shows only the date
        // part.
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

        // The version and install-update date form an HTML heading placed before the release-notes
        // text. A missing date leaves that part blank.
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
        // This requires current_dialog to be showing and to contain these views, or findViewById
        // returns null and the next call throws.
        final TextView separatorText = current_dialog.findViewById(R.id.separator_text);
        separatorText.setVisibility(View.VISIBLE);
        // The separator is shown trimmed and in quotes, so a separator that is only spaces appears
        // as "".
        separatorText.setText(
                this.getResources().getString(
                        R.string.einstellungen_separator_text)
                        + ": \"" + sharedPref
                        .getString("einstellungen_separator",
                                getResources()
                                        .getString(R.string.einstellungen_standard_separator))
                        .trim() + "\""
        );
        final TextView textH = current_dialog.findViewById(R.id.error_text);
        textH.setVisibility(View.GONE);

        final TextView textS = current_dialog.findViewById(R.id.textView5);
        textS.setVisibility(View.VISIBLE);

        // A new recognizer is created on every call, and results are delivered to this activity.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);

        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getPackageName());

        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // By default the device locale is passed only as a language preference. Otherwise the
        // saved language, falling back to the device locale, is requested explicitly.
        if (sharedPref.getBoolean("einstellungen_voice_prefer_system_language", true)) {
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    Locale.getDefault().toString()
            );
        } else {
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    sharedPref.getString("einstellungen_voice_language", Locale.getDefault().toString())
            );
        }

        // Starting the recognizer can throw SecurityException, which is shown to the user as a
        // dialog instead of crashing.
        try {
            speechRecognizer.startListening(intent);
        } catch (SecurityException e) {
            showGoogleMissingDialog();
        }
    }

    /**
     * Gravity.START is passed where lint expects a different drawer gravity constant, hence the
     * suppression.
     */
    @SuppressLint("WrongConstant")
    public final void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * removed must hold the whole list as it was before the deletion, because undo replaces the
     * current contents with it rather than reinserting single rows.
     */
    public final void showUndoDeleteSnackbar(final List<ListItem> removed) {
        if (!sharedPref.getBoolean(
                "einstellungen_undo_delete",
                true
        )) return;

        final String undoDurationSecondsString = sharedPref.getString(
                "einstellungen_undo_duration",
                "6"
        );

        // The preference is in seconds and Snackbar takes milliseconds, so the default "6" gives
        // 6000. Empty or non-numeric text also gives 6000. "0" gives 0, which Snackbar reads as
        // LENGTH_LONG.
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

        // Any failure reading or parsing the font size keeps 18 sp.
        int snackMessageFontSize = 18;
        try {
            snackMessageFontSize = Integer.parseInt(
                    sharedPref.getString("einstellungen_font_size_notifications", "18"));
        } catch (Exception ignored) {
        }

        textV.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                snackMessageFontSize
        );

        // The snackbar is anchored to the ad layout so it appears above it instead of covering it.
        undoSnackbar.setAnchorView(findViewById(R.id.adlayout));
        undoSnackbar.setAction(
                getResources().getString(R.string.snack_undo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Undo restores every item unchecked, including items that were checked
                        // before the deletion. The restored list is then saved, uploaded and shown
                        // in the same order as after an edit.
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
                        // The empty-list placeholder is refreshed because the undo may have
                        // refilled a list that had become empty.
                        updateEmptyView(true);
                    }
                }
        );

        undoSnackbar.show();
    }
}
