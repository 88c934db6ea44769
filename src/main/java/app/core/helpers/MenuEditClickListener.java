/*
 * Settings click handler that starts the menu builder activity, with the held Preferences activity
 * as context.
 */
package app.core.helpers;

import android.content.Intent;
import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Menu_builder_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the screen that edits the side menu from the old settings screen.
 */
public final class MenuEditClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public MenuEditClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, Menu_builder_Activity.class));
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }
}
