/*
 * Runs when clearing the list is confirmed. It scans the current items for a category header (type
 * 1). If one exists, a second dialog asks whether headers go too, and passes the work to
 * ClearAllItemsListener (yes) or ClearItemsKeepCategoriesListener (no); each of them holds this
 * listener to reach the activity. Otherwise this listener clears the list itself.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Clears the list. If the list contains category headers, first asks
 * whether the categories should be removed too.
 */
public final class ClearListConfirmClickListener implements DialogInterface.OnClickListener {
    public final PopupMenuItemClickListener popup;

    public ClearListConfirmClickListener(PopupMenuItemClickListener popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList<ListItem> list = this.popup.listActivity.items;
        Log.i("DEBUG", "ListHelper | ListHasCategories()");
        // a category header has type 1
        boolean hasCategories = false;
        // Stops at the first header found; an empty list leaves hasCategories false and takes the
        // direct path below.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).getType() == 1) {
                hasCategories = true;
                break;
            }
        }
        // Returns right after show(), so in this case the deletion happens only in the follow-up
        // listener chosen by the user.
        if (hasCategories) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.popup.listActivity, R.style.DialogStandard);
            builder.setMessage(R.string.clear_also_cats);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(R.string.misc_yes, new ClearAllItemsListener(this));
            builder.setNegativeButton(R.string.misc_no, new ClearItemsKeepCategoriesListener(this));
            builder.show();
            return;
        }
        // Reached only when the scan found no header, so the loop below collects no headers from
        // the unchanged list and the list ends up empty; the undo snapshot is taken before
        // clearing.
        ArrayList arrayList = new ArrayList(this.popup.listActivity.items);
        this.popup.listActivity.showUndoDeleteSnackbar(arrayList);
        ArrayList<ListItem> headers = new ArrayList<>();
        for (int i2 = 0; i2 < this.popup.listActivity.items.size(); i2++) {
            ListItem listItem = this.popup.listActivity.items.get(i2);
            if (listItem.getType() == 1) {
                headers.add(listItem);
            }
        }
        this.popup.listActivity.items.clear();
        this.popup.listActivity.items.addAll(headers);
        this.popup.listActivity.adapter.notifyDataSetChanged();
        MainListActivity mainListActivity = this.popup.listActivity;
        // Saves the emptied list, then refreshes the side menu, uploads and updates the empty
        // view.
        mainListActivity.listHelper.saveList(mainListActivity, mainListActivity.items, mainListActivity.currentListName);
        this.popup.listActivity.setupSideMenu();
        mainListActivity.uploadList(mainListActivity.currentListName);
        this.popup.listActivity.updateEmptyView(true);
    }
}
