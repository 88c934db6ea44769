/*
 * Applies the colour from the activity's picker when the dialog button is clicked. The view's
 * background and the activity's selectedColor both take the picker's value, then the soft keyboard
 * is toggled and the dialog dismissed.
 */
package app.list;

import android.app.Service;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class ColorChangeListener implements DialogInterface.OnClickListener {
    public final MainListActivity activity;
    public final View view;

    public ColorChangeListener(MainListActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        view.setBackgroundColor(activity.colorPicker.getColor());
        activity.selectedColor = activity.colorPicker.getColor();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Service.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it hides the keyboard if it is
        // already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        dialog.dismiss();
    }
}
