/*
 * Opens and migrates the app's SQLite database through Android's SQLiteOpenHelper, with one shared
 * helper per database file. The framework calls onCreate, onUpgrade or onDowngrade when the stored
 * schema version differs from the resource version passed to the constructor. Each of those
 * callbacks runs SQL strings supplied by the table classes. getData runs an arbitrary raw query
 * and returns its rows together with a one-row status cursor.
 */
package com.ralvarix.omnichat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;

import java.util.ArrayList;

/**
 * 
 * DB 헬퍼. 매니저에서 DB 어찌처찌할 경우 이걸 이용하면 될듯 
 */
public class DBHelper extends SQLiteOpenHelper {

	public static SQLiteDatabase mDBStore;
	/**
	 * File name for the main database, built from the application's database name plus ".db";
	 * getInstance opens this file.
	 */
	public static final String DataBaseName = MyApplication.getDbName() + ".db";


	/**
	 * The database handed to onCreate, kept so close() can close it. It stays null if the file
	 * already existed and onCreate never ran.
	 */
	private SQLiteDatabase mDB = null;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}  

	@Override
	public void onCreate(SQLiteDatabase db) { 
		// Only the first database passed in is kept; later calls still run the create statements
		// but do not replace mDB.
		if( mDB == null ){ 
			mDB = db;
		}

		db.execSQL(SessionTable.getCreateTableSQLString());
		db.execSQL(UserTable.getCreateTableSQLString());
		db.execSQL(MessageTable.getCreateTableSQLString());
		db.execSQL(GroupTable.getCreateTableSQLString());
		db.execSQL(RoomTable.getCreateTableSQLString());
		db.execSQL(BroadcastRoomTable.getCreateTableSQLString());
		db.execSQL(UrlToFileTable.getCreateTableSQLString());
		db.execSQL(OfficialAccountTable.getCreateTableSQLString());
		db.execSQL(OfficialAccountHistoryTable.getCreateTableSQLString());

		// The index and column-update statements each get their own try, so a failure logs a stack
		// trace without stopping table creation that has already succeeded.
		try {
			db.execSQL(MessageTable.createSessionIdIndexString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(RoomTable.updateEnableAddContactColumn());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Lazily builds a single helper for DataBaseName. The schema version comes from the
	 * sqlite_db_version integer resource, so raising that value makes the framework call onUpgrade
	 * on the next open.
	 */
	public synchronized static DBHelper getInstance(Context context) {	//instance 생성된게 없을때만 생성해줌 
		if(mInstance == null) { 
			int version = context.getResources().getInteger(R.integer.sqlite_db_version);
			mInstance = new DBHelper(context, DataBaseName, null, version);
		}
		return mInstance;
	}

	/**
	 * Separate singleton for a second database file, with the same schema version and callbacks as
	 * the main helper.
	 */
	public synchronized static DBHelper getLCFOldDbInstance(Context context) {//instance 생성된게 없을때만 생성해줌
		if(mLCFOldInstance == null) {
			String AppTitle = "LCF Chat";
			// Strips spaces, so "LCF Chat" becomes "LCFChat" and the file is "LCFChat.db".
			String mycount = AppTitle.replace(" ", "");	//공백 제거
			String oldDb = mycount + ".db";
			int version = context.getResources().getInteger(R.integer.sqlite_db_version);
			mLCFOldInstance = new DBHelper(context, oldDb, null, version);
		}
		return mLCFOldInstance;
	}
  
	private static DBHelper mInstance = null;  
	private static DBHelper mLCFOldInstance = null;

	@Override 
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   
		// Runs every statement on each upgrade, whatever oldVersion and newVersion are. Each
		// statement has its own try so that one that fails, such as adding a column that already
		// exists, does not skip the statements after it.
		try {
			db.execSQL(UrlToFileTable.getAlterTableAddIsSecretColumnString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(UrlToFileTable.getAlterTableSetUniqueFileUrlColumnString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.addReplyMessageIDColumnString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.addUidTagsIDColumnString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.addDetailColumnString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(RoomTable.addGroupCountColumnString());
		} catch (Exception e) {     
			e.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addLastMessageColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addLastMessageFromIdColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addLastMessageTypeFileColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addLastMessageUidTagsColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addUnreadCountColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addLastMessageSessionIdColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The session id column is added before the index is built on it and before the two update
		// statements fill it in.
		try {
			db.execSQL(MessageTable.addSessionIdColumnString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.createSessionIdIndexString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.updateSessionIdCommandString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.updateSessionIdFromSenderCommandString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			db.execSQL(SessionTable.addPinedMessageIdList());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Both statements share one try, so if adding the column fails, the update that fills it
		// is skipped.
		try {
			db.execSQL(RoomTable.addIsEnableAddContactColumn());
			db.execSQL(RoomTable.updateEnableAddContactColumn());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Creates tables that onCreate already makes for new installs; on databases that already
		// have them, the failure is caught here.
		try {
			db.execSQL(OfficialAccountTable.getCreateTableSQLString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(OfficialAccountHistoryTable.getCreateTableSQLString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(OfficialAccountHistoryTable.addIsOwner());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(OfficialAccountHistoryTable.addSendStatus());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These three catches do not even print the stack trace, so their failures leave no trace.
		try {
			db.execSQL(OfficialAccountTable.addNeedNotifiy());
		} catch (Exception e) {
		}
		try {
			db.execSQL(OfficialAccountTable.addIsUnread());
		} catch (Exception e) {
		}

		try {
			db.execSQL(SessionTable.addIsGetMessageColumnString());
		} catch (Exception e) {
		}

		try {
			db.execSQL(BroadcastRoomTable.getCreateTableSQLString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			db.execSQL(MessageTable.addRetryCountColumnString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override 
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// A downgrade drops the tables named here and rebuilds the schema through onCreate, so
		// their existing rows are lost.
		db.execSQL(SessionTable.getDeleteTableSQLString());
		db.execSQL(UserTable.getDeleteTableSQLString());
		db.execSQL(MessageTable.getDeleteTableSQLString());
		db.execSQL(GroupTable.getDeleteTableSQLString());
		db.execSQL(RoomTable.getDeleteTableSQLString());
		db.execSQL(BroadcastRoomTable.getDeleteTableSQLString());
		db.execSQL(UrlToFileTable.getDeleteTableSQLString());
		onCreate(db); 
	}

	@Override  
	public synchronized void close() {   
		// Closes the database saved in onCreate before the helper's own close.
		if (mDB != null) {
			mDB.close();
		} 
		super.close(); 
	}

	/**
	 * Returns a two-element list. Index 0 holds the result cursor, positioned on its first row, or
	 * null when the query returns no rows or fails. Index 1 holds a one-column cursor with
	 * "Success" or the exception message.
	 */
	public ArrayList<Cursor> getData(String Query) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] { "mesage" };
		// an array list of cursor to save two cursors one has results from the query
		// other cursor stores error message if any errors are triggered
		ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
		MatrixCursor Cursor2 = new MatrixCursor(columns);
		alc.add(null);
		alc.add(null);


		try {
			String maxQuery = Query;
			// execute the query results will be save in Cursor c
			Cursor c = db.rawQuery(maxQuery, null);     

			// add value to cursor2
			Cursor2.addRow(new Object[] { "Success" });

			alc.set(1, Cursor2);
			// A cursor with zero rows is closed and not returned, so callers must check index 0
			// for null.
			if (null != c && c.getCount() > 0) {

				alc.set(0, c);
				c.moveToFirst();

				return alc;
			}
			if (c != null) {
				c.close();
			}
			return alc;
		} catch (SQLException sqlEx) {
			sqlEx.getMessage();
			// Concatenating with "" turns a null message into the text "null" rather than a null
			// cell.
			Cursor2.addRow(new Object[] { "" + sqlEx.getMessage() });
			alc.set(1, Cursor2);
			return alc;
		} catch (Exception ex) {

			ex.getMessage();
			Cursor2.addRow(new Object[] { "" + ex.getMessage() });
			alc.set(1, Cursor2);
			return alc;
		}


	}
}
