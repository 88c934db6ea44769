/*
 * Settings click handler that starts the font activity, with the held Preferences activity as
 * context.
 */
package app.core.helpers;

import android.content.Intent;
import android.preference.Preference;

import com.jalmetra.einkaufszettelmitspracheingabepro.Font_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;

/**
 * Opens the font choice for list entries from the old settings screen.
 */
public final class FontClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public FontClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, Font_Activity.class));
        // Returning false leaves the click unconsumed, so the preference's own default action is
        // not suppressed.
        return false;
    }
}
