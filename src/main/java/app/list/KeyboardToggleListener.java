/*
 * Handles a dialog button by toggling the soft keyboard through the input method service and then
 * dismissing the dialog; the colour dialog runs the same keyboard step after it applies its
 * colour.
 */
package app.list;

import android.app.Service;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class KeyboardToggleListener implements DialogInterface.OnClickListener {
    public final MainListActivity activity;

    public KeyboardToggleListener(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        dialog.dismiss();
    }
}
