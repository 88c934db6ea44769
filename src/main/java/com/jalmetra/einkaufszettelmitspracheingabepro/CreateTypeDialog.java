package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

/** Input dialog for creating a new item type. */
public final class CreateTypeDialog extends InputDialogBuilder {
    public final CreateTypeClickListener outer;

    public CreateTypeDialog(CreateTypeClickListener createTypeClickListener, Context context, String title, String hint) {
        super(context, title, "", 0, null, hint);
        this.outer = createTypeClickListener;
    }

    @Override
    public final boolean confirmInput(String input) {
        // Empty input only shows a snackbar. confirmInput returns true in both branches.
        boolean failure = input.equals("");
        CreateTypeClickListener cc = this.outer;
        if (failure) {
            BackupUtils.showSnackbar(cc.activity, cc.dialogRoot.findViewById(R.id.quantitiy_dialog_root), null, this.outer.activity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, this.outer.activity.getResources().getInteger(R.integer.snackbar_long));
        } else {
            MainListActivity mainListActivity = cc.activity;
            mainListActivity.listHelper.saveType(mainListActivity, input);
            ArrayList arrayList = new ArrayList();
            MainListActivity listActivity = this.outer.activity;
            arrayList.addAll(listActivity.listHelper.getItemTypes(listActivity));
            // The placeholder sits at index 0, ahead of every stored type.
            arrayList.add(0, this.outer.activity.getResources().getString(R.string.item_edit_typ_default));
            ArrayAdapter arrayAdapter = new ArrayAdapter(this.outer.activity.getApplicationContext(), R.layout.spinner_item_items, arrayList);
            this.outer.spinner.setAdapter(arrayAdapter);
            // Because the placeholder shifts every index by one, size() - 1 is the last stored
            // type.
            this.outer.spinner.setSelection(arrayList.size() - 1);
            BackupUtils.hideKeyboard(this.outer.activity);
        }
        BackupUtils.hideKeyboard(this.outer.activity);
        return true;
    }
}
