/*
 * Handles the cancel button of the new recipe dialog by setting the activity window's soft input
 * mode to always hidden. The menu listener is kept only to reach the activity.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.view.WindowManager;

public final class CancelNewRecipeListener implements DialogInterface.OnClickListener {
    public final NewRecipeMenuListener listener;

    public CancelNewRecipeListener(NewRecipeMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Canceled.
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
