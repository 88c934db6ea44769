/*
 * OK handler for the overwrite dialog: it marks the local list with the switch's name as synced
 * and leaves the switch on.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

public final class ConfirmOverwriteListener implements DialogInterface.OnClickListener {

    public final SyncSwitchListener switchListener;

    public ConfirmOverwriteListener(SyncSwitchListener switchListener){
        this.switchListener=switchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switchListener.activity.listRepository.setListSync(switchListener.activity,
                switchListener.listName, true);
    }
}
