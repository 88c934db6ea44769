/*
 * Settings click handler that writes the marker value into the held activity's preferences; no
 * dialog is shown and there is no confirmation.
 */
package app.core.helpers;

import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Resets the floating mic button to its start position, as PreferencesMenuFragment does: -1 in
 * "material_mic_pos_top" means no position is stored.
 */
public final class ResetMicPositionClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public ResetMicPositionClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // apply writes asynchronously; only the top position key is reset here.
        activity.preferences.edit().putInt("material_mic_pos_top", -1).apply();
        return false;
    }
}
