/*
 * Stores chat messages in SQLite, with every read and write limited to the uid that UserApi
 * currently holds. toValues flattens a message into searchable columns plus its full JSON; read
 * rebuilds it from that JSON and lays the changeable columns over it. Queries pass a where
 * fragment to queryList, which puts "loginid=?" in front of it; updates go through a private
 * update, which appends " AND loginid=?". insert also raises SessionTable's unread count. The
 * static strings give the schema and its upgrade steps: added columns, an index and two sessionid
 * backfills that must run in order. Backup, restore and copying from the old database finish the
 * class.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.chatBackup.model.MessageModel;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.main.model.MainSearchEntity;
import com.ralvarix.omnichat.revamp.moment.model.NotifiyVo;
import com.ralvarix.omnichat.revamp.reminder.model.Reminder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Chat messages of each logged-in user, one row per (tag, loginid). "sessionid" is the chat the
 * message belongs to: the other user of a single chat, or the room. The whole message is kept as
 * JSON in "detail"; the columns that change after storing (states, counts, names) overlay it when
 * read.
 */
public class MessageTable {

    public static final String TABLE_NAME = "MessageTable";
    /**
     * Built on the first call to getCreateTableSQLString and reused from then on.
     */
    private static String mSQLCreateTable;
    private SQLiteDatabase mDBStore;

    /**
     * These two are SQL type names used to build the schema, not columns.
     */
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOGIN_ID = "loginid";
    /**
     * Rows stored before this column existed hold null here until the two backfill statements run.
     */
    public static final String COLUMN_SESSION_ID = "sessionid";
    public static final String COLUMN_FROM_ID = "fromid";
    public static final String COLUMN_FROM_NAME = "fromname";
    public static final String COLUMN_FROM_URL = "fromurl";
    public static final String COLUMN_TO_ID = "toid";
    public static final String COLUMN_TO_NAME = "toname";
    public static final String COLUMN_TO_URL = "tourl";
    public static final String COLUMN_TYPE_CHAT = "typechat";
    public static final String COLUMN_TYPE_FILE = "typefile";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_TIME = "time";
    /**
     * 0 is unread and 1 is read, as set by updateReadState and tested by insert.
     */
    public static final String COLUMN_READ_STATE = "readState";
    /**
     * 0 is still sending and 2 is failed, as used by updateProcessingToFailedMessage and
     * queryFailedOrProcessingMessage.
     */
    public static final String COLUMN_SEND_STATE = "sendState";
    public static final String COLUMN_IMG_WIDTH = "imgWidth";
    public static final String COLUMN_IMG_HEIGHT = "imgHeight";
    public static final String COLUMN_REPLY_MESSAGE_ID = "reply_msg_id";
    public static final String COLUMN_UID_TAGS = "uidtags";
    public static final String COLUMN_DETAIL = "detail";
    public static final String COLUMN_RETRY_COUNT = "retryCount";

    public MessageTable(SQLiteDatabase storage) {
        this.mDBStore = storage;
    }

    /**
     * A null uid becomes the text "null", which then works as an ordinary login key.
     */
    private static String currentLoginId() {
        return String.valueOf(UserApi.getUid(MyApplication.getInstance()));
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            for (String column : new String[]{COLUMN_TAG, COLUMN_ID, COLUMN_LOGIN_ID, COLUMN_SESSION_ID,
                    COLUMN_FROM_ID, COLUMN_FROM_NAME, COLUMN_FROM_URL, COLUMN_TO_ID, COLUMN_TO_NAME,
                    COLUMN_TO_URL, COLUMN_CONTENT, COLUMN_REPLY_MESSAGE_ID, COLUMN_UID_TAGS, COLUMN_DETAIL}) {
                maps.put(column, COLUMN_TEXT_TYPE);
            }
            for (String column : new String[]{COLUMN_TYPE_CHAT, COLUMN_TYPE_FILE, COLUMN_TIME, COLUMN_READ_STATE,
                    COLUMN_SEND_STATE, COLUMN_IMG_WIDTH, COLUMN_IMG_HEIGHT, COLUMN_RETRY_COUNT}) {
                maps.put(column, COLUMN_INTEGER_TYPE);
            }
            // Because of the (tag, loginid) key, a tag is stored once per user, and insertOrThrow
            // fails on a repeat.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, maps,
                    "primary key(" + COLUMN_TAG + "," + COLUMN_LOGIN_ID + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /**
     * Each statement adds one column for an older database; SQLite rejects adding a column that
     * already exists, so each must run only once.
     */
    private static String addColumn(String column, String type) {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " " + type;
    }

    public static String addReplyMessageIDColumnString() {
        return addColumn(COLUMN_REPLY_MESSAGE_ID, COLUMN_TEXT_TYPE);
    }

    public static String addUidTagsIDColumnString() {
        return addColumn(COLUMN_UID_TAGS, COLUMN_TEXT_TYPE);
    }

    public static String addDetailColumnString() {
        return addColumn(COLUMN_DETAIL, COLUMN_TEXT_TYPE);
    }

    public static String addSessionIdColumnString() {
        return addColumn(COLUMN_SESSION_ID, COLUMN_TEXT_TYPE);
    }

    public static String addRetryCountColumnString() {
        return addColumn(COLUMN_RETRY_COUNT, COLUMN_INTEGER_TYPE);
    }

    public static String createSessionIdIndexString() {
        // The index matches the equality filter that the CHAT fragment uses, and IF NOT EXISTS
        // makes running it again harmless.
        return "CREATE INDEX IF NOT EXISTS MessageTableSessionIdIndex ON " + TABLE_NAME + "("
                + COLUMN_SESSION_ID + "," + COLUMN_TYPE_CHAT + "," + COLUMN_LOGIN_ID + ")";
    }

    /** Fills sessionid of group and meeting messages (and those the user sent) with the room or receiver. */
    public static String updateSessionIdCommandString() {
        // This must run before updateSessionIdFromSenderCommandString, which fills every remaining
        // null with fromid. Example: a room message (typechat 300) from B to room R gets R here; a
        // single message from B to the user is skipped here and gets B from the second statement.
        return "UPDATE " + TABLE_NAME + " SET " + COLUMN_SESSION_ID + " = " + COLUMN_TO_ID + " WHERE "
                + COLUMN_SESSION_ID + " IS NULL AND (" + COLUMN_TYPE_CHAT + " IN (300, 500) OR " + COLUMN_FROM_ID
                + " = " + COLUMN_LOGIN_ID + ")";
    }

    /** Fills sessionid of the remaining (received single-chat) messages with the sender. */
    public static String updateSessionIdFromSenderCommandString() {
        return "UPDATE " + TABLE_NAME + " SET " + COLUMN_SESSION_ID + " = " + COLUMN_FROM_ID + " WHERE "
                + COLUMN_SESSION_ID + " IS NULL";
    }

    /** The chat a message belongs to, as seen by the user with this uid: a group's or meeting's is its room. */
    public static String sessionIdOf(MessageInfo message, String myUid) {
        // Same rule as the two backfills, with myUid A: a single message from B gives B; a message
        // A sent to B gives B; a typechat 300 message from B to room R gives R; a null fromid
        // gives toid.
        return message.typechat != 300 && message.typechat != 500 && message.fromid != null && !message.fromid.equals(myUid)
                ? message.fromid : message.toid;
    }

    private ContentValues toValues(MessageInfo message) {
        // One uid is read and used for both the loginid column and the session rule, so the two
        // always agree for the row.
        String loginId = currentLoginId();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TAG, message.tag);
        values.put(COLUMN_ID, message.id);
        values.put(COLUMN_LOGIN_ID, loginId);
        values.put(COLUMN_SESSION_ID, sessionIdOf(message, loginId));
        values.put(COLUMN_FROM_ID, message.fromid);
        values.put(COLUMN_FROM_NAME, message.fromname);
        values.put(COLUMN_FROM_URL, message.fromurl);
        values.put(COLUMN_TO_ID, message.toid);
        values.put(COLUMN_TO_NAME, message.toname);
        values.put(COLUMN_TO_URL, message.tourl);
        values.put(COLUMN_TYPE_CHAT, message.typechat);
        values.put(COLUMN_TYPE_FILE, message.typefile);
        values.put(COLUMN_CONTENT, message.content);
        values.put(COLUMN_TIME, message.time);
        values.put(COLUMN_READ_STATE, message.readState);
        values.put(COLUMN_SEND_STATE, message.sendState);
        values.put(COLUMN_IMG_WIDTH, message.imgWidth);
        values.put(COLUMN_IMG_HEIGHT, message.imgHeight);
        values.put(COLUMN_REPLY_MESSAGE_ID, message.reply_msg_id);
        values.put(COLUMN_UID_TAGS, message.uidtags);
        values.put(COLUMN_RETRY_COUNT, message.retryCount);
        // The columns copy fields of the JSON so SQL can filter and update them; read gives those
        // columns priority over the JSON.
        values.put(COLUMN_DETAIL, new Gson().toJson(message));
        return values;
    }

    /** Stores a new message; an unread one from someone else adds one to its session's unread count. */
    public boolean insert(MessageInfo message) {
        boolean inserted = insertWithoutIncreaseCount(message);
        String loginId = currentLoginId();
        // The count is raised only after a successful insert, so a repeated tag, which
        // insertOrThrow rejects, is never counted twice.
        if (inserted && message.readState == 0 && message.fromid != null && !message.fromid.equals(loginId)) {
            new SessionTable(mDBStore).increaseUnreadCount(sessionIdOf(message, loginId), message.typechat);
        }
        return inserted;
    }

    public boolean insertWithoutIncreaseCount(MessageInfo message) {
        try {
            // This throws on a key conflict, and the exception is caught as false; restoreData
            // deletes first for that reason.
            mDBStore.insertOrThrow(TABLE_NAME, null, toValues(message));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean update(MessageInfo message) {
        return updateWithoutIncreaseCount(message);
    }

    public boolean updateWithoutIncreaseCount(MessageInfo message) {
        // Rewrites every column, detail included, of this user's row with the same tag.
        return update(toValues(message), COLUMN_TAG + "=?", message.tag);
    }

    private boolean update(ContentValues values, String where, String... args) {
        String[] all = new String[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        // The uid goes last here because the loginid condition is appended at the end of the where
        // clause; queryList puts it first instead.
        all[args.length] = currentLoginId();
        try {
            // True only when at least one row changed, so both no match and an error give false.
            return mDBStore.update(TABLE_NAME, values, where + " AND " + COLUMN_LOGIN_ID + "=?", all) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateOnlyWidthHeighAndSendState(MessageInfo message) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IMG_WIDTH, message.imgWidth);
        values.put(COLUMN_IMG_HEIGHT, message.imgHeight);
        // detail is not rewritten; read lays these columns over the old JSON, so callers still see
        // the new values.
        values.put(COLUMN_SEND_STATE, message.sendState);
        return update(values, COLUMN_TAG + "=?", message.tag);
    }

    /** Messages still sending (0) when the app stopped become failed (2). */
    public boolean updateProcessingToFailedMessage() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SEND_STATE, 2);
        // Example: a message left at sendState 0 when the app stopped reads back as 2, and
        // queryFailedOrProcessingMessage still finds it.
        return update(values, COLUMN_SEND_STATE + "=?", "0");
    }

    /** Marks every message of the chat read; true when any was unread. */
    public boolean updateReadState(String sessionId, int typechat) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ_STATE, 1);
        // The readState=0 condition makes the result say whether anything was unread rather than
        // whether the chat has any messages.
        return update(values, COLUMN_SESSION_ID + "=? AND " + COLUMN_TYPE_CHAT + "=? AND " + COLUMN_READ_STATE + "=0",
                sessionId, String.valueOf(typechat));
    }

    /** The reminder kept in a reminder message (typefile 16); a message reminded of keeps its content. */
    public boolean updateReminderContent(String tag, Reminder reminder) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, reminder.toJson());
        return update(values, COLUMN_TAG + "=? AND " + COLUMN_TYPE_FILE + "=16", tag);
    }

    /** The user's new name and picture on the messages they sent and on single chats with them. */
    public boolean updateSingle(Login user) {
        ContentValues from = new ContentValues();
        from.put(COLUMN_FROM_NAME, user.nickname);
        from.put(COLUMN_FROM_URL, user.headsmall);
        // The sender columns change on every message this user sent, in any kind of chat.
        boolean updated = update(from, COLUMN_FROM_ID + "=?", user.uid);
        ContentValues to = new ContentValues();
        to.put(COLUMN_TO_NAME, user.nickname);
        to.put(COLUMN_TO_URL, user.headsmall);
        // The receiver columns change only on single chats (100) addressed to the user. This
        // update sits on the left of || so it always runs, and the result is true if either update
        // changed rows.
        return update(to, COLUMN_TO_ID + "=? AND " + COLUMN_TYPE_CHAT + "=100", user.uid) || updated;
    }

    /** A member's new name and picture on their messages in one group. */
    public boolean updateGroup(Login user, String roomId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FROM_NAME, user.nickname);
        values.put(COLUMN_FROM_URL, user.headsmall);
        return update(values, COLUMN_FROM_ID + "=? AND " + COLUMN_TO_ID + "=?", user.uid, roomId);
    }

    /** The signed-in user's new name and picture on what they sent to groups. */
    public boolean updateOwnGroup(Login user, Context context) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FROM_NAME, user.nickname);
        values.put(COLUMN_FROM_URL, user.headsmall);
        // typechat other than 100 leaves single chats out, so only room-type messages are touched.
        return update(values, COLUMN_FROM_ID + "=? AND " + COLUMN_TYPE_CHAT + "<>100", user.uid);
    }

    /** A member's new group nickname on their messages in that group. */
    public boolean update(NotifiyVo vo) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FROM_NAME, vo.userName);
        // Only messages this member sent into that room are renamed.
        return update(values, COLUMN_FROM_ID + "=? AND " + COLUMN_TO_ID + "=?", vo.getUserId(), vo.roomID);
    }

    public boolean delete(String tag) {
        try {
            // True even when no row matched; only an exception gives false.
            mDBStore.delete(TABLE_NAME, COLUMN_TAG + "=? AND " + COLUMN_LOGIN_ID + "=?", new String[]{tag, currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean delete(MessageInfo message) {
        return delete(message.tag);
    }

    public boolean deleteWithoutIncreaseCount(MessageInfo message) {
        return delete(message.tag);
    }

    public void delete(List<MessageInfo> messages) {
        for (MessageInfo message : messages) {
            delete(message.tag);
        }
    }

    /** Deletes the whole history of one chat. */
    public boolean delete(String sessionId, int typechat) {
        try {
            // Covers one chat only: the same session id under another typechat is kept.
            mDBStore.delete(TABLE_NAME, COLUMN_SESSION_ID + "=? AND " + COLUMN_TYPE_CHAT + "=? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{sessionId, String.valueOf(typechat), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static <T extends MessageInfo> T read(Cursor cursor, Class<T> type) throws Exception {
        // Rows stored before the detail column have no JSON, so Gson gives null and the message is
        // rebuilt from the columns. type must have a no-argument constructor that newInstance can
        // call.
        T message = new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_DETAIL)), type);
        if (message == null) {
            message = type.newInstance();
            message.fromid = cursor.getString(cursor.getColumnIndex(COLUMN_FROM_ID));
            message.toid = cursor.getString(cursor.getColumnIndex(COLUMN_TO_ID));
            message.typechat = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_CHAT));
            message.typefile = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE_FILE));
            message.time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
        }
        // The columns that updates change after storing win over the JSON copy, so an update that
        // only touches columns still shows when the message is read.
        message.tag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));
        message.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
        message.fromname = cursor.getString(cursor.getColumnIndex(COLUMN_FROM_NAME));
        message.fromurl = cursor.getString(cursor.getColumnIndex(COLUMN_FROM_URL));
        message.toname = cursor.getString(cursor.getColumnIndex(COLUMN_TO_NAME));
        message.tourl = cursor.getString(cursor.getColumnIndex(COLUMN_TO_URL));
        message.content = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
        message.readState = cursor.getInt(cursor.getColumnIndex(COLUMN_READ_STATE));
        message.sendState = cursor.getInt(cursor.getColumnIndex(COLUMN_SEND_STATE));
        message.imgWidth = cursor.getInt(cursor.getColumnIndex(COLUMN_IMG_WIDTH));
        message.imgHeight = cursor.getInt(cursor.getColumnIndex(COLUMN_IMG_HEIGHT));
        message.retryCount = cursor.getInt(cursor.getColumnIndex(COLUMN_RETRY_COUNT));
        return message;
    }

    private List<MessageInfo> queryList(String where, String orderBy, String limit, String... args) {
        String[] all = new String[args.length + 1];
        // Every caller's fragment begins with " AND", so the uid is bound first to match the
        // leading "loginid=?".
        all[0] = currentLoginId();
        System.arraycopy(args, 0, all, 1, args.length);
        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        Cursor cursor = null;
        try {
            // A null projection selects every column, which read needs for its getColumnIndex
            // lookups; a null limit means no limit.
            cursor = mDBStore.query(TABLE_NAME, null, COLUMN_LOGIN_ID + "=?" + where, all, null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                messages.add(read(cursor, MessageInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    private MessageInfo queryOne(String column, String value) {
        // The first row found is returned; a null value is bound as the text "null".
        List<MessageInfo> list = queryList(" AND " + column + "=?", null, "1", String.valueOf(value));
        return list.isEmpty() ? null : list.get(0);
    }

    public MessageInfo queryByTAG(String tag) {
        return queryOne(COLUMN_TAG, tag);
    }

    /** The message with this tag (a recall names the recalled message's tag). */
    public MessageInfo query(String tag) {
        return queryByTAG(tag);
    }

    /** The message with this server id. */
    public MessageInfo queryByID(String id) {
        return queryOne(COLUMN_ID, id);
    }

    /**
     * Callers must pass the session id first and the typechat second, in that order.
     */
    private static final String CHAT = " AND " + COLUMN_SESSION_ID + "=? AND " + COLUMN_TYPE_CHAT + "=?";

    /** Tag of the oldest unread message of the chat, or "" when all are read. */
    public String getReadStateTag(String sessionId, int typechat) {
        // Ordering by time ascending with a limit of 1 picks the oldest unread message.
        List<MessageInfo> list = queryList(CHAT + " AND " + COLUMN_READ_STATE + "=0", COLUMN_TIME + " ASC", "1",
                sessionId, String.valueOf(typechat));
        return list.isEmpty() ? "" : list.get(0).tag;
    }

    /**
     * The chat's first screen, oldest first: from the message with this tag (the oldest unread)
     * to the newest, or the newest page when the tag is empty or not stored.
     */
    public List<MessageInfo> query(Context context, String sessionId, int typechat, String tag) {
        MessageInfo from = TextUtils.isEmpty(tag) ? null : queryByTAG(tag);
        // Example: if the oldest unread message has time 1000, every message of the chat with time
        // at or after 1000 is returned in ascending order, with no page limit.
        if (from != null) {
            return queryList(CHAT + " AND " + COLUMN_TIME + ">=?", COLUMN_TIME + " ASC", null,
                    sessionId, String.valueOf(typechat), String.valueOf(from.time));
        }
        // When no tag is found, this falls back to the newest 20.
        return query(sessionId, typechat, 20, null);
    }

    /**
     * One page of the chat, oldest first: the pageSize messages just before the message with
     * firstTag (the oldest shown), or the newest pageSize when firstTag is empty.
     */
    public List<MessageInfo> query(String sessionId, int typechat, int pageSize, String firstTag) {
        MessageInfo first = TextUtils.isEmpty(firstTag) ? null : queryByTAG(firstTag);
        List<MessageInfo> page;
        if (first != null) {
            // A strict < leaves out messages with the same time as the oldest one shown. Example:
            // pageSize 20 and a first.time of 5000 give the 20 newest messages before 5000.
            page = queryList(CHAT + " AND " + COLUMN_TIME + "<?", COLUMN_TIME + " DESC", String.valueOf(pageSize),
                    sessionId, String.valueOf(typechat), String.valueOf(first.time));
        } else {
            page = queryList(CHAT, COLUMN_TIME + " DESC", String.valueOf(pageSize), sessionId, String.valueOf(typechat));
        }
        List<MessageInfo> ascending = new ArrayList<MessageInfo>();
        // The rows come newest first to make the limit work, so they are reversed to oldest first
        // here.
        for (int i = page.size() - 1; i >= 0; i--) {
            ascending.add(page.get(i));
        }
        return ascending;
    }

    /** The user's own messages that failed or are still sending, oldest first. */
    public List<MessageInfo> queryFailedOrProcessingMessage() {
        // The uid is bound twice, once for loginid and once as the sender.
        return queryList(" AND " + COLUMN_FROM_ID + "=? AND " + COLUMN_SEND_STATE + " IN (0,2)", COLUMN_TIME + " ASC",
                null, currentLoginId());
    }

    public int queryUnreadCountByID(String sessionId, int typechat) {
        // Counts the unread messages by loading every matching row.
        return queryList(CHAT + " AND " + COLUMN_READ_STATE + "=0", null, null, sessionId, String.valueOf(typechat)).size();
    }

    /** Text messages whose content contains the words as typed (a chat's own search). */
    public List<MainSearchEntity> queryByMessage(Context context, String words, String sessionId, int typechat) {
        return search(COLUMN_CONTENT + " LIKE ?", words, sessionId, typechat);
    }

    /** Text messages whose lower-cased content contains the (lower-cased) words. */
    public List<MainSearchEntity> queryByContent(Context context, String words, String sessionId, int typechat) {
        return search("LOWER(" + COLUMN_CONTENT + ") LIKE ?", words, sessionId, typechat);
    }

    /** An empty sessionId searches every chat. */
    private List<MainSearchEntity> search(String match, String words, String sessionId, int typechat) {
        List<MessageInfo> found;
        if (TextUtils.isEmpty(sessionId)) {
            // Only text messages (typefile 1) are searched; % and _ in the words act as LIKE
            // wildcards because the words are passed unchanged.
            found = queryList(" AND " + COLUMN_TYPE_FILE + "=1 AND " + match, COLUMN_TIME + " DESC", null, "%" + words + "%");
        } else {
            found = queryList(CHAT + " AND " + COLUMN_TYPE_FILE + "=1 AND " + match, COLUMN_TIME + " DESC", null,
                    sessionId, String.valueOf(typechat), "%" + words + "%");
        }
        List<MainSearchEntity> result = new ArrayList<MainSearchEntity>();
        for (MessageInfo message : found) {
            // Each hit carries the typed words and the full content, with the receiver's id, name
            // and picture set just below.
            MainSearchEntity entity = new MainSearchEntity("message", message.typechat, message.fromname, "",
                    message.fromurl, message.time, 2, message.fromid, words, message.content);
            entity.tag = message.tag;
            entity.toUId = message.toid;
            entity.toNickName = message.toname;
            entity.toHeadSmall = message.tourl;
            result.add(entity);
        }
        return result;
    }

    public List<MessageModel> backUpData(BackUpManager.DataCallback callback) {
        List<MessageModel> result = new ArrayList<MessageModel>();
        Cursor cursor = null;
        try {
            // Reads all of this user's messages, oldest first; progress is reported as 0 at the
            // start and then after each row.
            cursor = mDBStore.query(TABLE_NAME, null, COLUMN_LOGIN_ID + "=?", new String[]{currentLoginId()},
                    null, null, COLUMN_TIME + " ASC");
            int total = cursor.getCount();
            if (callback != null) callback.onProgress(0, total);
            while (cursor.moveToNext()) {
                result.add(read(cursor, MessageModel.class));
                if (callback != null) callback.onProgress(result.size(), total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // onData is called even after an error, with the rows read up to that point.
        if (callback != null) callback.onData(result, MessageTable.class);
        return result;
    }

    public void restoreData(List<MessageModel> dataList, RestoreManager.TableRestoreCallback restoreCallback) {
        int current = 0;
        for (MessageModel message : dataList) {
            // Deleting first lets the backed-up copy replace a local message with the same tag.
            // The insert leaves unread counts unchanged, and progress counts every entry even if
            // its insert failed.
            delete(message.tag);
            insertWithoutIncreaseCount(message);
            current++;
            if (restoreCallback != null) restoreCallback.onProgress(current, dataList.size());
        }
        if (restoreCallback != null) restoreCallback.onTableRestored(MessageTable.class);
    }

    public void lcfDataSync(Context context, RestoreManager.TableRestoreCallback restoreCallback) {
        // Copies this table's rows from the database that DBHelper.getLCFOldDbInstance opens, then
        // tells the callback this table is done.
        SqlHelper.copyRows(DBHelper.getLCFOldDbInstance(context).getReadableDatabase(), mDBStore, TABLE_NAME);
        if (restoreCallback != null) restoreCallback.onTableRestored(MessageTable.class);
    }
}
