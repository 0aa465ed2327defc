/*
 * Keeps the chat list in SQLite, one row per conversation and signed-in user, and converts rows to
 * and from Session objects. Full rows are written through toValues, and partial changes go through
 * the private update(ContentValues, ...). Both key rows by the current login id, so a Session is
 * read and written under whoever is signed in now. Reads go through queryList, which rebuilds each
 * row with read and takes its filter and order from the caller. The static builders supply the
 * create and upgrade statements, and backUpData, restoreData and lcfDataSync move rows in and out
 * while reporting progress to callbacks.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.entity.UnReadSessionInfo;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.chatBackup.model.SessionModel;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chat list of each logged-in user: one row per (fromid, type, loginid), with the last
 * message, unread count, pin rank (isTop, 0 = not pinned) and mute flag.
 */
public class SessionTable {

    public static final String TABLE_NAME = "SessionTable";
    /**
     * Cached create statement, built on the first call.
     */
    private static String mSQLCreateTable;
    private SQLiteDatabase mDBStore;

    /**
     * Opening text of the table constraint; getCreateTableSQLString closes it after the three key
     * columns.
     */
    public static final String PRIMARY_KEY_TYPE = "primary key(";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_FROM_ID = "fromid";
    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HEADING = "heading";
    public static final String COLUMN_IS_TOP = "isTop";
    public static final String COLUMN_LAST_MESSAGE = "lastMessage";
    public static final String COLUMN_LAST_MESSAGE_TIME = "lastMessageTime";
    public static final String COLUMN_LAST_MESSAGE_FROM_ID = "lastMessageFromId";
    public static final String COLUMN_LAST_MESSAGE_TYPE_FILE = "lastMessageTypeFile";
    public static final String COLUMN_LAST_MESSAGE_UID_TAGS = "lastMessageUidTags";
    public static final String COLUMN_LAST_MESSAGE_SESSION_ID = "lastMessageSessionId";
    public static final String COLUMN_UNREAD_COUNT = "unreadCount";
    public static final String COLUMN_PINED_MESSAGE_ID_LIST = "pinedMessageIdList";
    public static final String COLUMN_IS_SESSION_MUTE = "is_session_mute";

    /**
     * Wraps a handle owned by the caller; this class neither opens nor closes it.
     */
    public SessionTable(SQLiteDatabase storage) {
        this.mDBStore = storage;
    }

    private static String currentLoginId() {
        return String.valueOf(UserApi.getUid(MyApplication.getInstance()));
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put(COLUMN_FROM_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_TYPE, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_NAME, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_HEADING, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_IS_TOP, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_LAST_MESSAGE, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_LAST_MESSAGE_TIME, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_LAST_MESSAGE_FROM_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_LAST_MESSAGE_TYPE_FILE, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_LAST_MESSAGE_UID_TAGS, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_LAST_MESSAGE_SESSION_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_UNREAD_COUNT, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_PINED_MESSAGE_ID_LIST, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_IS_SESSION_MUTE, COLUMN_INTEGER_TYPE);
            // Because the key is (fromid, type, loginid), one fromid can have one row per type and
            // per login.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, maps,
                    PRIMARY_KEY_TYPE + COLUMN_FROM_ID + "," + COLUMN_TYPE + "," + COLUMN_LOGIN_ID + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * Shared by the upgrade builders below. Each one fits only a table created without that
     * column: the create statement already lists the column, SQLite rejects adding it twice, and
     * rows already present get NULL in it.
     */
    private static String addColumn(String column, String type) {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " " + type;
    }

    public static String addLastMessageColumnString() {
        return addColumn(COLUMN_LAST_MESSAGE, COLUMN_TEXT_TYPE);
    }

    public static String addLastMessageFromIdColumnString() {
        return addColumn(COLUMN_LAST_MESSAGE_FROM_ID, COLUMN_TEXT_TYPE);
    }

    public static String addLastMessageTypeFileColumnString() {
        return addColumn(COLUMN_LAST_MESSAGE_TYPE_FILE, COLUMN_INTEGER_TYPE);
    }

    public static String addLastMessageUidTagsColumnString() {
        return addColumn(COLUMN_LAST_MESSAGE_UID_TAGS, COLUMN_TEXT_TYPE);
    }

    public static String addUnreadCountColumnString() {
        return addColumn(COLUMN_UNREAD_COUNT, COLUMN_INTEGER_TYPE);
    }

    public static String addLastMessageSessionIdColumnString() {
        return addColumn(COLUMN_LAST_MESSAGE_SESSION_ID, COLUMN_TEXT_TYPE);
    }

    public static String addPinedMessageIdList() {
        return addColumn(COLUMN_PINED_MESSAGE_ID_LIST, COLUMN_TEXT_TYPE);
    }

    public static String addIsGetMessageColumnString() {
        return addColumn(COLUMN_IS_SESSION_MUTE, COLUMN_INTEGER_TYPE);
    }

    /**
     * Builds a Session in memory only; isMute and pinedMessageIdList are left as the new Session
     * sets them.
     */
    public static Session createSession(String fromId, String heading, String name, int type,
            String lastMessage, long lastMessageTime, String lastMessageFromId, String lastMessageUidTags,
            int lastMessageTypeFile, int unreadCount, int isTop) {
        Session session = new Session();
        session.setFromId(fromId);
        session.heading = heading;
        session.name = name;
        session.type = type;
        session.lastMessage = lastMessage;
        session.lastMessageTime = lastMessageTime;
        session.lastMessageFromId = lastMessageFromId;
        session.lastMessageUidTags = lastMessageUidTags;
        session.lastMessageTypeFile = lastMessageTypeFile;
        session.mUnreadCount = unreadCount;
        session.isTop = isTop;
        return session;
    }

    private static Session createEmptySession(String fromId, int type) {
        // Empty text, time 0, no unread messages and no pin, with lastMessageTypeFile set to 1.
        return createSession(fromId, "", "", type, "", 0, "", "", 1, 0, 0);
    }

    /**
     * Each placeholder pairs a fixed id with its own type. Repeated calls therefore build the same
     * key, and insertSession overwrites that row instead of adding another.
     */
    public static Session createEmptySessionForAnnouncement() {
        return createEmptySession("-10", 700);
    }

    public static Session createEmptySessionForOfficialAccount() {
        return createEmptySession("-11", 800);
    }

    public static Session createEmptySessionForBroadcast() {
        return createEmptySession("-12", 900);
    }

    public static Session createEmptySessionForPaymentAssistant() {
        return createEmptySession("-13", 1000);
    }

    /** Stores the session, replacing the stored copy's fields when it is already listed. */
    public static void insertSession(Context context, Session session) {
        // Gets the shared writable handle on every call.
        SessionTable table = new SessionTable(DBHelper.getInstance(context).getWritableDatabase());
        // An existing row takes the partial update, so a null lastMessage or a zero unread count
        // keeps the stored values; only a new row is written in full.
        if (table.query(session.getFromId(), session.type) != null) {
            table.update(session, session.type);
        } else {
            table.insert(session);
        }
    }

    /** 1 when the session is muted; 0 when it is not or not stored. */
    public static int getIsMute(String fromId, int type, SQLiteDatabase db) {
        Session session = new SessionTable(db).query(fromId, type);
        // Returns 0 when no row exists for the signed-in user. The given handle is used only for
        // this lookup.
        return session == null ? 0 : session.isMute;
    }

    private ContentValues toValues(Session session) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FROM_ID, session.getFromId());
        values.put(COLUMN_TYPE, session.type);
        // Always the current login, never one carried by the session, so restored backups are
        // written under the user signed in now.
        values.put(COLUMN_LOGIN_ID, currentLoginId());
        values.put(COLUMN_NAME, session.name);
        values.put(COLUMN_HEADING, session.heading);
        values.put(COLUMN_IS_TOP, session.isTop);
        values.put(COLUMN_LAST_MESSAGE, session.lastMessage);
        values.put(COLUMN_LAST_MESSAGE_TIME, session.lastMessageTime);
        values.put(COLUMN_LAST_MESSAGE_FROM_ID, session.lastMessageFromId);
        values.put(COLUMN_LAST_MESSAGE_TYPE_FILE, session.lastMessageTypeFile);
        values.put(COLUMN_LAST_MESSAGE_UID_TAGS, session.lastMessageUidTags);
        values.put(COLUMN_UNREAD_COUNT, session.mUnreadCount);
        values.put(COLUMN_IS_SESSION_MUTE, session.isMute);
        values.put(COLUMN_PINED_MESSAGE_ID_LIST, session.pinedMessageIdList);
        return values;
    }

    public boolean insert(Session session) {
        // Removing any row with the same key first keeps insertOrThrow from failing on the primary
        // key, so insert replaces every field.
        delete(session.getFromId(), session.type);
        try {
            mDBStore.insertOrThrow(TABLE_NAME, null, toValues(session));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean update(Session session) {
        return update(session, session.type);
    }

    /**
     * Name, picture, pin rank and time always change. The last message is written only when the
     * session carries one, and the unread count only when it is above 0 (cleanUnreadCountByRoom
     * clears it), so a session built from an incoming message keeps what MessageTable.insert
     * stored.
     */
    public boolean update(Session session, int type) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, session.name);
        cv.put(COLUMN_HEADING, session.heading);
        cv.put(COLUMN_IS_TOP, session.isTop);
        // A time of 0 or less keeps the stored time, and so the session keeps its place in the
        // time order.
        if (session.lastMessageTime > 0) {
            cv.put(COLUMN_LAST_MESSAGE_TIME, session.lastMessageTime);
        }
        if (session.lastMessage != null) {
            cv.put(COLUMN_LAST_MESSAGE, session.lastMessage);
            cv.put(COLUMN_LAST_MESSAGE_FROM_ID, session.lastMessageFromId);
            cv.put(COLUMN_LAST_MESSAGE_TYPE_FILE, session.lastMessageTypeFile);
            cv.put(COLUMN_LAST_MESSAGE_UID_TAGS, session.lastMessageUidTags);
        }
        if (session.mUnreadCount > 0) {
            cv.put(COLUMN_UNREAD_COUNT, session.mUnreadCount);
        }
        // The type argument, not session.type, selects the row, so a caller can target a row whose
        // type differs from the object's.
        return update(cv, session.getFromId(), type);
    }

    /**
     * Returns true only when at least one row changed; a missing row or an exception gives false.
     * In contrast, insert, delete and cleanUnreadCountByRoom return true whenever nothing throws.
     */
    private boolean update(ContentValues cv, String fromId, int type) {
        try {
            return mDBStore.update(TABLE_NAME, cv, COLUMN_FROM_ID + "=? AND " + COLUMN_TYPE + "=? AND "
                    + COLUMN_LOGIN_ID + "=?", new String[]{fromId, String.valueOf(type), currentLoginId()}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateName(Session session, int type) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, session.name);
        return update(cv, session.getFromId(), type);
    }

    public boolean updateForRoomNameChange(Session session, int type) {
        return updateName(session, type);
    }

    public boolean updatePinedMessageIdList(Session session, String messageIdList) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PINED_MESSAGE_ID_LIST, messageIdList);
        // The in-memory list changes even when no stored row matches or the update fails.
        session.pinedMessageIdList = messageIdList;
        return update(cv, session.getFromId(), session.type);
    }

    public boolean updateSessionMute(String fromId, int type, int isMute) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_IS_SESSION_MUTE, isMute);
        return update(cv, fromId, type);
    }

    /** Empties the last message and the unread count, as after clearing the chat history. */
    public boolean clearMessage(String fromId, int type) {
        ContentValues cv = new ContentValues();
        // lastMessageTime is kept, so the cleared session keeps its position among the unpinned
        // sessions.
        cv.put(COLUMN_LAST_MESSAGE, "");
        cv.put(COLUMN_LAST_MESSAGE_UID_TAGS, "");
        cv.put(COLUMN_UNREAD_COUNT, 0);
        return update(cv, fromId, type);
    }

    /** Marks every session with this id (any type) read. */
    public boolean cleanUnreadCountByRoom(String fromId) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_UNREAD_COUNT, 0);
        try {
            // Returns true even when no row matched.
            mDBStore.update(TABLE_NAME, cv, COLUMN_FROM_ID + "=? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{fromId, currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Adds one unread message to the session, when it is stored. */
    public void increaseUnreadCount(String fromId, int type) {
        try {
            // IFNULL treats a NULL count, as left in rows older than the unreadCount column, as 0,
            // so such a row gets 1 rather than staying NULL. The addition runs inside SQL without
            // reading the row first, and when no row matches nothing is written.
            mDBStore.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_UNREAD_COUNT + " = IFNULL("
                    + COLUMN_UNREAD_COUNT + ",0) + 1 WHERE " + COLUMN_FROM_ID + "=? AND " + COLUMN_TYPE
                    + "=? AND " + COLUMN_LOGIN_ID + "=?", new Object[]{fromId, type, currentLoginId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The signed-in user's own chat takes their new name and picture. */
    public boolean updateChatWithYourSelf(Context context) {
        Login login = UserApi.loadLogin(context);
        if (login == null) {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, login.nickname);
        cv.put(COLUMN_HEADING, login.headsmall);
        // Targets the row keyed by the user's own uid with type 100, and changes only its name and
        // picture.
        return update(cv, login.uid, 100);
    }

    public boolean delete(String fromId, int type) {
        try {
            mDBStore.delete(TABLE_NAME, COLUMN_FROM_ID + "=? AND " + COLUMN_TYPE + "=? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{fromId, String.valueOf(type), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void read(Cursor cursor, Session session) {
        // Every column is looked up by name, so the cursor must contain all of them; both callers
        // select with SELECT * for that reason.
        session.setFromId(cursor.getString(cursor.getColumnIndex(COLUMN_FROM_ID)));
        session.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        session.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        session.heading = cursor.getString(cursor.getColumnIndex(COLUMN_HEADING));
        session.isTop = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_TOP));
        session.lastMessage = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_MESSAGE));
        session.lastMessageTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MESSAGE_TIME));
        session.lastMessageFromId = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_MESSAGE_FROM_ID));
        session.lastMessageTypeFile = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_MESSAGE_TYPE_FILE));
        session.lastMessageUidTags = cursor.getString(cursor.getColumnIndex(COLUMN_LAST_MESSAGE_UID_TAGS));
        session.mUnreadCount = cursor.getInt(cursor.getColumnIndex(COLUMN_UNREAD_COUNT));
        session.isMute = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_SESSION_MUTE));
        session.pinedMessageIdList = cursor.getString(cursor.getColumnIndex(COLUMN_PINED_MESSAGE_ID_LIST));
    }

    /**
     * where is appended after loginid=?, so it must be empty or begin with " AND ". args must
     * start with the login id, followed by the values for where. On an exception, the sessions
     * read so far are returned.
     */
    private List<Session> queryList(String where, String[] args, String orderBy) {
        List<Session> sessions = new ArrayList<Session>();
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + "=?"
                    + where + " ORDER BY " + orderBy, args);
            while (cursor.moveToNext()) {
                Session session = new Session();
                read(cursor, session);
                sessions.add(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sessions;
    }

    public Session query(String fromId, int type) {
        // The order by type has no effect here, because the key allows at most one row.
        List<Session> list = queryList(" AND " + COLUMN_FROM_ID + "=? AND " + COLUMN_TYPE + "=?",
                new String[]{currentLoginId(), String.valueOf(fromId), String.valueOf(type)}, COLUMN_TYPE);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The session with this id, whatever its type. */
    public Session queryBySessionId(String fromId) {
        // When one id has several types, the lowest type comes first: rows of type 100 and 700
        // return the 100 row.
        List<Session> list = queryList(" AND " + COLUMN_FROM_ID + "=?",
                new String[]{currentLoginId(), String.valueOf(fromId)}, COLUMN_TYPE);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every session: pinned ones first (latest pin first), then the newest message first. */
    public List<Session> query() {
        // Example: pinned rows with isTop 3 and 1, plus unpinned rows with times 900 and 500, come
        // back in the order 3, 1, 900, 500.
        return queryList("", new String[]{currentLoginId()}, "(" + COLUMN_IS_TOP + " > 0) DESC, "
                + COLUMN_IS_TOP + " DESC, " + COLUMN_LAST_MESSAGE_TIME + " DESC");
    }

    public List<Session> getTopSessionList() {
        // Sorted by ascending isTop, the reverse of query(): pins 3 and 1 come back as 1, 3.
        return queryList(" AND " + COLUMN_IS_TOP + " > 0", new String[]{currentLoginId()}, COLUMN_IS_TOP);
    }

    public int getTopSize() {
        // Loads and builds every pinned session just to count them.
        return getTopSessionList().size();
    }

    /** {isTop, unread count}; both 0 when the session is not stored. */
    public int[] querySessionIsTopAndUnreadCount(String fromId, int type) {
        Session session = query(fromId, type);
        return session == null ? new int[]{0, 0} : new int[]{session.isTop, session.mUnreadCount};
    }

    /** How many sessions have unread messages, and how many unread messages they hold. */
    public UnReadSessionInfo queryUnReadSessionInfo() {
        UnReadSessionInfo info = new UnReadSessionInfo();
        // Example: unread counts 2, 0 and 5 give sessionCount 2 and msgCount 7, because the zero
        // row is filtered out by the query.
        for (Session session : queryList(" AND " + COLUMN_UNREAD_COUNT + " > 0",
                new String[]{currentLoginId()}, COLUMN_TYPE)) {
            info.sessionCount++;
            info.msgCount += session.mUnreadCount;
        }
        return info;
    }

    public List<SessionModel> backUpData(BackUpManager.DataCallback callback) {
        List<SessionModel> result = new ArrayList<SessionModel>();
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so rows arrive in whatever order SQLite returns them.
            cursor = mDBStore.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + "=?",
                    new String[]{currentLoginId()});
            int total = cursor.getCount();
            // Progress is reported first as (0, total) and then after each row as (rows read,
            // total).
            if (callback != null) callback.onProgress(0, total);
            while (cursor.moveToNext()) {
                SessionModel session = new SessionModel();
                // SessionModel is passed where read expects a Session, so it is filled with the
                // same fields.
                read(cursor, session);
                result.add(session);
                if (callback != null) callback.onProgress(result.size(), total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Still called after a failed query, with the rows read up to that point.
        if (callback != null) callback.onData(result, SessionTable.class);
        return result;
    }

    public void restoreData(List<SessionModel> dataList, RestoreManager.TableRestoreCallback restoreCallback) {
        int current = 0;
        for (SessionModel session : dataList) {
            // Each insert replaces any row with the same fromid and type under the current login.
            // Its result is ignored, so progress counts attempts, not successes.
            insert(session);
            current++;
            if (restoreCallback != null) restoreCallback.onProgress(current, dataList.size());
        }
        if (restoreCallback != null) restoreCallback.onTableRestored(SessionTable.class);
    }

    /** Copies every session of the old LCF database into this one, each under its own login. */
    public void lcfDataSync(Context context, RestoreManager.TableRestoreCallback restoreCallback) {
        // Reads from the old database's own readable handle and writes through this table's
        // handle.
        SqlHelper.copyRows(DBHelper.getLCFOldDbInstance(context).getReadableDatabase(), mDBStore, TABLE_NAME);
        if (restoreCallback != null) restoreCallback.onTableRestored(SessionTable.class);
    }
}
