/*
 * Handles the cancel button of the recipe rename dialog by setting the activity window's soft
 * input mode to always hidden. The long-click listener is kept only to reach the activity.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.view.WindowManager;

public final class CancelRenameRecipeListener implements DialogInterface.OnClickListener {
    public final RenameRecipeLongClickListener listener;

    public CancelRenameRecipeListener(RenameRecipeLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
// Canceled.
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
