/*
 * Keeps a local SQLite table of users, one row per user uid and signed-in account, so several
 * accounts on one device keep separate copies. insert and update write the nickname plus the whole
 * Login as Gson JSON into detail, and query and queryListWithoutIsFriend rebuild Login objects
 * from that JSON. These four methods key on currentLoginId(), which reads the signed-in uid at
 * call time, so calls after an account switch see another set of rows. Failures are printed and
 * become false, null or an empty list instead of being thrown.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import com.ralvarix.omnichat.revamp.main.model.MainSearchEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Users the signed-in user has met (contacts, group members, support), one row per (uid,
 * loginid). The whole Login is kept as JSON in "detail"; the group it came with in "groupid".
 */
public class UserTable {

    public static final String TABLE_NAME = "UserTable";
    /**
     * Built on the first call and cached; it is static, so every instance shares it.
     */
    private static String mSQLCreateTable;
    private SQLiteDatabase mDBStore;

    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_GROUP_ID = "groupid";
    public static final String COLUMN_NICKNAME = "nickname";
    public static final String COLUMN_DETAIL = "detail";

    public UserTable(SQLiteDatabase storage) {
        this.mDBStore = storage;
    }

    /**
     * The signed-in user's uid as text, fetched fresh on each call; it fills the loginid column so
     * rows of different accounts stay apart.
     */
    private static String currentLoginId() {
        return String.valueOf(UserApi.getUid(MyApplication.getInstance()));
    }

    public static String getCreateTableSQLString() {
        // Only the first call builds the SQL; later calls return the cached text.
        if (mSQLCreateTable == null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put(COLUMN_UID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_GROUP_ID, "integer");
            maps.put(COLUMN_NICKNAME, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_DETAIL, COLUMN_TEXT_TYPE);
            // The composite key (uid, loginid) lets the same contact be stored once per signed-in
            // account, and it is what makes insert's CONFLICT_REPLACE overwrite a row instead of
            // adding a second one.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, maps,
                    "primary key(" + COLUMN_UID + "," + COLUMN_LOGIN_ID + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /** Stores the user, replacing the stored copy. */
    public boolean insert(Login user, int groupId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, user.uid);
        values.put(COLUMN_LOGIN_ID, currentLoginId());
        values.put(COLUMN_GROUP_ID, groupId);
        values.put(COLUMN_NICKNAME, user.nickname);
        // detail holds the whole Login, so fields without their own column, such as remark,
        // survive the round trip through query.
        values.put(COLUMN_DETAIL, new Gson().toJson(user));
        try {
            // CONFLICT_REPLACE swaps out an existing row with the same uid and loginid, so
            // groupid, nickname and detail all come from this call.
            mDBStore.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Rewrites a stored user; false when the user is not stored. */
    public boolean update(Login user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NICKNAME, user.nickname);
        values.put(COLUMN_DETAIL, new Gson().toJson(user));
        try {
            // Unlike insert, this keeps groupid and never creates a row; the result is whether any
            // row changed, so a user never inserted for this account gives false.
            return mDBStore.update(TABLE_NAME, values, COLUMN_UID + "=? AND " + COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(user.uid), currentLoginId()}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Login query(String uid) {
        Cursor cursor = null;
        try {
            cursor = mDBStore.rawQuery("SELECT " + COLUMN_DETAIL + " FROM " + TABLE_NAME + " WHERE "
                    + COLUMN_UID + "=? AND " + COLUMN_LOGIN_ID + "=?", new String[]{String.valueOf(uid), currentLoginId()});
            // The primary key allows at most one row per uid and account, so only the first row is
            // read.
            if (cursor.moveToFirst()) {
                // Malformed JSON makes Gson throw, which is caught below, so the method returns
                // null just as for a missing user.
                return new Gson().fromJson(cursor.getString(0), Login.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Stored users, friends or not, whose nickname or remark contains the words (any case). */
    public List<MainSearchEntity> queryListWithoutIsFriend(String words) {
        List<MainSearchEntity> result = new ArrayList<MainSearchEntity>();
        Cursor cursor = null;
        try {
            // Loads every stored user of this account and filters in Java, since remark exists
            // only inside the JSON detail.
            cursor = mDBStore.rawQuery("SELECT " + COLUMN_DETAIL + " FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID
                    + "=? AND " + COLUMN_DETAIL + " IS NOT NULL", new String[]{currentLoginId()});
            // Matching ignores case: "AL" becomes "al" and matches the nickname "Alice" once that
            // is lowercased to "alice". A null words throws here and is caught, giving an empty
            // list.
            String key = words.toLowerCase();
            while (cursor.moveToNext()) {
                Login user = new Gson().fromJson(cursor.getString(0), Login.class);
                if ((user.nickname != null && user.nickname.toLowerCase().contains(key))
                        || (user.remark != null && user.remark.toLowerCase().contains(key))) {
                    // The entity gets the words as typed, not the lowercased key.
                    result.add(new MainSearchEntity("contact", 100, user.nickname, user.remark, user.headsmall,
                            0L, 1, user.uid, words, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If an exception stops the loop, the users matched before it are still returned.
        return result;
    }

    public void lcfDataSync(Context context, RestoreManager.TableRestoreCallback restoreCallback) {
        // Copies every row of this table from the old database, with no loginid filter; the
        // callback is told only after the copy returns.
        SqlHelper.copyRows(DBHelper.getLCFOldDbInstance(context).getReadableDatabase(), mDBStore, TABLE_NAME);
        if (restoreCallback != null) restoreCallback.onTableRestored(UserTable.class);
    }
}
