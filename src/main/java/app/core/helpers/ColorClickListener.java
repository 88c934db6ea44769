/*
 * Settings click handler that hands a preference key and its default, both as strings, to the
 * activity's colour dialog.
 */
package app.core.helpers;

import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the colour dialog for the entry text colour. The default is the one ShoppingListAdapter uses
 * for a missing value.
 */
public final class ColorClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public ColorClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showColorDialog("einstellungen_color", "-14408668");
        // Returns false, as all of these settings handlers do, so the click is not consumed.
        return false;
    }
}
