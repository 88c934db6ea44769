/*
 * Click handler for a synced list's delete icon; it asks for confirmation before anything is
 * removed. It passes itself to ConfirmDeleteListener, which reads the activity and listName fields
 * when OK is pressed.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DeleteClickListener implements View.OnClickListener {

    public final SyncActivity activity;
    public final String listName;

    public DeleteClickListener(SyncActivity activity, String listName){
        this.activity=activity;
        this.listName=listName;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.sync_delete);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelDeleteListener());
        builder.show();
    }
}
