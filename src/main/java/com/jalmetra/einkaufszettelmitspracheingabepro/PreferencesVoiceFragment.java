package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;

/**
 * This class creates the voice preferences menu and processes it.
 * It is extended by {@link PreferenceFragmentCompat}.
 */
public class PreferencesVoiceFragment extends PreferenceFragmentCompat {

    /**
     * Gets called to create the root view of the fragment. This replaces the fragments container with the
     * preferences_voice xml design. It sets the preferences language settings to support all the available languages
     * Android provides.
     * @param savedInstanceState Saved instance state of the fragment.
     * @param rootKey Root preference containing preferences as children.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        //Sets the root xml design.
        setPreferencesFromResource(R.xml.preferences_voice, rootKey);

        //Gets the list preference used to choose the voice language.
        ListPreference languageSpecificSettings = findPreference("einstellungen_voice_language");
        //Gets all available locals (languages).
        final Locale[] languages = Locale.getAvailableLocales();
        //Creates arrays for entries and their values.
        final String[] possibleLangNames = new String[languages.length];
        // Parallel arrays: index i of names and codes describes the same locale.
        final String[] possibleLangCodes = new String[languages.length];
        //Adds all entries (languages) and their names (for the view) to the arrays that are later added to the lists.
        int i = 0;
        for (Locale lang : languages) {
            // The display name uses the current default locale, e.g. "German (Germany)" on an
            // English device.
            possibleLangNames[i] = lang.getDisplayName();
            // toString joins language and country with an underscore, e.g. "de_DE". It does not
            // give a BCP 47 tag like "de-DE".
            possibleLangCodes[i] = lang.toString();
            //Moves on to the next slot in the arrays.
            i++;
        }
        //Sets the entries and their values.
        languageSpecificSettings.setEntries(possibleLangNames);
        // Entries and values must keep the same length and order, because a picked entry's value
        // is looked up by its index.
        languageSpecificSettings.setEntryValues(possibleLangCodes);
    }

    @Override
    public void onResume() {
        //Gets the resources and sets the activity title.
        Resources resources = getActivity().getResources();
        getActivity().setTitle(resources.getString(R.string.einstellungen_spracherkennung));

        super.onResume();
    }
}
