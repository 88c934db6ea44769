package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.text.method.DigitsKeyListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the merged list's name, then collects the items of every checked list and saves them
 * under that name.
 */
public class ListNameDialog extends InputDialogBuilder {
    ImportClickListener importListener;

    public ListNameDialog(ImportClickListener listener, Context context, String title, String message, String presetText, int inputType, DigitsKeyListener digits, String hint) {
        super(context, title, presetText, inputType, null, hint);
        importListener = listener;
    }

    @Override
    public boolean confirmInput(String input){
        // Empty input only shows a toast; nothing is collected, saved or opened.
        if(input.equals("")){
            Toast.makeText(importListener.listActivity, importListener.listActivity.getResources().getString(R.string.prompt_no_input), Toast.LENGTH_LONG).show();
            return true;
        }else {
            LinearLayout multiMode = (LinearLayout) importListener.listActivity.findViewById(R.id.multi_layout);
            ArrayList<ListItem> aL_Import = new ArrayList<>();
            // Tags Importieren an Stelle merken -> alle dann Importieren
            for (int i = 0; i < multiMode.getChildCount(); i++) {
                // The divider TextViews fail the cast to CheckBox and land in the catch, so only
                // checkboxes are read.
                try {
                    CheckBox checkBox = (CheckBox) multiMode.getChildAt(i);
                    if (checkBox.isChecked()) {
                        List<ListItem> aL_Test = new ArrayList<>();
                        aL_Test = importListener.listActivity.listRepository.getListItems(importListener.listActivity, checkBox.getTag().toString());
                        // Items are appended in layout order, and duplicates across lists are
                        // kept.
                        aL_Import.addAll(aL_Test);
                    }
                }catch(Exception e){

                }
            }
            // If a list with this name exists, only a toast is shown and the keyboard hidden, the
            // existing list keeps its items and the screen stays open. Otherwise the items are
            // saved under the name, the name is registered and the list opened.
            if(importListener.listActivity.listRepository.listExists(importListener.listActivity, input)){
                Toast.makeText(importListener.listActivity, importListener.listActivity.getResources().getString(R.string.liste_vorhanden), Toast.LENGTH_LONG).show();
                BackupUtils.hideKeyboard(importListener.listActivity);
                return true;
            }else{
                importListener.listActivity.listRepository.saveList(importListener.listActivity, aL_Import, input);
                importListener.listActivity.listRepository.addList(importListener.listActivity, input);
            }
        }
        // The list name travels in the "liste" extra.
        Intent intent = new Intent(importListener.listActivity, MainListActivity.class);
        intent.putExtra("liste", (input));
        importListener.listActivity.startActivity(intent);
        return true;
    }
}
