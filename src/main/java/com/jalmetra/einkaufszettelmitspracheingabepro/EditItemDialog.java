/*
 * Text-input dialog for renaming one recipe entry, prefilled with its current text. On confirm,
 * empty input gets a red snackbar. Otherwise the semicolon-separated string stored under rezepName
 * + "_rezept" is rebuilt with the new text in place of the old one, written back, and the list is
 * redrawn.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.WindowManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class EditItemDialog extends InputDialogBuilder {

	private final EditItemLongClickListener listener;
	private final String itemName;

	public EditItemDialog (EditItemLongClickListener listener, Context context, String title, String message, String prefill, String hint, String itemName) {
		super(context, title, prefill, 0, null, hint);
		this.listener = listener;
		this.itemName = itemName;
	}

	@Override
	public boolean confirmInput (String input) {

		// Absolutely empty entries are not valid

		if (input.equals("")) {
			listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			BackupUtils.showSnackbar(listener.activity, listener.activity.findViewById(R.id.rezept_activity_root), null,
					listener.activity.getResources().getString(R.string.prompt_no_input),
					R.color.snackbar_red, listener.activity.getResources().getInteger(R.integer.snackbar_long));
		} else { //check+save name

			listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			String newRezeptString = "";
			String[] entries;
			entries = listener.activity.preferences.getString(listener.activity.rezepName + "_rezept", "").split(";");
			for (int k = 0; k < entries.length; k++) {
				// Every entry equal to itemName is replaced, so duplicates all change:
				// "Mehl;Eier;" with itemName "Eier" and input "Butter" becomes "Mehl;Butter;".
				// Input containing ';' is read back as several entries.
				if (entries[k].toString().equals(itemName)) {
					newRezeptString = newRezeptString + input + ";";
				} else {
					newRezeptString = newRezeptString + entries[k].toString() + ";";
				}
			}

			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so refreshList already reads the new string.
			listener.activity.preferences.edit().putString(listener.activity.rezepName + "_rezept", newRezeptString).apply();
			listener.activity.refreshList();
		}

		listener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return true;
	}
}
