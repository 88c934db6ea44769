package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Deletes all items including the category headers. */
public final class ClearAllItemsListener implements DialogInterface.OnClickListener {
    public final ClearListConfirmClickListener outer;

    public ClearAllItemsListener(ClearListConfirmClickListener clearListConfirmClickListener) {
        this.outer = clearListConfirmClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The copy must come before clear(). Undo needs the old rows, and clear() empties the live
        // list in place.
        ArrayList arrayList = new ArrayList(this.outer.outer.listActivity.items);
        this.outer.outer.listActivity.showUndoDeleteSnackbar(arrayList);
        this.outer.outer.listActivity.items.clear();
        MainListActivity mainListActivity = this.outer.outer.listActivity;
        // The in-memory list and storage are cleared separately. Both are needed before the upload
        // below.
        mainListActivity.listHelper.clearList(mainListActivity, mainListActivity.currentListName);
        this.outer.outer.listActivity.adapter.notifyDataSetChanged();
        this.outer.outer.listActivity.setupSideMenu();
        MainListActivity mainListActivity2 = this.outer.outer.listActivity;
        mainListActivity2.uploadList(mainListActivity2.currentListName);
        this.outer.outer.listActivity.updateEmptyView(true);
    }
}
