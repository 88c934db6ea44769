/*
 * Toolbar handler that opens the add-item dialog. It forces the soft keyboard open, builds an
 * AddItemDialog from title, message and hint resources, attaches a cancel button and shows it. The
 * package-visible activity field is read by the dialog and the cancel listener to reach the store,
 * the list and the window.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

public final class AddItemListener implements MenuItem.OnMenuItemClickListener {

	final Rezept_Activity activity;

	public AddItemListener (Rezept_Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick (MenuItem item) {
		AlertDialog.Builder builder;
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		builder = new AddItemDialog(this, activity, activity.getResources().getString(R.string.prompt_artikel_title),
				activity.getResources().getString(R.string.prompt_liste_text), activity.getResources().getString(R.string.prompt_artikel_text));

		builder.setNegativeButton(android.R.string.cancel, new AddItemCancelListener(this));

		builder.show();
		return false;
	}
}
