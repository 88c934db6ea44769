/*
 * Handles the OK button of a color picker dialog. It paints the given view with the picked color,
 * stores that color in the activity's color field, toggles the soft keyboard and dismisses the
 * dialog.
 */
package app.list;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalmetra.einkaufszettelmitspracheingabepro.Create_categorie_Activity;

public final class ColorPickerOkListener implements DialogInterface.OnClickListener {
    public final Create_categorie_Activity activity;
    public final View view;

    public ColorPickerOkListener(Create_categorie_Activity create_categorie_Activity, View view) {
        this.activity = create_categorie_Activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The view shows the color right away, while activity.color keeps it for the activity's
        // later use.
        this.view.setBackgroundColor(this.activity.colorPicker.getColor());
        this.activity.color = this.activity.colorPicker.getColor();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        dialogInterface.dismiss();
    }
}
