/*
 * SQLiteOpenHelper subclass whose onCreate builds all nine tables the first time the database is
 * opened; ClearMyItemsClickListener, for one, opens and closes its own instance for each use.
 */
package app.list;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens ekz_db and creates its tables. Flags are stored as the text 'true' or 'false'.
 * barcodes, history and items hold the data of older versions, which the migrations move on.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ekz_db";
    /**
     * onCreate runs only when the database file does not exist yet, and onUpgrade does nothing, so
     * edits to the CREATE statements reach only databases created afterwards.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // lists has no id column, and main and notifications refer to a list through its name
        // text.
        db.execSQL("CREATE TABLE lists(name TEXT, sync TEXT DEFAULT 'false')");
        // Only main has an auto-increment id; strike, is_category and visible hold text flags, and
        // quantity and price are REAL.
        db.execSQL("CREATE TABLE main(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, list TEXT, strike TEXT, is_category TEXT, cat_color INTEGER, quantity REAL, counttype TEXT, price REAL, visible TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE myitems(name TEXT, last_cat TEXT, counttype TEXT, price REAL, barcode TEXT, buycount INTEGER)");
        db.execSQL("CREATE TABLE mycats(name TEXT, color INTEGER)");
        db.execSQL("CREATE TABLE mytyps(name TEXT)");
        db.execSQL("CREATE TABLE notifications(id INTEGER, list TEXT, text TEXT, time TEXT, repeat INTEGER)");
        db.execSQL("CREATE TABLE barcodes(code TEXT, name TEXT)");
        db.execSQL("CREATE TABLE history(name TEXT)");
        db.execSQL("CREATE TABLE items(name TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
