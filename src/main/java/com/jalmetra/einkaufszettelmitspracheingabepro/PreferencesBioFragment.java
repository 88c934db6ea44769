/*
 * Lets the user switch biometric login on or off from a settings screen. onCreatePreferences loads
 * the screen, builds one prompt description and one BiometricPrompt tied to this fragment and the
 * main thread, and attaches a change listener to the "einstellungen_bio_aktiviert" switch. The
 * listener stores the new value itself. When the switch is on, it asks BiometricManager whether
 * weak biometrics or the device credential can be used, then shows the prompt, a toast or the
 * enrollment settings. The prompt callbacks only show toasts, so the stored switch value stays as
 * it was written before the prompt.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import java.util.concurrent.Executor;

public class PreferencesBioFragment extends PreferenceFragmentCompat {
    public SharedPreferences preferences;
    public Executor mainExecutor;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_bio, rootKey);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Accepts weak biometrics or the device PIN, pattern or password; the capability check
        // below uses the same mask.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(this.getResources().getString(R.string.einstellungen_bio_title))
                .setSubtitle("Log in using your biometric credential")
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .build();

        // Callbacks run on the main thread, so they can show toasts directly.
        mainExecutor = ContextCompat.getMainExecutor(getContext());
        biometricPrompt = new BiometricPrompt(PreferencesBioFragment.this, mainExecutor,
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode,
                                                      @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        Toast.makeText(getContext(), "Authentication " +
                                "error: " + errString, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            @NonNull BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        Toast.makeText(getContext(),
                                "Authentication succeeded!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Toast.makeText(getContext(), "Authentication failed",
                                Toast.LENGTH_SHORT).show();
                    }
                });


        final SwitchPreferenceCompat switchPreference =
                getPreferenceManager().findPreference("einstellungen_bio_aktiviert");

        switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // The new value arrives as an Object. Its string form "true" gives true, and any
                // other string gives false.
                Boolean switchNew = Boolean.valueOf(newValue.toString());
                // The switch and the stored key are set here by hand because the listener returns
                // false below, which tells the framework not to apply the change itself.
                switchPreference.setChecked(switchNew);
                preferences.edit().putBoolean("einstellungen_bio_aktiviert",switchNew).apply();

                if(switchPreference.isChecked()){

                    BiometricManager biometricManager = BiometricManager.from(getContext());
                    // A status code that matches none of the cases shows nothing, and the switch
                    // stays on.
                    switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL)) {
                        case BiometricManager.BIOMETRIC_SUCCESS:
                            biometricPrompt.authenticate(promptInfo);
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                            Toast.makeText(getActivity(), "No biometric features available on this device", Toast.LENGTH_LONG).show();
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                            Toast.makeText(getActivity(), "Biometric features are currently unavailable", Toast.LENGTH_LONG).show();
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                            // Prompts the user to create credentials that your app accepts.
                            final Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                            enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
                            // Opens the system enrollment screen with request code 1; the switch
                            // stays on in the meantime.
                            startActivityForResult(enrollIntent, 1);
                            break;
                    }

                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume(){
        // Sets the activity title each time the fragment resumes, before the superclass call.
        this.getActivity().setTitle(this.getActivity().getResources().getString(R.string.einstellungen_bio_title));
        super.onResume();
    };
}
