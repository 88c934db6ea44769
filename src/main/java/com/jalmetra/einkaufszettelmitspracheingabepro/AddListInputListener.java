/*
 * Handles the name typed into the new-list prompt. A non-blank name is trimmed and added as a list
 * unless a list with that name already exists. Either way it becomes the current list and is
 * opened. The options menu, drawer and side menu are then refreshed so they show that list. A
 * blank name only shows a red snackbar. The keyboard is hidden on every path and true is returned.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class AddListInputListener extends InputDialogBuilder {

    public final PopupMenuItemClickListener popup;

    public AddListInputListener(PopupMenuItemClickListener popupMenuItemClickListener, Context context, String title, String message, String hint) {
        super(context, title, "", 0, null, hint);
        popup = popupMenuItemClickListener;
    }

    @Override
    public boolean confirmInput(String input) {
        // The trim test rejects names made only of spaces: "   " passes the first check but fails
        // the second. A name like "  Party " is stored as "Party".
        if(!input.equals("") && !input.trim().isEmpty()) {
            input = input.trim();

            // An existing name does not stop the flow. The snackbar reports the clash, and the
            // steps below still switch to that existing list and open it.
            if (popup.listActivity.listHelper.listExists(popup.listActivity, input)) {
                BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                        popup.listActivity.getResources().getString(R.string.liste_vorhanden), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
            } else {
                popup.listActivity.listHelper.addList(popup.listActivity, input);
            }

            //Specified new List by input
            popup.listActivity.currentListName = input.toString();

            //Open New List with Input
            popup.listActivity.openList(popup.listActivity.currentListName);

            //Update Menu Items to reflect changes
            popup.listActivity.optionsMenu.clear();
            // The menu is emptied before onCreateOptionsMenu refills it, so the items shown match
            // the list that was just opened.
            popup.listActivity.onCreateOptionsMenu(popup.listActivity.optionsMenu);

            //Toggle Drawer and Update UI
            popup.listActivity.toggleDrawer();
            popup.listActivity.setupSideMenu();
        } else {
            BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                    popup.listActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
        }

        //Close Keyboard
        BackupUtils.hideKeyboard(popup.listActivity);

        return true;
    }
}
