/*
 * Wraps one writable SQLite database opened through DatabaseHelper, which each method opens on
 * first use. execSql runs a statement on the caller's thread, execSqlAsync on a new thread, and
 * rawQuery returns a cursor.
 */
package app.list;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class DbAgent {
    /**
     * Both stay null until init runs; isOpen checks only that database is non-null, not whether it
     * was closed later.
     */
    public DatabaseHelper helper = null;
    public SQLiteDatabase database = null;

    /**
     * True means only that the statement was handed to a new thread. A failure while it runs is
     * caught and logged on that thread, not seen by the caller.
     */
    public final boolean execSqlAsync(final Context context, final String sql) {
        try {
            if (!isOpen()) {
                // An SQLException from opening the database is caught below and gives false.
                init(context);
            }
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Log.i("DEBUG", "DBAgent execSQL: " + sql);
                        database.execSQL(sql);
                    } catch (SQLException e) {
                        Log.i("DEBUG", e.getMessage().toString());
                    }
                }
            }).start();
            return true;
        } catch (SQLException e) {
            Log.i("DEBUG", e.getMessage().toString());
            return false;
        }
    }

    /**
     * False means the statement threw an SQLException; other exceptions reach the caller.
     */
    public final boolean execSql(Context context, String sql) {
        try {
            if (!isOpen()) {
                init(context);
            }
            Log.i("DEBUG", "DBAgent execSQLUIThread: " + sql);
            database.execSQL(sql);
            return true;
        } catch (SQLException e) {
            Log.i("DEBUG", e.getMessage().toString());
            return false;
        }
    }

    /**
     * The caller owns the returned cursor and must close it. Any exception, including one from
     * opening, gives null.
     */
    public final Cursor rawQuery(Context context, String sql) {
        try {
            if (!isOpen()) {
                init(context);
            }
            Log.i("DEBUG", "DBAgent execSQLforResult: " + sql);
            return database.rawQuery(sql, null);
        } catch (Exception e) {
            Log.i("DEBUG", e.getMessage().toString());
            return null;
        }
    }

    /**
     * Each call builds a new helper and replaces both fields.
     */
    public final void init(Context context) {
        Log.i("DEBUG", "DBAgent init");
        this.helper = new DatabaseHelper(context);
        this.database = this.helper.getWritableDatabase();
    }

    public final boolean isOpen() {
        return this.database != null;
    }
}
