/*
 * Looks up the file-path data column for a content URI. The query selects only that column and the
 * first row's value is returned. null comes back when there is no cursor or no row, and the
 * finally block closes the cursor in every case.
 */
package app.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class UriDataResolver {
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String columnName = MediaStore.Files.FileColumns.DATA;
        String[] projection = {columnName};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider's result
                // lacks the column; the finally block still closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

}
