package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Deletes only the items and keeps the category headers. */
public final class ClearItemsKeepCategoriesListener implements DialogInterface.OnClickListener {
    public final ClearListConfirmClickListener outer;

    public ClearItemsKeepCategoriesListener(ClearListConfirmClickListener clearListConfirmClickListener) {
        this.outer = clearListConfirmClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Snapshot for undo, taken before the list is rewritten.
        ArrayList arrayList = new ArrayList(this.outer.outer.listActivity.items);
        this.outer.outer.listActivity.showUndoDeleteSnackbar(arrayList);
        // Only type-1 rows (headers) survive. A list with no headers ends empty.
        ArrayList<ListItem> arrayList2 = new ArrayList<>();
        for (int i2 = 0; i2 < this.outer.outer.listActivity.items.size(); i2++) {
            ListItem listItem = this.outer.outer.listActivity.items.get(i2);
            if (listItem.getType() == 1) {
                arrayList2.add(listItem);
            }
        }
        this.outer.outer.listActivity.items.clear();
        this.outer.outer.listActivity.items.addAll(arrayList2);
        this.outer.outer.listActivity.adapter.notifyDataSetChanged();
        MainListActivity mainListActivity = this.outer.outer.listActivity;
        // Saves the filtered list instead of clearing storage, so the kept headers persist.
        mainListActivity.listHelper.saveList(mainListActivity, mainListActivity.items, mainListActivity.currentListName);
        this.outer.outer.listActivity.setupSideMenu();
        MainListActivity mainListActivity2 = this.outer.outer.listActivity;
        mainListActivity2.uploadList(mainListActivity2.currentListName);
        this.outer.outer.listActivity.updateEmptyView(true);
    }
}
