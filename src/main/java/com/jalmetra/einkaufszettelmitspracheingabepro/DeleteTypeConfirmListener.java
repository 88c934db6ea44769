package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Deletes the selected type and refreshes the spinner entries. */
public final class DeleteTypeConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteTypeClickListener outer;

    public DeleteTypeConfirmListener(DeleteTypeClickListener deleteTypeClickListener) {
        this.outer = deleteTypeClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DeleteTypeClickListener deleteTypeClickListener = this.outer;
        MainListActivity mainListActivity = deleteTypeClickListener.activity;
        // Deletes by the spinner's displayed text. The text is read when OK is pressed, not when
        // the dialog opened.
        mainListActivity.listHelper.deleteType(mainListActivity, deleteTypeClickListener.spinner.getSelectedItem().toString());
        ArrayList arrayList = new ArrayList();
        MainListActivity listActivity = this.outer.activity;
        arrayList.addAll(listActivity.listHelper.getItemTypes(listActivity));
        arrayList.add(0, this.outer.activity.getResources().getString(R.string.item_edit_typ_default));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.outer.activity.getApplicationContext(), R.layout.spinner_item_items, arrayList);
        // A new adapter moves the selection to the first entry, which is the placeholder.
        this.outer.spinner.setAdapter(arrayAdapter);
    }
}
