package app.core.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;
import com.jalmetra.einkaufszettelmitspracheingabepro.SetDefaultCancelListener;

import app.list.BackupUtils;
import app.list.DatabaseHelper;
import app.list.ListRepository;

/**
 * Resets the app after the user confirms, the same steps as the reset of PreferencesRootFragment:
 * clears all preferences and tables, creates the standard list again and reopens the settings.
 */
public final class SetDefaultClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public SetDefaultClickListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.setting_clear_wirklich);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.preferences.edit().clear().apply();

                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                db.execSQL("DELETE FROM items");
                db.execSQL("DELETE FROM barcodes");
                db.execSQL("DELETE FROM notifications");
                db.execSQL("DELETE FROM lists");
                db.execSQL("DELETE FROM main");
                db.execSQL("DELETE FROM myitems");
                db.execSQL("DELETE FROM mycats");
                db.execSQL("DELETE FROM mytyps");
                db.close();

                new ListRepository().addList(activity, activity.getResources().getString(R.string.standard_liste));
                activity.preferences.edit().putBoolean("erster_start", false).apply();
                activity.preferences.edit().putString("last_list", activity.getResources().getString(R.string.standard_liste)).apply();

                Toast.makeText(activity, activity.getResources().getString(R.string.einstellungen_set_default), Toast.LENGTH_LONG).show();
                activity.startActivity(new Intent(activity, Preferences.class));
                BackupUtils.logEvent(FirebaseAnalytics.getInstance(activity), activity.preferences, "settings_set_to_default", null);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new SetDefaultCancelListener());
        builder.show();
        return false;
    }
}
