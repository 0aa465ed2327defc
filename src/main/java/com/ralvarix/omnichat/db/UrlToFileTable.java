/*
 * Keeps a table that maps each URL to a local file path and an isSecret flag, in a SQLiteDatabase
 * the caller hands in. The static methods build the CREATE, DROP and ALTER statements for setting
 * up or upgrading the schema, and instances then read and write rows. fileUrl is unique, so insert
 * removes any row for that URL before adding one, while update only changes a row that already
 * exists. Insert, update and the queries catch and print database errors; delete does not.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UrlToFileTable {

    private static final String TAG = "UrlToFileTable";

	public static final String TABLE_NAME = "UrlToFileTable";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_FILE_URL = "fileUrl";
	public static final String COLUMN_FILE_PATH = "filePath";
	public static final String COLUMN_IS_SECRET = "isSecret";

	public static final String COLUMN_INTEGER_TYPE = "integer";
	public static final String COLUMN_TEXT_TYPE = "text";
	public static final String COLUMN_TEXT_TYPE_NOT_NULL_UNIQUE = "text not null unique";
	public static final String PRIMARY_KEY_TYPE = "primary key(";

	/**
	 * Each statement is built on first call and then reused, since it depends only on constants.
	 */
	private static String mSQLCreateWeiboInfoTable = null;
	private static String mSQLDeleteWeiboInfoTable = null;

	/**
	 * Supplied by the constructor and used by every instance method; this class never opens or
	 * closes it.
	 */
	private SQLiteDatabase mDBStore = null;

	public static String getCreateTableSQLString() {
		if (mSQLCreateWeiboInfoTable == null) {
			HashMap<String, String> hm = new HashMap<>();
			hm.put(COLUMN_ID, COLUMN_INTEGER_TYPE);
			hm.put(COLUMN_FILE_URL, COLUMN_TEXT_TYPE_NOT_NULL_UNIQUE);
			hm.put(COLUMN_FILE_PATH, COLUMN_TEXT_TYPE);
			hm.put(COLUMN_IS_SECRET, COLUMN_INTEGER_TYPE);
			// Column order in the statement follows HashMap iteration, not the order of the puts;
			// the key clause makes id the AUTOINCREMENT primary key.
			mSQLCreateWeiboInfoTable = SqlHelper.formCreateTableSqlString(TABLE_NAME, hm, PRIMARY_KEY_TYPE + COLUMN_ID + " AUTOINCREMENT)");
		}
		return mSQLCreateWeiboInfoTable;
	}

	public static String getDeleteTableSQLString() {
		if (mSQLDeleteWeiboInfoTable == null) {
			mSQLDeleteWeiboInfoTable = SqlHelper.formDeleteTableSqlString(TABLE_NAME);
		}
		return mSQLDeleteWeiboInfoTable;
	}

	public UrlToFileTable(SQLiteDatabase dbStore) {
		mDBStore = dbStore;
	}

	public void insert(String fileUrl, String fileLocal) {
		// New rows default to isSecret 0, so they never appear in getAllSecretFileUrls.
		insert(fileUrl, fileLocal, 0);
	}

	public void insert(String fileUrl, String fileLocal, int isSecret) {
		if (TextUtils.isEmpty(fileUrl)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_FILE_URL, fileUrl);
		cv.put(COLUMN_FILE_PATH, fileLocal);
		cv.put(COLUMN_IS_SECRET, isSecret);

		// Deleting first avoids a unique-constraint failure on fileUrl, so inserting the same URL
		// again replaces its row, which gets a new id.
		delete(fileUrl);

		try {
			mDBStore.insertOrThrow(TABLE_NAME, null, cv);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves isSecret as stored; if no row has this URL, nothing is changed or added.
	 */
	public void update(String fileUrl, String fileLocal) {
		if (TextUtils.isEmpty(fileUrl)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_FILE_URL, fileUrl);
		cv.put(COLUMN_FILE_PATH, fileLocal);

		try {
			mDBStore.update(TABLE_NAME, cv, COLUMN_FILE_URL + " = ?", new String[]{fileUrl});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void update(String fileUrl, String fileLocal, int isSecret) {
		if (TextUtils.isEmpty(fileUrl)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_FILE_URL, fileUrl);
		cv.put(COLUMN_FILE_PATH, fileLocal);
		cv.put(COLUMN_IS_SECRET, isSecret);

		try {
			mDBStore.update(TABLE_NAME, cv, COLUMN_FILE_URL + " = ?", new String[]{fileUrl});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(String fileUrl) {

		if (TextUtils.isEmpty(fileUrl)) {
			return;
		}
		// This call is not wrapped in try, so a database error here reaches the caller, including
		// when it comes through insert.
		mDBStore.delete(TABLE_NAME, COLUMN_FILE_URL + "=?", new String[]{fileUrl});

	}

	public ArrayList<String> getAllSecretFileUrls() {
		ArrayList<String> listSecretFileUrls = new ArrayList<>();
		// Only rows whose isSecret is exactly 1 match; rows with 0 or NULL are left out.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_IS_SECRET + "=1";

		Cursor c = null;
		try {
			c = mDBStore.rawQuery(sql, null);
			if (c == null) {
				return listSecretFileUrls;
			}

			String msg = "Row Number: "  + String.valueOf(c.getCount());
			if (c.moveToFirst()) {
				do {
					String fileUrl = c.getString(c.getColumnIndex(COLUMN_FILE_URL));
					listSecretFileUrls.add(fileUrl);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return listSecretFileUrls;
	}

	/**
	 * Returns the filePath of every row stored under fileLocal, one entry per URL, so each entry
	 * equals fileLocal and the size counts the URLs sharing that file. For example, two URLs
	 * pointing at the same file give a list of two. No match, or an error, gives null rather than
	 * an empty list.
	 */
	public ArrayList<String> queryList(String fileLocal) {
		ArrayList<String> fileList = new ArrayList<>();
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_PATH + "=?";

		Cursor c = null;
		try {
			c = mDBStore.rawQuery(sql, new String[]{fileLocal});
			if (c == null) {
				return null;
			}

			String msg = "Row Number: "  + String.valueOf(c.getCount());
			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					String file = "File Path: " + c.getString(c.getColumnIndex(COLUMN_FILE_PATH));
					fileList.add(c.getString(c.getColumnIndex(COLUMN_FILE_PATH)));
				}
			}
			else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return fileList;
	}

	/**
	 * Because fileUrl is unique, at most one row matches and its path is returned; null comes back
	 * when no row exists or the query fails.
	 */
	public String query(String fileUrl) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_FILE_URL + "=?";

		Cursor c = null;
		try {
			c = mDBStore.rawQuery(sql, new String[]{fileUrl});
			if (c == null) {
				return null;
			}

			String msg = "Row Number: "  + String.valueOf(c.getCount());
			if (c.moveToFirst()) {
				String file = "File Path: " + c.getString(c.getColumnIndex(COLUMN_FILE_PATH));
				return c.getString(c.getColumnIndex(COLUMN_FILE_PATH));
			}
			else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return null;
	}

	/**
	 * Adds isSecret to a table that lacks it; existing rows get NULL there, which the isSecret=1
	 * filter skips.
	 */
	public static String getAlterTableAddIsSecretColumnString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD COLUMN ").append(COLUMN_IS_SECRET).append(" ").append(COLUMN_INTEGER_TYPE);
		return sb.toString();
	}
    public static String getAlterTableSetUniqueFileUrlColumnString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE unique ").append(COLUMN_FILE_URL).append(" on ").append(TABLE_NAME).append("(fileUrl)");
        return sb.toString();
    }
}
