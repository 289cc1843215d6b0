package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user's video uploads kept on the device (database upload.db): one row per upload with
 * its owner and its state. The upload broadcasts ("com.valsatia.action_status" and the others)
 * make the settings page recount them to show or hide its red dot.
 */
public class ServiceHelper {

    private static final String TABLE = "upload_tasks";

    private static ServiceHelper instance;

    private final SQLiteOpenHelper helper;

    private ServiceHelper(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "upload.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uid INTEGER, path TEXT, state INTEGER, progress INTEGER DEFAULT 0,"
                        + " dateline INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized ServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceHelper(context);
        }
        return instance;
    }

    /** The number of the user's uploads in either of the two states. */
    public int getUnreadCount(int uid, int state, int otherState) {
        return count("uid = ? AND (state = ? OR state = ?)",
                String.valueOf(uid), String.valueOf(state), String.valueOf(otherState));
    }

    /** The number of the user's uploads in the state. */
    public int getCountByType(int uid, int state) {
        return count("uid = ? AND state = ?", String.valueOf(uid), String.valueOf(state));
    }

    private int count(String where, String... args) {
        try (Cursor c = helper.getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + where, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
