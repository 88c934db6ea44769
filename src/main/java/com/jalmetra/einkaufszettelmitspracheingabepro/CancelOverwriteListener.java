/*
 * Cancel handler for the overwrite dialog: it turns the row's switch back off, which runs
 * SyncSwitchListener again and marks the list as not synced.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

public final class CancelOverwriteListener implements DialogInterface.OnClickListener {

    public final SyncSwitchListener switchListener;

    public CancelOverwriteListener(SyncSwitchListener switchListener){
        this.switchListener=switchListener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switchListener.listSwitch.setChecked(false);
    }
}
