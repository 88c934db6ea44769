/*
 * Edits the list of speech replacements: each spoken word is paired with the text that replaces
 * it. The pairs are stored flat in the "replace_list" preference as "spoken;replacement;"
 * repeated. refreshList rebuilds one checkbox per pair from that string. The save button appends a
 * pair, and the trash menu item removes the pairs for every ticked box. Both then call refreshList
 * so the screen matches the stored string.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import app.list.BackupUtils;

public class Replace_Activity extends AppCompatActivity implements View.OnClickListener {

    public SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replace_activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.einstellungen_replace));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshList();

        Button save_button = findViewById(R.id.replace_save_button);
        save_button.setOnClickListener(this);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // in den Optionen einen Löschen Schalter aktivieren
        MenuItem item = menu.add("trash");
        item.setIcon(android.R.drawable.ic_menu_delete);
        item.setOnMenuItemClickListener(trashListener);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    // Klick auf Löschen-Button
    public MenuItem.OnMenuItemClickListener trashListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            LinearLayout layout = findViewById(R.id.replace_layout); // Layout für die Checkboxen
            // The layout alternates checkboxes and 1px divider TextViews; casting a divider to
            // CheckBox throws, and the empty catch skips it.
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Checkboxen durchlaufen
                try {
                    CheckBox currentCheck = (CheckBox) layout.getChildAt(i);
                    if (currentCheck.isChecked()) { // markierte löschen
                        // The preference is read again for each ticked box, so earlier deletions
                        // apply first; apply() updates the in-memory value at once.
                        String split[] = preferences.getString("replace_list", "").split(";");
                        String newReplace = "";
                        for (int j = 0; j < split.length; j++) {
                            // Only spoken words (even indexes) are matched, not replacements.
                            if (j % 2 == 0 && split[j].toString().equals(currentCheck.getTag().toString())) {
                                // Skips the matched word and, through the loop's own increment,
                                // its replacement. With "milk;Milch;egg;Ei;" and tag "egg", the
                                // result is "milk;Milch;", and every pair with that spoken word is
                                // removed.
                                j++;
                            } else {
                                newReplace += split[j].toString() + ";";

                            }
                        }
                        preferences.edit().putString("replace_list", newReplace).apply();
                    }
                } catch (Exception e) {
                }
            }
            // liste neu einlesen
            refreshList();
            // Returning false leaves the click unconsumed, so the activity's normal menu handling
            // still runs.
            return false;
        }
    };

    // Klick auf Speichern-Button
    @Override
    public void onClick(View v) {
        if (v.getTag().equals("replace_save_button")) {
            EditText sprach_edit = findViewById(R.id.sprach_edit);
            EditText replace_edit = findViewById(R.id.replace_edit);
            // Both fields must be non-empty; either gap shows the same red snackbar and stores
            // nothing.
            if (sprach_edit.getText().toString().equals("")) {
                BackupUtils.showSnackbar(this,findViewById(R.id.replace_activity_root), null, getResources().getString(R.string.einstellungen_replace_ausfuellen), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
            }else if (replace_edit.getText().toString().equals("")) {
                BackupUtils.showSnackbar(this,findViewById(R.id.replace_activity_root), null, getResources().getString(R.string.einstellungen_replace_ausfuellen), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
            }else{
                String oldReplace = preferences.getString("replace_list", "");
                // Appends the pair with a trailing ';' so the string keeps its strict
                // word;replacement; pattern.
                String newReplace = oldReplace + sprach_edit.getText().toString() + ";" + replace_edit.getText().toString() + ";";
                preferences.edit().putString("replace_list", newReplace).apply();
                refreshList();
                sprach_edit.setText("");
                // Clears both inputs and returns focus to the spoken-word field so the next pair
                // can be typed at once.
                sprach_edit.requestFocus();
                replace_edit.setText("");
            }
        }
    }

        /* --------------------------------------------------------------------------------------------
	   Funktionen
       --------------------------------------------------------------------------------------------*/

    public final void refreshList() {
        LinearLayout replace_layout = findViewById(R.id.replace_layout); // Layout Ersetzungsliste
        // An empty preference splits into a single empty element, which gives no rows.
        String[] split = preferences.getString("replace_list", "").split(";");

        replace_layout.removeAllViews();

        // Stops one short of the end so a lone trailing element without a partner is never read as
        // a pair.
        for (int i = 0; i < split.length - 1; i += 2) {
            CheckBox cb = new CheckBox(this);
            cb.setText(split[i] + " - " + split[i + 1]);
            cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // The spoken word becomes the tag, which is what trashListener compares when deleting.
            cb.setTag(split[i]);
            cb.setMinimumHeight(BackupUtils.dpToPx(48));
            ViewGroup.LayoutParams cb_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cb.setLayoutParams(cb_params);
            TextView line = new TextView(this);
            line.setBackgroundResource(R.color.gray);
            line.setHeight(1);

            replace_layout.addView(cb);
            replace_layout.addView(line);
        }
    }
}
