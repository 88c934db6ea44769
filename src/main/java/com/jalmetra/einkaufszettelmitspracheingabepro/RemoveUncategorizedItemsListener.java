package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.List;

/** Removes the items from the start index up to the next category header. */
public final class RemoveUncategorizedItemsListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener outer;
    public final int startIndex;
    public final List snapshot;

    public RemoveUncategorizedItemsListener(PopupMenuItemClickListener outer, int startIndex, List snapshot) {
        this.outer = outer;
        this.startIndex = startIndex;
        this.snapshot = snapshot;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Removes rows from startIndex up to, not including, the next type-1 row. Example: [a, b,
        // H, c] from 0 becomes [H, c].
        int i2 = this.startIndex;
        while (i2 < this.outer.listActivity.items.size()) {
            if (this.outer.listActivity.items.get(i2).getType() == 1) {
                // Jumping to size() ends the loop at the first header.
                i2 = this.outer.listActivity.items.size();
            } else {
                this.outer.listActivity.items.remove(i2);
                // Cancels the i2++ below, so the row shifted into i2 is checked.
                i2--;
            }
            i2++;
        }
        this.outer.listActivity.adapter.notifyDataSetChanged();
        MainListActivity mainListActivity = this.outer.listActivity;
        mainListActivity.listHelper.saveList(mainListActivity, mainListActivity.items, mainListActivity.currentListName);
        this.outer.listActivity.setupSideMenu();
        this.outer.listActivity.updateEmptyView(true);
        MainListActivity mainListActivity2 = this.outer.listActivity;
        mainListActivity2.uploadList(mainListActivity2.currentListName);
        // Undo uses the snapshot given at construction, not the current list.
        this.outer.listActivity.showUndoDeleteSnackbar(this.snapshot);
    }
}
