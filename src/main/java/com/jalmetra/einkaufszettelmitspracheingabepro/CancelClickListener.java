package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;

import app.list.BackupUtils;

//Leere Abbruch-Aktion in den Dialogen

/**
 * Negative-button handler. The dialog dismisses itself when the button is pressed. Built for the
 * list import, it also hides the keyboard that ImportClickListener forced open.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final ImportClickListener importListener;

    public CancelClickListener() {
        this(null);
    }

    public CancelClickListener(ImportClickListener importClickListener) {
        importListener = importClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (importListener != null) {
            BackupUtils.hideKeyboard(importListener.listActivity);
        }
    }
}
