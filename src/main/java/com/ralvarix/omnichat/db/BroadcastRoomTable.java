/*
 * Wraps one SQLite table of Room rows kept per logged-in user. Every query, update and delete
 * filters on the loginid column, using UserUtils.getUserId read at call time. The primary key is
 * the pair of roomid and loginid. Static methods build the create and delete-table statements once
 * and cache them, while instance methods run on the SQLiteDatabase given to the constructor.
 * Errors are mostly printed and turned into false or partial results rather than thrown.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.groupList.model.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadcastRoomTable
{
    public static final String TABLE_NAME = "BroadcastRoomTable";

    public static final String COLUMN_ROOM_ID = "roomid";
    public static final String COLUMN_ROOM_NAME = "roomname";
    public static final String COLUMN_CREATE_USER_ID = "uid";

    //是否是群主 "1"是"0"否
    public static final String COLUMN_IS_OWNER = "isOwner";

    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_GROUP_NICK_NAME = "group_nick_name";
    public static final String COLUMN_IS_PUBLISH_GROUP = "is_publish_group";
    public static final String COLUMN_IS_GET_GROUP_MSG = "is_get_group_msg";
    public static final String COLUMN_IS_SHOW_NICKNAME = "is_show_nickname";
    public static final String COLUMN_CREATETIME = "createtime";
    /**
     * queryByKeyword reads this column back; insert and update do not write it.
     */
    public static final String COLUMN_GROUP_COUNT = "groupCount";

    public static final String COLUMN_IS_ENABLE_ADD_CONTACT = "is_enable_add_contact";
    /**
     * Column type names used as map values when the create statement is built.
     */
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";

    /**
     * Opens the table constraint; getCreateTableSQLString appends "roomid,loginid)" to form a
     * composite primary key.
     */
    public static final String PRIMARY_KEY_TYPE = "primary key(";

    /**
     * Statement strings built lazily and cached for all instances; they depend only on constants.
     */
    private static String mSQLCreateWeiboInfoTable = null;
    private static String mSQLDeleteWeiboInfoTable = null;

    /**
     * Database used by every instance method; it is supplied by the caller, and nothing here opens
     * or closes it.
     */
    private SQLiteDatabase mDBStore = null;

    public BroadcastRoomTable(SQLiteDatabase store)
    {
        mDBStore = store;
    }

    public static String getCreateTableSQLString()
    {
        if (mSQLCreateWeiboInfoTable == null) {
            // HashMap order is unspecified, so the generated column order may differ from the put
            // order; rows are written and read by column name, so order does not matter.
            HashMap<String, String> kvs = new HashMap<String, String>();
            kvs.put(COLUMN_ROOM_ID, COLUMN_TEXT_TYPE);
            kvs.put(COLUMN_ROOM_NAME, COLUMN_TEXT_TYPE);
            kvs.put(COLUMN_CREATE_USER_ID, COLUMN_TEXT_TYPE);
            kvs.put(COLUMN_IS_OWNER, COLUMN_INTEGER_TYPE);
            kvs.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            kvs.put(COLUMN_GROUP_NICK_NAME, COLUMN_TEXT_TYPE);
            kvs.put(COLUMN_IS_PUBLISH_GROUP, COLUMN_INTEGER_TYPE);
            kvs.put(COLUMN_IS_GET_GROUP_MSG, COLUMN_INTEGER_TYPE);
            kvs.put(COLUMN_IS_SHOW_NICKNAME, COLUMN_INTEGER_TYPE);
            kvs.put(COLUMN_IS_ENABLE_ADD_CONTACT, COLUMN_INTEGER_TYPE);
            kvs.put(COLUMN_GROUP_COUNT, COLUMN_INTEGER_TYPE);
            kvs.put(COLUMN_CREATETIME, COLUMN_TEXT_TYPE);
            // The composite key allows one row per room per login id; for example, room "g1"
            // stored for users "7" and "8" gives two rows.
            mSQLCreateWeiboInfoTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, kvs, PRIMARY_KEY_TYPE
                + COLUMN_ROOM_ID + "," + COLUMN_LOGIN_ID + ")");
        }
        return mSQLCreateWeiboInfoTable;
    }

    public static String getDeleteTableSQLString()
    {
        if (mSQLDeleteWeiboInfoTable == null) {
            mSQLDeleteWeiboInfoTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }
        return mSQLDeleteWeiboInfoTable;
    }

    public void insert(List<Room> listRoom)
    {
        // Loops over a copy of the passed list rather than the caller's list itself.
        List<Room> rooms = new ArrayList<Room>();
        rooms.addAll(listRoom);
        // One transaction wraps all the deletes and inserts, so they are committed together at the
        // end.
        mDBStore.beginTransaction();

        for (Room room : rooms) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ROOM_ID, room.groupId);
            cv.put(COLUMN_ROOM_NAME, room.groupName);
            cv.put(COLUMN_CREATE_USER_ID, room.uid);
            cv.put(COLUMN_IS_OWNER, room.isOwner);
            // The login id comes from the application-wide user at insert time, the same value
            // that delete, update and queries filter on.
            cv.put(COLUMN_LOGIN_ID, UserUtils.getUserId(MyApplication.getInstance()));
            cv.put(COLUMN_GROUP_NICK_NAME, room.groupnickname);
            cv.put(COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
            cv.put(COLUMN_CREATETIME, room.createTime);
            cv.put(COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);
            cv.put(COLUMN_IS_ENABLE_ADD_CONTACT, room.enableAddContact ? 1 : 0);
            // Deletes any existing row for this room and user first, so insertOrThrow does not
            // collide with the primary key and the call acts as a replace.
            delete(room.groupId);
            // A failed insert is printed and skipped, and the loop goes on with the remaining
            // rooms.
            try {
                mDBStore.insertOrThrow(TABLE_NAME, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The transaction is marked successful regardless of individual insert failures;
            // exceptions from committing are swallowed.
            mDBStore.setTransactionSuccessful();
            mDBStore.endTransaction();
        } catch (Exception e) {

        }
    }

    /**
     * Updates only this room's row for the current login id; roomid, loginid, createtime and
     * groupCount keep their values.
     */
    public boolean update(Room room)
    {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_ROOM_NAME, room.groupName);
        cv.put(COLUMN_GROUP_NICK_NAME, room.groupnickname);
        cv.put(COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
        cv.put(COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);
        cv.put(COLUMN_CREATE_USER_ID, room.uid);
        cv.put(COLUMN_IS_OWNER, room.isOwner);
        cv.put(COLUMN_IS_ENABLE_ADD_CONTACT, room.enableAddContact ? 1 : 0);
        try {
            // Returns true whenever no exception is thrown, even if no row matched, since the
            // affected-row count is not checked.
            mDBStore.update(TABLE_NAME, cv, COLUMN_ROOM_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?",
                new String[] { String.valueOf(room.groupId),
                    String.valueOf(UserUtils.getUserId(MyApplication.getInstance())) });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Removes the current user's row for one room; returns false only when the delete throws, not
     * when nothing matched.
     */
    public boolean delete(String roomid)
    {
        try {
            String whereClause = COLUMN_ROOM_ID + " = ? AND " + COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] { String.valueOf(roomid),
                String.valueOf(UserUtils.getUserId(MyApplication.getInstance())) };

            mDBStore.delete(TABLE_NAME, whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Clears every row of the current login id, leaving other users' rows in place.
     */
    public boolean delete()
    {
        try {
            String whereClause = COLUMN_LOGIN_ID + "=?";
            String[] whereArgs = new String[] {
                String.valueOf(UserUtils.getUserId(MyApplication.getInstance())) };
            mDBStore.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Lists the current user's rooms, optionally filtered by a substring of roomname. Returns null
     * when no rows match, but a list when the cursor is null or an exception occurs.
     */
    public List<Room> queryByKeyword(String keyword)
    {
        Cursor c = null;
        List<Room> friends = new ArrayList<Room>();
        try {
            String keyWordSql = "";
            String keywordArg = null;
            // A null or empty keyword drops the name filter. For example, "fam" adds " AND
            // roomname LIKE ?" with "%fam%", which matches "Family" because SQLite's default LIKE
            // ignores ASCII case. Any % or _ in the keyword acts as a wildcard.
            if (!TextUtils.isEmpty(keyword)) {
                keyWordSql = " AND " + COLUMN_ROOM_NAME + " LIKE ?";
                keywordArg = "%" + keyword + "%";
            }

            String loginId = String.valueOf(UserUtils.getUserId(MyApplication.getInstance()));
            // The arguments must follow the placeholder order: loginid first, then the keyword
            // pattern.
            String[] selectionArgs = keywordArg == null
                ? new String[] { loginId }
                : new String[] { loginId, keywordArg };

            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_LOGIN_ID + "=?" + keyWordSql;
            c = mDBStore.rawQuery(sql, selectionArgs);
            if (c == null) {
                return friends;
            } else {
                if (c.moveToFirst()) {
                    Room room = null;

                    // Column indexes are looked up by name once, before the row loop.
                    int colRoomId = c.getColumnIndex(COLUMN_ROOM_ID);
                    int colRoomName = c.getColumnIndex(COLUMN_ROOM_NAME);
                    int colArtStyleaId = c.getColumnIndex(COLUMN_CREATE_USER_ID);
                    int colIsowner = c.getColumnIndex(COLUMN_IS_OWNER);
                    int colGroupnickname = c.getColumnIndex(COLUMN_GROUP_NICK_NAME);
                    int colIsgetmsg = c.getColumnIndex(COLUMN_IS_GET_GROUP_MSG);
                    int isShowNickname = c.getColumnIndex(COLUMN_IS_SHOW_NICKNAME);
                    int enableAddContact = c.getColumnIndex(COLUMN_IS_ENABLE_ADD_CONTACT);
                    int colCreateTimeStr = c.getColumnIndex(COLUMN_CREATETIME);
                    int colGrouppCount = c.getColumnIndex(COLUMN_GROUP_COUNT);

                    do {
                        room = new Room();
                        room.groupId = c.getString(colRoomId);
                        room.groupName = c.getString(colRoomName);
                        room.uid = c.getString(colArtStyleaId);
                        room.isOwner = c.getInt(colIsowner);
                        room.groupnickname = c.getString(colGroupnickname);
                        room.isgetmsg = c.getInt(colIsgetmsg);
                        room.isShowNickname = c.getInt(isShowNickname);
                        // createtime is a text column read with getLong, so SQLite converts it;
                        // numeric text such as "1700000000" gives that number.
                        room.createTime = c.getLong(colCreateTimeStr);
                        room.groupCount = c.getInt(colGrouppCount);
                        // insert and update store 1 or 0 here; any non-zero value reads back as
                        // true.
                        room.enableAddContact = c.getInt(enableAddContact) != 0;
                        friends.add(room);
                    } while (c.moveToNext());
                } else {
                    // An empty result returns null rather than an empty list; the finally block
                    // still closes the cursor.
                    return null;
                }

                return friends;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return friends;
        } finally {
            // Runs on every exit, including the early returns and the exception path, so the
            // cursor is released each time.
            if (c != null) {
                c.close();
            }
        }
    }
}
