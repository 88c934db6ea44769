/*
 * Runs a batch quantity update from a cursor and then refreshes the list. Each row gives an id in
 * column 0 and a quantity in column 1, which is written to the main table. The cursor is then
 * closed, the current list reopened and the progress dialog dismissed.
 */
package app.list;

import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.jalmetra.einkaufszettelmitspracheingabepro.MainListActivity;

public final class MainListUpdateRunnable implements Runnable {
    public final MainListActivity activity;
    public final Cursor cursor;
    public final AlertDialog dialog;

    public MainListUpdateRunnable(MainListActivity mainListActivity, Cursor cursor, AlertDialog alertDialog) {
        this.activity = mainListActivity;
        this.cursor = cursor;
        this.dialog = alertDialog;
    }

    @Override
    public final void run() {
        while (this.cursor.moveToNext()) {
            int id = this.cursor.getInt(0);
            // The integer is turned into a float, so the stored text looks like "3.0". For example
            // row (7, 3) gives UPDATE main SET quantity='3.0' WHERE id='7'.
            float quantity = (float) this.cursor.getInt(1);
            this.activity.dbAgent.execSql(this.activity, "UPDATE main SET quantity='" + quantity + "' WHERE id='" + id + "'");
        }
        this.cursor.close();
        // The list is reopened only after every row is written, so it shows the new quantities.
        this.activity.openList(this.activity.currentListName);
        try {
            // dismiss can throw IllegalArgumentException if the dialog's window has already gone;
            // that case is ignored.
            this.dialog.dismiss();
        } catch (IllegalArgumentException unused) {
        }
    }
}
