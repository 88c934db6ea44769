/*
 * Creates a new, empty list and opens the item picker for it. A trimmed, non-blank name that is
 * not yet a list is added, made current and opened. MyItemsActivity is then started with the name
 * in the "liste" extra. An existing name only shows a red snackbar and opens nothing, and a blank
 * name shows the no-input snackbar. The keyboard is hidden before the name is checked, and true is
 * returned on every path.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class OpenItemsInputListener extends InputDialogBuilder {
    public final PopupMenuItemClickListener popup;

    public OpenItemsInputListener(PopupMenuItemClickListener popupMenuItemClickListener, Context context, String title, String message, String hint) {
        super(context, title, "", 0, null, hint);
        popup = popupMenuItemClickListener;
    }

    @Override
    public boolean confirmInput(String input) {
        //Close Keyboard
        BackupUtils.hideKeyboard(popup.listActivity);

        // Because the keyboard is hidden above, it is already closed whenever a name is rejected.
        // On success it is toggled again before the item picker starts.
        if(!input.equals("") && !input.trim().isEmpty()) {
            input = input.trim();

            //If List Name already exists then SnackBar will notify
            if (popup.listActivity.listHelper.listExists(popup.listActivity, input)) {
                BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                        popup.listActivity.getResources().getString(R.string.liste_vorhanden), R.color.snackbar_red,
                        popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
            } else {
                //Add user specified List Name to LISTS Table
                popup.listActivity.listHelper.addList(popup.listActivity, input);

                //Toggle Soft Keyboard
                ((InputMethodManager) popup.listActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                //Apply User Input
                popup.listActivity.currentListName = input.toString();

                //Open List and load Items
                popup.listActivity.openList(popup.listActivity.currentListName);

                //Open MyItems Activity
                Intent myItemsActivity = new Intent(popup.listActivity, MyItemsActivity.class);
                // The started activity receives the list name under the key "liste", so it must
                // read that same key.
                myItemsActivity.putExtra("liste", popup.listActivity.currentListName);

                popup.listActivity.startActivity(myItemsActivity);
            }
        } else {
            BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                    popup.listActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
        }

        return true;
    }
}
