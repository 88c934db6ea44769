/*
 * Deletes the run of items that starts at startIndex and ends before the next category header
 * (type 1) or at the list end. The caller supplies snapshot, the list state used by the undo
 * snackbar shown after saving and uploading.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.List;

/** Removes the items from the start index up to the next category header. */
public final class RemoveUncategorizedItemsListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;
    public final int startIndex;
    public final List snapshot;

    public RemoveUncategorizedItemsListener(PopupMenuItemClickListener popup, int startIndex, List snapshot) {
        this.popup = popup;
        this.startIndex = startIndex;
        this.snapshot = snapshot;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // If startIndex already points at a header, nothing is removed, but the list is still
        // saved and the snackbar still shown.
        int i2 = this.startIndex;
        while (i2 < this.popup.listActivity.items.size()) {
            if (this.popup.listActivity.items.get(i2).getType() == 1) {
                // Setting i2 to the size ends the loop at the first header, which is kept.
                i2 = this.popup.listActivity.items.size();
            } else {
                this.popup.listActivity.items.remove(i2);
                // Cancels out the i2++ below, so the same index is checked again after a removal;
                // for example, startIndex 0 on [a, b, Dairy, milk] removes a and b and stops at
                // Dairy.
                i2--;
            }
            i2++;
        }
        this.popup.listActivity.adapter.notifyDataSetChanged();
        MainListActivity mainListActivity = this.popup.listActivity;
        mainListActivity.listHelper.saveList(mainListActivity, mainListActivity.items, mainListActivity.currentListName);
        this.popup.listActivity.setupSideMenu();
        this.popup.listActivity.updateEmptyView(true);
        mainListActivity.uploadList(mainListActivity.currentListName);
        this.popup.listActivity.showUndoDeleteSnackbar(this.snapshot);
    }
}
