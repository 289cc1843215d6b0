package app.listener;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;

import java.util.ArrayList;
import java.util.List;

import chat.SendStatusChecker;
import nc.BaseApplication;

/**
 * The private chats kept on the device (database chat.db): the messages of each user ("owner")
 * with each other user ("peer"), and one row per conversation with its last message, the other
 * user's profile and the number of unread messages.
 */
public class ChatCounter implements SendStatusChecker {

    private static final String MESSAGES = "messages";
    private static final String USERS = "chat_users";

    private static class Db extends SQLiteOpenHelper {
        Db(Context context) {
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + MESSAGES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER,"
                    + " peer INTEGER, from_uid INTEGER, to_uid INTEGER, message TEXT, type INTEGER,"
                    + " state INTEGER, dateline INTEGER, url TEXT, latitude REAL, longitude REAL,"
                    + " avatar TEXT, gender INTEGER, duration INTEGER, thumburl TEXT, gift_note TEXT,"
                    + " sysdateline INTEGER, nickname TEXT, message_key TEXT, quick_state INTEGER,"
                    + " img_url TEXT, redirect_url TEXT, ref TEXT, read INTEGER DEFAULT 0,"
                    + " thanked INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + USERS + " (owner INTEGER, fuid INTEGER, from_uid INTEGER,"
                    + " to_uid INTEGER, nickname TEXT, avatar TEXT, gender INTEGER, is_official TEXT,"
                    + " official_type INTEGER, msg_type INTEGER, message TEXT, type INTEGER, state INTEGER,"
                    + " dateline INTEGER, relation INTEGER, unread INTEGER DEFAULT 0,"
                    + " PRIMARY KEY (owner, fuid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Db db;

    private static synchronized SQLiteDatabase db() {
        if (db == null) {
            db = new Db(BaseApplication.getContext());
        }
        return db.getWritableDatabase();
    }

    private static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }

    // ---- messages

    /** Stores the message; its id becomes the row's. Returns the row id, -1 on failure. */
    public long insertMessage(MessageInfo m) {
        int owner = m.getUid();
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("peer", m.getFrom() == owner ? m.getTo() : m.getFrom());
        v.put("from_uid", m.getFrom());
        v.put("to_uid", m.getTo());
        v.put("message", m.getMessage());
        v.put("type", m.getType());
        v.put("state", m.getState());
        v.put("dateline", m.getDateline());
        v.put("url", m.getUrl());
        v.put("latitude", m.getLatitude());
        v.put("longitude", m.getLongitude());
        v.put("avatar", m.getAvatar());
        v.put("gender", m.getGender());
        v.put("duration", m.getDuration());
        v.put("thumburl", m.getThumburl());
        v.put("gift_note", m.getmGiftNote());
        v.put("sysdateline", m.getSysdateline());
        v.put("nickname", m.getNickname());
        v.put("message_key", m.getMessageKey());
        v.put("quick_state", m.getQuickState());
        v.put("img_url", m.getImgUrl());
        v.put("redirect_url", m.getRedirectUrl());
        v.put("ref", m.getRef());
        v.put("read", m.getFrom() == owner ? 1 : 0);
        long id = db().insert(MESSAGES, null, v);
        if (id >= 0) {
            m.setId(String.valueOf(id));
        }
        return id;
    }

    public long insert(MessageInfo m) {
        return insertMessage(m);
    }

    /** True when the message is stored already: the same key, or the same sender, time and text. */
    public boolean contains(MessageInfo m) {
        Cursor c;
        if (!TextUtils.isEmpty(m.getMessageKey())) {
            c = db().rawQuery("SELECT 1 FROM " + MESSAGES + " WHERE owner = ? AND message_key = ? LIMIT 1",
                    args(m.getUid(), m.getMessageKey()));
        } else {
            c = db().rawQuery("SELECT 1 FROM " + MESSAGES + " WHERE owner = ? AND from_uid = ? AND dateline = ?"
                    + " AND message = ? LIMIT 1", args(m.getUid(), m.getFrom(), m.getDateline(), m.getMessage()));
        }
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static MessageInfo toMessage(Cursor c) {
        MessageInfo m = new MessageInfo(c.getInt(c.getColumnIndexOrThrow("from_uid")),
                c.getInt(c.getColumnIndexOrThrow("to_uid")), c.getString(c.getColumnIndexOrThrow("message")),
                c.getInt(c.getColumnIndexOrThrow("type")), c.getInt(c.getColumnIndexOrThrow("state")),
                c.getLong(c.getColumnIndexOrThrow("dateline")), c.getInt(c.getColumnIndexOrThrow("owner")),
                c.getString(c.getColumnIndexOrThrow("url")), c.getDouble(c.getColumnIndexOrThrow("latitude")),
                c.getDouble(c.getColumnIndexOrThrow("longitude")), c.getString(c.getColumnIndexOrThrow("avatar")),
                c.getInt(c.getColumnIndexOrThrow("gender")), c.getInt(c.getColumnIndexOrThrow("duration")),
                c.getString(c.getColumnIndexOrThrow("thumburl")), c.getString(c.getColumnIndexOrThrow("gift_note")),
                c.getLong(c.getColumnIndexOrThrow("sysdateline")), c.getString(c.getColumnIndexOrThrow("nickname")));
        m.setId(String.valueOf(c.getLong(c.getColumnIndexOrThrow("id"))));
        m.setMessageKey(c.getString(c.getColumnIndexOrThrow("message_key")));
        m.setQuickState(c.getInt(c.getColumnIndexOrThrow("quick_state")));
        m.setImgUrl(c.getString(c.getColumnIndexOrThrow("img_url")));
        m.setRedirectUrl(c.getString(c.getColumnIndexOrThrow("redirect_url")));
        m.setRef(c.getString(c.getColumnIndexOrThrow("ref")));
        return m;
    }

    private static List<MessageInfo> messages(Cursor c) {
        List<MessageInfo> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(toMessage(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The messages of the owner with the peer, newest first, from offset on. */
    public List<MessageInfo> getMessages(int owner, int peer, int offset, int count) {
        return messages(db().rawQuery("SELECT * FROM " + MESSAGES + " WHERE owner = ? AND peer = ?"
                + " ORDER BY dateline DESC, id DESC LIMIT ? OFFSET ?", args(owner, peer, count, offset)));
    }

    public List<MessageInfo> queryMessages(int owner, int peer, int offset, int count) {
        return getMessages(owner, peer, offset, count);
    }

    /** The messages of the owner with any peer from startUid to endUid (customer service), newest first. */
    public List<MessageInfo> queryMessages(int owner, int startUid, int endUid, int offset, int count) {
        return messages(db().rawQuery("SELECT * FROM " + MESSAGES + " WHERE owner = ? AND peer BETWEEN ? AND ?"
                + " ORDER BY dateline DESC, id DESC LIMIT ? OFFSET ?", args(owner, startUid, endUid, count, offset)));
    }

    /** Deletes the stored message with the id. */
    public void deleteMessage(String id, long dateline) {
        db().delete(MESSAGES, "id = ? AND dateline = ?", args(id, dateline));
    }

    /** A recalled message is removed. */
    public void recall(String messageKey) {
        db().delete(MESSAGES, "message_key = ?", args(messageKey));
    }

    public void updateState(String id, int state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        db().update(MESSAGES, v, "id = ?", args(id));
    }

    public void updateState(int state, String messageKey) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        db().update(MESSAGES, v, "message_key = ?", args(messageKey));
    }

    public void updateUrl(String messageKey, String url, String thumburl) {
        ContentValues v = new ContentValues();
        v.put("url", url);
        v.put("thumburl", thumburl);
        db().update(MESSAGES, v, "message_key = ?", args(messageKey));
    }

    @Override
    public long queryStatus(String id) {
        Cursor c = db().rawQuery("SELECT state FROM " + MESSAGES + " WHERE id = ?", args(id));
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean checkSent(String id, int sendingState, int failedState) {
        if (queryStatus(id) != sendingState) {
            return true;
        }
        updateState(id, failedState);
        return false;
    }

    /** Notes that the gift of the message was thanked for. */
    public void recordThanks(String id, long dateline) {
        ContentValues v = new ContentValues();
        v.put("thanked", 1);
        db().update(MESSAGES, v, "id = ? AND dateline = ?", args(id, dateline));
    }

    // ---- conversations

    /** Stores the conversation's last message and the other user; sent means the owner wrote it. */
    public void saveMessageUser(MessageUserInfo u, boolean sent) {
        int owner = u.getFrom() == u.getFuid() ? u.getTo() : u.getFrom();
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("fuid", u.getFuid());
        v.put("from_uid", u.getFrom());
        v.put("to_uid", u.getTo());
        v.put("nickname", u.getNickname());
        v.put("avatar", u.getAvatar());
        v.put("gender", u.getGender());
        v.put("is_official", u.getIsOfficial());
        v.put("official_type", u.getOfficialType());
        v.put("msg_type", u.getMsgType());
        v.put("message", u.getMessage());
        v.put("type", u.getType());
        v.put("state", u.getState());
        v.put("dateline", u.getDateline());
        v.put("relation", u.getRelation());
        if (db().update(USERS, v, "owner = ? AND fuid = ?", args(owner, u.getFuid())) == 0) {
            v.put("unread", 0);
            db().insert(USERS, null, v);
        }
        if (sent) {
            clearChat(owner, u.getFuid());
        }
    }

    public void saveUser(MessageUserInfo u, boolean sent) {
        saveMessageUser(u, sent);
    }

    public void saveUserInfo(MessageUserInfo u, boolean sent) {
        saveMessageUser(u, sent);
    }

    public void insertMessageUser(MessageUserInfo u, boolean sent) {
        saveMessageUser(u, sent);
    }

    /** The owner's conversations, the newest first, from offset on. */
    public List<MessageUserInfo> queryMessages(int owner, int offset, int count) {
        List<MessageUserInfo> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT * FROM " + USERS + " WHERE owner = ? ORDER BY dateline DESC"
                + " LIMIT ? OFFSET ?", args(owner, count, offset));
        try {
            while (c.moveToNext()) {
                MessageUserInfo u = new MessageUserInfo(c.getInt(c.getColumnIndexOrThrow("from_uid")),
                        c.getInt(c.getColumnIndexOrThrow("to_uid")), c.getString(c.getColumnIndexOrThrow("message")),
                        c.getInt(c.getColumnIndexOrThrow("type")), c.getInt(c.getColumnIndexOrThrow("state")),
                        c.getLong(c.getColumnIndexOrThrow("dateline")), owner,
                        c.getString(c.getColumnIndexOrThrow("avatar")), c.getInt(c.getColumnIndexOrThrow("gender")),
                        c.getString(c.getColumnIndexOrThrow("nickname")), c.getInt(c.getColumnIndexOrThrow("relation")),
                        c.getInt(c.getColumnIndexOrThrow("fuid")));
                u.setIsOfficial(c.getString(c.getColumnIndexOrThrow("is_official")));
                u.setOfficialType(c.getInt(c.getColumnIndexOrThrow("official_type")));
                u.setMsgType(c.getInt(c.getColumnIndexOrThrow("msg_type")));
                u.setNotReadNum(c.getInt(c.getColumnIndexOrThrow("unread")));
                list.add(u);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes the conversation with its messages. */
    public void deleteChat(int owner, int peer) {
        db().delete(USERS, "owner = ? AND fuid = ?", args(owner, peer));
        db().delete(MESSAGES, "owner = ? AND peer = ?", args(owner, peer));
    }

    // ---- unread counts

    /** Adds count unread messages to the conversation of the owner with the peer. */
    public void updateUnread(int count, int peer, int owner) {
        db().execSQL("INSERT OR IGNORE INTO " + USERS + " (owner, fuid, unread) VALUES (?, ?, 0)", args(owner, peer));
        db().execSQL("UPDATE " + USERS + " SET unread = unread + ? WHERE owner = ? AND fuid = ?",
                args(count, owner, peer));
    }

    /** Marks the conversation read and returns how many messages were unread. */
    public int clearChat(int owner, int peer) {
        int unread = 0;
        Cursor c = db().rawQuery("SELECT unread FROM " + USERS + " WHERE owner = ? AND fuid = ?", args(owner, peer));
        try {
            if (c.moveToFirst()) {
                unread = c.getInt(0);
            }
        } finally {
            c.close();
        }
        markRead(1, peer, owner);
        return unread;
    }

    /** Marks the messages of the peer to the owner read (read 1) and the conversation's count 0. */
    public void markRead(int read, int peer, int owner) {
        updateReadState(read, owner, peer, peer);
    }

    public void markAsRead(int read, int peer, int owner) {
        markRead(read, peer, owner);
    }

    public void clearUnreadCount(int read, int peer, int owner) {
        markRead(read, peer, owner);
    }

    /** As markRead, for every peer from startUid to endUid (customer service). */
    public void updateReadState(int read, int owner, int startUid, int endUid) {
        ContentValues v = new ContentValues();
        v.put("read", read);
        db().update(MESSAGES, v, "owner = ? AND peer BETWEEN ? AND ?", args(owner, startUid, endUid));
        if (read == 1) {
            ContentValues u = new ContentValues();
            u.put("unread", 0);
            db().update(USERS, u, "owner = ? AND fuid BETWEEN ? AND ?", args(owner, startUid, endUid));
        }
    }

    public void markRead(int read, int owner, int startUid, int endUid) {
        updateReadState(read, owner, startUid, endUid);
    }

    /** The owner's unread private messages over all conversations. */
    public int getUnreadCount(int owner) {
        Cursor c = db().rawQuery("SELECT SUM(unread) FROM " + USERS + " WHERE owner = ?", args(owner));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The owner's unread messages from the customer service (peers from startUid to endUid). */
    public int getKefuChatCount(int owner, int startUid, int endUid) {
        Cursor c = db().rawQuery("SELECT SUM(unread) FROM " + USERS + " WHERE owner = ? AND fuid BETWEEN ? AND ?",
                args(owner, startUid, endUid));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int countUnread(int owner) {
        return getUnreadCount(owner);
    }

    public int countUnread(String owner) {
        try {
            return getUnreadCount(Integer.parseInt(owner));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getChatCount(int owner) {
        return getUnreadCount(owner);
    }

    public int getChatNum(int owner) {
        return getUnreadCount(owner);
    }

    /** Sets the app's chat badge to the owner's unread count. */
    public void notifyChatCount(int owner) {
        NotificationNumber.getShareNotificationNum().setChatNum(getUnreadCount(owner));
    }

    public void markUpdated(int owner) {
        notifyChatCount(owner);
    }

    public void refreshUserState(int owner) {
        notifyChatCount(owner);
    }
}
