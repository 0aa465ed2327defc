/*
 * Keeps the signed-in user's contact groups in SQLite, with every row keyed by the uid that
 * UserApi currently holds. The list form of insert runs in one transaction: it deletes that user's
 * rows and then stores each group through the single insert. The single insert writes the group's
 * JSON and passes each member to UserTable along with the group id. query reads the groups back
 * from that JSON, and queryByKeyword filters the members in memory on top of query. The create
 * statement is built once and cached in a static field.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.revamp.addPerson.model.Group;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's contact groups, one row per (groupid, loginid); the whole Group (with its
 * members) is kept as JSON in "detail".
 */
public class GroupTable {

    public static final String TABLE_NAME = "GroupTable";
    /**
     * Built on the first call to getCreateTableSQLString and shared by every instance after that.
     */
    private static String mSQLCreateTable;
    private SQLiteDatabase mDBStore;

    public static final String COLUMN_GROUP_ID = "groupid";
    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_TEAM_NAME = "teamname";
    public static final String COLUMN_DETAIL = "detail";

    public GroupTable(SQLiteDatabase storage) {
        this.mDBStore = storage;
    }

    /**
     * String.valueOf turns a null uid into the text "null", so with nobody signed in the rows are
     * keyed by that string.
     */
    private static String currentLoginId() {
        return String.valueOf(UserApi.getUid(MyApplication.getInstance()));
    }

    public static String getCreateTableSQLString() {
        if (mSQLCreateTable == null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put(COLUMN_GROUP_ID, "integer");
            maps.put(COLUMN_LOGIN_ID, "text");
            maps.put(COLUMN_TEAM_NAME, "text");
            maps.put(COLUMN_DETAIL, "text");
            // The composite key lets two users each store the same group id, and it is the key
            // that CONFLICT_REPLACE in insert matches on.
            mSQLCreateTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, maps,
                    "primary key(" + COLUMN_GROUP_ID + "," + COLUMN_LOGIN_ID + ")");
        }
        return mSQLCreateTable;
    }

    public static String getDeleteTableSQLString() {
        return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
    }

    /** Stores one group, replacing the stored copy with the same id, and its members in UserTable. */
    public boolean insert(Group group) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_GROUP_ID, group.id);
        values.put(COLUMN_LOGIN_ID, currentLoginId());
        values.put(COLUMN_TEAM_NAME, group.teamName);
        values.put(COLUMN_DETAIL, new Gson().toJson(group));
        try {
            // A row that already holds the same groupid for this login is overwritten instead of
            // making the insert fail.
            mDBStore.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Members go to UserTable tagged with the group id; an exception from any of them is
            // caught below and turns the result into false.
            if (group.mUserList != null) {
                UserTable users = new UserTable(mDBStore);
                for (Login user : group.mUserList) {
                    users.insert(user, group.id);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Replaces the signed-in user's groups with these. */
    public void insert(List<Group> groups) {
        // The old rows are deleted and the new ones inserted in one transaction, so a reader sees
        // either the old set or the new one.
        mDBStore.beginTransaction();
        try {
            mDBStore.delete(TABLE_NAME, COLUMN_LOGIN_ID + "=?", new String[]{currentLoginId()});
            for (Group group : groups) {
                insert(group);
            }
            // This is reached only when no exception escapes; otherwise endTransaction rolls the
            // delete back and the previous groups stay. A failure inside a single insert is caught
            // there and does not stop the loop.
            mDBStore.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDBStore.endTransaction();
        }
    }

    public List<Group> query() {
        List<Group> groups = new ArrayList<Group>();
        Cursor cursor = null;
        try {
            // Only detail is read, so members come from the stored JSON rather than from
            // UserTable; groups are ordered by groupid.
            cursor = mDBStore.rawQuery("SELECT " + COLUMN_DETAIL + " FROM " + TABLE_NAME + " WHERE "
                    + COLUMN_LOGIN_ID + "=? ORDER BY " + COLUMN_GROUP_ID, new String[]{currentLoginId()});
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                // JSON that cannot be parsed throws, which ends the loop; the groups read before
                // it are still returned.
                groups.add(gson.fromJson(cursor.getString(0), Group.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * The groups with only the members whose nickname, remark or phone contains the keyword
     * (any case); groups left with no member are dropped. An empty keyword returns every group.
     */
    public List<Group> queryByKeyword(String keyword) {
        // query builds new objects on each call, so replacing mUserList below changes only these
        // copies. Example: keyword "An" becomes "an"; a group with members "Ann" and "Bob" comes
        // back holding only "Ann".
        List<Group> groups = query();
        if (TextUtils.isEmpty(keyword)) {
            return groups;
        }
        String key = keyword.toLowerCase();
        List<Group> result = new ArrayList<Group>();
        for (Group group : groups) {
            if (group.mUserList == null) {
                continue;
            }
            List<Login> users = new ArrayList<Login>();
            for (Login user : group.mUserList) {
                if (contains(user.nickname, key) || contains(user.remark, key) || contains(user.phone, key)) {
                    users.add(user);
                }
            }
            if (!users.isEmpty()) {
                group.mUserList = users;
                result.add(group);
            }
        }
        return result;
    }

    /**
     * A null field never matches.
     */
    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    /**
     * Copies this table's rows from the database that DBHelper.getLCFOldDbInstance opens, then
     * tells the callback this table is done.
     */
    public void lcfDataSync(Context context, RestoreManager.TableRestoreCallback restoreCallback) {
        SqlHelper.copyRows(DBHelper.getLCFOldDbInstance(context).getReadableDatabase(), mDBStore, TABLE_NAME);
        if (restoreCallback != null) restoreCallback.onTableRestored(GroupTable.class);
    }
}
