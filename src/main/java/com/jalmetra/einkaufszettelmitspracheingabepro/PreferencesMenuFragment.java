package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.list.BackupUtils;

/**
 * Settings screen for the menu options, built from preferences_menu.
 */
public class PreferencesMenuFragment extends PreferenceFragmentCompat {

    //User preferences
    public SharedPreferences preferences;

    //Gets called on creating the root view of the fragment. Replaces the container with the preferences_menu layout.
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //Sets the preferences view.
        setPreferencesFromResource(R.xml.preferences_menu, rootKey);
        //Gets the preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //Sets a listener on the reset mic position preference - if it gets called clears the user setting with the
        //mic position.
        Preference resetMicPos = findPreference("einstellungen_reset_mic_position");
        resetMicPos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                //Clears the mic position by putting the user setting "material_mic_pos_top" to -1.
                preferences.edit().putInt("material_mic_pos_top", -1).apply();
                // Returning false does not mark the click as handled, so the preference's default
                // click handling still runs after the reset.
                return false;
            }
        });

        //Gets the EditTextPreference dialog preference.
        EditTextPreference fontSizePref = getPreferenceManager()
                .findPreference("einstellungen_font_size_lists");
        //Binds a font size edit text listener that only allows numeric input.
        fontSizePref.setOnBindEditTextListener(new FontSizeEditTextBinder());

        //Hides the Offerista switch, if Offerista isn't available.
        final SwitchPreferenceCompat switchShowOfferista = getPreferenceManager()
                .findPreference("einstellungen_show_offerista");
        // This only hides the switch; the value already stored under einstellungen_show_offerista
        // stays unchanged.
        if (!BackupUtils.isOfferistaAvailable(getActivity())) {
            switchShowOfferista.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        //Gets the resources and sets the activity title.
        Resources resources = getActivity().getResources();
        getActivity().setTitle(resources.getString(R.string.einstellungen_menu_title));

        super.onResume();
    }
}
