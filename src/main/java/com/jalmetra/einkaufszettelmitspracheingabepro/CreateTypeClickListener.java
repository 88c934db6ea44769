/*
 * Button handler that opens a CreateTypeDialog for entering a new item type, with a cancel button
 * that hides the keyboard. It keeps the activity, the dialog's root view and the type spinner, so
 * the dialog can show error snackbars in that root view and refresh the spinner after saving.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

/** Opens the create-type input dialog. */
public final class CreateTypeClickListener implements View.OnClickListener {
    public final MainListActivity activity;
    public final View dialogRoot;
    public final Spinner spinner;

    public CreateTypeClickListener(MainListActivity mainListActivity, View view, Spinner spinner) {
        this.activity = mainListActivity;
        this.dialogRoot = view;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new CreateTypeDialog(this, this.activity, this.activity.getResources().getString(R.string.item_edit_create_type), this.activity.getResources().getString(R.string.prompt_artikel_text));
        builder.setNegativeButton(android.R.string.cancel, new CreateTypeCancelListener(this));
        builder.show();
    }
}
