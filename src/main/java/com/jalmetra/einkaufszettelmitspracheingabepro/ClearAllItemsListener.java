/*
 * Handles the yes answer to the categories question from ClearListConfirmClickListener: it empties
 * the whole current list, category headers included. The items are copied for the undo snackbar
 * before anything is removed. Then the in-memory list is cleared, the stored list is cleared, and
 * the adapter, side menu, upload and empty view are updated in turn.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Deletes all items including the category headers. */
public final class ClearAllItemsListener implements DialogInterface.OnClickListener {
    public final ClearListConfirmClickListener confirmListener;

    public ClearAllItemsListener(ClearListConfirmClickListener clearListConfirmClickListener) {
        this.confirmListener = clearListConfirmClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The copy has to be made before clear(), or the undo snapshot would be empty.
        ArrayList arrayList = new ArrayList(this.confirmListener.popup.listActivity.items);
        this.confirmListener.popup.listActivity.showUndoDeleteSnackbar(arrayList);
        this.confirmListener.popup.listActivity.items.clear();
        MainListActivity mainListActivity = this.confirmListener.popup.listActivity;
        mainListActivity.listHelper.clearList(mainListActivity, mainListActivity.currentListName);
        this.confirmListener.popup.listActivity.adapter.notifyDataSetChanged();
        this.confirmListener.popup.listActivity.setupSideMenu();
        mainListActivity.uploadList(mainListActivity.currentListName);
        this.confirmListener.popup.listActivity.updateEmptyView(true);
    }
}
