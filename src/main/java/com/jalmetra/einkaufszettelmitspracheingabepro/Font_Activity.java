/*
 * Shows the available fonts and stores the one tapped. onCreate shows the loading layout, and each
 * onPostResume starts FontListLoader on a new thread with this activity. Clicks on views whose tag
 * holds a font name reach onClick, which saves the choice and closes the screen.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.list.FontListLoader;

public class Font_Activity extends AppCompatActivity implements View.OnClickListener{

    public boolean firstLoad = true;
    public SharedPreferences preferences;

    public final void setLoadingVisible(boolean visible) {
        LinearLayout loadingLayout = findViewById(R.id.font_load_layout);
        if (!visible) {
            loadingLayout.setVisibility(View.INVISIBLE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        String name = view.getTag().toString();
        // The standard-font label stores null, which SharedPreferences treats as removing
        // einstellungen_new_font; any other tag is stored as the font name.
        if (name.equals(getResources().getString(R.string.font_standard))) {
            preferences.edit().putString("einstellungen_new_font", null).apply();
        } else {
            preferences.edit().putString("einstellungen_new_font", name).apply();
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.font_activity);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getBoolean("einstellungen_rotate", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        getSupportActionBar().setTitle(getResources().getString(R.string.einstellungen_schriftart));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setLoadingVisible(true);
    }

    @Override
    public final void onPostResume() {
        // A loader thread is started on every resume, not only the first, so returning to the
        // screen loads the list again.
        new Thread(new FontListLoader(this)).start();
        super.onPostResume();
    }

}
