package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

/**
 * Name prompt that creates a new list filled with the items of the recipe stored under listName.
 */
public final class AddRecipeListInputListener extends InputDialogBuilder {
    public final String listName;
    public final PopupMenuItemClickListener popup;

    public AddRecipeListInputListener(PopupMenuItemClickListener popupMenuItemClickListener, Context context, String s, String s1, String s2, String s3) {
        super(context, s, "", 0, null, s2);
        popup = popupMenuItemClickListener;
        listName = s3;
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean confirmInput(String input) {
        // Whitespace-only input counts as empty. The trimmed name becomes the new list name.
        if(!input.equals("") && !input.trim().isEmpty()) {
            input = input.trim();

            //Try to add user specified List Name to LISTS Table
            //If already exists then SnackBar will notify
            if (popup.activity.listHelper.listExists(popup.activity, input)) {
                BackupUtils.showSnackbar(popup.activity, popup.activity.findViewById(R.id.liste_root), popup.activity.findViewById(R.id.adlayout),
                        popup.activity.getResources().getString(R.string.liste_vorhanden), R.color.snackbar_red, popup.activity.getResources().getInteger(R.integer.snackbar_long));
                // An existing name returns here, so the keyboard-hiding step at the end is skipped
                // on this path.
                return true;
            } else {
                popup.activity.listHelper.addList(popup.activity, input);

                //Apply User input
                popup.activity.currentListName = input.toString();

                // Recipe items are kept in preferences under the recipe name plus "_rezept",
                // separated by ";". A missing entry reads as "" and adds no items.
                String items = popup.activity.preferences.getString(listName + "_rezept", "");

                String[] itemsList = items.split(";");

                for (int i = 0; i < itemsList.length; i++) {
                    // Empty pieces are skipped, so "Eggs;;Milk;" adds only Eggs and Milk. The
                    // split already drops the trailing empty piece.
                    if (!itemsList[i].equals("")) {
                        popup.activity.listHelper.addItem(popup.activity, itemsList[i], popup.activity.currentListName, false, false, 0);
                    }
                }

                try {
                    // Blocks the calling thread for 50 ms before the list is opened. An interrupt
                    // is only printed and the flow continues.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //Open New List
                popup.activity.openList(popup.activity.currentListName);
                // The WrongConstant lint warning, suppressed on the method, covers passing
                // Gravity.START here.
                popup.activity.drawerLayout.closeDrawer(Gravity.START);

                popup.activity.optionsMenu.clear();
                popup.activity.onCreateOptionsMenu(popup.activity.optionsMenu);

                popup.activity.setupSideMenu();
            }
        } else {
            BackupUtils.showSnackbar(popup.activity, popup.activity.findViewById(R.id.liste_root), popup.activity.findViewById(R.id.adlayout),
                    popup.activity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, popup.activity.getResources().getInteger(R.integer.snackbar_long));
        }

        //Close Keyboard
        BackupUtils.hideKeyboard(popup.activity);

        return true;
    }
}
