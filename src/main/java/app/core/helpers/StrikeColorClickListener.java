/*
 * Settings click handler that opens the activity's colour dialog for the strike colour key, with
 * the default passed as a string.
 */
package app.core.helpers;

import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the colour dialog for the colour of struck entries. The default is the one ShoppingListAdapter uses
 * for a missing value.
 */
public final class StrikeColorClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public StrikeColorClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // This default is its own; the price and quantity handlers share a different one.
        activity.showColorDialog("einstellungen_strike_color", "-4408132");
        return false;
    }
}
