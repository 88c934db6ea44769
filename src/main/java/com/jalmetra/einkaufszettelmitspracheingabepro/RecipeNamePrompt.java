/*
 * Dialog builder that asks for a new recipe name and saves the pending import of the owning
 * Import_Activity under it. On confirm, an empty name or a name already in "rezepte_liste" only
 * shows a red snackbar. Otherwise the name is prepended to "rezepte_liste", the text is stored
 * under "<name>_rezept", and Rezept_Activity opens for it. All reads and writes go through the
 * activity's preferences field, so it must be set before confirmInput runs.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

/*
 * InputDialogBuilder für einen Dialog zum eingeben des Rezeptnamens.
 * Wird von Import_Activity verwendet, um den importierten Text
 * als neues Rezept zu speichern.
 */
public final class RecipeNamePrompt extends InputDialogBuilder {

    private final Import_Activity importActivity;

    /**
     * Gets the activity twice: as Import_Activity for its preferences, pendingRecipeText and
     * views, and as the Context for the base builder.
     */
    public RecipeNamePrompt(Import_Activity importActivity, Context importActivityContext, String title, String message, String hint ){
        super(importActivityContext, title, "", 0, null, hint);
        this.importActivity = importActivity;
    }


    @Override
    public boolean confirmInput(String input) {
        // An empty name saves nothing and shows a long red snackbar on import_layout_root.
        if (input.equals("")){


            BackupUtils.hideKeyboard(importActivity);
            BackupUtils.showSnackbar(importActivity, importActivity.findViewById(R.id.import_layout_root),null, importActivity.getResources().getString(R.string.prompt_no_input),R.color.snackbar_red, importActivity.getResources().getInteger(R.integer.snackbar_long));
        }
        else {
            String rezept = (importActivity.preferences.getString("rezepte_liste", ""));
            String rezepte[] = rezept.split(";");
            // The comparison is exact and case-sensitive. On a duplicate, nothing is saved and the
            // method returns before the soft-input reset below.
            for (int i =0; i<rezepte.length;i++) {
                if (rezepte[i].equals(input)) {
                    BackupUtils.hideKeyboard(importActivity);
                    BackupUtils.showSnackbar(importActivity, importActivity.findViewById(R.id.import_layout_root),null,importActivity.getResources().getString(R.string.rezept_vorhanden),R.color.snackbar_red, importActivity.getResources().getInteger(R.integer.snackbar_long));
                    return true;
                }
            }

            // The new name goes in front: adding "Soup" to "Pasta;" gives "Soup;Pasta;", which
            // also keeps the ";" separator that the list parsing expects.
            importActivity.preferences.edit().putString("rezepte_liste", input +";"+ rezept ).apply();
            // Stores the ";"-separated import text as the new recipe's entries, replacing any
            // leftover value under that key.
            importActivity.preferences.edit().putString( input+"_rezept",  importActivity.pendingRecipeText  ).apply();

            Intent intent = new Intent(importActivity, Rezept_Activity.class);
            intent.putExtra("rezept", input);
            importActivity.startActivity(intent);

        }

            // Reached after empty input and after saving, so the keyboard stays hidden when the
            // activity regains focus.
            importActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Every path returns true.
        return true;
        }


    }
