/*
 * Shows every saved list name as a checkbox so that several lists can be picked and merged into a
 * new one. onCreate connects the import button to an ImportClickListener that holds this activity.
 * It then fills the multi_layout container with one checkbox row and one thin separator for each
 * non-empty name. The dialog opened by that button later reads which boxes are checked.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.list.ListEntryStore;
import app.list.ListRepository;

import java.util.ArrayList;

public class Create_from_lists_Activity extends AppCompatActivity {
    public ListEntryStore prefsHelper = new ListEntryStore();
    public SharedPreferences preferences;
    public ListRepository listRepository = new ListRepository();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_from_lists_activity);
        setTitle(getResources().getString(R.string.setting_neu_list));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefsHelper.preferences = preferences;

        Button importButton = findViewById(R.id.import_button);

        importButton.setOnClickListener(new ImportClickListener(this));

        LinearLayout multiMode = findViewById(R.id.multi_layout);
        // Removes any views the layout placed in the container, so it holds only the rows
        // generated here.
        multiMode.removeAllViews();

        // The cast needs getListNames to return an ArrayList; any other List type would throw
        // ClassCastException here.
        ArrayList<String> aL_Lists = (ArrayList<String>) listRepository.getListNames(this);

        for(int i = 0; i < aL_Lists.size(); i++) {
            if (!aL_Lists.get(i).equals("")) {
                int count = listRepository.getItemCount(this, aL_Lists.get(i));
                CheckBox cB = new CheckBox(this);
                cB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                // The label includes the item count, so a list "Milch" with 3 items reads "Milch
                // (3)". The tag below keeps the bare name, which ListNameDialog uses to load that
                // list's items, so keep label and tag apart.
                cB.setText(aL_Lists.get(i) + " (" + count + ")");
                cB.setTag(aL_Lists.get(i));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                cB.setLayoutParams(params);

                TextView tV = new TextView(this);
                tV.setBackgroundResource(R.color.gray);
                // A one-pixel gray line between rows.
                tV.setHeight(1);

                multiMode.addView(cB);
                multiMode.addView(tV);
            }
        }

    }

}
