/*
 * Handles a dialog button by toggling the soft keyboard with SHOW_FORCED and then dismissing the
 * dialog.
 */
package app.list;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.jalmetra.einkaufszettelmitspracheingabepro.Create_categorie_Activity;

public final class CategoryDialogDismissListener implements DialogInterface.OnClickListener {
    public final Create_categorie_Activity activity;

    public CategoryDialogDismissListener(Create_categorie_Activity create_categorie_Activity) {
        this.activity = create_categorie_Activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // toggleSoftInput flips the keyboard's state, so it shows when hidden and hides when
        // shown.
        dialogInterface.dismiss();
    }
}
