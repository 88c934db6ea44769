/*
 * Manages an unlock pattern stored as a string in the default shared preferences under
 * "einstellungen_pattern", together with the "einstellungen_pattern_aktiviert" flag. The on/off
 * switch is enabled only while a pattern is stored. The "new" entry opens a dialog with a
 * PatternLockView, where the pattern must be drawn the same way twice before it is saved, the flag
 * set, and the switch enabled and checked. The "clear" entry empties the pattern, sets the flag to
 * false and disables the switch.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

public class PreferencesPatternFragment extends PreferenceFragmentCompat {
    public SharedPreferences preferences;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setPreferencesFromResource(R.xml.preferences_pattern, rootKey);
        Preference patternNew = findPreference("einstellungen_pattern_new");
        final SwitchPreferenceCompat switchPreference = findPreference("einstellungen_pattern_aktiviert");
        final Preference patternClear = findPreference("einstellungen_pattern_clear");

        // An empty string, which is also the default when the key is missing, means no pattern, so
        // the switch can't be turned on until one is saved.
        if(!preferences.getString("einstellungen_pattern", "").isEmpty()){
            switchPreference.setEnabled(true);
        } else {
            switchPreference.setEnabled(false);
        }

        patternNew.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // One-element arrays let the anonymous listener change these values. They are
                // created on each click, so every dialog starts fresh, and closing a dialog drops
                // a half-finished first entry.
                final String[] first_pattern = new String[1];
                final String[] second_pattern = new String[1];
                final boolean[] pattern_check = {false};
                androidx.appcompat.app.AlertDialog.Builder newPattern = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                View promptView = getActivity().getLayoutInflater().inflate(R.layout.pattern_new_dialog, null);
                newPattern.setCancelable(true);
                newPattern.setView(promptView);

                final androidx.appcompat.app.AlertDialog dialog = newPattern.create();
                final PatternLockView patternLockView = promptView.findViewById(R.id.pattern_lock_view);
                PatternLockViewListener patternLockViewListener = new PatternLockViewListener() {
                    @Override
                    public void onStarted() {

                    }

                    // Erste Eingabe merken, zweite Eingabe damit vergleichen und erst dann speichern
                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        if(pattern != null){
                            // A false flag means the next drawing is the first entry. The first
                            // drawing is turned into a string and stored, the flag is set to true
                            // and the view is cleared. The second drawing is turned into a string
                            // and compared with the first. If they match, it is saved and the
                            // dialog closes; if not, the flag goes back to false, so the following
                            // drawing counts as a new first entry.
                            if(pattern_check[0]){
                                second_pattern[0] = PatternLockUtils.patternToString(patternLockView, pattern);
                                if(first_pattern[0].equals(second_pattern[0])){
                                    // The flag and the pattern are written in two separate apply
                                    // calls.
                                    preferences.edit().putBoolean("einstellungen_pattern_aktiviert", true).apply();
                                    preferences.edit().putString("einstellungen_pattern", second_pattern[0]).apply();
                                    switchPreference.setEnabled(true);
                                    switchPreference.setChecked(true);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.einstellungen_pattern_input_ok), Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }else{
                                    pattern_check[0] = false;
                                    Toast.makeText(getActivity(), getResources().getString(R.string.einstellungen_pattern_dont_match), Toast.LENGTH_LONG).show();
                                    patternLockView.clearPattern();
                                }
                            }else{
                                pattern_check[0] = true;
                                first_pattern[0] = PatternLockUtils.patternToString(patternLockView, pattern);
                                Toast.makeText(getActivity(), getResources().getString(R.string.einstellungen_pattern_double_check), Toast.LENGTH_LONG).show();
                                patternLockView.clearPattern();
                            }
                        }else{
                            // A null pattern resets the dialog to waiting for the first entry.
                            pattern_check[0] = false;
                        }
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {

                    }

                    @Override
                    public void onCleared() {

                    }
                };
                patternLockView.addPatternLockListener(patternLockViewListener);
                dialog.show();
                // Returning false lets the preference's own click handling still run.
                return false;
            }
        });

        patternClear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Writes the same values the screen checks when it loads, so after clearing, the
                // switch also stays disabled on the next visit.
                preferences.edit().putBoolean("einstellungen_pattern_aktiviert", false).apply();
                preferences.edit().putString("einstellungen_pattern", "").apply();
                switchPreference.setEnabled(false);
                switchPreference.setChecked(false);
                return false;
            }
        });


    }

    @Override
    public void onResume(){
        // Sets the activity title each time the fragment resumes, before the superclass call.
        this.getActivity().setTitle(this.getActivity().getResources().getString(R.string.einstellungen_pattern_title));
        super.onResume();
    };
}
