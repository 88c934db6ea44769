/*
 * OK handler of the delete-type confirmation: it deletes the spinner's current selection through
 * listHelper, then gives the spinner a new adapter holding the remaining stored types with the
 * default entry in front.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Deletes the selected type and refreshes the spinner entries. */
public final class DeleteTypeConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteTypeClickListener clickListener;

    public DeleteTypeConfirmListener(DeleteTypeClickListener deleteTypeClickListener) {
        this.clickListener = deleteTypeClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainListActivity mainListActivity = this.clickListener.activity;
        mainListActivity.listHelper.deleteType(mainListActivity, this.clickListener.spinner.getSelectedItem().toString());
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(mainListActivity.listHelper.getItemTypes(mainListActivity));
        // The default entry is put back at index 0, as in CreateTypeDialog.
        arrayList.add(0, this.clickListener.activity.getResources().getString(R.string.item_edit_typ_default));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this.clickListener.activity.getApplicationContext(), R.layout.spinner_item_items, arrayList);
        // No selection is set after the new adapter, unlike in CreateTypeDialog.
        this.clickListener.spinner.setAdapter(arrayAdapter);
    }
}
