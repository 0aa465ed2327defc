package com.ralvarix.omnichat.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class SqlHelper {

	/**
	 * Columns come out in HashMap order, not insertion order. Each column gets a trailing comma,
	 * so sKeyRelated must be a non-empty table constraint that closes the list.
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

}
