/*
 * Stores and reads launcher upgrade hints in the launcher_hint_new table through DatabaseHelper,
 * and every method opens and closes its own helper. Rows are keyed by a type number in _id and by
 * id_flag: replaceHints rewrites the rows for one type, the load and find methods rebuild
 * UpgradeItem objects from column positions, and the count methods report how many hints are
 * active. dismissHint clears hint_state and then, if no active hint is left, broadcasts an intent
 * with hint set to false. Exceptions are caught and printed, and int results are 1 for done or
 * skipped and 0 when a statement fails.
 */
package com.nd.android.smarthome.webconnect.upgradhint;

import android.content.Intent;
import android.database.Cursor;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.DateUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public final class LauncherHintDao {
	
	/**
	 * Returns 1 without writing when the list is empty, when a type 1 list's first item has no
	 * positive newCount, or when the stored amount already equals the list size. For example, type
	 * 2 with three items and getHintAmount(2) returning 3 exits here. Otherwise the rows of that
	 * type are deleted and each item is inserted in one batch.
	 */
	public static int replaceHints(int type, List<UpgradeItem> hint) {
		if (hint.size() == 0){
			return 1;
		}
		
		if (type == 1){
			if (hint.get(0).newCount <= 0){
				return 1;
			}
		}
		
		// For type 1 this is the stored add_amount, not a row count, so the size check compares
		// against that figure.
		int amount = getHintAmount(type);
		if (amount == hint.size()){
			return 1;
		}
		
		// Slot 0 holds the delete and slots 1 to n hold one insert per item, so three items need
		// four statements.
		String[] sql = new String[hint.size() + 1];
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			
			sql[0] = "delete from 'launcher_hint_new' where _id = " + type;
					
			int index = 1;
			for (UpgradeItem item : hint){
				// The INSERT names no columns, so the order of these values must match the table's
				// column order. The text fields are escaped, and the current time is stored with
				// each row.
				sql[index] = String.format("INSERT INTO 'launcher_hint_new' VALUES(%d,'%s','%s',%d,'%s','%s','%s','%s','%s',%d,%d)", 
						item.type,
						StringUtils.escapeSql(item.identifier),
						StringUtils.escapeSql(item.versionCode),
						item.themeCount,
						StringUtils.escapeSql(item.name),
						escapeQuotes(item.posterUrl), 
						escapeQuotes(item.downloadUrl),
						escapeQuotes(item.itemId),
						DateUtils.getCurrentTime(),
						item.status,
						item.newCount);
				
				index++;
			}
			
			// A false batch result gives 0. An exception is only printed and still leads to the
			// final return of 1.
			boolean success = dbHelper.execSqlBatch(sql);
			if (!success){
				return 0;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return 1;
	}
	
	/**
	 * The where 1 = 1 clause lets each optional filter be added with a plain and. A null type
	 * together with a null or empty id resets hint_state to 0 on every row.
	 */
	private static int clearHintState(Integer type, String id){
		StringBuffer sql = new StringBuffer("update 'launcher_hint_new' set hint_state = ");
		sql.append(0);
		sql.append(" where 1 = 1");
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			if (type != null) {
				sql.append(" and _id = ").append(type);
			}
			
			if (id != null && !"".equals(id)) {
				sql.append(" and id_flag = '").append(escapeQuotes(id)).append("'");
			}
			
			boolean success = dbHelper.execSql(sql.toString());
			if (!success){
				return 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return 1;
	}
	
	/**
	 * Uses the same optional filters as clearHintState, so passing both as null deletes every row
	 * in the table.
	 */
	public static int deleteHints(Integer type, String id){
		StringBuffer sql = new StringBuffer("delete from 'launcher_hint_new' where 1 = 1");
		
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			if (type != null) {
				sql.append(" and _id = ").append(type);
			}
			
			if (id != null && !"".equals(id)) {
				sql.append(" and id_flag = '").append(escapeQuotes(id)).append("'");
			}
			
			boolean success = dbHelper.execSql(sql.toString());
			if (!success){
				return 0;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return 1;
	}
	
	/**
	 * Rows are keyed by the text in column 1, so a later row with the same value replaces an
	 * earlier one. Only the first eight columns are read, and a null type loads every row.
	 */
	public static HashMap<String, UpgradeItem> loadHintsById(Integer type){
		StringBuffer sql = new StringBuffer("select * from launcher_hint_new where 1 = 1");
		HashMap<String, UpgradeItem> retMap = new HashMap<String, UpgradeItem>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			
			if (type != null) {
				sql.append(" and _id = ").append(type);
			}
			
			cursor = dbHelper.query(sql.toString());
			if (cursor != null){
				boolean hasRecord = cursor.moveToFirst();
				while(hasRecord){
					UpgradeItem item = new UpgradeItem();
					item.type = cursor.getInt(0);
					item.identifier = cursor.getString(1);
					item.versionCode = cursor.getString(2);
					item.themeCount = cursor.getInt(3);
					item.name = cursor.getString(4);
					item.posterUrl = cursor.getString(5);
					item.downloadUrl = cursor.getString(6);
					item.itemId = cursor.getString(7);
					
					retMap.put(item.identifier, item);
					hasRecord = cursor.moveToNext();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return retMap;
	}
	
	/**
	 * Looks only at rows with _id 5. It returns the first match, or null when there is no match or
	 * the query fails.
	 */
	public static UpgradeItem findHint(String identifier){
		StringBuffer sql = new StringBuffer("select * from launcher_hint_new where _id = 5 and id_flag = ");
		sql.append("'").append(escapeQuotes(identifier)).append("'");
		UpgradeItem item = null;
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			
			cursor = dbHelper.query(sql.toString());
			if (cursor != null && cursor.moveToFirst()){
				item = new UpgradeItem();
				item.type = cursor.getInt(0);
				item.identifier = cursor.getString(1);
				item.versionCode = cursor.getString(2);
				item.themeCount = cursor.getInt(3);
				item.name = cursor.getString(4);
				item.posterUrl = cursor.getString(5);
				item.downloadUrl = cursor.getString(6);
				item.itemId = cursor.getString(7);
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {

			if (cursor != null){
				cursor.close();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return item;
	}
	
	/**
	 * For type 1 it reads add_amount from the first matching row, and for types 2 and 5 it counts
	 * the non-null id_flag values. A missing row or an exception gives 0.
	 */
	public static int getHintAmount(int type){
		String sql = null;
		if (type == 1){
			sql = "select add_amount from 'launcher_hint_new' where _id = " + type;
		} else if (type == 2 || type == 5){
			sql = "select count(id_flag) from 'launcher_hint_new' where _id = " + type;
		}
		
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			
			cursor = dbHelper.query(sql);
			if(cursor != null && cursor.moveToFirst()){
				return cursor.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return 0;
	}
	
	/**
	 * A hint counts as active while its hint_state is 1.
	 */
	public static boolean hasActiveHints(){
		String sql = "select count(_id) from launcher_hint_new where hint_state = 1";
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			cursor = dbHelper.query(sql);
			if(cursor != null){
				cursor.moveToFirst();
				int count = cursor.getInt(0);
				if (count > 0) {
					return true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return false;
	}
	
	/**
	 * The union yields, per _id, the number of active ordinary rows plus the minus_amount of the
	 * active 'addition' row. When one _id appears in both halves, for example (1,2) and (1,4), the
	 * map keeps whichever row the cursor returns last.
	 */
	public static HashMap<Integer, Integer> countActiveHintsById(){
		String sql = "select _id,count(*) from launcher_hint_new "
					+ "where id_flag <> 'addition' and hint_state = 1"
					+ " group by _id"
					+ " union "
					+ " select _id,minus_amount from launcher_hint_new"
					+ " where id_flag = 'addition' and hint_state = 1"
					+ " group by _id";
		HashMap<Integer, Integer> retMap = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			cursor = dbHelper.query(sql);
			if(cursor != null){
				boolean hasRecord = cursor.moveToFirst();
				while(hasRecord){
					retMap.put(cursor.getInt(0), cursor.getInt(1));
					hasRecord = cursor.moveToNext();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return retMap;
	}

	/**
	 * The state is cleared before the check, so hasActiveHints sees the update and the broadcast
	 * goes out only once nothing active remains. The result of clearHintState is returned
	 * unchanged.
	 */
	public static int dismissHint(Integer type, String id) {
		int ret = clearHintState(type, id);
		
		if (!hasActiveHints()){
			Intent intent = new Intent("com.nd.android.smarthome.UPGRADE_THEME_HINT");
			intent.putExtra("hint", false);
			AppEnvironment.getContext().sendBroadcast(intent);
		}
		
		return ret;
	}

	/**
	 * Reads minus_amount from the first row with _id 1, returning 0 when there is no such row or
	 * the query fails.
	 */
	public static int getMinusAmount() {
		String sql = "select minus_amount from 'launcher_hint_new' where _id = " + 1;
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try{
			dbHelper = new DatabaseHelper(AppEnvironment.getContext());
			dbHelper.open();
			cursor = dbHelper.query(sql);
			if(cursor != null && cursor.moveToFirst()){
				return cursor.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}

			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		return 0;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeQuotes(String value){
		if (value == null){
			return null;
		}
		return value.replace("'", "''");
	}
}
