/*
 * Settings click handler that opens the activity's colour dialog for the quantity colour key, with
 * the default passed as a string.
 */
package app.core.helpers;

import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the colour dialog for the quantity colour. The default is the one ShoppingListAdapter uses
 * for a missing value.
 */
public final class QuantityColorClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public QuantityColorClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Same default string as the price colour handler.
        activity.showColorDialog("einstellungen_quantity_color", "-6842473");
        return false;
    }
}
