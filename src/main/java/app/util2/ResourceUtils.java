/*
 * Null-tolerant helpers: one closes a cursor only while it is still open, the other empties a list
 * in place.
 */
package app.util2;

import android.database.Cursor;

import java.util.List;

public class ResourceUtils {
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && (!cursor.isClosed())) {
            cursor.close();
        }
    }

    public static void clearList(List<?> list2) {
        if (list2 != null)
            list2.clear();
    }
}
