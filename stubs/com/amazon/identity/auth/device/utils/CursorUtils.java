// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): reads a cursor's column by name.
package com.amazon.identity.auth.device.utils;

import android.database.Cursor;

public final class CursorUtils {
    private CursorUtils() {
    }

    /** The column's value in the current row, or null when the cursor has no such column. */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
