/*
 * Keeps the chat rooms (groups) of each logged-in user in one SQLite table whose primary key is
 * the pair of room ID and login ID, so the same room can be stored once per user. Except
 * lcfDataSync, every update, delete and query limits itself to the current user through
 * currentLoginId, and inserts stamp rows with the same user ID. Inserts replace a room by deleting
 * its existing row first and then calling insertOrThrow. Static helpers return the SQL that
 * creates, drops and later extends the table. The backup, restore and old-database sync methods
 * copy rows and report progress through callbacks. Database errors are printed and turned into
 * false, null or a partial result rather than thrown.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.revamp.chatBackup.manager.BackUpManager;
import com.ralvarix.omnichat.revamp.chatBackup.manager.RestoreManager;
import com.ralvarix.omnichat.revamp.groupList.model.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no state but the database handle, so several instances over the same handle behave alike;
 * the cached SQL strings are static and shared.
 */
public class RoomTable {

    public static final String TABLE_NAME = "RoomTable";
    /**
     * Create-table statement, built on the first getCreateTableSQLString call and returned
     * unchanged after that.
     */
    private static String mSQLCreateWeiboInfoTable;
    private static String mSQLDeleteWeiboInfoTable;
    /**
     * Handle that all reads, writes and transactions run on; only lcfDataSync also opens a second,
     * older database.
     */
    private SQLiteDatabase mDBStore;

    /**
     * Opening of the composite key clause; getCreateTableSQLString appends the columns and the
     * closing parenthesis, giving "primary key(roomid,loginid)".
     */
    public static final String PRIMARY_KEY_TYPE = "primary key(";
    public static final String COLUMN_TEXT_TYPE = "text";
    public static final String COLUMN_INTEGER_TYPE = "integer";
    public static final String COLUMN_ROOM_ID = "roomid";
    public static final String COLUMN_ROOM_NAME = "roomname";
    /**
     * Owning user's ID; being part of the key, it lets two users on one device each keep a row for
     * the same room.
     */
    public static final String COLUMN_LOGIN_ID = "loginid";
    public static final String COLUMN_IS_OWNER = "isOwner";
    public static final String COLUMN_CREATETIME = "createtime";
    public static final String COLUMN_CREATE_USER_ID = "uid";
    public static final String COLUMN_GROUP_NICK_NAME = "group_nick_name";
    public static final String COLUMN_IS_PUBLISH_GROUP = "is_publish_group";
    public static final String COLUMN_IS_GET_GROUP_MSG = "is_get_group_msg";
    public static final String COLUMN_IS_SHOW_NICKNAME = "is_show_nickname";
    public static final String COLUMN_IS_ENABLE_ADD_CONTACT = "is_enable_add_contact";
    /**
     * Also added by addGroupCountColumnString for tables created without it.
     */
    public static final String COLUMN_GROUP_COUNT = "groupCount";

    public RoomTable(SQLiteDatabase storage) {
        this.mDBStore = storage;
    }

    /**
     * Turns the user ID into a string with String.valueOf so it can be passed as a selection
     * argument; the insert methods put the raw value from UserUtils instead.
     */
    private static String currentLoginId() {
        return String.valueOf(UserUtils.getUserId(MyApplication.getInstance()));
    }

    /**
     * Builds the statement from a column-to-type map plus the composite key clause. The map is a
     * HashMap, so its iteration order is not the order of these puts. New tables get groupCount
     * and is_enable_add_contact here, while older tables gain them through the ALTER helpers at
     * the end of the class.
     */
    public static String getCreateTableSQLString() {
        if (mSQLCreateWeiboInfoTable == null) {
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put(COLUMN_ROOM_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_ROOM_NAME, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_CREATE_USER_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_IS_OWNER, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_LOGIN_ID, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_GROUP_NICK_NAME, COLUMN_TEXT_TYPE);
            maps.put(COLUMN_IS_PUBLISH_GROUP, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_IS_GET_GROUP_MSG, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_IS_SHOW_NICKNAME, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_IS_ENABLE_ADD_CONTACT, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_GROUP_COUNT, COLUMN_INTEGER_TYPE);
            maps.put(COLUMN_CREATETIME, COLUMN_TEXT_TYPE);
            mSQLCreateWeiboInfoTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, maps,
                    PRIMARY_KEY_TYPE + COLUMN_ROOM_ID + "," + COLUMN_LOGIN_ID + ")");
        }

        return mSQLCreateWeiboInfoTable;
    }

    /**
     * Same lazy caching as the create statement; the text itself comes from SqlHelper.
     */
    public static String getDeleteTableSQLString() {
        if (mSQLDeleteWeiboInfoTable == null) {
            mSQLDeleteWeiboInfoTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
        }

        return mSQLDeleteWeiboInfoTable;
    }

    /**
     * Writes only groupCount for the room's row under the current user. The row count returned by
     * update is ignored, so the method returns true when no row matched as well; false means the
     * update call threw.
     */
    public boolean updateGroupCount(Room room) {
        ContentValues cv = new ContentValues();
        cv.put(RoomTable.COLUMN_GROUP_COUNT, room.groupCount);
        try {
            mDBStore.update(TABLE_NAME, cv, RoomTable.COLUMN_ROOM_ID + " = ? AND "
                    + RoomTable.COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(room.groupId), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces a batch of rooms inside one transaction on mDBStore. The input is copied first and
     * the loop runs over that copy. A row whose insert fails is printed and skipped, and the loop
     * goes on, so the commit keeps the rows that did succeed. The old row is deleted before each
     * insert, so is_publish_group and groupCount, which this method does not set, lose any earlier
     * value.
     */
    public void insert(List<Room> rooms) {
        List<Room> list = new ArrayList<Room>();
        list.addAll(rooms);
        mDBStore.beginTransaction();
        for (Room room : list) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ROOM_ID, room.groupId);
            values.put(COLUMN_ROOM_NAME, room.groupName);
            values.put(COLUMN_CREATE_USER_ID, room.uid);
            values.put(COLUMN_IS_OWNER, room.isOwner);
            values.put(COLUMN_LOGIN_ID, UserUtils.getUserId(MyApplication.getInstance()));
            values.put(COLUMN_GROUP_NICK_NAME, room.groupnickname);
            values.put(COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
            values.put(COLUMN_CREATETIME, room.createTime);
            values.put(COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);
            // Stored as 1 or 0; the queries read it back as true for any non-zero value.
            values.put(COLUMN_IS_ENABLE_ADD_CONTACT, room.enableAddContact ? 1 : 0);

            // Removes the current user's existing row for this room, so insertOrThrow does not
            // fail on the (roomid, loginid) key.
            delete(room.groupId);

            try {
                mDBStore.insertOrThrow(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Marks the transaction successful before ending it, so the inserts are committed; errors
        // from either call are discarded.
        try {
            mDBStore.setTransactionSuccessful();
            mDBStore.endTransaction();
        } catch (Exception e2) {
        }
    }

    /**
     * Single-room form of the batch insert, with no transaction of its own, using the same
     * delete-then-insert replacement and the same unset columns.
     */
    public void insert(Room room) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ROOM_ID, room.groupId);
        values.put(COLUMN_ROOM_NAME, room.groupName);
        values.put(COLUMN_CREATE_USER_ID, room.uid);
        values.put(COLUMN_IS_OWNER, room.isOwner);
        values.put(COLUMN_LOGIN_ID, UserUtils.getUserId(MyApplication.getInstance()));
        values.put(COLUMN_GROUP_NICK_NAME, room.groupnickname);
        values.put(COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
        values.put(COLUMN_CREATETIME, room.createTime);
        values.put(COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);
        values.put(COLUMN_IS_ENABLE_ADD_CONTACT, room.enableAddContact ? 1 : 0);

        delete(room.groupId);

        try {
            mDBStore.insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a row with no prior delete, so if the current user already has this room the key
     * conflict makes insertOrThrow throw, and the method returns false. It sets is_publish_group
     * but not uid, createtime, groupCount or is_enable_add_contact, which stay unset in the new
     * row.
     */
    public boolean insert(String mRoomId, int isowner, String groupName,
            String groupNickName, int isPublish, int isgetmsg, int isShowNickname) {
        ContentValues values = new ContentValues();
        values.put(RoomTable.COLUMN_ROOM_ID, mRoomId);
        values.put(RoomTable.COLUMN_IS_OWNER, isowner);
        values.put(RoomTable.COLUMN_ROOM_NAME, groupName);
        values.put(RoomTable.COLUMN_GROUP_NICK_NAME, groupNickName);
        values.put(RoomTable.COLUMN_IS_PUBLISH_GROUP, isPublish);
        values.put(RoomTable.COLUMN_IS_GET_GROUP_MSG, isgetmsg);
        values.put(RoomTable.COLUMN_IS_SHOW_NICKNAME, isShowNickname);
        values.put(RoomTable.COLUMN_LOGIN_ID, UserUtils.getUserId(MyApplication.getInstance()));

        try {
            mDBStore.insertOrThrow(TABLE_NAME, null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rewrites the listed columns of the room's row in place, leaving is_publish_group, createtime
     * and groupCount as they are. It returns true even when no row matched, since the affected
     * count is not checked.
     */
    public boolean update(Room room) {
        ContentValues cv = new ContentValues();
        cv.put(RoomTable.COLUMN_ROOM_NAME, room.groupName);
        cv.put(RoomTable.COLUMN_GROUP_NICK_NAME, room.groupnickname);
        cv.put(RoomTable.COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
        cv.put(RoomTable.COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);
        cv.put(RoomTable.COLUMN_CREATE_USER_ID, room.uid);
        cv.put(RoomTable.COLUMN_IS_OWNER, room.isOwner);
        cv.put(RoomTable.COLUMN_IS_ENABLE_ADD_CONTACT, room.enableAddContact ? 1 : 0);
        try {
            mDBStore.update(TABLE_NAME, cv, RoomTable.COLUMN_ROOM_ID + " = ? AND "
                    + RoomTable.COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(room.groupId), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets only is_publish_group for the given room of the current user; true unless the update
     * call throws.
     */
    public boolean updatePublish(int isPublish, String mRoomId) {
        ContentValues cv = new ContentValues();
        cv.put(RoomTable.COLUMN_IS_PUBLISH_GROUP, isPublish);
        try {
            mDBStore.update(TABLE_NAME, cv, RoomTable.COLUMN_ROOM_ID + " = ? AND "
                    + RoomTable.COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(mRoomId), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Changes the session mute state before the room row and independently of it, so a failed room
     * update leaves the session change in place. For example, isgetmsg 1 gives mute 0, and
     * isgetmsg 0, or any value other than 1, gives mute 1.
     */
    public boolean updateIsGetMsg(int isgetmsg, String mRoomId) {
        SessionTable sessionTable = new SessionTable(mDBStore);
        //1 = is_get_group_msg(1)이므로  is_session_mute는 재수신= 0,수신안함=1  삼항 연산자로 분류
        sessionTable.updateSessionMute(mRoomId, 300, isgetmsg == 1 ? 0 : 1);

        ContentValues cv = new ContentValues();
        cv.put(RoomTable.COLUMN_IS_GET_GROUP_MSG, isgetmsg);
        try {
            mDBStore.update(TABLE_NAME, cv, RoomTable.COLUMN_ROOM_ID + " = ? AND "
                    + RoomTable.COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(mRoomId), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes one room of the current user; rows of the same room under other login IDs remain. It
     * returns true even when nothing was deleted. The insert and restore methods call it before
     * inserting.
     */
    public boolean delete(String groupId) {
        try {
            mDBStore.delete(TABLE_NAME, RoomTable.COLUMN_ROOM_ID + " = ? AND "
                    + RoomTable.COLUMN_LOGIN_ID + "=?",
                    new String[]{String.valueOf(groupId), currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears every room of the current user only; other users' rows stay in the table.
     */
    public boolean delete() {
        try {
            mDBStore.delete(TABLE_NAME, RoomTable.COLUMN_LOGIN_ID + "=?",
                    new String[]{currentLoginId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the current user's room with this ID, or null when there is no such row, the cursor
     * is null or reading fails. The key makes at most one row match, so only the first is read.
     * is_publish_group is not read into the Room.
     */
    public Room query(String mRoomId) {
        Room room = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + RoomTable.COLUMN_LOGIN_ID
                    + "=?" + " AND "
                    + RoomTable.COLUMN_ROOM_ID + "=?";

            // Arguments follow the placeholder order in the SQL: login ID first, then room ID.
            cursor = mDBStore.rawQuery(sql, new String[]{currentLoginId(), String.valueOf(mRoomId)});
            if (null == cursor) {
                return room;
            }

            // Column indexes come from the result's column names, so they do not depend on the
            // table's column order.
            if (cursor.moveToFirst()) {
                int rowid = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_ID);
                int roomname = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_NAME);
                int owneruid = cursor.getColumnIndex(RoomTable.COLUMN_CREATE_USER_ID);
                int isowner = cursor.getColumnIndex(RoomTable.COLUMN_IS_OWNER);
                int groupnickname = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_NICK_NAME);
                int isgetmsg = cursor.getColumnIndex(RoomTable.COLUMN_IS_GET_GROUP_MSG);
                int isShowNickname = cursor.getColumnIndex(RoomTable.COLUMN_IS_SHOW_NICKNAME);
                int enableAddContact = cursor.getColumnIndex(RoomTable.COLUMN_IS_ENABLE_ADD_CONTACT);
                int createTime = cursor.getColumnIndex(RoomTable.COLUMN_CREATETIME);
                int groupCount = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_COUNT);

                room = new Room();
                room.groupId = cursor.getString(rowid);
                room.groupName = cursor.getString(roomname);
                room.uid = cursor.getString(owneruid);
                room.isOwner =cursor.getInt(isowner);
                room.isgetmsg =cursor.getInt(isgetmsg);
                room.isShowNickname =cursor.getInt(isShowNickname);
                room.groupnickname = cursor.getString(groupnickname);
                room.createTime = cursor.getLong(createTime);
                room.groupCount = cursor.getInt(groupCount);
                room.enableAddContact = cursor.getInt(enableAddContact) != 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Discards a partly filled Room, so a failure always yields null.
            room = null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return room;
    }

    /**
     * Lists all rooms of the current user. A null cursor gives an empty list. If reading throws
     * midway, the rooms added before the failure are returned.
     */
    public List<Room> query() {
        List<Room> rooms = new ArrayList<Room>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + RoomTable.COLUMN_LOGIN_ID
                    + "=?";

            cursor = mDBStore.rawQuery(sql, new String[]{currentLoginId()});
            if (null == cursor) {
                return rooms;
            }

            if (cursor.moveToFirst()) {
                int rowid = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_ID);
                int roomname = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_NAME);
                int owneruid = cursor.getColumnIndex(RoomTable.COLUMN_CREATE_USER_ID);
                int isowner = cursor.getColumnIndex(RoomTable.COLUMN_IS_OWNER);
                int groupnickname = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_NICK_NAME);
                int isgetmsg = cursor.getColumnIndex(RoomTable.COLUMN_IS_GET_GROUP_MSG);
                int isShowNickname = cursor.getColumnIndex(RoomTable.COLUMN_IS_SHOW_NICKNAME);
                int enableAddContact = cursor.getColumnIndex(RoomTable.COLUMN_IS_ENABLE_ADD_CONTACT);
                int createTime = cursor.getColumnIndex(RoomTable.COLUMN_CREATETIME);
                int groupCount = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_COUNT);

                do {
                    Room room = new Room();
                    room.groupId = cursor.getString(rowid);
                    room.groupName = cursor.getString(roomname);
                    room.uid = cursor.getString(owneruid);
                    room.isOwner =cursor.getInt(isowner);
                    room.groupnickname = cursor.getString(groupnickname);
                    room.isgetmsg =cursor.getInt(isgetmsg);
                    room.isShowNickname =cursor.getInt(isShowNickname);
                    room.createTime = cursor.getLong(createTime);
                    room.groupCount = cursor.getInt(groupCount);
                    room.enableAddContact = cursor.getInt(enableAddContact) != 0;
                    rooms.add(room);
                } while (cursor.moveToNext());
            } else {
                // an empty result yields null, not an empty list
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return rooms;
    }

    /**
     * With a null or empty keyword this matches all of the current user's rooms. Otherwise it
     * matches names containing the keyword through LIKE, which SQLite compares without case for
     * ASCII letters. For example, "dev" gives the args {loginId, "%dev%"} against "... WHERE
     * loginid=? AND roomname LIKE ?". Null, empty and partial results follow the same rules as
     * query().
     */
    public List<Room> queryByKeyword(String keyword) {
        List<Room> rooms = new ArrayList<Room>();
        Cursor cursor = null;
        try {
            // The clause and the argument array are chosen by the same test, so the number of
            // placeholders always matches the number of arguments.
            String searchKeyword = TextUtils.isEmpty(keyword) ? "" : " AND " + COLUMN_ROOM_NAME + " LIKE ?";
            String[] searchArgs = TextUtils.isEmpty(keyword) ? new String[]{currentLoginId()}
                    : new String[]{currentLoginId(), "%" + keyword + "%"};
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + RoomTable.COLUMN_LOGIN_ID
                    + "=?" + searchKeyword;
            cursor = mDBStore.rawQuery(sql, searchArgs);
            if (null == cursor) {
                return rooms;
            }

            if (cursor.moveToFirst()) {
                int rowid = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_ID);
                int roomname = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_NAME);
                int owneruid = cursor.getColumnIndex(RoomTable.COLUMN_CREATE_USER_ID);
                int isowner = cursor.getColumnIndex(RoomTable.COLUMN_IS_OWNER);
                int groupnickname = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_NICK_NAME);
                int isgetmsg = cursor.getColumnIndex(RoomTable.COLUMN_IS_GET_GROUP_MSG);
                int isShowNickname = cursor.getColumnIndex(RoomTable.COLUMN_IS_SHOW_NICKNAME);
                int enableAddContact = cursor.getColumnIndex(RoomTable.COLUMN_IS_ENABLE_ADD_CONTACT);
                int createTime = cursor.getColumnIndex(RoomTable.COLUMN_CREATETIME);
                int groupCount = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_COUNT);

                do {
                    Room room = new Room();
                    room.groupId = cursor.getString(rowid);
                    room.groupName = cursor.getString(roomname);
                    room.uid = cursor.getString(owneruid);
                    room.isOwner =cursor.getInt(isowner);
                    room.groupnickname = cursor.getString(groupnickname);
                    room.isgetmsg =cursor.getInt(isgetmsg);
                    room.isShowNickname =cursor.getInt(isShowNickname);
                    room.createTime = cursor.getLong(createTime);
                    room.groupCount = cursor.getInt(groupCount);
                    room.enableAddContact = cursor.getInt(enableAddContact) != 0;
                    rooms.add(room);
                } while (cursor.moveToNext());
            } else {
                // an empty result yields null, not an empty list
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return rooms;
    }

    /**
     * Reads the current user's rooms for a backup. Progress is reported once with zero before any
     * row and again after each row; three rows give (0,3), (1,3), (2,3), (3,3). groupCount is not
     * read, so backed-up rooms carry no value for it. After a read failure, onData still receives
     * the rooms collected so far.
     */
    public List<Room> backUpData(BackUpManager.DataCallback callback) {
        List<Room> rooms = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + RoomTable.COLUMN_LOGIN_ID + "=?";
            cursor = mDBStore.rawQuery(sql, new String[]{currentLoginId()});
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    // The total is taken from the cursor before the loop, so every progress call
                    // shares the same denominator.
                    int totalCount = cursor.getCount();
                    if (callback != null)
                        callback.onProgress(rooms.size(), totalCount);
                    int rowid = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_ID);
                    int roomname = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_NAME);
                    int owneruid = cursor.getColumnIndex(RoomTable.COLUMN_CREATE_USER_ID);
                    int isowner = cursor.getColumnIndex(RoomTable.COLUMN_IS_OWNER);
                    int groupnickname = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_NICK_NAME);
                    int isgetmsg = cursor.getColumnIndex(RoomTable.COLUMN_IS_GET_GROUP_MSG);
                    int isShowNickname = cursor.getColumnIndex(RoomTable.COLUMN_IS_SHOW_NICKNAME);
                    int enableAddContact = cursor.getColumnIndex(RoomTable.COLUMN_IS_ENABLE_ADD_CONTACT);
                    int createTime = cursor.getColumnIndex(RoomTable.COLUMN_CREATETIME);
                    do {
                        Room room = new Room();
                        room.groupId = cursor.getString(rowid);
                        room.groupName = cursor.getString(roomname);
                        room.uid = cursor.getString(owneruid);
                        room.isOwner =cursor.getInt(isowner);
                        room.groupnickname = cursor.getString(groupnickname);
                        room.isgetmsg =cursor.getInt(isgetmsg);
                        room.isShowNickname =cursor.getInt(isShowNickname);
                        room.createTime = cursor.getLong(createTime);
                        room.enableAddContact = cursor.getInt(enableAddContact) != 0;
                        rooms.add(room);
                        if (callback != null)
                            callback.onProgress(rooms.size(), totalCount);
                    } while (cursor.moveToNext());
                } else {
                    // an empty table still reports its (empty) data, but returns null
                    if (callback != null) callback.onData(rooms, RoomTable.class);
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) cursor.close();
        }

        // Reached on success, on a null cursor with an empty list, and after an exception with a
        // partial list; the empty-table case has already returned.
        if (callback != null) callback.onData(rooms, RoomTable.class);
        return rooms;
    }

    /**
     * Writes backed-up rooms one by one without a transaction; dataList must not be null because
     * its size is read first. Progress counts each room, including one whose insert failed, and
     * onTableRestored fires once after the loop. is_publish_group is not written.
     */
    public void restoreData(List<Room> dataList, RestoreManager.TableRestoreCallback restoreCallback) {
        int total = dataList.size();
        int current = 0;
        for (Room room : dataList) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ROOM_ID, room.groupId);
            values.put(COLUMN_ROOM_NAME, room.groupName);
            values.put(COLUMN_CREATE_USER_ID, room.uid);
            values.put(COLUMN_IS_OWNER, room.isOwner);
            values.put(COLUMN_LOGIN_ID, UserUtils.getUserId(MyApplication.getInstance()));
            values.put(COLUMN_GROUP_NICK_NAME, room.groupnickname);
            values.put(COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
            values.put(COLUMN_CREATETIME, room.createTime);
            values.put(COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);
            values.put(COLUMN_IS_ENABLE_ADD_CONTACT, room.enableAddContact ? 1 : 0);

            // Each restored row is stored under the current login ID, not the one it was backed up
            // with. groupCount is not written, so restored rooms have no stored value for it.
            delete(room.groupId);

            try {
                mDBStore.insertOrThrow(TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            current ++;
            if (restoreCallback != null) restoreCallback.onProgress(current, total);
        }
        if (restoreCallback != null) restoreCallback.onTableRestored(RoomTable.class);

    }

    /**
     * Copies every row of this table from the older database into mDBStore in one transaction, for
     * all login IDs in that table rather than only the current user. is_enable_add_contact and
     * groupCount are not copied, so migrated rows have no value for them. The callback fires after
     * the copy, even when an exception stopped it, but not on the early return for an empty table.
     */
    public void lcfDataSync(Context context, RestoreManager.TableRestoreCallback restoreCallback) {
        SQLiteDatabase lcfOldDb = DBHelper.getLCFOldDbInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = lcfOldDb.rawQuery("SELECT * FROM " + TABLE_NAME, null);
            if (cursor != null) {
                // an empty old table returns without notifying the callback
                if (!cursor.moveToFirst()) {
                    return;
                }
                mDBStore.beginTransaction();
                int rowid = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_ID);
                int roomname = cursor.getColumnIndex(RoomTable.COLUMN_ROOM_NAME);
                int owneruid = cursor.getColumnIndex(RoomTable.COLUMN_CREATE_USER_ID);
                int isowner = cursor.getColumnIndex(RoomTable.COLUMN_IS_OWNER);
                int loginid = cursor.getColumnIndex(RoomTable.COLUMN_LOGIN_ID);
                int groupnickname = cursor.getColumnIndex(RoomTable.COLUMN_GROUP_NICK_NAME);
                int isPublishGroup = cursor.getColumnIndex(RoomTable.COLUMN_IS_PUBLISH_GROUP);
                int isgetmsg = cursor.getColumnIndex(RoomTable.COLUMN_IS_GET_GROUP_MSG);
                int isShowNickname = cursor.getColumnIndex(RoomTable.COLUMN_IS_SHOW_NICKNAME);
                int createTime = cursor.getColumnIndex(RoomTable.COLUMN_CREATETIME);

                do {
                    Room room = new Room();
                    room.groupId = cursor.getString(rowid);
                    room.groupName = cursor.getString(roomname);
                    room.uid = cursor.getString(owneruid);
                    room.isOwner =cursor.getInt(isowner);
                    room.groupnickname = cursor.getString(groupnickname);
                    room.isgetmsg =cursor.getInt(isgetmsg);
                    room.isShowNickname =cursor.getInt(isShowNickname);
                    room.createTime = cursor.getLong(createTime);

                    ContentValues values = new ContentValues();
                    values.put(COLUMN_ROOM_ID, room.groupId);
                    values.put(COLUMN_ROOM_NAME, room.groupName);
                    values.put(COLUMN_CREATE_USER_ID, room.uid);
                    values.put(COLUMN_IS_OWNER, room.isOwner);
                    // Keeps the login ID stored in the old row, so each user's rooms are migrated
                    // under their own ID.
                    values.put(COLUMN_LOGIN_ID, cursor.getString(loginid));
                    values.put(COLUMN_GROUP_NICK_NAME, room.groupnickname);
                    values.put(COLUMN_IS_PUBLISH_GROUP, cursor.getInt(isPublishGroup));
                    values.put(COLUMN_IS_GET_GROUP_MSG, room.isgetmsg);
                    values.put(COLUMN_CREATETIME, room.createTime);
                    values.put(COLUMN_IS_SHOW_NICKNAME, room.isShowNickname);

                    try {
                        // Clears the target row with the same (room, login) pair before inserting,
                        // so rows copied earlier are replaced rather than rejected by the key.
                        mDBStore.delete(TABLE_NAME, RoomTable.COLUMN_ROOM_ID + " = ? AND "
                                + RoomTable.COLUMN_LOGIN_ID + "=?",
                                new String[]{String.valueOf(room.groupId), cursor.getString(loginid)});
                        mDBStore.insertOrThrow(TABLE_NAME, null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs even after the early return or an exception in the loop; rows inserted
                // before a failure are committed, and if no transaction was begun the error raised
                // here is discarded.
                mDBStore.setTransactionSuccessful();
                mDBStore.endTransaction();
            } catch (Exception e2) {
            }
            if (cursor != null) cursor.close();
        }

        if (restoreCallback != null) restoreCallback.onTableRestored(RoomTable.class);
    }

    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so this applies only to a table
     * created without groupCount; existing rows get NULL for it.
     */
    public static String addGroupCountColumnString() {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_GROUP_COUNT + " " + COLUMN_INTEGER_TYPE;
    }

    /**
     * Same rule as the groupCount column: only for a table that lacks is_enable_add_contact, whose
     * existing rows then hold NULL.
     */
    public static String addIsEnableAddContactColumn() {
        return "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_IS_ENABLE_ADD_CONTACT + " " + COLUMN_INTEGER_TYPE;
    }

    /**
     * Has no WHERE clause, so it sets the flag to 1 for every row of every login ID, replacing the
     * NULLs left by the ALTER above.
     */
    public static String updateEnableAddContactColumn() {
        return "UPDATE " + TABLE_NAME + " SET " + COLUMN_IS_ENABLE_ADD_CONTACT + " = 1";
    }

}
