/*
 * Builds SQL text for creating and dropping tables, and copies a table's rows between two open
 * databases. The string builders only concatenate, with no quoting, so names and types are used
 * exactly as given.
 */
package com.ralvarix.omnichat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class SqlHelper {

	/**
	 * Each column becomes " name type," and sKeyRelated closes the list. For example, table T, {a:
	 * integer} and "primary key(a)" give "CREATE TABLE IF NOT EXISTS T ( a integer,primary
	 * key(a));".
	 */
	public static String formCreateTableSqlString (String sTabName, HashMap<String, String> hmColumns, String sKeyRelated) {
		StringBuffer sbRet = new StringBuffer();
		sbRet.append("CREATE TABLE IF NOT EXISTS ").append(sTabName).append(" (");
		Iterator<Entry<String, String>> it = hmColumns.entrySet().iterator();
		while (it.hasNext() ) {
			Entry<String, String> en = it.next();
			sbRet.append(" ").append(en.getKey()).append(" ").append(en.getValue()).append(",");
		}
		sbRet.append(sKeyRelated).append(");");
		return sbRet.toString();
	}

	public static String formDeleteTableSqlString (String sTabName) {
		return new StringBuffer("DROP TABLE IF EXISTS ").append(sTabName).toString();
	}

	/**
	 * Copies every row of the table from one database into the same table of another; a row with
	 * a key already there replaces it. Used to bring the old LCF database's rows over.
	 */
	public static void copyRows(SQLiteDatabase from, SQLiteDatabase to, String sTabName) {
		// With the same handle, source and target are one table, so there is nothing to copy.
		if (from == to) {
			return;
		}
		Cursor cursor = null;
		try {
			cursor = from.rawQuery("SELECT * FROM " + sTabName, null);
			// All inserts share one transaction, and ending it without the success mark rolls it
			// back, so a failure part way leaves the target unchanged.
			to.beginTransaction();
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				to.insertWithOnConflict(sTabName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			to.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (to.inTransaction()) {
				to.endTransaction();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
