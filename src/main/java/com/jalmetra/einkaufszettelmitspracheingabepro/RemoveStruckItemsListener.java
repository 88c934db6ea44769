package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Removes all struck-through items from the list. */
public final class RemoveStruckItemsListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener outer;

    public RemoveStruckItemsListener(PopupMenuItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Size before removal. The undo snackbar appears only if it changed.
        int iSize = this.outer.listActivity.items.size();
        ArrayList arrayList = new ArrayList();
        // Snapshot for undo, taken before any row is removed.
        arrayList.addAll(this.outer.listActivity.items);
        for (int i2 = 0; i2 < this.outer.listActivity.items.size(); i2++) {
            ListItem listItem = this.outer.listActivity.items.get(i2);
            if (listItem.getType() == 0 && listItem.getStrike()) {
                MainListActivity mainListActivity = this.outer.listActivity;
                // The row to remove is looked up by name, not taken from i2.
                int itemPosition = mainListActivity.listHelper.getItemPosition(mainListActivity.items, listItem.getName(), 0);
                this.outer.listActivity.items.remove(itemPosition);
                this.outer.listActivity.adapter.notifyItemRemoved(itemPosition);
                // Steps back so the row shifted into this index is checked too.
                i2--;
            }
        }
        MainListActivity mainListActivity2 = this.outer.listActivity;
        mainListActivity2.listHelper.saveList(mainListActivity2, mainListActivity2.items, mainListActivity2.currentListName);
        MainListActivity mainListActivity3 = this.outer.listActivity;
        mainListActivity3.uploadList(mainListActivity3.currentListName);
        this.outer.listActivity.setupSideMenu();
        this.outer.listActivity.updateEmptyView(true);
        this.outer.listActivity.toggleRightMenu();
        if (this.outer.listActivity.items.size() != iSize) {
            this.outer.listActivity.showUndoDeleteSnackbar(arrayList);
        }
    }
}
