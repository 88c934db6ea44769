/*
 * Lets the user choose the list background: one of tiles 1 to 6 and 9, a plain colour (tile 7) or
 * a gallery picture (tile 8). The choice is kept in shared preferences. "einstellungen_background"
 * holds the tile number as a string, "einstellungen_background_color" holds the colour and
 * "einstellungen_background_path" holds the picture file. onCreate reads these settings, wires the
 * nine tiles to onClick and frames the stored one. onClick reframes and saves, and tile 8 starts a
 * gallery pick whose answer comes back in onActivityResult under request code 1. Picture previews
 * in both places are shrunk to 130x165 and turned upright.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.rarepebble.colorpicker.ColorPickerView;

import app.list.BackupUtils;

public class Background_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tile number read in onCreate and used only there to pick the framed tile; it is 7 when
     * nothing is stored and 1 when the stored text is not a number.
     */
    public int backgroundIndex;
    /**
     * Start value for the colour preview and the colour picker; -1 when no colour is stored, which
     * as an ARGB int is opaque white.
     */
    public int backgroundColor;
    /**
     * Default shared preferences, assigned in onCreate before any click or result handler can run.
     */
    public SharedPreferences preferences;

    /**
     * Handles only the gallery pick started with request code 1 that ends with RESULT_OK, and
     * a result without data is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            try {

                // The picked content URI is turned into a file path by reading the MediaStore DATA
                // column of the first row. The path, not the URI, is what gets stored and decoded
                // again in onCreate.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                // The picture is scaled to a 130x165 thumbnail, without filtering; a landscape one
                // to 165x130, which the check below turns upright.
                Bitmap picture = BitmapFactory.decodeFile(filePath);
                // Example: 4000x3000 gives 165x130 here and 130x165 after the rotation. A square
                // 1000x1000 picture is not landscape, so it is stretched to 130x165 and never
                // rotated.
                boolean landscape = picture.getWidth() > picture.getHeight();
                Bitmap bm = Bitmap.createScaledBitmap(picture, landscape ? 165 : 130, landscape ? 130 : 165, false);
                // Rotate
                if (bm.getWidth() > bm.getHeight()) {

                    Matrix matrix90 = new Matrix();
                    matrix90.postRotate(90);
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix90, true);
                }

                ImageView imgView = ((ImageView) findViewById(R.id.custom_image));
                imgView.setImageBitmap(bm);

                // These writes come only after decoding and scaling succeeded, so a pick that
                // throws above leaves the stored background as it was. Tile number and path are
                // committed separately.
                preferences.edit().putString("einstellungen_background", "8").commit();
                preferences.edit().putString("einstellungen_background_path", filePath).commit();

                // A picture background is paired with the "trans" theme. With any other theme the
                // user is offered the switch, which also resets "material_mic_pos_top". Cancelling
                // keeps the picture and the current theme.
                if (!preferences.getString("einstellungen_theme", "light").equals("trans")) {

                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setMessage(R.string.einstellungen_change_theme_after_gallery_pick);
                    b.setIcon(android.R.drawable.ic_dialog_alert);
                    b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Set Theme
                            preferences.edit().putString("einstellungen_theme", "trans").commit();
                            preferences.edit().putInt("material_mic_pos_top", -1).commit();

                            // Nothing in this activity applies the new theme; the toast only tells
                            // the user a restart is needed.
                            Toast.makeText(Background_Activity.this, getResources().getString(R.string.themes_restart), Toast.LENGTH_LONG).show();
                        }
                    });

                    b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    b.show();
                }

            } catch (Exception e) {

                // Any failure reaches this toast, for example a null cursor, or a file
                // BitmapFactory cannot decode, since it then returns null and getWidth throws.
                Toast.makeText(Background_Activity.this, "Picture request error", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only views tagged "hintergrund_image" are handled, so each of the nine tiles needs that
        // tag to react to a click.
        if (v.getTag().equals("hintergrund_image")) {

            // All nine frames are reset first, so afterwards only the clicked view shows the
            // active border.
            LinearLayout bg1 = ((LinearLayout) findViewById(R.id.bg1));
            LinearLayout bg2 = ((LinearLayout) findViewById(R.id.bg2));
            LinearLayout bg3 = ((LinearLayout) findViewById(R.id.bg3));
            LinearLayout bg4 = ((LinearLayout) findViewById(R.id.bg4));
            LinearLayout bg5 = ((LinearLayout) findViewById(R.id.bg5));
            LinearLayout bg6 = ((LinearLayout) findViewById(R.id.bg6));
            LinearLayout bg7 = ((LinearLayout) findViewById(R.id.bg7));
            LinearLayout bg8 = ((LinearLayout) findViewById(R.id.bg8));
            LinearLayout bg9 = ((LinearLayout) findViewById(R.id.bg9));

            bg1.setBackgroundResource(R.drawable.border_not_active);
            bg2.setBackgroundResource(R.drawable.border_not_active);
            bg3.setBackgroundResource(R.drawable.border_not_active);
            bg4.setBackgroundResource(R.drawable.border_not_active);
            bg5.setBackgroundResource(R.drawable.border_not_active);
            bg6.setBackgroundResource(R.drawable.border_not_active);
            bg7.setBackgroundResource(R.drawable.border_not_active);
            bg8.setBackgroundResource(R.drawable.border_not_active);
            bg9.setBackgroundResource(R.drawable.border_not_active);
            // Jetzt das geklickte Bild mit rahmen versehen
            v.setBackgroundResource(R.drawable.border);

            // Tiles 1 to 6 and 9 save their number and close the screen at once. commit writes
            // synchronously, so the value is stored before finish. The id checks are separate ifs,
            // so their order does not matter.
            if (v.getId() == R.id.bg1) {

                preferences.edit().putString("einstellungen_background", "1").commit();
                finish();
            }

            if (v.getId() == R.id.bg2) {

                preferences.edit().putString("einstellungen_background", "2").commit();
                finish();
            }

            if (v.getId() == R.id.bg3) {

                preferences.edit().putString("einstellungen_background", "3").commit();
                finish();
            }

            if (v.getId() == R.id.bg4) {

                preferences.edit().putString("einstellungen_background", "4").commit();
                finish();
            }

            if (v.getId() == R.id.bg5) {

                preferences.edit().putString("einstellungen_background", "5").commit();
                finish();
            }

            if (v.getId() == R.id.bg6) {

                preferences.edit().putString("einstellungen_background", "6").commit();
                finish();
            }

            if (v.getId() == R.id.bg9) {

                preferences.edit().putString("einstellungen_background", "9").commit();
                finish();
            }

            // Tile 7 does not close the screen. The colour is saved only when the dialog's OK is
            // pressed, and the activity stays open showing the new preview.
            if (v.getId() == R.id.bg7) {

                // Farbe Auswählen
                View pickerLayout = getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
                final ColorPickerView colorPicker = (ColorPickerView) pickerLayout.findViewById(R.id.colorpickerview);
                // The picker opens on the colour loaded in onCreate, or white when none was
                // stored.
                colorPicker.setColor(backgroundColor);
                final AlertDialog colorDialog = new AlertDialog.Builder(this).setView(pickerLayout).create();
                colorDialog.setTitle(getResources().getString(R.string.einstellungen_color_title));
                // Set Color Button
                colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        preferences.edit().putString("einstellungen_background", "7").commit();
                        // The color is stored as an int, as MainListActivity.applyBackground reads it. It
                        // draws the color only while no picture path is stored.
                        preferences.edit().putInt("einstellungen_background_color", colorPicker.getColor()).commit();
                        preferences.edit().putString("einstellungen_background_path", "").commit();

                        Log.i("DEBUG", "Choosen Color: " + String.valueOf(colorPicker.getColor()));

                        // Ausgewählte Farbe anzeigen
                        ImageView colorView = (ImageView) findViewById(R.id.farb_view_hintergrund);
                        // The preview swaps in a plain thumbnail and tints its background, the
                        // same way onCreate shows a stored colour.
                        colorView.setImageResource(R.drawable.thumb_zettel_nix);
                        colorView.setBackgroundColor(colorPicker.getColor());
                    }
                });

                // Close Color Button
                colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // Show Dialog
                colorDialog.show();
            }

            // Tile 8 first asks for storage read access if it is missing. The gallery opens only
            // if the second check finds it granted; otherwise nothing further happens on this
            // click.
            if (v.getId() == R.id.bg8) {

                if (!BackupUtils.hasPermission(Background_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    BackupUtils.requestPermission(Background_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                if (BackupUtils.hasPermission(Background_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // Alle Permissions ok
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 is the value onActivityResult tests for.
                    startActivityForResult(i, 1);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.background_activity);

        // Einstellungen
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        getSupportActionBar().setTitle(getResources().getString(R.string.einstellungen_hintergrund));
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.action_settings));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Lock Orientation wenn Einstellungen gesetzt ist
        if (preferences.getBoolean("einstellungen_rotate", true)) {
            // Portrait anschalten
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            // Drehen erlaubt
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        try {

            // Example: stored "3" gives 3, and nothing stored gives 7, the colour tile. A
            // non-number such as "x" throws and gives 1.
            backgroundIndex = Integer.parseInt(preferences.getString("einstellungen_background", "7"));

        }
        catch (Exception e) {

            backgroundIndex = 1;
        }
        // Empty when no picture was ever chosen, and also after a colour was saved, because that
        // clears it.
        String picturePath = preferences.getString("einstellungen_background_path", "");

        // Color
        backgroundColor = preferences.getInt("einstellungen_background_color", -1);


        // The tile ids must all exist in background_activity, since each one is used below without
        // a null check.
        LinearLayout bg1 = ((LinearLayout) findViewById(R.id.bg1));
        LinearLayout bg2 = ((LinearLayout) findViewById(R.id.bg2));
        LinearLayout bg3 = ((LinearLayout) findViewById(R.id.bg3));
        LinearLayout bg4 = ((LinearLayout) findViewById(R.id.bg4));
        LinearLayout bg5 = ((LinearLayout) findViewById(R.id.bg5));
        LinearLayout bg6 = ((LinearLayout) findViewById(R.id.bg6));
        LinearLayout bg7 = ((LinearLayout) findViewById(R.id.bg7));
        LinearLayout bg8 = ((LinearLayout) findViewById(R.id.bg8));
        LinearLayout bg9 = ((LinearLayout) findViewById(R.id.bg9));

        // All tiles share this activity as listener; onClick tells them apart by view id.
        bg1.setOnClickListener(Background_Activity.this);
        bg2.setOnClickListener(Background_Activity.this);
        bg3.setOnClickListener(Background_Activity.this);
        bg4.setOnClickListener(Background_Activity.this);
        bg5.setOnClickListener(Background_Activity.this);
        bg6.setOnClickListener(Background_Activity.this);
        bg7.setOnClickListener(Background_Activity.this);
        bg8.setOnClickListener(Background_Activity.this);
        bg9.setOnClickListener(Background_Activity.this);

        // Every frame starts inactive, then only the tile matching backgroundIndex is framed. A
        // value outside 1 to 9 leaves all nine unframed.
        bg1.setBackgroundResource(R.drawable.border_not_active);
        bg2.setBackgroundResource(R.drawable.border_not_active);
        bg3.setBackgroundResource(R.drawable.border_not_active);
        bg4.setBackgroundResource(R.drawable.border_not_active);
        bg5.setBackgroundResource(R.drawable.border_not_active);
        bg6.setBackgroundResource(R.drawable.border_not_active);
        bg7.setBackgroundResource(R.drawable.border_not_active);
        bg8.setBackgroundResource(R.drawable.border_not_active);
        bg9.setBackgroundResource(R.drawable.border_not_active);

        // Jetzt das gewählte Bild mit Rahmen versehen
        if (backgroundIndex == 1) {

            bg1.setBackgroundResource(R.drawable.border);
        }

        if (backgroundIndex == 2) {

            bg2.setBackgroundResource(R.drawable.border);
        }

        if (backgroundIndex == 3) {

            bg3.setBackgroundResource(R.drawable.border);
        }

        if (backgroundIndex == 4) {

            bg4.setBackgroundResource(R.drawable.border);
        }

        if (backgroundIndex == 5) {

            bg5.setBackgroundResource(R.drawable.border);
        }

        if (backgroundIndex == 6) {

            bg6.setBackgroundResource(R.drawable.border);

        }

        if (backgroundIndex == 9) {

            bg9.setBackgroundResource(R.drawable.border);
        }

        // For the colour tile the preview is a plain thumbnail tinted with the stored colour.
        if (backgroundIndex == 7) { // COLOR

            bg7.setBackgroundResource(R.drawable.border);
            ImageView colorView = (ImageView) findViewById(R.id.farb_view_hintergrund);
            colorView.setImageResource(R.drawable.thumb_zettel_nix);
            colorView.setBackgroundColor(backgroundColor);
        }

        if (backgroundIndex == 8) {

            try {

                // The frame is set before decoding. If the stored file is missing or cannot be
                // decoded, tile 8 stays framed, the exception is dropped and the preview keeps its
                // layout default.
                bg8.setBackgroundResource(R.drawable.border);
                // Same size as after a gallery pick, but with filtering on.
                Bitmap picture = BitmapFactory.decodeFile(picturePath);
                boolean landscape = picture.getWidth() > picture.getHeight();
                // The last argument turns filtering on, which the gallery-pick path leaves off.
                Bitmap bm = Bitmap.createScaledBitmap(picture, landscape ? 165 : 130, landscape ? 130 : 165, true);
                // Drehen wenn nötig
                if (bm.getWidth() > bm.getHeight()) {

                    Matrix matrix90 = new Matrix();
                    matrix90.postRotate(90);
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix90, true);
                }

                ImageView imgView = ((ImageView) findViewById(R.id.custom_image));
                imgView.setImageBitmap(bm);

            }
            catch (Exception e) {
            }

        }
    }
}
