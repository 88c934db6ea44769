/*
 * Button handler that shows a confirmation dialog before deleting the type selected in the
 * spinner. OK passes this listener to DeleteTypeConfirmListener, which reads the activity and
 * spinner from it; cancel uses DeleteTypeCancelListener, which does nothing. The selected type is
 * read when OK is pressed, not when the dialog opens.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

/** Asks for confirmation before deleting the selected type. */
public final class DeleteTypeClickListener implements View.OnClickListener {
    public final MainListActivity activity;
    public final Spinner spinner;

    public DeleteTypeClickListener(MainListActivity mainListActivity, Spinner spinner) {
        this.activity = mainListActivity;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.DialogStandard);
        builder.setMessage(R.string.setting_loeschen_wirklich);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(android.R.string.ok, new DeleteTypeConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, new DeleteTypeCancelListener());
        builder.show();
    }
}
