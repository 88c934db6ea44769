/*
 * Renames the current list to the typed name. A synced list is refused with a snackbar and false
 * is returned. Otherwise the standard-list preference follows the rename when it applies, and the
 * lists and main tables are rewritten by SQL. After that, currentListName, the options menu, the
 * "last_list" preference and the side menu are updated. A blank name only shows the no-input
 * snackbar.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.util.Log;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;
import app.list.ListRepository;

public final class RenameListInputListener extends InputDialogBuilder {
    public final PopupMenuItemClickListener popup;

    public RenameListInputListener(PopupMenuItemClickListener popupMenuItemClickListener, Context context, String title, String message, String presetName, String hint) {
        super(context, title, presetName, 0, null, hint);
        popup = popupMenuItemClickListener;
    }

    @Override
    public boolean confirmInput(String input) {
        // The input is not trimmed here, unlike the other prompts, so a name like "  Week " is
        // stored with its spaces.
        if(!input.equals("") && !input.trim().isEmpty()) {
            if(popup.listActivity.listHelper.isListSynced(popup.listActivity, popup.listActivity.currentListName)) {
                BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                        popup.listActivity.getResources().getString(R.string.sync_cant_renamed), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
                // This is the only path that returns false; all others return true.
                return false;
            }

            String oldName = popup.listActivity.currentListName;

            //If List gets edited then check if List was set to standard
            //When so set renamed List to new Standard List
            if (oldName.equals(popup.listActivity.preferences.getString("standard_liste", ""))) {
                popup.listActivity.preferences.edit().putString("standard_liste", input).apply();
            }

            // A list still using the resource's default standard name also becomes the preferred
            // standard under its new name, even if the preference held another name.
            if (oldName.equals(popup.listActivity.getResources().getString(R.string.standard_liste))) {
                popup.listActivity.preferences.edit().putString("standard_liste", input).apply();
            }

            //Rename List in LISTS Table
            ListRepository listHelper = popup.listActivity.listHelper;
            Log.i("DEBUG", "ListHelper | EditList()");
            // Single quotes are doubled because the names are placed inside SQL string literals.
            // For example, Kid's party becomes 'Kid''s party' in the statement.
            String oldNameEscaped = oldName.replace("'", "''");
            String newNameEscaped = input.replace("'", "''");
            listHelper.database.execSql(popup.listActivity, "UPDATE lists SET name='" + newNameEscaped + "' WHERE name='" + oldNameEscaped + "'");

            //Edit Items at currentListName to input
            ListRepository itemsHelper = popup.listActivity.listHelper;
            // currentListName still holds the old name here, because it is only replaced after
            // both updates. Assigning it earlier would leave the items under the old name.
            String currentName = popup.listActivity.currentListName;
            Log.i("DEBUG", "ListHelper | EditListName()");
            String currentNameEscaped = currentName != null ? currentName.replace("'", "''") : currentName;
            String inputEscaped = input.replace("'", "''");
            // Moves every item row whose list column holds the old name over to the new name.
            itemsHelper.database.execSql(popup.listActivity, "UPDATE main SET list='" + inputEscaped + "' WHERE list='" + currentNameEscaped + "'");

            //Close Keyboard
            BackupUtils.hideKeyboard(popup.listActivity);

            //Reload Options Menu and Apply changes to UI
            popup.listActivity.currentListName = input;

            // The menu is rebuilt only after currentListName changes, so it is built from the new
            // name.
            popup.listActivity.optionsMenu.clear();
            popup.listActivity.onCreateOptionsMenu(popup.listActivity.optionsMenu);

            //Save new Name as last opened List
            popup.listActivity.preferences.edit().putString("last_list", popup.listActivity.currentListName).apply();

            popup.listActivity.setupSideMenu();
        } else {
            BackupUtils.showSnackbar(popup.listActivity, popup.listActivity.findViewById(R.id.liste_root), popup.listActivity.findViewById(R.id.adlayout),
                    popup.listActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, popup.listActivity.getResources().getInteger(R.integer.snackbar_long));
        }

        return true;
    }
}
