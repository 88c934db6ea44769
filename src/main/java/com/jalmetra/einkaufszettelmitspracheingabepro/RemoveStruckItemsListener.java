/*
 * Removes every plain item (type 0) marked as struck from the current list and keeps the headers.
 * The list is copied first. After removal the list is saved and uploaded, the side menu and empty
 * view are refreshed and the right menu is toggled. The undo snackbar with the copy appears only
 * if the size changed.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import java.util.ArrayList;

/** Removes all struck-through items from the list. */
public final class RemoveStruckItemsListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public RemoveStruckItemsListener(PopupMenuItemClickListener popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int iSize = this.popup.listActivity.items.size();
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(this.popup.listActivity.items);
        for (int i2 = 0; i2 < this.popup.listActivity.items.size(); i2++) {
            ListItem listItem = this.popup.listActivity.items.get(i2);
            if (listItem.getType() == 0 && listItem.getStrike()) {
                MainListActivity mainListActivity = this.popup.listActivity;
                // The index removed comes from getItemPosition, looked up by the item's name, not
                // from i2.
                int itemPosition = mainListActivity.listHelper.getItemPosition(mainListActivity.items, listItem.getName(), 0);
                this.popup.listActivity.items.remove(itemPosition);
                this.popup.listActivity.adapter.notifyItemRemoved(itemPosition);
                // Steps back so the element that moved into the freed slot is checked next; for
                // example, struck items at 2 and 3 are both removed.
                i2--;
            }
        }
        MainListActivity activity = this.popup.listActivity;
        activity.listHelper.saveList(activity, activity.items, activity.currentListName);
        activity.uploadList(activity.currentListName);
        this.popup.listActivity.setupSideMenu();
        this.popup.listActivity.updateEmptyView(true);
        this.popup.listActivity.toggleRightMenu();
        // When nothing was struck the size is unchanged and no undo snackbar is shown.
        if (this.popup.listActivity.items.size() != iSize) {
            this.popup.listActivity.showUndoDeleteSnackbar(arrayList);
        }
    }
}
