/*
 * Shows the recipes as rows. Text recipes come from the rezepte_liste preference and picture
 * recipes from rezepte_liste_img, and each preference is a semicolon-separated list of names. Menu
 * items add a text recipe, take a photo, pick a gallery picture, or delete the checked rows; the
 * camera and gallery dialogs set neu_img_name, and onActivityResult finishes those two cases. A
 * text recipe's items are stored under <name>_rezept, and the import button sends the items of
 * every checked row to MainListActivity. Pictures are stored as <name>.jpg in a folder, named
 * after the setting_rezept string, inside the public Documents directory.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.ListEntryStore;

public class Rezepte_Activity extends AppCompatActivity {
    //Variablen
    public SharedPreferences preferences;
    /**
     * Name of the current shopping list. It is reread from akt_liste_zu_rezept in onCreate and
     * onResume and passed to Rezept_Activity when a text recipe opens.
     */
    public String akt_liste;
    /**
     * Picture name set by the camera and gallery dialogs before they start their activity, and
     * read in onActivityResult. It is held only in this field.
     */
    public String neu_img_name;
    public ListEntryStore listeStore = new ListEntryStore();
    /**
     * Shown when a picture recipe opens and dismissed in onResume when this screen comes back.
     */
    public ProgressDialog progress;
    public static final int DEFAULT_CODE = 0;

    /**
     * Each menu listener holds this activity, so its dialogs can reach preferences, views, and
     * neu_img_name.
     */
    public NewRecipeMenuListener add_rezept = new NewRecipeMenuListener(this);
    public CameraMenuListener cameraToImg = new CameraMenuListener(this);
    public GalleryMenuListener galleryToImg = new GalleryMenuListener(this);


    /**
     * Asks for confirmation, then removes every checked row from both stored lists, clears its
     * content key, and deletes its picture file.
     */
    public MenuItem.OnMenuItemClickListener trash_rezept = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            AlertDialog.Builder alert = new AlertDialog.Builder(Rezepte_Activity.this);
            alert.setMessage(R.string.setting_loeschen_wirklich);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {


                    String akt_rezept_tag;
                    String rezept;

                    LinearLayout ll_v = findViewById(R.id.rezepte_layout);
                    // The layout holds, for each entry, a row LinearLayout followed by a one-pixel
                    // separator TextView. Casting a separator to LinearLayout throws, and the
                    // catch below skips it, so only rows are examined.
                    for (int x = 0; x < ll_v.getChildCount(); x++) {
                        try {
                            LinearLayout listenView = (LinearLayout) ll_v.getChildAt(x);
                            CheckBox checkListe = (CheckBox) listenView.getChildAt(0);
                            if (checkListe.isChecked()) {
                                // Text rows and picture rows both have a CheckBox as their first
                                // child, tagged with the entry name. The same name is therefore
                                // filtered out of both lists below.
                                akt_rezept_tag = checkListe.getTag().toString();
                                //Löschen Rezepte Liste
                                String rezept_liste[] = preferences.getString("rezepte_liste", "").split(";");
                                String neueListe = "";
                                for (int y = 0; y < rezept_liste.length; y++) {
                                    // Every entry that differs from the tag is kept, with a
                                    // trailing semicolon. For example, removing Suppe from
                                    // Kuchen;Suppe;Salat; leaves Kuchen;Salat;.
                                    if (!rezept_liste[y].toString().equals(akt_rezept_tag)) {
                                        neueListe = neueListe + rezept_liste[y].toString() + ";";
                                    }

                                }
                                //Rezeptinhalt löschen
                                preferences.edit().putString(akt_rezept_tag + "_rezept", "").apply();
                                //Rezeptliste aktualisieren
                                preferences.edit().putString("rezepte_liste", neueListe).apply();

                                //Löschen Bilder
                                String rezept_liste_img[] = preferences.getString("rezepte_liste_img", "").split(";");
                                neueListe = "";
                                for (int y = 0; y < rezept_liste_img.length; y++) {
                                    // A matching picture entry is dropped from the list and its
                                    // file deleted. delete returns false for a missing file, and
                                    // that result is not checked.
                                    if (rezept_liste_img[y].toString().equals(akt_rezept_tag)) {
                                        rezept = rezept_liste_img[y];
                                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getResources().getString(R.string.setting_rezept) + "/" + rezept.toString() + ".jpg";
                                        File img_manuell = new File(path);
                                        img_manuell.delete();
                                    } else {
                                        neueListe = neueListe + rezept_liste_img[y].toString() + ";";
                                    }

                                }
                                //Rezeptliste aktualisieren
                                preferences.edit().putString("rezepte_liste_img", neueListe).apply();


                            }
                        } catch (Exception e) {
                            Log.i("rezepte", "catch");
                        }

                    }
                    // Both reloads run once, after every checked row has been handled.
                    // loadRecipeRows clears the layout, so it comes first.
                    loadRecipeRows();
                    loadRecipeImageRows();

                }
            });
            alert.setNegativeButton(android.R.string.cancel, new NoOpCancelListener());
            alert.show();

            // Returning false leaves the menu click unconsumed.
            return false;
        }
    };

    //Ordner für Rezeptbilder anlegen, falls nicht vorhanden
    public final void createRecipeFolder() {
        // The camera dialog, picture rename, and delete build the same folder path by hand. mkdirs
        // also creates missing parent folders.
        String Parentpfad = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getResources().getString(R.string.setting_rezept);
        File folder = new File(Parentpfad);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Appends one row per picture name to rezepte_layout without clearing it, so it must run after
     * loadRecipeRows, which clears the layout. Called alone, it would add the picture rows a
     * second time. Each row holds a checkbox, an image icon, and the name, all tagged with the
     * name, and a separator follows each row.
     */
    public final void loadRecipeImageRows() {

        LinearLayout ll = findViewById(R.id.rezepte_layout);


        final String rezepte_img_liste[] = preferences.getString("rezepte_liste_img", "").split(";");

        for (int i = 0; i < rezepte_img_liste.length; i++) {

            // Empty elements are skipped. split produces one for an absent key, and another
            // appears between two adjacent semicolons.
            if (!rezepte_img_liste[i].equals("")) {

                LinearLayout rezept_row = new LinearLayout(this);
                rezept_row.setOrientation(LinearLayout.HORIZONTAL);
                rezept_row.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                rezept_row.setGravity(Gravity.CENTER_VERTICAL);

                CheckBox liste_checkbox = new CheckBox(this);
                liste_checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                liste_checkbox.setTag(rezepte_img_liste[i]);

                //anlegen Bild
                ImageView btn_show_img = new ImageView(this);
                btn_show_img.setTag(rezepte_img_liste[i]);

                btn_show_img.setImageDrawable(getResources().getDrawable(R.drawable.img_icon));

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                btn_show_img.setLayoutParams(params);

                // Both the icon and the name open Rezept_img_Activity with the tag as the rezept
                // extra. The progress dialog stays up until onResume dismisses it.
                btn_show_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progress.show();
                        Intent i = new Intent(Rezepte_Activity.this, Rezept_img_Activity.class);
                        i.putExtra("rezept", view.getTag().toString());
                        startActivity(i);

                    }
                });


                //Anlegen

                TextView liste_text = new TextView(this);
                liste_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                liste_text.setText(rezepte_img_liste[i]);
                liste_text.setTag(rezepte_img_liste[i]);
                liste_text.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));



                liste_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progress.show();
                        Intent i = new Intent(Rezepte_Activity.this, Rezept_img_Activity.class);
                        i.putExtra("rezept", v.getTag().toString());
                        startActivity(i);
                    }
                });

                // A long press on the name opens the picture rename dialog.
                liste_text.setOnLongClickListener(new RenameImageLongClickListener(this));


                TextView linie = new TextView(this);
                linie.setBackgroundResource(R.color.gray);
                // This is a one-pixel gray line between rows. The delete and import loops fail to
                // cast it to LinearLayout and skip it in their catch blocks.
                linie.setHeight(1);

                // The CheckBox has to stay the first child, because delete and import read
                // getChildAt(0) as the checkbox.
                rezept_row.addView(liste_checkbox);
                rezept_row.addView(btn_show_img);
                rezept_row.addView(liste_text);


                ll.addView(rezept_row);
                ll.addView(linie);

            }
        }
    }

    /**
     * Clears rezepte_layout, sets the empty hint, and adds one row per text recipe with a
     * checkbox, a name, and a separator. It has to run before loadRecipeImageRows, which only
     * appends.
     */
    public final void loadRecipeRows() {
        //Lade bisherige Rezepte

        LinearLayout ll = findViewById(R.id.rezepte_layout);
        ll.removeAllViews();
        final String rezepte_liste[] = preferences.getString("rezepte_liste", "").split(";");

        TextView nothing_text = findViewById(R.id.nothing_here_text);
        // The hint shows only when both stored lists are absent or empty. A list holding just
        // separators, such as a lone semicolon, counts as not empty, so the hint stays invisible
        // even with no rows.
        if (preferences.getString("rezepte_liste", "").equals("") && preferences.getString("rezepte_liste_img", "").equals("")) {
            //Es existieren keine Rezepte -> Anzeigentext sichtbar schalten
            nothing_text.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE keeps the hint's space in the layout, unlike GONE.
            nothing_text.setVisibility(View.INVISIBLE);
        }


        for (int i = 0; i < rezepte_liste.length; i++) {
            // Empty elements from split are skipped, so no blank row appears.
            if (!rezepte_liste[i].equals("")) {


                LinearLayout rezept_row = new LinearLayout(this);
                rezept_row.setOrientation(LinearLayout.HORIZONTAL);
                rezept_row.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                rezept_row.setGravity(Gravity.CENTER_VERTICAL);


                CheckBox liste_checkbox = new CheckBox(this);
                liste_checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                liste_checkbox.setTag(rezepte_liste[i]);

                TextView liste_text = new TextView(this);
                liste_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                liste_text.setText(rezepte_liste[i]);
                liste_text.setTag(rezepte_liste[i]);
                liste_text.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                liste_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Opens Rezept_Activity with the recipe name and the current list name.
                        // akt_liste is read when the click happens, not when the row is built.
                        Intent i = new Intent(Rezepte_Activity.this, Rezept_Activity.class);
                        i.putExtra("rezept", v.getTag().toString());
                        i.putExtra("liste", akt_liste);
                        startActivity(i);
                    }
                });

                // A long press on the name opens the text recipe rename dialog.
                liste_text.setOnLongClickListener(new RenameRecipeLongClickListener(this));

                TextView linie = new TextView(this);
                linie.setBackgroundResource(R.color.gray);
                linie.setHeight(1);

                // The CheckBox goes first, because delete and import read getChildAt(0) as the
                // checkbox.
                rezept_row.addView(liste_checkbox);
                rezept_row.addView(liste_text);


                ll.addView(rezept_row);
                ll.addView(linie);

            }
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 comes from the camera dialog. The camera app has already written
        // <neu_img_name>.jpg through EXTRA_OUTPUT, so only the list entry is added here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //wenn Kamera aufgenommen wurde

            createRecipeFolder();

            //neuen Rezept-Eintrag in den SharedPrefs speichern

            String neuerEintrag = neu_img_name;
            String bisherigeEintraege = preferences.getString("rezepte_liste_img", "");
            String[] arr_bisherigeEintraege = bisherigeEintraege.split(";");
            boolean doppel = false;

            for (int i = 0; i < arr_bisherigeEintraege.length; i++) {
                // The match is exact and is made against rezepte_liste_img only. A duplicate shows
                // the already-exists snackbar and adds no entry.
                if (arr_bisherigeEintraege[i].equals(neuerEintrag)) {
                    doppel = true;
                    break;
                }
            }

            if (!doppel) {
                // The new entry is prepended. For example, adding Foto to Kuchen; gives
                // Foto;Kuchen;.
                bisherigeEintraege = neuerEintrag + ";" + bisherigeEintraege;
                //In Liste Speichern
                preferences.edit().putString("rezepte_liste_img", bisherigeEintraege).apply();
            } else {
                BackupUtils.showSnackbar(this, findViewById(R.id.rezepte_activity_root), null, getResources().getString(R.string.rezept_vorhanden), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));

            }

        }
        // Request code 2 comes from the gallery dialog. The result intent carries the picked
        // image's Uri in getData.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //wenn Galerie geöffnet wurde

            if (intent == null) {
                // - the user cancelled the dialog.
                return;
            }


            // The folder must exist before FileOutputStream opens the target file below.
            createRecipeFolder();

            //the user selected an image
            Uri chosenImageUri = intent.getData();
            // we query the Uri and get the image's real path.
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            // The MediaStore DATA column is queried to get a file path that FileInputStream can
            // open.
            // Without a cursor, the column or a path, the image is read through the Uri below.
            Cursor cursor = getContentResolver().query(chosenImageUri, projection, null, null, null);
            String pathToImageSelectedFromGallery = null;
            if (cursor != null) {
                // getColumnIndex returns -1 for a missing column. The check below turns that into
                // a null path rather than an exception.
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    pathToImageSelectedFromGallery = cursor.getString(columnIndex);
                }
                // The cursor is closed on both paths, once the path has been read.
                cursor.close();
            }

            //neuen Rezept-Eintrag in den SharedPrefs speichern

            String neuerEintrag = neu_img_name;
            String bisherigeEintraege = preferences.getString("rezepte_liste_img", "");
            String[] arr_bisherigeEintraege = bisherigeEintraege.split(";");
            boolean doppel = false;

            for (int i = 0; i < arr_bisherigeEintraege.length; i++) {
                if (arr_bisherigeEintraege[i].equals(neuerEintrag)) {
                    doppel = true;
                    break;
                }
            }

            // The copy runs only for a new name, so an existing picture of that name is not
            // overwritten and its entry is not doubled.
            if (!doppel) {
                //Darf den Kopiervorgang durchführen

//copy File

                File to = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getResources().getString(R.string.setting_rezept) + "/" + neu_img_name + ".jpg");

                // Both streams are closed when the copy ends, also after a failure.
                try (InputStream in = pathToImageSelectedFromGallery != null ? new FileInputStream(new File(pathToImageSelectedFromGallery)) : getContentResolver().openInputStream(chosenImageUri);
                     OutputStream out = new FileOutputStream(to)) {

                    // The copy reads 1 KiB at a time until read returns -1 at the end of the
                    // stream.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    // A failed copy is logged and shown, and no list entry is written.
                    Log.i("DEBUGCopyImage", e.getMessage());

                    e.printStackTrace();
                    // The einstellungen_import_error text is reused for a failed picture copy. The
                    // early return skips the list write below.
                    BackupUtils.showSnackbar(this, findViewById(R.id.rezepte_activity_root), null, getResources().getString(R.string.einstellungen_import_error), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                    return;
                }

                //In Liste Speichern
                preferences.edit().putString("rezepte_liste_img", neuerEintrag + ";" + bisherigeEintraege).apply();


            } else {
                //In Liste vorhanden

                BackupUtils.showSnackbar(this, findViewById(R.id.rezepte_activity_root), null, getResources().getString(R.string.rezept_vorhanden), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));

            }

        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // preferences must be set before loadRecipeRows runs and before any listener uses it. It
        // is also handed to listeStore.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.rezepte_activity);
        getSupportActionBar().setTitle(getResources().getString(R.string.setting_rezept));


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        listeStore.preferences = preferences;

        //Ausrichtung im Hoch-Format
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            // einstellungen_rotate defaults to true, so portrait is locked unless the setting has
            // been turned off.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }


        akt_liste = preferences.getString("akt_liste_zu_rezept", "");


        // Created once and reused. The picture rows show it when a picture opens, and onResume
        // dismisses it.
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.load_recipe_img));

        Button button_importieren = findViewById(R.id.import_button);
        button_importieren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gewählte  Rezepte in den Einkaufszettel übertragen
                LinearLayout ll = findViewById(R.id.rezepte_layout);
                String rezept_inhalt[];
                ArrayList<String> itemsToAdd = new ArrayList<String>();
                // This walks the layout's children the same way delete does. Separators fail the
                // cast and land in the catch, so only checked rows add items.
                for (int x = 0; x < ll.getChildCount(); x++) {

                    try {
                        LinearLayout listenView = (LinearLayout) ll.getChildAt(x);
                        CheckBox checkListe = (CheckBox) listenView.getChildAt(0);

                        if (checkListe.isChecked()) {
                            // Picture rows have checkboxes too, so their names are also looked up
                            // under <name>_rezept.
                            String akt_rezept_tag = checkListe.getTag().toString();
                            //Öffne Rezept
                            rezept_inhalt = preferences.getString(akt_rezept_tag + "_rezept", "").split(";");


                            // Each checked row adds every item of its content, in order. For
                            // example, Suppe_rezept holding Wasser;Salz adds Wasser and Salz. A
                            // missing key adds one empty string.
                            for (int i = 0; i < rezept_inhalt.length; i++) {
                                itemsToAdd.add(rezept_inhalt[i]);
                            }
                        }

                    } catch (Exception e) {
                        Log.i("rezepte_error", e.getMessage().toString());
                    }
                }

                Intent i = new Intent(Rezepte_Activity.this, MainListActivity.class);
                i.putStringArrayListExtra("AddItems", itemsToAdd);
                // The items travel in the AddItems extra. FLAG_ACTIVITY_REORDER_TO_FRONT brings a
                // running MainListActivity to the front instead of starting another one.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);

            }
        });

        //Lade bisherige Rezepte
        loadRecipeRows();
        loadRecipeImageRows();


    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {


        // Four items are added, each wired to one of the listener fields and always shown in the
        // action bar.
        MenuItem addItem = menu.add("plus");
        addItem.setIcon(android.R.drawable.ic_menu_add);
        addItem.setOnMenuItemClickListener(add_rezept);
        MenuItemCompat.setShowAsAction(addItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        //Kamera

        MenuItem cameraItem = menu.add("cam");
        cameraItem.setIcon(android.R.drawable.ic_menu_camera);
        cameraItem.setOnMenuItemClickListener(cameraToImg);
        MenuItemCompat.setShowAsAction(cameraItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        //Galerie

        MenuItem galleryItem = menu.add("gallery");
        galleryItem.setIcon(android.R.drawable.ic_menu_gallery);
        galleryItem.setOnMenuItemClickListener(galleryToImg);
        MenuItemCompat.setShowAsAction(galleryItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);


        //Delete

        MenuItem trashItem = menu.add("trash");
        trashItem.setIcon(android.R.drawable.ic_menu_delete);
        trashItem.setOnMenuItemClickListener(trash_rezept);
        MenuItemCompat.setShowAsAction(trashItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);


        // Returning true lets the menu be displayed.
        return true;
    }


    @Override
    public final void onResume() {
        // The list name is reread on every return, so a change made in another screen reaches the
        // next recipe that opens.
        akt_liste = preferences.getString("akt_liste_zu_rezept", "");
        progress.dismiss();
        // onActivityResult runs before onResume, so entries added there appear in this rebuild.
        // Changes made in other screens show here too.
        loadRecipeRows();
        loadRecipeImageRows();
        super.onResume();

    }

}
