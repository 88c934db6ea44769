/*
 * Text-input dialog for adding recipe entries. Empty input gets a red snackbar. Other input is
 * split into lines, and each line is added to the store under the key rezepName + "_rezept" before
 * the list is redrawn. Every path ends by hiding the soft keyboard that AddItemListener forced
 * open.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.WindowManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class AddItemDialog extends InputDialogBuilder {

	private final AddItemListener listener;

	public AddItemDialog (AddItemListener listener, Context context, String title, String message, String hint) {
		super(context, title, "", 0, null, hint);
		this.listener = listener;
	}

	@Override
	public boolean confirmInput (String input) {

		// Absolutely empty entries are not valid

		if (input.equals("")) {
			listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			BackupUtils.showSnackbar(listener.activity, listener.activity.findViewById(R.id.rezept_activity_root), null,
					listener.activity.getResources().getString(R.string.prompt_no_input),
					R.color.snackbar_red, listener.activity.getResources().getInteger(R.integer.snackbar_long));
		} else {

			// Write nonempty content into list, one entry per line

			final String[] newItems = input.split("\n");
			// Lines are added from last to first: "Mehl\nZucker" calls addEntry with "Zucker" and
			// then "Mehl". Trailing newlines yield no pieces, but blank inner lines pass through
			// as empty strings.
			for (int i = newItems.length - 1; i > -1; i--) {
				listener.activity.rezepteStore.addEntry(listener.activity.rezepName + "_rezept", newItems[i]);
			}

			// Reload the current listFile state

			listener.activity.refreshList();
		}

		listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return true;
	}
}
