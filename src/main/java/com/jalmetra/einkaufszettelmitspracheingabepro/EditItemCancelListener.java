/*
 * Handles the cancel button of the edit-item dialog by forcing the activity's soft keyboard
 * hidden, reaching the activity through the EditItemLongClickListener that created it; stored
 * entries stay unchanged.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.view.WindowManager;

public final class EditItemCancelListener implements DialogInterface.OnClickListener {

	private final EditItemLongClickListener listener;

	public EditItemCancelListener (EditItemLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
