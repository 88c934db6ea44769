/*
 * Hosts the settings screens: onCreate applies the orientation, keep-screen-on and fullscreen
 * preferences to the window and shows PreferencesRootFragment. When a preference names a fragment
 * class, that fragment replaces the current one and is pushed on the back stack. Each time the
 * activity pauses, stops or is destroyed, it sets "preferences_load_list_again" so that code
 * reading that key can reload its list.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class PreferencesActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    public SharedPreferences preferences;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferences_base_layout);


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if(preferences.getBoolean("einstellungen_rotate",true)){this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
        else{this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keep-screen-on defaults to true and fullscreen to false.
        if(preferences.getBoolean("einstellungen_display",true)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if(preferences.getBoolean("einstellungen_display_fullscreen",false)){
            // FULLSCREEN and FORCE_NOT_FULLSCREEN are always switched as a pair, so only one of
            // them is set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // The root fragment is not added to the back stack, so back from it leaves the activity.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_frame_layout, new PreferencesRootFragment())
                .commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, which pops a sub-screen or closes the activity; true is
        // returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public final void markPreferencesChanged(){
            preferences.edit().putBoolean("preferences_load_list_again", true).apply();
    }

    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Log.i("DEBUG", "onPreferenceStartFragment()");

        // The preference's extras become the new fragment's arguments, and its fragment class name
        // is instantiated through the fragment factory.
        final Bundle args = pref.getExtras();
        final Fragment fragment = getSupportFragmentManager().
                getFragmentFactory().
                instantiate(
                        getClassLoader(),
                        pref.getFragment());
        fragment.setArguments(args);
        // Links the sub-screen back to the screen that opened it.
        fragment.setTargetFragment(caller, 0);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_frame_layout, fragment)
                .addToBackStack(null)
                .commit();
        return true;


    }

    @Override
    public final void onDestroy(){
        // Pause, stop and destroy all write the same value, so every way of leaving the activity
        // sets the flag.
        markPreferencesChanged();

        super.onDestroy();
    }

    @Override
    public final void onPause(){
        markPreferencesChanged();

        super.onPause();
    }

    @Override
    public final void onStop(){
        markPreferencesChanged();

        super.onStop();
    }
}
