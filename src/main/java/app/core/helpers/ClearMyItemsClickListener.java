/*
 * Confirm-then-delete handler: the click only builds and shows a dialog, and the delete runs later
 * in the OK callback, on a database helper opened just for it.
 */
package app.core.helpers;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;

import androidx.appcompat.app.AlertDialog;

import com.jalmetra.einkaufszettelmitspracheingabepro.Preferences;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

import app.list.DatabaseHelper;

/**
 * Empties "my items" (the myitems table of entered items) after the user confirms. Lists and
 * their entries are not touched.
 */
public final class ClearMyItemsClickListener implements Preference.OnPreferenceClickListener {
    public final Preferences activity;

    public ClearMyItemsClickListener(Preferences activity) {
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
                // Each confirmation opens its own helper and closes the database right after the
                // delete, so no connection stays open between clicks.
                SQLiteDatabase db = new DatabaseHelper(activity).getWritableDatabase();
                // A null where clause removes every row of myitems; the returned row count is not
                // used.
                db.delete("myitems", null, null);
                db.close();
            }
        });
        // A null listener only dismisses the dialog, so cancelling deletes nothing.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        return false;
    }
}
