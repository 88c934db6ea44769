package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;

import app.list.BackupUtils;

import q4.g;

/**
 * Removes a list from the cloud after confirmation. The local list stays, and only its sync flag
 * is cleared.
 */
public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final DeleteClickListener deleteListener;

    public ConfirmDeleteListener(DeleteClickListener deleteClickListener){
        this.deleteListener=deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteClickListener deleteClickListener=this.deleteListener;
        SyncActivity activity =deleteClickListener.activity;
        String name=deleteClickListener.listName;
        activity.listRepository.setListSync(activity, name, false);
        // The name is removed before the whole name list is written back, so the stored
        // "list_names" no longer contains it.
        activity.syncedListNames.remove(name);

        g.a().b()
                .d(FirebaseAuth.getInstance().f.N())
                .d("list_names")
                .f(activity.syncedListNames);

        // The "lists" entry for this name receives null after the name list has been updated.
        g.a().b()
                .d(FirebaseAuth.getInstance().f.N())
                .d("lists")
                .d(name)
                .f(null);

        BackupUtils.showSnackbar(activity, activity.findViewById(R.id.sync_activity_root), null,
                "<b>" + name + "</b> " + activity.getResources().getString(R.string.geloescht_text),
                R.color.snackbar_green, activity.getResources().getInteger(R.integer.snackbar_long));

        activity.refreshListViews();
    }
}
