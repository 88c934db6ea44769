/*
 * Input dialog whose confirmInput checks a new type name and, if it is not empty, stores it
 * through listHelper and rebuilds the spinner held by CreateTypeClickListener. The spinner entries
 * are the stored types, with the default entry in front.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

/** Input dialog for creating a new item type. */
public final class CreateTypeDialog extends InputDialogBuilder {
    public final CreateTypeClickListener clickListener;

    public CreateTypeDialog(CreateTypeClickListener createTypeClickListener, Context context, String title, String hint) {
        super(context, title, "", 0, null, hint);
        this.clickListener = createTypeClickListener;
    }

    @Override
    public final boolean confirmInput(String input) {
        // Only an exactly empty string fails; input made only of spaces passes and is saved.
        boolean failure = input.equals("");
        if (failure) {
            BackupUtils.showSnackbar(this.clickListener.activity, this.clickListener.dialogRoot.findViewById(R.id.quantitiy_dialog_root), null, this.clickListener.activity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, this.clickListener.activity.getResources().getInteger(R.integer.snackbar_long));
        } else {
            MainListActivity mainListActivity = this.clickListener.activity;
            mainListActivity.listHelper.saveType(mainListActivity, input);
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(mainListActivity.listHelper.getItemTypes(mainListActivity));
            // The default entry goes in at index 0, so the stored types start at index 1.
            arrayList.add(0, this.clickListener.activity.getResources().getString(R.string.item_edit_typ_default));
            ArrayAdapter arrayAdapter = new ArrayAdapter(this.clickListener.activity.getApplicationContext(), R.layout.spinner_item_items, arrayList);
            this.clickListener.spinner.setAdapter(arrayAdapter);
            // Selects the last entry; for example, the default plus three types gives size 4 and
            // selection 3. That entry is the new type only if getItemTypes lists it last.
            this.clickListener.spinner.setSelection(arrayList.size() - 1);
            BackupUtils.hideKeyboard(this.clickListener.activity);
        }
        BackupUtils.hideKeyboard(this.clickListener.activity);
        // Returns true on both paths, including empty input, after hiding the keyboard.
        return true;
    }
}
