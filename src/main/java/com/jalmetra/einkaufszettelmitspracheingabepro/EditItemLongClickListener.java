/*
 * Long-press handler on a list checkbox that opens the edit dialog. It forces the soft keyboard
 * open, reads the entry text from the view's tag and passes it to EditItemDialog both as the
 * prefill and as the name to replace. Returning false reports the long press as not consumed.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

public final class EditItemLongClickListener implements View.OnLongClickListener {

	final Rezept_Activity activity;

	public EditItemLongClickListener (Rezept_Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View view) {
		AlertDialog.Builder builder;
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		String tag = view.getTag().toString();

		builder = new EditItemDialog(this, activity, activity.getResources().getString(R.string.prompt_edit_title),
				activity.getResources().getString(R.string.prompt_liste_text), tag, activity.getResources().getString(R.string.prompt_artikel_text), tag);

		builder.setNegativeButton(android.R.string.cancel, new EditItemCancelListener(this));

		builder.show();
		return false;
	}
}
