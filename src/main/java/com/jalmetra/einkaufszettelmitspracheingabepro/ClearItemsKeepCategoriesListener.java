/*
 * Handles the no answer to the categories question: every item is removed, but category headers
 * (type 1) stay in their original order. The full list is copied for the undo snackbar first. The
 * list is then rebuilt from the collected headers, saved, redrawn and uploaded.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Deletes only the items and keeps the category headers. */
public final class ClearItemsKeepCategoriesListener implements DialogInterface.OnClickListener {
    public final ClearListConfirmClickListener confirmListener;

    public ClearItemsKeepCategoriesListener(ClearListConfirmClickListener clearListConfirmClickListener) {
        this.confirmListener = clearListConfirmClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList arrayList = new ArrayList(this.confirmListener.popup.listActivity.items);
        this.confirmListener.popup.listActivity.showUndoDeleteSnackbar(arrayList);
        // Collects headers in list order; for example [Fruit(1), apple(0), Dairy(1), milk(0)]
        // yields [Fruit, Dairy].
        ArrayList<ListItem> headers = new ArrayList<>();
        for (int i2 = 0; i2 < this.confirmListener.popup.listActivity.items.size(); i2++) {
            ListItem listItem = this.confirmListener.popup.listActivity.items.get(i2);
            if (listItem.getType() == 1) {
                headers.add(listItem);
            }
        }
        this.confirmListener.popup.listActivity.items.clear();
        this.confirmListener.popup.listActivity.items.addAll(headers);
        this.confirmListener.popup.listActivity.adapter.notifyDataSetChanged();
        MainListActivity mainListActivity = this.confirmListener.popup.listActivity;
        // Saves the rebuilt list instead of clearing storage, so the headers are kept in the
        // stored list too.
        mainListActivity.listHelper.saveList(mainListActivity, mainListActivity.items, mainListActivity.currentListName);
        this.confirmListener.popup.listActivity.setupSideMenu();
        mainListActivity.uploadList(mainListActivity.currentListName);
        this.confirmListener.popup.listActivity.updateEmptyView(true);
    }
}
