/*
 * Builds the update notes dialog on each click: it reads the version name and last update time
 * from the package manager, formats them into an HTML header, and puts that header in front of the
 * notes text.
 */
package app.core.helpers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.UpdateNotesOkListener;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the update notes, headed by the app version and the date of the last update, as the
 * update notes preference of PreferencesRootFragment does.
 */
public final class UpdateNotesClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public UpdateNotesClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The empty defaults keep the header usable if the lookup fails; it then reads only " - ".
        String version = "";
        String updateDate = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = packageInfo.versionName;
            // lastUpdateTime is in milliseconds; the LONG date style follows the device locale.
            updateDate = DateFormat.getDateInstance(DateFormat.LONG).format(new Date(packageInfo.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            // No package info: version and date stay empty.
        }
        // The header and the notes resource are parsed together by Html.fromHtml, so markup in the
        // notes resource is rendered as well.
        String headNote = "<b> <font color = \"#01579B\"> <u> " + version + " - " + updateDate + "</u> </font> </b>";
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.update_notes_title);
        dialogBuilder.setMessage(Html.fromHtml(headNote + activity.getResources().getString(R.string.update_notes_text)));
        dialogBuilder.setPositiveButton(activity.getResources().getString(android.R.string.ok), new UpdateNotesOkListener());
        dialogBuilder.show();
        return false;
    }
}
