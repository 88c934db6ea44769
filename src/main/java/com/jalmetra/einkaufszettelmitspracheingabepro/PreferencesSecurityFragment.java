package com.jalmetra.einkaufszettelmitspracheingabepro;

import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG;
import static androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK;
import static androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;
import java.util.concurrent.Executor;

import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import app.list.BackupUtils;

/**
 * Security settings with a drawn pattern and a biometric or device-credential lock. Every path
 * that turns one lock on writes false for the other, so at most one is active.
 */
public class PreferencesSecurityFragment extends PreferenceFragmentCompat {

    //User preferences
    public SharedPreferences preferences;
    //Prompt for the biometric authentication.
    public BiometricPrompt biometricPrompt;
    //Settings of the biometric prompt.
    public BiometricPrompt.PromptInfo promptInfo;
    //Switch that turns the biometric lock on and off.
    public SwitchPreferenceCompat biometricSwitch;

    //Gets called on creating the root view of the fragment. Replaces the container with the preferences_security layout.
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_security, rootKey);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //The following code represents the first security option: The pattern.
        final Preference newPattern = findPreference("einstellungen_pattern_new");
        // The switch key is the same key the code writes the pattern's on/off boolean under.
        final SwitchPreferenceCompat patternOn = findPreference("einstellungen_pattern_aktiviert");
        Preference patternClear = findPreference("einstellungen_pattern_clear");

        //If the pattern wasn't set, disable the pattern on/ off switch.
        if (!preferences.getString("einstellungen_pattern", "").isEmpty())
            patternOn.setEnabled(true);
        else patternOn.setEnabled(false);

        //Set a listener on the pattern on/ off switch - If the switch is clicked the patterns state is toggled.
        patternOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            // Returning false stops the framework from storing newValue itself, so the boolean is
            // written and the checked state set by hand below. biometricSwitch is assigned later
            // in onCreatePreferences, which finishes before any change can arrive.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                //If the pattern isn't active -> activate it.
                if (!patternOn.isChecked()) {
                    preferences.edit().putBoolean("einstellungen_pattern_aktiviert", true).apply();
                    patternOn.setChecked(true);
                    //Deactivates the biometric lock.
                    biometricSwitch.setChecked(false);
                    preferences.edit().putBoolean("einstellungen_bio_aktiviert", false).apply();
                //If the pattern is active -> switch it off.
                } else {
                    preferences.edit().putBoolean("einstellungen_pattern_aktiviert", false).apply();
                    patternOn.setChecked(false);
                }
                return false;
            }
        });

        //Sets a listener on the new pattern settings - if it was clicked the following dialog gets displayed:
        final Preference.OnPreferenceClickListener patternClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                //Holds both pattern inputs and whether the first one was given already.
                final String[] firstPattern = new String[1];
                final String[] secondPattern = new String[1];
                // One-element arrays let the anonymous listener change these values across draws.
                // The pattern starts with inited false, so the first draw is stored as firstPattern.
                final boolean[] inited = {false};

                //Creates the new alert dialog view with the function of creating a new pattern by touch events.
                final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View v = inflater.inflate(R.layout.pattern_new_dialog, null);
                // Cancelling the dialog discards a first drawing without saving anything.
                dialog.setCancelable(true);

                dialog.setView(v);
                final AlertDialog dialogFinal = dialog.create();

                final PatternLockView patternView = v.findViewById(R.id.pattern_lock_view);

                //The pattern has to be entered twice; it is saved, if both inputs match.
                PatternLockViewListener lockViewListener =  new PatternLockViewListener() {
                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {

                        // A null pattern resets to the first step, so both drawings are needed
                        // again.
                        if(pattern != null) {

                            if(inited[0]) {
                                secondPattern[0] = PatternLockUtils.patternToString(patternView, pattern);

                                // firstPattern is set whenever inited is true, because both are set
                                // together in the first-draw branch.
                                if (firstPattern[0].equals(secondPattern[0])) {
                                    preferences.edit().putBoolean("einstellungen_pattern_aktiviert", true).apply();
                                    preferences.edit().putString("einstellungen_pattern", secondPattern[0]).apply();
                                    patternOn.setEnabled(true);
                                    patternOn.setChecked(true);
                                    //Deactivates the biometric lock.
                                    biometricSwitch.setChecked(false);
                                    preferences.edit().putBoolean("einstellungen_bio_aktiviert", false).apply();
                                    // Anchored to the activity's root view because the dialog is
                                    // dismissed right after. The messages shown while drawing use
                                    // patternView instead.
                                    BackupUtils.showSnackbar(getActivity(), getActivity().findViewById(R.id.preferences_root), null, getResources().getString(R.string.einstellungen_pattern_input_ok), R.color.snackbar_green, getResources().getInteger(R.integer.snackbar_long));
                                    dialogFinal.dismiss();
                                } else {
                                    // A mismatch drops the first drawing as well; the user starts
                                    // over with two new drawings.
                                    inited[0] = false;
                                    BackupUtils.showSnackbar(getActivity(), patternView, null, getResources().getString(R.string.einstellungen_pattern_dont_match), R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                                    patternView.clearPattern();
                                }
                            }
                            else  {
                                inited[0] = true;
                                firstPattern[0] = PatternLockUtils.patternToString(patternView, pattern);
                                BackupUtils.showSnackbar(getActivity(), patternView, null, getResources().getString(R.string.einstellungen_pattern_double_check), R.color.snackbar_blue,getResources().getInteger(R.integer.snackbar_short));
                                patternView.clearPattern();
                            }

                        } else inited[0] = false;
                    }

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {

                    }

                    @Override
                    public void onCleared() {

                    }
                };

                //Sets the listener on the pattern view.
                patternView.addPatternLockListener(lockViewListener);

                dialogFinal.show();

                return false;
            }
        };
        newPattern.setOnPreferenceClickListener(patternClickListener);

        //Sets a listener on the clear pattern setting - if it was clicked the stored pattern gets removed.
        Preference.OnPreferenceClickListener patternClearListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                //Deactivates the switch.
                preferences.edit().putBoolean("einstellungen_pattern_aktiviert", false).apply();
                // An empty einstellungen_pattern means no pattern is stored, matching the isEmpty
                // check that decides whether the switch is enabled.
                preferences.edit().putString("einstellungen_pattern", "").apply();
                patternOn.setEnabled(false);
                patternOn.setChecked(false);
                return false;
            }
        };
        patternClear.setOnPreferenceClickListener(patternClearListener);

        //The following code represents the second security option: The fingerprint.

        //Define some values required by the BiometricPrompt.
        promptInfo = new BiometricPrompt.PromptInfo.Builder().
                setTitle(getResources().getString(R.string.einstellungen_bio_title)).
                setSubtitle(getResources().getString(R.string.einstellungen_bio_text)).
                setAllowedAuthenticators(BIOMETRIC_STRONG | BIOMETRIC_WEAK | DEVICE_CREDENTIAL).
                build();

        //Define Executor and BiometricPrompt.
        Executor executor = ContextCompat.getMainExecutor(getContext());
        // The callbacks run on the main executor, so they can change the switches and show
        // snackbars directly.
        biometricPrompt = new BiometricPrompt(PreferencesSecurityFragment.this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        // This is also called when the user cancels the prompt, so cancelling
                        // shows this snackbar and leaves the switch off.
                        BackupUtils.showSnackbar(getActivity(), getActivity().findViewById(R.id.preferences_root), null, "Authentication error: " + errString, R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                    }

                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // This is the only place that turns the biometric switch on, and only
                        // after a successful authentication.
                        biometricSwitch.setChecked(true);
                        preferences.edit().putBoolean("einstellungen_bio_aktiviert", true).apply();
                        patternOn.setChecked(false);
                        preferences.edit().putBoolean("einstellungen_pattern_aktiviert", false).apply();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        // Called for a single rejected attempt while the prompt stays open; it
                        // does not end the authentication.
                        BackupUtils.showSnackbar(getActivity(), getActivity().findViewById(R.id.preferences_root), null, "Authentication failed", R.color.snackbar_red, getResources().getInteger(R.integer.snackbar_long));
                    }
                });

        // Assigned after biometricPrompt is built. The callbacks above use this field, and they
        // only run after onCreatePreferences returns.
        biometricSwitch = getPreferenceManager().findPreference("einstellungen_bio_aktiviert");
        //Set a listener on the fingerprint on/ off switch - If the switch is clicked the fingerprints state is toggled.
        biometricSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference fingerOnSwitch, Object newValue) {
                // Still the old state; the new state is applied by hand in both branches.
                if(!biometricSwitch.isChecked()) {
                    BiometricManager biometricManager = BiometricManager.from(getContext());
                    // Results without a case below, such as
                    // BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED, do nothing and leave the switch
                    // off.
                    switch (biometricManager.canAuthenticate(BIOMETRIC_STRONG | BIOMETRIC_WEAK | DEVICE_CREDENTIAL)) {
                        case BiometricManager.BIOMETRIC_SUCCESS:
                            // The switch stays off until onAuthenticationSucceeded runs.
                            biometricPrompt.authenticate(promptInfo);
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                            BackupUtils.showSnackbar(getActivity(), getActivity().findViewById(R.id.preferences_root), null,
                                    getResources().getString(R.string.einstellungen_bio_currently_not_available),
                                    R.color.snackbar_red,
                                    getResources().getInteger(R.integer.snackbar_long));
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                            //Opens the system dialog to enroll biometric data.
                            final Intent enroll = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                            enroll.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                    BIOMETRIC_STRONG | BIOMETRIC_WEAK | DEVICE_CREDENTIAL);

                            // ACTION_BIOMETRIC_ENROLL exists only from API 30. Where no activity
                            // handles it, the catch shows a snackbar instead.
                            try {
                                startActivityForResult(enroll, 1);
                            } catch (ActivityNotFoundException error) {
                                BackupUtils.showSnackbar(getActivity(), getActivity().findViewById(R.id.preferences_root), null,
                                        getResources().getString(R.string.einstellungen_bio_not_activated),
                                        R.color.snackbar_red,
                                        getResources().getInteger(R.integer.snackbar_long));
                            }

                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                            BackupUtils.showSnackbar(getActivity(), getActivity().findViewById(R.id.preferences_root), null,
                                    getResources().getString(R.string.einstellungen_bio_not_available),
                                    R.color.snackbar_red,
                                    getResources().getInteger(R.integer.snackbar_long));
                            break;
                    }
                } else {
                    biometricSwitch.setChecked(false);
                    preferences.edit().putBoolean("einstellungen_bio_aktiviert", false).apply();
                }
                // Returning false stops the framework from storing newValue; the state is only
                // changed by the code above and by the prompt callbacks.
                return false;
            }
        });
    }

    /**
     * Sets this screen's title in the activity title, which all settings fragments share.
     */
    @Override
    public void onResume() {
        //Gets the resources and sets the activity title.
        Resources resources = getActivity().getResources();
        getActivity().setTitle(resources.getString(R.string.einstellungen_security_title));

        super.onResume();
    }
}
