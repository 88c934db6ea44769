/*
 * Creates a new list from a stored recipe. The trimmed name is added as a list and made current,
 * and each item of the recipe is added to it. The list is then opened, the drawer closed, and the
 * options and side menus rebuilt. The recipe is kept in preferences under recipeName plus
 * "_rezept" as one semicolon-separated string. A name that already exists only shows a snackbar
 * and returns at once, so no items are added and the keyboard-hiding step at the end is skipped. A
 * blank name shows the no-input snackbar.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

/**
 * Name prompt that creates a new list filled with the items of the recipe stored under recipeName.
 */
public final class AddRecipeListInputListener extends InputDialogBuilder {
    /**
     * Prefix of the preference key that holds this recipe's items.
     */
    public final String recipeName;
    public final PopupMenuItemClickListener popup;

    public AddRecipeListInputListener(PopupMenuItemClickListener popupMenuItemClickListener, Context context, String title, String message, String hint, String recipeName) {
        super(context, title, "", 0, null, hint);
        popup = popupMenuItemClickListener;
        this.recipeName = recipeName;
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean confirmInput(String input) {
        if(!input.equals("") && !input.trim().isEmpty()) {
            input = input.trim();

            //Try to add user specified List Name to LISTS Table
            //If already exists then SnackBar will notify
            if (popup.listActivity.listHelper.listExists(popup.listActivity, input)) {
                BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                        popup.listActivity.getResources().getString(R.string.liste_vorhanden), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
                return true;
            } else {
                popup.listActivity.listHelper.addList(popup.listActivity, input);

                //Apply User input
                popup.listActivity.currentListName = input.toString();

                // A missing key yields "", which splits into one empty entry, so no items are
                // added.
                String items = popup.listActivity.preferences.getString(recipeName + "_rezept", "");

                String[] itemsList = items.split(";");

                for (int i = 0; i < itemsList.length; i++) {
                    // Empty entries from doubled separators are skipped. For example, "Milk;;Eggs"
                    // splits into Milk, "" and Eggs, and only two items are added.
                    if (!itemsList[i].equals("")) {
                        popup.listActivity.listHelper.addItem(popup.listActivity, itemsList[i], popup.listActivity.currentListName, false, false, 0);
                    }
                }

                try {
                    // Blocks the calling thread for 50 ms before the list is opened. An interrupt
                    // is only printed, and the flow carries on.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //Open New List
                popup.listActivity.openList(popup.listActivity.currentListName);
                popup.listActivity.drawerLayout.closeDrawer(Gravity.START);

                popup.listActivity.optionsMenu.clear();
                popup.listActivity.onCreateOptionsMenu(popup.listActivity.optionsMenu);

                popup.listActivity.setupSideMenu();
            }
        } else {
            BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                    popup.listActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
        }

        //Close Keyboard
        BackupUtils.hideKeyboard(popup.listActivity);

        return true;
    }
}
