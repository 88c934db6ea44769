/*
 * Renames a text recipe. It rewrites the rezepte_liste preference with the old name replaced,
 * moves the recipe content from <old>_rezept to <new>_rezept, and rebuilds both row lists. If
 * another entry already uses the new name, a snackbar appears before anything is written. Picture
 * entries in rezepte_liste_img are not touched.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.WindowManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class RenameRecipeInputDialog extends InputDialogBuilder {
    public final RenameRecipeLongClickListener listener;
    public final String oldTagName;

    public RenameRecipeInputDialog(RenameRecipeLongClickListener listener, Context context, String title, String message, String inputText, String hint, String oldTagName) {
        // inputText is the prefilled old name. oldTagName is kept separately to find the entry and
        // the content key.
        super(context, title, inputText, 0, null, hint);
        this.listener = listener;
        this.oldTagName = oldTagName;
    }


    @Override
    public final boolean confirmInput(String value) {
        if (value.equals("")) {
            //Anzeigen Fehlermeldung
            listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));

        } else {

            listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The list is rebuilt with a semicolon after every element, so the stored list ends in
            // one.
            String neue_rezepte_liste = "";

            //Alte Liste aus Sharedprefs laden, alten Namen durch Eingabe ersetzen

            String rezepte_liste[] = listener.rezepteActivity.preferences.getString("rezepte_liste", "").split(";");
            for (int i = 0; i < rezepte_liste.length; i++) {

                // The old-name test comes first, so keeping the same name is not taken for a
                // clash. For example, renaming Suppe to Suppe takes this branch and writes the
                // list back unchanged.
                if (rezepte_liste[i].toString().equals(oldTagName)) {
                    neue_rezepte_liste = neue_rezepte_liste + value + ";";
                } else if (rezepte_liste[i].toString().equals(value)) {
                    //Rezept schon vorhanden, nichts wird überschrieben
                    BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.rezept_vorhanden), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));
                    // The clash check runs while the new list is still being built. Returning here
                    // writes nothing, wherever the clashing entry stands.
                    return true;
                } else {
                    neue_rezepte_liste = neue_rezepte_liste + rezepte_liste[i].toString() + ";";
                }
            }

            //Rezeptname muss geändert werden
            listener.rezepteActivity.preferences.edit().putString(value + "_rezept", listener.rezepteActivity.preferences.getString(oldTagName + "_rezept", "")).apply();
            // The content was copied to the new key just above. The old key is cleared only for a
            // real rename, because with equal names it is the same key, and clearing it would
            // erase the content just copied. For example, renaming Suppe to Eintopf copies
            // Suppe_rezept into Eintopf_rezept and sets Suppe_rezept to an empty string.
            if (!value.equals(oldTagName)) {
                listener.rezepteActivity.preferences.edit().putString(oldTagName + "_rezept", "").apply();
            }
            // Each change is a separate apply, and the list is written last.
            listener.rezepteActivity.preferences.edit().putString("rezepte_liste", neue_rezepte_liste).apply();
            //Aktuelle Rezeptliste neu laden
            listener.rezepteActivity.loadRecipeRows();
            // loadRecipeRows clears the layout before loadRecipeImageRows appends to it, so this
            // order has to stay.
            listener.rezepteActivity.loadRecipeImageRows();
        }
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return true;

    }
}
