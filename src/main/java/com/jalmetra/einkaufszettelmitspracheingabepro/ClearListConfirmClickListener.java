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
    public final PopupMenuItemClickListener outer;

    public ClearListConfirmClickListener(PopupMenuItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ArrayList<ListItem> list = this.outer.listActivity.items;
        Log.i("DEBUG", "ListHelper | ListHasCategories()");
        // a category header has type 1
        boolean hasCategories = false;
        // Stops at the first header, since one header is enough to ask.
        for (int index = 0; index < list.size(); index++) {
            if (list.get(index).getType() == 1) {
                hasCategories = true;
                break;
            }
        }
        // With headers present, the second dialog's buttons do the clearing. Nothing is changed
        // here.
        if (hasCategories) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.outer.listActivity, R.style.DialogStandard);
            builder.setMessage(R.string.clear_also_cats);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setPositiveButton(R.string.misc_yes, new ClearAllItemsListener(this));
            builder.setNegativeButton(R.string.misc_no, new ClearItemsKeepCategoriesListener(this));
            builder.show();
            return;
        }
        // Reached only when no row has type 1, so the filter below keeps nothing and an empty list
        // is saved. An empty list still gets an undo snackbar.
        ArrayList arrayList = new ArrayList(this.outer.listActivity.items);
        this.outer.listActivity.showUndoDeleteSnackbar(arrayList);
        ArrayList<ListItem> arrayList2 = new ArrayList<>();
        for (int i2 = 0; i2 < this.outer.listActivity.items.size(); i2++) {
            ListItem listItem = this.outer.listActivity.items.get(i2);
            if (listItem.getType() == 1) {
                arrayList2.add(listItem);
            }
        }
        this.outer.listActivity.items.clear();
        this.outer.listActivity.items.addAll(arrayList2);
        this.outer.listActivity.adapter.notifyDataSetChanged();
        MainListActivity mainListActivity = this.outer.listActivity;
        mainListActivity.listHelper.saveList(mainListActivity, mainListActivity.items, mainListActivity.currentListName);
        this.outer.listActivity.setupSideMenu();
        MainListActivity mainListActivity2 = this.outer.listActivity;
        mainListActivity2.uploadList(mainListActivity2.currentListName);
        this.outer.listActivity.updateEmptyView(true);
    }
}
