/*
 * Stores the official accounts that each signed-in user follows in SQLite, keyed by the current
 * uid so that different logins on one device keep separate lists. A write serializes the whole
 * account to JSON with Gson. It also copies the title, last-message time, notify flag and unread
 * flag into columns, which are used for filtering and ordering. Every read goes through the
 * private queryList, which adds the login-id condition, orders rows by last-message time (newest
 * first) and rebuilds each account from its JSON. The static builders supply the create and
 * upgrade statements for this table.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.officialAccount.model.OfficialAccount;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The official accounts each logged-in user follows, one row per (loginId, id). The whole account
 * (menus, last message preview) is kept as JSON in "detail"; the unread flag has its own column.
 */
public class OfficialAccountTable {

    public static final String TABLE_NAME = "OfficialAccountTable";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOGIN_ID = "loginId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DETAIL = "detail";
    public static final String COLUMN_LAST_MESSAGE_TIME_STAMP = "lastMessageTimeStamp";
    public static final String COLUMN_NEED_NOTIFIY = "needNotifiy";
    public static final String COLUMN_IS_UNREAD = "isUnread";

    /**
     * Built once by getCreateTableSQLString and reused for the rest of the process.
     */
    private static String mSQLCreateTable;
    private SQLiteDatabase mDBStore;

    /**
     * Takes the writable or readable handle from the shared DBHelper, and every method below uses
     * that handle.
     */
    public OfficialAccountTable(Context context, boolean useWritableDatabase) {
        if (useWritableDatabase) {
            mDBStore = DBHelper.getInstance(context).getWritableDatabase();
        } else {
            mDBStore = DBHelper.getInstance(context).getReadableDatabase();
        }
    }

    /**
     * Each read and delete, and the insertOrUpdate fallback, keys rows by this value, so one login
     * never sees another login's accounts.
     */
    private static String currentLoginId() {
        return String.valueOf(UserApi.getUid(MyApplication.getInstance()));
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put(COLUMN_ID, "integer");
            maps.put(COLUMN_LOGIN_ID, "text");
            maps.put(COLUMN_TITLE, "text");
            maps.put(COLUMN_DETAIL, "text");
            maps.put(COLUMN_LAST_MESSAGE_TIME_STAMP, "integer");
            maps.put(COLUMN_NEED_NOTIFIY, "integer");
            maps.put(COLUMN_IS_UNREAD, "integer");
            // The composite key allows each account id once per login, and insertWithOnConflict
            // replaces rows on this key.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, maps,
                    "primary key(" + COLUMN_LOGIN_ID + "," + COLUMN_ID + ")");
        }
        return mSQLCreateTable;
    }

    /**
     * Use this only on a table created without this column: the create statement already lists it,
     * and SQLite rejects a column that already exists.
     */
    public static String addNeedNotifiy() {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NEED_NOTIFIY + " integer";
    }

    /**
     * Same rule as addNeedNotifiy. Rows older than the column hold NULL here, and getUnreadCount
     * does not count them.
     */
    public static String addIsUnread() {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_UNREAD + " integer";
    }

    /**
     * Stores the account for this login, replacing the stored copy. isRead true clears its unread
     * flag (the chat was opened); false marks it unread (a new message or a new follow).
     */
    public boolean insertOrUpdate(OfficialAccount account, String loginId, boolean isRead) {
        if (account == null || mDBStore == null) {
            return false;
        }
        if (TextUtils.isEmpty(loginId)) {
            // A null or empty loginId stores the row under the signed-in user.
            loginId = currentLoginId();
        }
        // Set before serializing, so the JSON agrees with the isUnread column; this also changes
        // the caller's object.
        account.setUnread(!isRead);
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, account.getId());
        values.put(COLUMN_LOGIN_ID, loginId);
        values.put(COLUMN_TITLE, account.getTitle());
        values.put(COLUMN_DETAIL, new Gson().toJson(account));
        values.put(COLUMN_LAST_MESSAGE_TIME_STAMP, account.getLastMessageTimeStamp());
        values.put(COLUMN_NEED_NOTIFIY, account.getNeedNotify());
        values.put(COLUMN_IS_UNREAD, isRead ? 0 : 1);
        try {
            // A row with the same (loginId, id) is deleted and this one inserted, so every column
            // comes from the new account.
            mDBStore.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes only the signed-in user's row. Returns true even when no row matched, and false only
     * when the delete throws.
     */
    public boolean delete(long accountId) {
        try {
            mDBStore.delete(TABLE_NAME, COLUMN_ID + "=? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(accountId), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * where must be empty or begin with " AND ", and args fill its placeholders after the login
     * id; for example, query(42) runs WHERE loginId=? AND id=? with {uid, "42"}.
     */
    private ArrayList<OfficialAccount> queryList(String where, String... args) {
        String[] all = new String[args.length + 1];
        all[0] = currentLoginId();
        System.arraycopy(args, 0, all, 1, args.length);
        ArrayList<OfficialAccount> accounts = new ArrayList<OfficialAccount>();
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT " + COLUMN_DETAIL + "," + COLUMN_IS_UNREAD + " FROM " + TABLE_NAME
                    + " WHERE " + COLUMN_LOGIN_ID + "=?" + where + " ORDER BY " + COLUMN_LAST_MESSAGE_TIME_STAMP + " DESC", all);
            while (cursor.moveToNext()) {
                OfficialAccount account = new Gson().fromJson(cursor.getString(0), OfficialAccount.class);
                // The column overrides the unread flag stored inside the JSON.
                account.setUnread(cursor.getInt(1) == 1);
                accounts.add(account);
            }
        } catch (Exception e) {
            // On failure, the rows read so far are returned instead of an exception.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /** Every followed account, the one with the newest message first. */
    public ArrayList<OfficialAccount> queryList() {
        return queryList("");
    }

    /** The followed account with the newest message, or null when none is followed. */
    public OfficialAccount getLastestData() {
        ArrayList<OfficialAccount> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    public OfficialAccount query(long accountId) {
        ArrayList<OfficialAccount> list = queryList(" AND " + COLUMN_ID + "=?", String.valueOf(accountId));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Widens the int id to a long and delegates to query.
     */
    public OfficialAccount getOfficialAccount(int accountId) {
        return query(accountId);
    }

    /** Followed accounts whose title contains the keyword. */
    public ArrayList<OfficialAccount> getSearchList(String keyword) {
        // SQLite's LIKE ignores ASCII case by default, so "news" matches "News".
        return queryList(" AND " + COLUMN_TITLE + " LIKE ?", "%" + keyword + "%");
    }

    /** How many followed accounts have unread messages. */
    public int getUnreadCount() {
        // Counts only rows whose column is exactly 1, and it parses every matching account just to
        // get the size.
        return queryList(" AND " + COLUMN_IS_UNREAD + "=1").size();
    }
}
