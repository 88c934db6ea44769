/*
 * Reacts to the switch of a synced list on the sync screen. Turning it on either asks before
 * taking over an existing local list of the same name, or creates that local list and marks it
 * synced. Turning it off only clears the local sync flag.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

public final class SyncSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SyncActivity activity;
    public final Switch listSwitch;
    public final String listName;

    public SyncSwitchListener(SyncActivity activity, Switch listSwitch, String listName){
        this.activity=activity;
        this.listSwitch=listSwitch;
        this.listName=listName;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reads the switch itself rather than isChecked; the listener is attached only to
        // listSwitch, so both agree.
        if (listSwitch.isChecked()) {
            if (activity.listRepository.listExists(activity, listName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.sync_overwrite);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // OK marks the list synced. Cancel unchecks the switch, which calls this method
                // again and clears the flag.
                builder.setPositiveButton(android.R.string.ok, new ConfirmOverwriteListener(this));
                builder.setNegativeButton(android.R.string.cancel, new CancelOverwriteListener(this));
                builder.show();
            } else {
                activity.listRepository.addList(activity, listName);
                activity.listRepository.setListSync(activity, listName, true);
            }
        } else {
            activity.listRepository.setListSync(activity, listName, false);
        }
    }
}
