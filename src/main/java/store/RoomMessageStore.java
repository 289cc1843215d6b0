/*
 * Keeps one SQLite table of message ids so a message can be checked, stored once and later given a
 * state. Every method goes through the helper that db() opens lazily. insert writes id, uid and
 * type and leaves state at its column default of 0; updateState later overwrites state by id.
 */
package store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.domain.RoomMessageInfo;

import nc.BaseApplication;

/**
 * The group (army) chat messages received on the device, by message id, with their state
 * (3 once the server confirmed the own message).
 */
public class RoomMessageStore {

    /**
     * Opens room_messages.db at schema version 1 and creates the table the first time the database
     * is opened.
     */
    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            super(context, "room_messages.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is the primary key, so there is at most one row per message id; state is 0 until
            // updateState changes it.
            db.execSQL("CREATE TABLE room_messages (id TEXT PRIMARY KEY, uid INTEGER, type INTEGER,"
                    + " state INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Db db;

    /**
     * synchronized so that concurrent first calls create only one helper; getWritableDatabase
     * returns the database the helper has already opened on later calls.
     */
    private static synchronized SQLiteDatabase db() {
        if (db == null) {
            db = new Db(BaseApplication.getContext());
        }
        return db.getWritableDatabase();
    }

    public boolean contains(RoomMessageInfo info) {
        // The cursor is closed by try-with-resources; moveToFirst is true exactly when a row with
        // this id exists.
        try (Cursor c = db().rawQuery("SELECT 1 FROM room_messages WHERE id = ?", new String[]{info.getId()})) {
            return c.moveToFirst();
        }
    }

    public void insert(RoomMessageInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.getId());
        v.put("uid", info.getUid());
        v.put("type", info.getType());
        // With CONFLICT_IGNORE, a second insert of the same id is dropped without error and the
        // existing row keeps its state; for example, a message already at 3 stays at 3.
        db().insertWithOnConflict("room_messages", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void updateState(String id, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        // An id with no row updates zero rows and raises no error.
        db().update("room_messages", v, "id = ?", new String[]{id});
    }
}
