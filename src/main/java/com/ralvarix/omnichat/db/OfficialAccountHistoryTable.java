/*
 * Stores official-account chat messages in a SQLite table keyed by login id, message id and uuid,
 * and reads them back as Message objects. Writes go through insertOrUpdate, which first looks the
 * row up by uuid to choose between update and insert; insertOrUpdateList wraps many such writes in
 * one transaction. Reads filter by the current user's id and order by created_at_timestamp, and
 * queryList pages backwards through older messages by timestamp. The static sendBroadcast methods
 * run on a new thread, copy the newest stored message into the account summary kept in
 * OfficialAccountTable, and then broadcast a refresh intent.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.activity.OfficialAccountChatRoomActivity;
import com.ralvarix.omnichat.revamp.officialAccount.util.OfficialAccountNotifier;
import com.ralvarix.omnichat.revamp.officialAccount.model.Message;
import com.ralvarix.omnichat.revamp.officialAccount.model.MessageList;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance holds one database handle from the shared DBHelper, and each instance method that
 * touches the handle first returns early when it is null.
 */
public class OfficialAccountHistoryTable {

    public static final String TABLE_NAME = "OfficialAccountHistoryTable";

    /**
     * Opening of the composite primary key clause; getCreateTableSQLString appends the column
     * names and the closing parenthesis.
     */
    public static final String PRIMARY_KEY_TYPE = "primary key(";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_UUID = "uuid";

    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_CREATED_AT_TIMESTAMP = "created_at_timestamp";
    public static final String COLUMN_LISTS = "lists";
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_ACCOUNT_ID = "accountId";
    public static final String COLUMN_IS_OWNER = "isOwner";
    public static final String COLUMN_SEND_STATUS = "sendStatus";

    /**
     * Cached CREATE TABLE statement, built on the first call to getCreateTableSQLString and
     * returned unchanged by later calls.
     */
    private static String mSQLCreateWeiboInfoTable = null;

    private static String mSQLDeleteWeiboInfoTable = null;

    private SQLiteDatabase mDBStore;

    /**
     * Takes a writable or a readable handle from the shared helper; instances that insert, update
     * or delete are created with true, while pure readers pass false.
     */
    public OfficialAccountHistoryTable(Context context, boolean useWritableDatabase) {
        if (useWritableDatabase) {
            mDBStore = DBHelper.getInstance(context).getWritableDatabase();
        } else {
            mDBStore = DBHelper.getInstance(context).getReadableDatabase();
        }
    }
    /**
     * return the SQL string for creating this table.
     * 
     * @return the SQL statement to create Table
     */
    public static String getCreateTableSQLString() {
        if (mSQLCreateWeiboInfoTable == null) {
            // A HashMap has no fixed iteration order, so the column order handed to SqlHelper need
            // not match the order of the puts; the readers below look columns up by name, so they
            // do not depend on that order.
            HashMap<String, String> tableItems = new HashMap<String, String>();
            tableItems.put(COLUMN_ID, COLUMN_INTEGER_TYPE);
            tableItems.put(COLUMN_UUID, COLUMN_TEXT_TYPE);

            tableItems.put(COLUMN_TITLE, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_DESCRIPTION, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_URL, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_IMAGE, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_CREATED_AT, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_CREATED_AT_TIMESTAMP, COLUMN_INTEGER_TYPE);
            tableItems.put(COLUMN_LISTS, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            tableItems.put(COLUMN_ACCOUNT_ID, COLUMN_INTEGER_TYPE);
            tableItems.put(COLUMN_IS_OWNER, COLUMN_INTEGER_TYPE);
            tableItems.put(COLUMN_SEND_STATUS, COLUMN_INTEGER_TYPE);


            // The key spans loginId, id and uuid, so the same message can be stored once per
            // signed-in user; accountId is not part of the key.
            mSQLCreateWeiboInfoTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, tableItems,
                    PRIMARY_KEY_TYPE + COLUMN_LOGIN_ID + "," + COLUMN_ID + "," + COLUMN_UUID + ")");
        }

        return mSQLCreateWeiboInfoTable;
    }


    /**
     * Schema-upgrade statement that adds the isOwner column to a table created before that column
     * existed; rows already present have no value in it.
     */
    public static String addIsOwner() {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_OWNER + " " + COLUMN_INTEGER_TYPE;
    }

    /**
     * Schema-upgrade statement for the sendStatus column; the readers turn a stored 0 into 1, as
     * the writer does.
     */
    public static String addSendStatus() {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SEND_STATUS + " " + COLUMN_INTEGER_TYPE;
    }

    /**
     * Writes one message for the given login and account. It updates when a row with the same uuid
     * exists for the account and inserts otherwise. It returns false when there is no handle, no
     * login id can be resolved or the write throws.
     */
    public boolean insertOrUpdate(Message message, String loginId, int accountId) {
        if (mDBStore == null) {
            return false;
        }
        // An empty loginId falls back to the session user id; insertOrUpdateList always passes a
        // non-empty one, so the fallback only matters for direct callers.
        if (TextUtils.isEmpty(loginId)) {
            loginId = UserApi.getUid(MyApplication.getInstance());
            if (TextUtils.isEmpty(loginId)) {
                return false;
            }
        }
        ContentValues userNameInfoValues = new ContentValues();
        // The existence check uses the current user id from UserUtils and the account id, not the
        // loginId argument; a non-null result selects the update path below.
        Message record = query(message.getUuid(), accountId);

        // Key columns are filled only for a new row, so an update never rewrites id, uuid or
        // loginId.
        if (record == null) {
            userNameInfoValues.put(COLUMN_ID, message.getId());
            userNameInfoValues.put(COLUMN_UUID, message.getUuid());
            userNameInfoValues.put(COLUMN_LOGIN_ID, loginId);
        }

        userNameInfoValues.put(COLUMN_TITLE, message.getTitle());
        userNameInfoValues.put(COLUMN_DESCRIPTION, message.getDescription());
        userNameInfoValues.put(COLUMN_URL, message.getUrl());
        userNameInfoValues.put(COLUMN_IMAGE, message.getImage());
        userNameInfoValues.put(COLUMN_CREATED_AT, message.getCreatedAt());
        userNameInfoValues.put(COLUMN_CREATED_AT_TIMESTAMP, message.getCreatedAtTimestamp());
        // The list items are stored as a JSON array string, which the query methods parse back
        // with Gson into MessageList objects.
        userNameInfoValues.put(COLUMN_LISTS, new Gson().toJson(message.getLists()));
        userNameInfoValues.put(COLUMN_ACCOUNT_ID, accountId);
        userNameInfoValues.put(COLUMN_IS_OWNER, message.isOwner() ? 1 : 0);
        // A send status of 0 is stored as 1, and the readers map 0 to 1 as well, so 0 never comes
        // back out. For example, 0 is stored as 1 and 3 is stored as 3.
        userNameInfoValues.put(COLUMN_SEND_STATUS, message.getSendStatus() == 0 ? 1 :message.getSendStatus());

        try {
            if (record != null) {
                // The update matches on id, loginId and uuid, which together form the full primary
                // key, so it changes at most one row.
                mDBStore.update(TABLE_NAME, userNameInfoValues, COLUMN_ID
                        + " = " + message.getId() + " AND " + COLUMN_LOGIN_ID + "=? AND " + COLUMN_UUID + "=?",
                        new String[]{loginId, message.getUuid()});
            } else {
                // insertOrThrow reports a duplicate key as an exception, which the catch below
                // turns into a false result.
                mDBStore.insertOrThrow(TABLE_NAME, null, userNameInfoValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the newest stored message of the current user, either for one account or, when
     * accountId is null, across all accounts. It returns null when nothing matches or reading
     * fails.
     */
    public Message queryLastMessage(Integer accountId) {
        if (mDBStore == null) {
            return null;
        }
        String loginId = UserUtils.getUserId(MyApplication.getInstance());
        String clauseOA = "";
        // When accountId is null the filter stays empty, so the query spans every account of this
        // login.
        if (accountId != null) clauseOA = clauseOA + " AND " + COLUMN_ACCOUNT_ID + "=" + accountId;

        if (TextUtils.isEmpty(loginId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                    COLUMN_LOGIN_ID + "=?" + clauseOA +" ORDER BY " + COLUMN_CREATED_AT_TIMESTAMP + " DESC LIMIT 1";
            cursor = mDBStore.rawQuery(query, new String[]{loginId});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int _ID = cursor.getColumnIndex(COLUMN_ID);
                int _UUID = cursor.getColumnIndex(COLUMN_UUID);

                int _TITLE = cursor.getColumnIndex(COLUMN_TITLE);
                int _DESCRIPTION = cursor.getColumnIndex(COLUMN_DESCRIPTION);
                int _URL = cursor.getColumnIndex(COLUMN_URL);
                int _IMAGE = cursor.getColumnIndex(COLUMN_IMAGE);
                int _CREATED_AT = cursor.getColumnIndex(COLUMN_CREATED_AT);
                int _CREATED_AT_TIMESTAMP = cursor.getColumnIndex(COLUMN_CREATED_AT_TIMESTAMP);
                int _LISTS = cursor.getColumnIndex(COLUMN_LISTS);
                int _ACCOUNT_ID = cursor.getColumnIndex(COLUMN_ACCOUNT_ID);
                int _IS_OWNER = cursor.getColumnIndex(COLUMN_IS_OWNER);
                int _SEND_STATUS = cursor.getColumnIndex(COLUMN_SEND_STATUS);

                Message message = new Message();
                message.setId(cursor.getInt(_ID));
                message.setUuid(cursor.getString(_UUID));

                message.setTitle(cursor.getString(_TITLE));
                message.setDescription(cursor.getString(_DESCRIPTION));
                message.setUrl(cursor.getString(_URL));
                message.setImage(cursor.getString(_IMAGE));
                // Unlike query and queryList, this reads the account id from the row, because the
                // caller may not have given one; insertOrUpdateListOfficialAccount relies on it to
                // find the summary.
                message.setOfficialAccountId(cursor.getInt(_ACCOUNT_ID));
                message.setCreatedAt(cursor.getString(_CREATED_AT));
                message.setCreatedAtTimestamp(cursor.getInt(_CREATED_AT_TIMESTAMP));
                message.setOwner(cursor.getInt(_IS_OWNER) == 1);
                // A stored 0 is read back as 1, matching the mapping applied on write.
                message.setSendStatus(cursor.getInt(_SEND_STATUS) == 0 ? 1 : cursor.getInt(_SEND_STATUS));
                // A missing or empty lists column leaves the message's lists unset. JSON that
                // fails to parse is caught here, so the rest of the message is still returned.
                if (!TextUtils.isEmpty(cursor.getString(_LISTS))) {
                    List<MessageList> lists = null;
                    try {
                        lists = Arrays.asList(new Gson().fromJson(cursor.getString(_LISTS), MessageList[].class));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    if (lists != null) message.setLists(lists);
                }
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on every path, including the early return of
            // a message above.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Looks up one message by uuid for the current user and the given account. insertOrUpdate
     * treats a non-null result as the signal to update instead of insert.
     */
    public Message query(String uuid, int accountId) {
        if (mDBStore == null) {
            return null;
        }
        String loginId = UserUtils.getUserId(MyApplication.getInstance());

        if (TextUtils.isEmpty(loginId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_UUID + " = ? AND " +
                    COLUMN_LOGIN_ID + "=? AND " + COLUMN_ACCOUNT_ID + "=" + accountId +" ORDER BY " + COLUMN_CREATED_AT_TIMESTAMP + " DESC  LIMIT 1 ";
            cursor = mDBStore.rawQuery(query, new String[]{uuid, loginId});
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                int _ID = cursor.getColumnIndex(COLUMN_ID);
                int _UUID = cursor.getColumnIndex(COLUMN_UUID);

                int _TITLE = cursor.getColumnIndex(COLUMN_TITLE);
                int _DESCRIPTION = cursor.getColumnIndex(COLUMN_DESCRIPTION);
                int _URL = cursor.getColumnIndex(COLUMN_URL);
                int _IMAGE = cursor.getColumnIndex(COLUMN_IMAGE);
                int _CREATED_AT = cursor.getColumnIndex(COLUMN_CREATED_AT);
                int _CREATED_AT_TIMESTAMP = cursor.getColumnIndex(COLUMN_CREATED_AT_TIMESTAMP);
                int _LISTS = cursor.getColumnIndex(COLUMN_LISTS);
                int _IS_OWNER = cursor.getColumnIndex(COLUMN_IS_OWNER);
                int _SEND_STATUS = cursor.getColumnIndex(COLUMN_SEND_STATUS);

                Message message = new Message();
                message.setId(cursor.getInt(_ID));
                // The account id is taken from the argument, which the WHERE clause has already
                // matched.
                message.setOfficialAccountId(accountId);
                message.setUuid(cursor.getString(_UUID));

                message.setTitle(cursor.getString(_TITLE));
                message.setDescription(cursor.getString(_DESCRIPTION));
                message.setUrl(cursor.getString(_URL));
                message.setImage(cursor.getString(_IMAGE));
                message.setCreatedAt(cursor.getString(_CREATED_AT));
                message.setCreatedAtTimestamp(cursor.getInt(_CREATED_AT_TIMESTAMP));
                message.setOwner(cursor.getInt(_IS_OWNER) == 1);
                message.setSendStatus(cursor.getInt(_SEND_STATUS) == 0 ? 1 : cursor.getInt(_SEND_STATUS));
                if (!TextUtils.isEmpty(cursor.getString(_LISTS))) {
                    List<MessageList> lists = null;
                    try {
                        lists = Arrays.asList(new Gson().fromJson(cursor.getString(_LISTS), MessageList[].class));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    if (lists != null) message.setLists(lists);
                }
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Removes every stored message of one account for the current user. It returns true even when
     * no row matched.
     */
    public boolean delete(int accountId) {
        if (mDBStore == null) {
            return false;
        }
        String loginId = UserUtils.getUserId(MyApplication.getInstance());
        if (TextUtils.isEmpty(loginId)) {
            return false;
        }

        try {
            String clause = COLUMN_ACCOUNT_ID + " = " + accountId + " AND " + COLUMN_LOGIN_ID + "=?";
            mDBStore.delete(TABLE_NAME, clause, new String[]{loginId});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns one page of an account's messages, oldest first, holding at most
     * OfficialAccountChatRoomActivity.messagePageSize messages. A timestamp of 0 loads the newest
     * page. Any other value loads only messages strictly older than that timestamp, so passing the
     * oldest timestamp already shown fetches the previous page.
     */
    public ArrayList<Message> queryList(int accountId, long timestamp) {
        if (mDBStore == null) {
            return new ArrayList<>();
        }
        String loginId = UserUtils.getUserId(MyApplication.getInstance());
        String clauseOA = "";
        // For example, a timestamp of 500 adds "created_at_timestamp < 500", so a row stamped
        // exactly 500 is left out of this page.
        if (timestamp != 0) clauseOA = clauseOA + " AND " + COLUMN_CREATED_AT_TIMESTAMP + " < " + timestamp;

        if (TextUtils.isEmpty(loginId)) {
            return  new ArrayList<>();
        }
        ArrayList<Message> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                    COLUMN_LOGIN_ID + "=? AND " + COLUMN_ACCOUNT_ID + "=" + accountId + clauseOA +
                    " ORDER BY " + COLUMN_CREATED_AT_TIMESTAMP + " DESC " +  " LIMIT " + OfficialAccountChatRoomActivity.messagePageSize;
            cursor = mDBStore.rawQuery(query, new String[]{loginId});
            if (cursor == null) {
                return result;
            }
            // A query with no rows yields an empty list, like every other early exit in this
            // method.
            if (!cursor.moveToFirst()) {
                return new ArrayList<Message>();
            }
            int _ID = cursor.getColumnIndex(COLUMN_ID);
            int _UUID = cursor.getColumnIndex(COLUMN_UUID);

            int _TITLE = cursor.getColumnIndex(COLUMN_TITLE);
            int _DESCRIPTION = cursor.getColumnIndex(COLUMN_DESCRIPTION);
            int _URL = cursor.getColumnIndex(COLUMN_URL);
            int _IMAGE = cursor.getColumnIndex(COLUMN_IMAGE);
            int _CREATED_AT = cursor.getColumnIndex(COLUMN_CREATED_AT);
            int _CREATED_AT_TIMESTAMP = cursor.getColumnIndex(COLUMN_CREATED_AT_TIMESTAMP);
            int _LISTS = cursor.getColumnIndex(COLUMN_LISTS);
            int _IS_OWNER = cursor.getColumnIndex(COLUMN_IS_OWNER);
            int _SEND_STATUS = cursor.getColumnIndex(COLUMN_SEND_STATUS);

            // The loop handles one row per pass; moveToFirst above has already made sure a first
            // row exists.
            while (true) {
                Message message = new Message();
                message.setId(cursor.getInt(_ID));
                message.setUuid(cursor.getString(_UUID));

                message.setTitle(cursor.getString(_TITLE));
                message.setDescription(cursor.getString(_DESCRIPTION));
                message.setUrl(cursor.getString(_URL));
                message.setImage(cursor.getString(_IMAGE));
                message.setCreatedAt(cursor.getString(_CREATED_AT));
                message.setCreatedAtTimestamp(cursor.getInt(_CREATED_AT_TIMESTAMP));
                message.setOwner(cursor.getInt(_IS_OWNER) == 1);
                message.setSendStatus(cursor.getInt(_SEND_STATUS) == 0 ? 1 : cursor.getInt(_SEND_STATUS));

                if (!TextUtils.isEmpty(cursor.getString(_LISTS))) {
                    List<MessageList> lists = null;
                    try {
                        lists = Arrays.asList(new Gson().fromJson(cursor.getString(_LISTS), MessageList[].class));
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    if (lists != null) message.setLists(lists);
                }
                // newest rows come first from the query; insert at the front to keep chronological order
                result.add(0, message);
                // Rows stamped 30, 20 and 10 arrive in that order and end up in the list as 10,
                // 20, 30. The loop stops when moveToNext finds no further row.
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        } catch (Exception e) {
            // When reading fails partway, the rows collected so far are returned instead of an
            // empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Writes all messages in one transaction under the current user id. insertOrUpdate catches its
     * own write failures and returns false, so one failed message does not stop the transaction
     * from being marked successful for the rest.
     */
    public void insertOrUpdateList(List<Message> messageList, int accountId) {
        if (mDBStore == null) {
            return;
        }
        // Null or empty input returns before any transaction is opened.
        if (messageList == null || messageList.size() == 0) return;
        String loginId = UserUtils.getUserId(MyApplication.getInstance());

        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        mDBStore.beginTransaction();
        try {
            for (Message message:messageList) {
                insertOrUpdate(message, loginId, accountId);
            }
            mDBStore.setTransactionSuccessful();
        } finally {
            try {
                // endTransaction commits if setTransactionSuccessful was reached and rolls back
                // otherwise, for example when an unchecked exception escapes the loop.
                mDBStore.endTransaction();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Copies the newest stored message of the account, or of all accounts when accountId is null,
     * into that account's summary row in OfficialAccountTable. It returns the updated summary, or
     * null when there is no message or no summary row.
     */
    public OfficialAccount insertOrUpdateListOfficialAccount(Context context, Integer accountId) {
        Message message = queryLastMessage(accountId);
        if (message != null) {
            OfficialAccountTable accountTable =  new OfficialAccountTable(context, false);
            // The summary is looked up by the message's own account id; with a null accountId this
            // is whichever account holds the newest message.
            OfficialAccount summary = accountTable.query(message.getOfficialAccountId());
            if (summary != null) {
                // The show-content flag decides whether the preview text is the description or the
                // title.
                if (message.isShowContent()) {
                    summary.setLastMessage(message.getDescription());
                } else {
                    summary.setLastMessage(message.getTitle());
                }

                // Message converts the stored timestamp before it becomes the summary's time.
                summary.setLastMessageTimeStamp(message.getCreatedAtTimestampConvertToMilisSecond());

                // A second, writable table instance is opened for the save because accountTable
                // was opened read-only.
                OfficialAccountTable accountTableWriter =  new OfficialAccountTable(context, true);
                accountTableWriter.insertOrUpdate(summary, UserApi.getUid(context), false);
                return summary;
            }
        }
        return null;
    }

    /**
     * Runs on a new thread because both summary refreshes read and write the database. The first
     * refresh targets the given account, and its summary travels in the intent. The second
     * refresh, with null, updates whichever account holds the newest message overall.
     */
    public static void sendBroadcast(final Context mContext, final int accountId) {
        new Thread() {
            @Override
            public final void run() {
                OfficialAccount summary = new OfficialAccountHistoryTable(mContext, true).insertOrUpdateListOfficialAccount(mContext, accountId);
                new OfficialAccountHistoryTable(mContext, true).insertOrUpdateListOfficialAccount(mContext, null);
                Intent intentOfficialAccountMessageReceiver = new Intent("INTENT_REFRESH_OFFICIAL_ACCOUNT");

                // summary is null when no message or no summary row was found, and the intent then
                // carries a null extra.
                intentOfficialAccountMessageReceiver.putExtra("official_account_current", summary);
                mContext.sendBroadcast(intentOfficialAccountMessageReceiver);
                // This is read after both refreshes, so the session refresh uses the newest
                // message across all accounts.
                Message message = new OfficialAccountHistoryTable(mContext, false).queryLastMessage(null);
                if (message != null) {
                    OfficialAccountNotifier.broadcastSessionRefresh(mContext, message);
                }
            }
        }.start();
    }

    /**
     * Follows the same sequence as the account-id variant, but takes the account from the message
     * and passes that message, not the newest stored one, to the session refresh. A null message
     * ends the thread without doing anything.
     */
    public static void sendBroadcast(final Context mContext, final Message message) {
        new Thread() {
            @Override
            public final void run() {
                if (message == null) return;
                OfficialAccount summary = new OfficialAccountHistoryTable(mContext, true).insertOrUpdateListOfficialAccount(mContext, message.getOfficialAccountId());
                new OfficialAccountHistoryTable(mContext, true).insertOrUpdateListOfficialAccount(mContext, null);
                Intent intentOfficialAccountMessageReceiver = new Intent("INTENT_REFRESH_OFFICIAL_ACCOUNT");

                intentOfficialAccountMessageReceiver.putExtra("official_account_current", summary);
                mContext.sendBroadcast(intentOfficialAccountMessageReceiver);
                OfficialAccountNotifier.broadcastSessionRefresh(mContext, message);
            }
        }.start();
    }
}
