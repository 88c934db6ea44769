/*
 * Handles the cancel button of the add-item dialog by forcing the activity's soft keyboard hidden,
 * reaching the activity through the AddItemListener that created it; the stored list is left
 * unchanged.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.DialogInterface;
import android.view.WindowManager;

public final class AddItemCancelListener implements DialogInterface.OnClickListener {

	private final AddItemListener listener;

	public AddItemCancelListener (AddItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick (DialogInterface dialog, int which) {
		listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
