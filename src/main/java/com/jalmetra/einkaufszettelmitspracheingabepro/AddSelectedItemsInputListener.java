/*
 * Merges the lists ticked in the picker dialog into one new list under the typed name. The
 * dialog's multi_layout holds checkboxes whose tags are list names. The items of every checked
 * list are collected, saved under the trimmed name, and that name is added to the lists table. The
 * new list is then made current and opened, the side and options menus are rebuilt, and the drawer
 * is closed. An existing or blank name only shows a red snackbar. Every path hides the keyboard,
 * dismisses the picker dialog and returns true.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class AddSelectedItemsInputListener extends InputDialogBuilder {
    /**
     * Source of the picker dialog whose checkboxes are read and which is dismissed here. Through
     * its popup it also gives access to the list activity.
     */
    public final OpenAddListDialogListener openListener;

    public AddSelectedItemsInputListener(OpenAddListDialogListener openAddListDialogListener, Context context, String title, String message, String hint) {
        super(context, title, "", 0, null, hint);
        openListener = openAddListDialogListener;
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean confirmInput(String input) {
        if(!input.equals("") && !input.trim().isEmpty()) {
            input = input.trim();

            LinearLayout linearLayout = openListener.dialog.findViewById(R.id.multi_layout);

            // Items of all checked lists are appended in the order of the layout's children. The
            // selection is gathered before the name check, and it goes unused if the name already
            // exists.
            ArrayList<ListItem> selected = new ArrayList<>();
            //Get List of Selected Items
            for(int i = 0; i < linearLayout.getChildCount(); i++) {
                // A child that is not a CheckBox throws on the cast, and a checked box with a null
                // tag throws on toString. Both are caught and skipped, so only tagged checkboxes
                // add items.
                try {
                    CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i);

                    if(checkBox.isChecked()) {
                        //Add Items
                        selected.addAll(openListener.popup.listActivity.listHelper.getListItems(openListener.popup.listActivity, checkBox.getTag().toString()));
                    }
                } catch (Exception ignore) {
                    //If View isn't of type CheckBox then it will throw an Exception
                }
            }

            //Try to add user specified List Name to LISTS Table
            //If already exists then SnackBar will notify
            if (openListener.popup.listActivity.listHelper.listExists(openListener.popup.listActivity, input)) {
                // The existing list keeps its items. This branch only reports the clash and closes.
                BackupUtils.showSnackbar(openListener.popup.listActivity, openListener.popup.listActivity.findViewById(R.id.liste_root), openListener.popup.listActivity.findViewById(R.id.adlayout),
                        openListener.popup.listActivity.getResources().getString(R.string.liste_vorhanden), R.color.snackbar_red, openListener.popup.listActivity.getResources().getInteger(R.integer.snackbar_long));

                //Hide Keyboard
                BackupUtils.hideKeyboard(openListener.popup.listActivity);

                //Dismiss Dialog
                openListener.dialog.dismiss();
            } else {
                //Save Selected List with User specified Name
                openListener.popup.listActivity.listHelper.saveList(openListener.popup.listActivity, selected, input.toString());

                // The items are saved under the name first, then the name is registered in the
                // lists table. Both steps use the same trimmed input.
                openListener.popup.listActivity.listHelper.addList(openListener.popup.listActivity, input);

                //Apply User input
                openListener.popup.listActivity.currentListName = input;

                //Open New List
                openListener.popup.listActivity.openList(input);

                //Update UI
                openListener.popup.listActivity.setupSideMenu();
                // Clearing the menu before onCreateOptionsMenu refills it means the menu is built
                // from the list that was just opened.
                openListener.popup.listActivity.optionsMenu.clear();
                openListener.popup.listActivity.onCreateOptionsMenu(openListener.popup.listActivity.optionsMenu);
                openListener.popup.listActivity.drawerLayout.closeDrawer(Gravity.START);

                //Hide Keyboard
                BackupUtils.hideKeyboard(openListener.popup.listActivity);

                //Dismiss Dialog
                openListener.dialog.dismiss();
            }
        } else {
            // A blank or whitespace-only name still closes the picker, so the ticked selection is
            // lost.
            BackupUtils.showSnackbar(openListener.popup.listActivity, openListener.popup.listActivity.findViewById(R.id.liste_root), openListener.popup.listActivity.findViewById(R.id.adlayout),
                    openListener.popup.listActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, openListener.popup.listActivity.getResources().getInteger(R.integer.snackbar_long));

            //Hide Keyboard
            BackupUtils.hideKeyboard(openListener.popup.listActivity);

            //Dismiss Dialog
            openListener.dialog.dismiss();
        }

        return true;
    }
}
