/*
 * OK handler for the delete dialog: it stops syncing the chosen list both locally and in the
 * cloud, then redraws the sync screen. It reads the activity and the list name from the
 * DeleteClickListener that opened the dialog.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import app.list.BackupUtils;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final DeleteClickListener deleteListener;

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener){
        this.deleteListener=deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SyncActivity activity =deleteListener.activity;
        String name=deleteListener.listName;
        activity.listRepository.setListSync(activity, name, false);
        activity.syncedListNames.remove(name);

        // Writes the whole remaining name list back to list_names, so the name must already be
        // gone from syncedListNames at this point.
        FirebaseDatabase.getInstance().getReference()
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("list_names")
                .setValue(activity.syncedListNames);

        // Setting null removes the list's stored entries under lists in the Realtime Database.
        FirebaseDatabase.getInstance().getReference()
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("lists")
                .child(name)
                .setValue(null);

        BackupUtils.showSnackbar(activity, activity.findViewById(R.id.sync_activity_root), null,
                "<b>" + name + "</b> " + activity.getResources().getString(R.string.geloescht_text),
                R.color.snackbar_green, activity.getResources().getInteger(R.integer.snackbar_long));

        activity.refreshListViews();
    }
}
