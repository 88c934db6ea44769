/*
 * Turns a block of text into shopping list items or recipe entries. The text can come from a
 * "share" extra, the clipboard action or typing. Every occurrence of the separator chosen in the
 * split spinner becomes ";", and the text is then cut into pieces. For a list import, the pieces
 * go in reverse order to MainListActivity for the list chosen in the second spinner. For a recipe
 * import, the text waits in pendingRecipeText while a context menu offers the stored recipes or a
 * new one through RecipeNamePrompt. Recipes live in shared preferences: "rezepte_liste" holds the
 * names separated by ";", and each "<name>_rezept" key holds that recipe's entries.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

import app.list.ListEntryStore;
import app.list.ListRepository;

public class Import_Activity extends AppCompatActivity {

    /**
     * Target list name. It starts from the "liste" extra or the "last_list" preference, and is
     * overwritten each time the list spinner reports a selection.
     */
    public String listName;
    public String sharedText;
    public SharedPreferences preferences;
    /**
     * Import text with its separators already turned into ";". The import button sets it, and it
     * is read when a recipe is picked in the context menu or named in RecipeNamePrompt.
     */
    public String pendingRecipeText;
    /**
     * Field for a user-defined separator. It is built once in onCreate and added to or removed
     * from top_layout by the split spinner listener.
     */
    public EditText customSplitInput;
    /**
     * Records whether customSplitInput is attached right now, so it is only removed from a parent
     * while it has one.
     */
    public boolean customSplitShown = false;

    /**
     * Gets the activity's default preferences assigned in onCreate.
     */
    public ListEntryStore preferenceStore = new ListEntryStore();
    public ListRepository listRepository = new ListRepository();

    public ClipboardPasteListener clipboardPasteListener = new ClipboardPasteListener();

    //Click Listener Clipboard Button
    private class ClipboardPasteListener implements MenuItem.OnMenuItemClickListener     {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Replaces the whole content of the import field with the clipboard text. Returning
            // false leaves the click open to further default handling.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            EditText importtext = findViewById(R.id.import_text);
            importtext.setText(clipboard.getText());
            return false;
        }
    }




        //Menu für Clipboard Button
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Toolbar action with an input icon, always shown, that pastes the clipboard through
        // clipboardPasteListener.
        MenuItem clipboardPasteItem = menu.add("clipboard");
        clipboardPasteItem.setIcon(android.R.drawable.ic_input_get);
        MenuItemCompat.setShowAsAction(clipboardPasteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        clipboardPasteItem.setOnMenuItemClickListener(clipboardPasteListener);
        return true;
    }

    /*
     * Wird beim erstellen des ContextMenus aufgerufen.
     * Fügt jede gespeichertes Rezept in die Liste ein, damit per Context Menu
     * einem gespeicherten Rezept die Artikel hinzugefügt werden können.
     * Wird über den Import Button aufgerufen.
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){

        super.onCreateContextMenu(menu, v, menuInfo);
        //Context Menu
        String context_title = getResources().getString(R.string.item_context_zu_rezept);

//build linear layout
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 12 dp to pixels; for example, a density of 2.0 gives 24 px of padding on every
        // side.
        int padding = (int)(12 * this.getResources().getDisplayMetrics().density);
        header.setPadding(padding,padding,padding,padding);
        header.setGravity(Gravity.CENTER_VERTICAL);

//create imageview
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));

//create textview
        TextView text = new TextView(this);
        text.setText(context_title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        text.setTypeface(null, Typeface.BOLD);
        text.setTextColor(ContextCompat.getColor(this, R.color.blue_highlight));
        int titlePadding = (int)(10 * this.getResources().getDisplayMetrics().density);
        text.setPadding(titlePadding, 0, 0, 0);

        TextView line = new TextView(this);
        line.setBackgroundResource(R.color.blue_highlight);
        line.setHeight(1);


//add it together
        header.addView(icon);
        header.addView(text);

//add to menu
        menu.setHeaderView(header);



        // Every item shares group 0, the button's id and order 0, so onContextItemSelected can
        // tell them apart only by title.
        int pos=0;
        menu.add(0, v.getId(), pos, getResources().getString(R.string.context_rezepte_hinzu));
        // An empty preference splits into one empty string, which the check below skips, so only
        // the "new recipe" entry appears. A value like "Pasta;Soup;" yields "Pasta" and "Soup".
        String rezept = (preferences.getString("rezepte_liste", ""));
        String[] rezepte = rezept.split(";");
        for (int i =0; i<rezepte.length;i++) {
            if (!rezepte[i].toString().equals("")) {
                menu.add(0, v.getId(), pos, rezepte[i]);

            }
        }
    }
    @Override
    public final boolean onContextItemSelected(MenuItem item){
        // Matching is by title text, so a stored recipe whose name equals this string is handled
        // as the new-recipe entry.
        if (item.getTitle().equals(getResources().getString(R.string.context_rezepte_hinzu))) {

            //Open inputdialogbuilder für rezept titel
            InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open for the name prompt. Cancel hides it again through the
            // window's soft-input mode.
            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            // On a valid name, the prompt stores pendingRecipeText under that name and opens
            // Rezept_Activity.
            AlertDialog.Builder namePrompt = new RecipeNamePrompt(this, this, getResources().getString(R.string.prompt_rezept_title), getResources().getString(R.string.prompt_liste_text), getResources().getString(R.string.prompt_artikel_text));
            namePrompt.setNegativeButton(android.R.string.cancel,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            });
            namePrompt.show();



        }
        else {

            // Adds the imported items in front of the chosen recipe's stored items, as new recipe
            // entries are added.
            preferences.edit().putString( item.getTitle()+"_rezept", pendingRecipeText + ";" + preferences.getString(item.getTitle()+"_rezept", "")).apply();

            // Opens the chosen recipe so the merged entries can be seen.
            Intent intent = new Intent(Import_Activity.this, Rezept_Activity.class);
            intent.putExtra("rezept", item.getTitle());
            startActivity(intent);
        }



        return (true);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_activity);

        //Layout

        getSupportActionBar().setTitle(getResources().getString(R.string.setting_import));
        getSupportActionBar().setIcon(getResources().getDrawable(android.R.drawable.ic_input_add));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

//Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Gives the store this activity's preferences, so it reads and writes the same data.
        preferenceStore.preferences = preferences;


        //Screen Orientierung einstellen
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            // "einstellungen_rotate" defaults to true and then locks portrait; when false, the
            // system chooses the orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        //Intent Abfragen
        Intent intent = getIntent();
        listName=intent.getStringExtra("liste");
        sharedText = intent.getStringExtra("share");
//Falls nicht übergeben, letzte Liste verwenden
        if (listName == null) {
            // Without a "liste" extra, the last used list is taken, or "" if none was stored.
            listName = preferences.getString("last_list", "");
        }
        // Only a non-empty shared text prefills the field; otherwise the field keeps its layout
        // content.
        if (sharedText != null) {
            if (!sharedText.equals("")) {
                EditText import_text = findViewById(R.id.import_text);
                import_text.setText(sharedText);

            }
        }

//Initialisiere das Transfer Split Spinner
        Spinner split_spinner=findViewById(R.id.split_spinner);
//Hole das Array mit Einträgen für das Spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.split_array, R.layout.spinner_item_items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        split_spinner.setAdapter(adapter);

        // Created in code so it can be attached only when the custom separator is selected.
        customSplitInput = new EditText(this);
        customSplitInput.setHint(getResources().getString(R.string.einstellungen_custom));
        customSplitInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        customSplitInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        split_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 6 of split_array attaches the custom field to top_layout. Any other
                // position detaches it, but only if it is currently shown.
                if ( position == 6 ){
                    LinearLayout topLayout = findViewById(R.id.top_layout);
                    topLayout.addView(customSplitInput);
                    customSplitShown = true;
                }
                else {
                    if ( customSplitShown ){
                        ViewManager parent = (ViewManager) customSplitInput.getParent();
                        // The parent is the top_layout it was added to at position 6.
                        parent.removeView(customSplitInput);

                    }
                    customSplitShown = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        //Spinner für Liste übergeben

        TextView listTitle = findViewById(R.id.ListTitle);
        listTitle.setText(getResources().getString(R.string.einstellungen_einstellungen_list) + ":");

        Spinner spinnerList = findViewById(R.id.list_spinner);

        // Spinner Drop down elements
        final List<String> listNames = listRepository.getListNames(this);


        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapterList = new ArrayAdapter<String>(this, R.layout.spinner_item_items, listNames);

        // Drop down layout style - list view with radio button
        dataAdapterList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerList.setAdapter(dataAdapterList);
        spinnerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Each selection updates listName, so the import sends items to whatever list the
                // spinner shows.
                listName = listNames.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Preselects the entry equal to listName; the last match wins. If nothing matches, for
        // example with the "" fallback, the first entry stays selected.
        int adapterPosition=0;
        for (int i = 0; i < listNames.size(); i++){
            if  (listNames.get(i).equals(listName)) adapterPosition=i;
        }
        spinnerList.setSelection(adapterPosition);
        final Button btn = findViewById(R.id.import_button);

        //Listener Import Button
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Spinner split_spinner=findViewById(R.id.split_spinner);
                final String[] split_options = getResources().getStringArray(R.array.split_array);
                // By default, the spinner's displayed text itself is the separator. Positions 0, 1
                // and 6 override it with a newline, a space and the custom field's text.
                String split = split_options[split_spinner.getSelectedItemPosition()];

                if(split_spinner.getSelectedItemPosition() == 0 ){
                    split = "\n";
                }

                if(split_spinner.getSelectedItemPosition() == 1 ){
                    split = " ";
                }

                if(split_spinner.getSelectedItemPosition() == 6 ){
                    split = customSplitInput.getText().toString();
                }

                final EditText importText = findViewById(R.id.import_text);
                // For example, "Milk\nBread" with the newline option becomes "Milk;Bread". Any ";"
                // already in the text also acts as a separator. An empty custom separator makes
                // replace insert ";" around every character.
                final String text = importText.getText().toString().replace(split,";");
                final RadioButton import_list_radio = findViewById(R.id.import_list_radio);
                final RadioButton import_recipe_radio = findViewById(R.id.import_recipe_radio);

                ArrayList<String> items = new ArrayList<String>();

                if (import_list_radio.isChecked()) {



                    // split drops trailing empty pieces but keeps leading and inner ones. The loop
                    // runs from last to first, so "Milk;Bread" is sent as [Bread, Milk].
                    String[] itemTexts = text.split(";");
                    for (int i = itemTexts.length-1; i >= 0; i--){
                        items.add(itemTexts[i]);
                    }


                    Intent intent = new Intent(Import_Activity.this, MainListActivity.class);
                    intent.putStringArrayListExtra("AddItems", items);
                    intent.putExtra("liste", listName);
                    // Brings an existing MainListActivity in the task to the front instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);


                }
                if (import_recipe_radio.isChecked()) {
                    // The menu is anchored to the import button. pendingRecipeText is set right
                    // after opening it, and still before any choice arrives, because item
                    // selection comes in a later callback.
                    registerForContextMenu(btn);
                    openContextMenu(btn);
                    pendingRecipeText = text;

                }
            }
        });


    }


}
