/*
 * Save handler of the category dialog. It trims the name, rejects blank input and records the
 * category with the selected color, then either edits the header at position or adds a new header.
 * In edit mode it renames and recolors the stored entry, updates the shown row on the UI thread
 * through ItemNameUpdateRunnable, and moves the following items to the new name. In add mode a
 * header name already in the stored list only shows a snackbar, and the dialog stays open.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.list.BackupUtils;

/** Validates the dialog input and either renames the item or adds a new one. */
public final class SaveItemClickListener implements View.OnClickListener {
    public final MainListActivity activity;
    public final Dialog dialog;
    /**
     * Only the exact value "edit" selects edit mode; any other value adds.
     */
    public final String mode;
    public final EditText nameInput;
    public final String originalName;
    /**
     * Index of the edited header in activity.items; used only in edit mode, also by
     * ItemNameUpdateRunnable.
     */
    public final int position;

    public SaveItemClickListener(MainListActivity mainListActivity, EditText editText, String mode, String originalName, int position, Dialog dialog) {
        this.activity = mainListActivity;
        this.nameInput = editText;
        this.mode = mode;
        this.originalName = originalName;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Blank input, also only spaces, keeps the dialog open and shows an error snackbar.
        if (this.nameInput.getText().toString().trim().equals("")) {
            BackupUtils.showSnackbar(this.activity, this.dialog.getCurrentFocus(), null, this.activity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, this.activity.getResources().getInteger(R.integer.snackbar_long));
            return;
        }
        String strTrim = this.nameInput.getText().toString().trim();
        // Runs in both modes, before the mode is checked, and with the trimmed name.
        this.activity.listHelper.saveCategory(this.activity, strTrim, this.activity.selectedColor);
        if (this.mode.equals("edit")) {
            this.activity.listHelper.editItem(this.activity, this.originalName, this.activity.currentListName, strTrim);
            this.activity.listHelper.setColor(this.activity, strTrim, this.activity.currentListName, this.activity.selectedColor);
            this.activity.runOnUiThread(new ItemNameUpdateRunnable(this, strTrim));
            // Walks the items right after the header and stops at the first item whose type is not
            // 0, or at the list end; for example, a header at 2 with items 3 and 4 and a header at
            // 5 updates items 3 and 4.
            for (int i = this.position + 1; i < this.activity.items.size() && this.activity.items.get(i).getType() == 0; i++) {
                this.activity.listHelper.setItemCat(this.activity, this.activity.items.get(i).getName(), strTrim);
            }
            this.activity.uploadList(this.activity.currentListName);
            BackupUtils.hideKeyboard(this.activity);
            this.dialog.dismiss();
            return;
        }
        // Checks the name against the stored list returned by getListItems, not against
        // activity.items.
        if (!this.activity.listHelper.isItemInList(strTrim, this.activity.listHelper.getListItems(this.activity, this.activity.currentListName), 1)) {
            this.activity.listHelper.addItem(this.activity, strTrim, this.activity.currentListName, true, true, this.activity.selectedColor);
            // The new header (type 1) is added at the end with the selected color, so the adapter
            // is told about an insert at the last index.
            this.activity.items.add(new ListItem(strTrim, 1, false, false, this.activity.selectedColor, 0.0f, "", 0.0f, true));
            this.activity.uploadList(this.activity.currentListName);
            this.activity.adapter.notifyItemInserted(this.activity.items.size() - 1);
            this.activity.recyclerView.smoothScrollToPosition(this.activity.items.size());
            this.activity.updateEmptyView(true);
            BackupUtils.hideKeyboard(this.activity);
            this.dialog.dismiss();
            return;
        }
        // The duplicate name is wrapped in bold tags in the snackbar text; the dialog is not
        // dismissed on this path.
        BackupUtils.showSnackbar(this.activity, this.dialog.getCurrentFocus(), null, "<b>" + strTrim + "</b> " + this.activity.getResources().getString(R.string.item_vorhanden), R.color.snackbar_blue, this.activity.getResources().getInteger(R.integer.snackbar_long));
        BackupUtils.hideKeyboard(this.activity);
    }
}
