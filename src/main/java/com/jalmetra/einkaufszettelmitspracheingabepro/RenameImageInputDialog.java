/*
 * Renames a picture recipe. For a non-empty name, it renames <old>.jpg to <new>.jpg in the recipe
 * folder, rewrites the rezepte_liste_img preference with the old name replaced at its position,
 * and rebuilds both row lists. If the picture file cannot take the new name, a snackbar appears
 * and the preferences stay unchanged. The old name comes from RenameImageLongClickListener, which
 * reads it from the long-pressed view's tag.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;

public final class RenameImageInputDialog extends InputDialogBuilder {
    public final RenameImageLongClickListener listener;
    public final String oldTagName;

    /**
     * inputText becomes the dialog's starting text. oldTagName is kept separately and is used to
     * find both the list entry and the file.
     */
    public RenameImageInputDialog(RenameImageLongClickListener listener, Context context, String title, String message, String inputText, String hint, String oldTagName) {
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
            // The list is built anew from every entry, each followed by a semicolon, so the stored
            // list always ends in one.
            String neue_rezepte_liste = "";

            //Alte Liste aus Sharedprefs laden +eingabe übernehmen
            String rezepte_liste_img[] = listener.rezepteActivity.preferences.getString("rezepte_liste_img", "").split(";");
            // split drops trailing empty strings, so a stored Suppe;Kuchen; gives two elements. An
            // absent key gives one empty element, which is written back as a lone semicolon.
            for (int i = 0; i < rezepte_liste_img.length; i++) {

                // The match is exact. The first matching entry whose file cannot be renamed stops
                // the whole method.
                if (rezepte_liste_img[i].equals(oldTagName)) {

//Umbenennen auf Dateisystemebene
                    String pfad = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + listener.rezepteActivity.getResources().getString(R.string.setting_rezept) + "/";
                    File old_file = new File(pfad + rezepte_liste_img[i].toString() + ".jpg");
                    // renameTo reports failure only through its return value, and it would replace
                    // an existing picture of the new name. In both cases the list stays as it is.
                    // An entry without a picture is renamed in the list only.
                    File new_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + listener.rezepteActivity.getResources().getString(R.string.setting_rezept) + "/" + value + ".jpg");
                    //rename
                    if (old_file.exists() && ((!value.equals(oldTagName) && new_file.exists()) || !old_file.renameTo(new_file))) {
                        // This is reached when the file exists and either another picture already
                        // has the new name or renameTo returns false. renameTo runs only if the
                        // first test fails, so no file moves in the first case. For example,
                        // renaming Suppe while Kuchen.jpg exists, with Kuchen as the new name,
                        // lands here and leaves both files in place.
                        BackupUtils.showSnackbar(listener.rezepteActivity, listener.rezepteActivity.findViewById(R.id.rezepte_activity_root), null, listener.rezepteActivity.getResources().getString(R.string.rezept_vorhanden), R.color.snackbar_red, listener.rezepteActivity.getResources().getInteger(R.integer.snackbar_long));
                        // Returning before the preference write leaves rezepte_liste_img as it
                        // was, matching the unmoved file.
                        return true;
                    }

                    // The renamed entry keeps its position in the list.
                    neue_rezepte_liste = neue_rezepte_liste + value + ";";
                } else {
                    neue_rezepte_liste = neue_rezepte_liste + rezepte_liste_img[i].toString() + ";";
                }
            }
            //Rezeptliste aktualisieren
            listener.rezepteActivity.preferences.edit().putString("rezepte_liste_img", neue_rezepte_liste).apply();
            // loadRecipeRows clears the layout first, and loadRecipeImageRows then appends the
            // picture rows.
            listener.rezepteActivity.loadRecipeRows();
            listener.rezepteActivity.loadRecipeImageRows();
        }
        listener.rezepteActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return true;

    }
}
