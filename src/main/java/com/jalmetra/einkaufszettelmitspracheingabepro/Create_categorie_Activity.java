/*
 * Lets the user name a category and pick its color, then saves it and, depending on the mode
 * extra, returns it or changes a list item. Every mode first stores the trimmed title and the
 * color with saveCategory. In mycat mode the new name goes back to the caller as the
 * createdCatName result. In edit mode the item first called name in list liste is renamed and
 * recolored, and MainListActivity is brought forward. In any other mode the title is added to that
 * list as a new item unless it is already there. The shared color field starts random, follows an
 * autocomplete pick or the edit extra, and is the value that gets saved.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.rarepebble.colorpicker.ColorPickerView;

import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.CategoryDialogDismissListener;
import app.list.ColorPickerOkListener;
import app.list.ListEntryStore;
import app.list.ListRepository;

public class Create_categorie_Activity extends Activity {

    public ListRepository dbHelper = new ListRepository();
    public ListEntryStore prefsHolder = new ListEntryStore();
    public EditText titleField;
    public TextView colorView;
    public ColorPickerView colorPicker;
    /**
     * Currently chosen color as an ARGB int, the form setBackgroundColor takes; it is saved with
     * the category and set on the list item.
     */
    public int color;
    public String mode;
    public String listName;
    public String originalName;
    public SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_categorie_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsHolder.preferences = preferences;

        Intent intent = getIntent();
        // mode is mycat, edit, or anything else for adding; the list name is read only outside
        // mycat, since that mode changes no list.
        mode = intent.getStringExtra("mode");
        if (mode != null) {
            if (!mode.equals("mycat")) {
                listName = intent.getStringExtra("liste");
            }
        }
        titleField = findViewById(R.id.categorie_title);
        colorView = findViewById(R.id.background_color);

        color = dbHelper.randomColor();
        colorView.setBackgroundColor(color);

        AutoCompleteTextView categorieName = findViewById(R.id.categorie_title);
        ArrayList<String> catNames = dbHelper.getCategories(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, catNames);
        categorieName.setAdapter(adapter);
        // Picking a suggestion has already filled the field, so its text is used to look up that
        // category's stored color and replace the random one.
        categorieName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int color = dbHelper.getCategoryColor(Create_categorie_Activity.this, titleField.getText().toString());
                Create_categorie_Activity.this.color = color;
                colorView.setBackgroundColor(color);
            }
        });

        titleField.requestFocus();

        if (mode.equals("edit")) {
            originalName = intent.getStringExtra("name");
            titleField.setText(originalName);
            // In edit mode the passed backcolor replaces the random color; a missing extra gives
            // 0, which is a fully transparent color.
            color = intent.getIntExtra("backcolor", 0);
            colorView.setBackgroundColor(color);
        }

        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int color = Create_categorie_Activity.this.color;
                final TextView colorView = Create_categorie_Activity.this.colorView;

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state instead of only hiding it.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(Create_categorie_Activity.this, R.style.alert_style));
                LayoutInflater inflater = getLayoutInflater();
                dialog.setView(inflater.inflate(R.layout.color_picker_dialog, null));
                dialog.setCancelable(true);

                dialog.setPositiveButton(getResources().getString(android.R.string.ok), new ColorPickerOkListener(Create_categorie_Activity.this, colorView));
                dialog.setNegativeButton(getResources().getString(android.R.string.cancel), new CategoryDialogDismissListener(Create_categorie_Activity.this));
                AlertDialog alert = dialog.create();
                alert.show();
                // findViewById on the dialog finds the picker only after show() has installed the
                // inflated layout; it then starts on the current color and is kept in colorPicker.
                colorPicker = alert.findViewById(R.id.colorpickerview);
                colorPicker.setColor(color);
            }
        });

        Button createButton = findViewById(R.id.create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check and the saved title both use the trimmed text.
                if (!titleField.getText().toString().trim().equals("")) {
                    String title = titleField.getText().toString().trim();
                    // saveCategory runs before the mode branch, so the category is stored even
                    // when the add path then refuses a duplicate item.
                    dbHelper.saveCategory(Create_categorie_Activity.this, title, color);
                    if (!mode.equals("mycat")) {
                        if (mode.equals("edit")) {
                            // The rename comes first because setColor looks the item up by its new
                            // title.
                            dbHelper.editItem(Create_categorie_Activity.this, originalName, listName, title);
                            dbHelper.setColor(Create_categorie_Activity.this, title, listName, color);

                            Intent intent = new Intent(Create_categorie_Activity.this, MainListActivity.class);
                            preferences.edit().putBoolean("FireBaseUploadList", true).apply();
                            // REORDER_TO_FRONT brings an existing MainListActivity forward instead
                            // of stacking a second instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finish();
                        } else {
                            // A title already in the list only shows a snackbar, and the screen
                            // stays open for another name.
                            if (dbHelper.isItemInList(title, dbHelper.getListItems(Create_categorie_Activity.this, listName), 1)) {
                                BackupUtils.showSnackbar(Create_categorie_Activity.this, findViewById(R.id.cat_create_root), null, title + " " + getResources().getString(R.string.item_vorhanden), R.color.snackbar_blue, getResources().getInteger(R.integer.snackbar_long));
                                BackupUtils.hideKeyboard(Create_categorie_Activity.this);
                            } else {
                                dbHelper.addItem(Create_categorie_Activity.this, title, listName, true, true, color);
                                // The main list uploads on resume when this flag is set.
                                preferences.edit().putBoolean("FireBaseUploadList", true).apply();
                                Create_categorie_Activity.this.finish();
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("createdCatName", title);
                        // RESULT_OK with createdCatName lets the caller's onActivityResult pick up
                        // the new category.
                        setResult(RESULT_OK, intent);
                        Create_categorie_Activity.this.finish();
                    }
                } else {
                    // Empty or whitespace-only input shows a red snackbar and saves nothing.
                    BackupUtils.showSnackbar(Create_categorie_Activity.this, findViewById(R.id.cat_create_root), null, Create_categorie_Activity.this.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, Create_categorie_Activity.this.getResources().getInteger(R.integer.snackbar_long));
                }

            }
        });
    }

}
