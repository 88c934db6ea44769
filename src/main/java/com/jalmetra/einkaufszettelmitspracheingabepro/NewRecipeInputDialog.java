/*
 * Adds a new text recipe by name to the semicolon-separated list stored under rezepte_liste in the
 * activity's shared preferences, then rebuilds the rows. An empty name is refused with a snackbar.
 * A name already in that list is refused with a different snackbar. Nothing is written under the
 * recipe's _rezept content key here.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.WindowManager;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class NewRecipeInputDialog extends InputDialogBuilder {
    public final NewRecipeMenuListener listener;

    public NewRecipeInputDialog(NewRecipeMenuListener listener, Context context, String title, String message, String hint) {
        super(context, title, "", 0, null, hint);
        this.listener = listener;
    }

    @Override
    public final boolean confirmInput(String value) {
        if (value.equals("")) {

            //Anzeigen Fehlermeldung
            listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.prompt_no_input), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));
        } else {


            //neuen Rezept-Eintrag in den SharedPrefs speichern
            String neuerEintrag = value;
            // An absent key gives an empty string. split turns that into one empty element, which
            // matches no entered name.
            String bisherigeEintraege = listener.rezepteActivity.preferences.getString("rezepte_liste", "");
            String[] arr_bisherigeEintraege = bisherigeEintraege.split(";");
            boolean doppel = false;

            for (int i = 0; i < arr_bisherigeEintraege.length; i++) {
                // The comparison is exact and case-sensitive. It checks only rezepte_liste, the
                // text recipe list, and not rezepte_liste_img.
                if (arr_bisherigeEintraege[i].equals(neuerEintrag)) {
                    doppel = true;
                    break;
                }
            }

            if (!doppel) {
                // New names go in front, so the newest name is listed first. For example, with
                // Suppe;Kuchen; stored, adding Salat gives Salat;Suppe;Kuchen;. With nothing
                // stored, it gives Salat;.
                bisherigeEintraege = neuerEintrag + ";" + bisherigeEintraege;


                //In Liste Speichern
                listener.rezepteActivity.preferences.edit().putString("rezepte_liste", bisherigeEintraege).apply();
                //Aktuelle Liste neu laden
                listener.rezepteActivity.loadRecipeRows();
                // loadRecipeRows has to run first because it clears the layout.
                // loadRecipeImageRows then only appends the picture rows.
                listener.rezepteActivity.loadRecipeImageRows();

            } else {

                //Rezept schon vorhanden
                BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.rezept_vorhanden), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));
                // This early return skips the soft input reset at the end of the method.
                return true;
            }
        }
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return true;

    }
}
