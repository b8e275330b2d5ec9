/*
 * Reads and writes rows of the WidgetLocalSkin table through DatabaseHelper, building each SQL
 * statement as a string. Each public method opens its own helper, runs one statement and closes
 * the helper, and any cursor, in finally, so nothing stays open between calls. String values are
 * wrapped in single quotes after escape doubles any quote inside them. Exceptions are logged and
 * swallowed, so a failure shows up only as an empty list, false or 0.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.smarthome.core.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地皮肤数据库操作
 */
public final class LocalSkinDao {
	// 数据库
	private static final String TABLE_NAME = "WidgetLocalSkin";

	private static final String SQL_ALL_ITEM = "select * from "
			+ TABLE_NAME;

	/**
	 * Holds only the select clause; countSkins appends the from and where parts.
	 */
	private static final String SQL_ELEMENT_COUNT = "select count(*) ";
	
	// 数据库字段名
	private static final String PACKAGENAME = "packagename";
	private static final String TITLE = "title"; // 标题
	private static final String ID = "_ID";
	private static final String AUTHOR = "author"; // 作者
	private static final String SIZE = "size"; // 大小
	/**
	 * Same column as PACKAGENAME; toSkinList looks it up under this name.
	 */
	private static final String PACKAGE_NAME = PACKAGENAME; // 包名
	private static final String SKIN_FILE = "skinfile"; // 皮肤文件
	// 预览图标
	private static final String PREVIEW_ICON = "previewicon";
	private static final String THUMBNAIL = "thumbnail"; // 缩略图
	
	// Insert皮肤
	private static final String SQL_INSERT_ITEM = "insert into "
		+ TABLE_NAME + "(" + ID + "," + PACKAGENAME + ","
		+ TITLE + "," + AUTHOR + ","
		+ SIZE + "," + PREVIEW_ICON
		+ "," + THUMBNAIL + "," + SKIN_FILE + ")"
		+ " values('";
	/**
	 * Closes one quoted value and opens the next. Because the insert prefix ends in values(' every
	 * value, the id included, lands between single quotes.
	 */
	private static final String COMA_QUOTOR = "','";
	
	// Delete皮肤
	private static final String SQL_DELETE_ITEM = "delete from "
		+ TABLE_NAME + " where " + ID + "=";
	
	private Context context;	
	
	public LocalSkinDao(Context context) {
		this.context = context;
	}	
	
	// 转义单引号，防止SQL注入
	private static String escape(String value) {
		// String.valueOf turns a null value into the text null, so a null field is stored or
		// matched as those four letters. A quote is doubled, e.g. it's becomes it''s, which SQL
		// reads back as one quote.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 构造一个皮肤的集合
	 * 
	 * @param cursor
	 * @return List
	 */
	private static List toSkinList(Cursor cursor) {
		// A null cursor, or one with no rows, gives an empty list.
		List skinList = new ArrayList();
		if (cursor != null) {
			// Each column index is looked up once by name before the loop and reused for every
			// row.
			int idColumnIndex = cursor.getColumnIndex(ID);
			int packageName = cursor.getColumnIndex(PACKAGE_NAME);
			int titleColumnIndex = cursor.getColumnIndex(TITLE);
			int authorColumnIndex = cursor.getColumnIndex(AUTHOR);
			int sizeColumnIndex = cursor.getColumnIndex(SIZE);
			int skinFileColumnIndex = cursor.getColumnIndex(SKIN_FILE);
			int previewIconColumnIndex = cursor.getColumnIndex(PREVIEW_ICON);
			int thumbnailColumnIndex = cursor.getColumnIndex(THUMBNAIL);

			// moveToFirst returns false on an empty cursor, so the body never runs; otherwise
			// moveToNext advances until it passes the last row.
			for (boolean flag = cursor.moveToFirst(); flag; flag = cursor
					.moveToNext()) {

				SkinItem skinItem = new SkinItem();
				int skinId = cursor.getInt(idColumnIndex);
				String pkg = cursor.getString(packageName);
				String title = cursor.getString(titleColumnIndex);
				String author = cursor.getString(authorColumnIndex);
				String size = cursor.getString(sizeColumnIndex);
				String skinfile = cursor.getString(skinFileColumnIndex);
				String previewIcon = cursor
						.getString(previewIconColumnIndex);
				String thumbnail = cursor
						.getString(thumbnailColumnIndex);

				skinItem.setId(skinId);
				skinItem.setPackageName(pkg);
				skinItem.setTitle(title);
				skinItem.setAuthor(author);
				skinItem.setSize(size);
				skinItem.setSkinFile(skinfile);
				skinItem.setPreviewIcon(previewIcon);
				skinItem.setThumbnail(thumbnail);

				skinList.add(skinItem);
			}
		}
		return skinList;
	}	

	/**
	 * 指定包名的所有本地皮肤
	 * @return List, 出错时为空列表
	 */	
	public final List loadSkins(String packageName) {
		// Starts as an empty list, so an exception before toSkinList still returns a list and
		// never null.
		List skinList = new ArrayList();
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		try {
			dbHelper = new DatabaseHelper(context);
			// Exact match on the package column; a null packageName is escaped to the text null
			// and matches only rows holding that text.
			cursor = dbHelper
					.query("select * from " + TABLE_NAME + " where " + PACKAGENAME + "='" + escape(packageName) + "'");
			skinList = toSkinList(cursor);
		} catch (Exception e) {
			Log.e("LocalSkinDao", e.getMessage());
		} finally {
			// The cursor is closed before the helper that produced it; the null checks cover a
			// failure while opening either one.
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return skinList;
	}
	
	/**
	 * 记录皮肤
	 * 
	 * @param skinItem
	 * @return void
	 */
	public final void insertSkin(SkinItem skinItem) {
		DatabaseHelper databaseHelper = null;
		try {
			databaseHelper = new DatabaseHelper(context);
			// Builds insert ...
			// values('id','pkg','title','author','size','preview','thumb','file'), in the same
			// column order as the prefix; for a title a'b the title slot reads 'a''b'.
			StringBuilder sqlBuilder = new StringBuilder(SQL_INSERT_ITEM);
			sqlBuilder.append(skinItem.getId()).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getPackageName())).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getTitle())).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getAuthor())).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getSize())).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getPreviewIcon())).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getThumbnail())).append(COMA_QUOTOR);
			sqlBuilder.append(escape(skinItem.getSkinFile())).append("')");
			
			databaseHelper.execSql(sqlBuilder.toString());
		} catch (Exception e) {
			Log.e("LocalSkinDao", e.getMessage());
		} finally {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
		}
	}
	
	/**
	 * 删除皮肤
	 * 
	 * @param skinId
	 * @return boolean
	 */
	public final boolean deleteSkin(int skinId) {
		boolean result = false;
		DatabaseHelper databaseHelper = null;
		try {
			databaseHelper = new DatabaseHelper(context);
			// The id is appended unquoted, e.g. id 12 gives delete from WidgetLocalSkin where
			// _ID=12. result is whatever execSql reports, and stays false if an exception is
			// thrown.
			result = databaseHelper.execSql(SQL_DELETE_ITEM + skinId);
		} catch (Exception e) {
			Log.e("LocalSkinDao", e.getMessage());
		} finally {
			if (databaseHelper != null) {
				databaseHelper.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 皮肤是否存在
	 * 
	 * @param packageName
	 * @param title
	 * @param author
	 * @return boolean
	 */
	public final boolean skinExists(String packageName, String title, String author) {
		boolean result = false;
		
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(context);
            // Yields select * from WidgetLocalSkin where packagename='p' and title='t' and
            // author='a'; all three values must match exactly.
            StringBuilder sqlBuilder = new StringBuilder(SQL_ALL_ITEM);
            sqlBuilder.append(" where ");
			sqlBuilder.append(PACKAGENAME).append("='").append(escape(packageName)).append("'");
			sqlBuilder.append(" and ").append(TITLE).append("='").append(escape(title)).append("'");
			sqlBuilder.append(" and ").append(AUTHOR).append("='").append(escape(author)).append("'");
            cursor = dbHelper.query(sqlBuilder.toString());
            
            // Any number of matching rows above zero gives true, duplicates included.
            if (cursor.getCount() > 0) {
            	result = true;
            }
        } catch (Exception e) {
			Log.e("LocalSkinDao", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
            	dbHelper.close();
            }
        }
        
		return result;
	}
	
	/**
	 * 获取皮肤总数
	 * 
	 * @param packageName
	 * @return int
	 */
	public final int countSkins(String packageName) {
		
		// Stays 0 when the query throws or returns no row.
		int result = 0;
		Cursor cursor = null;
		DatabaseHelper dbHelper = null;
		
	     try {
		     dbHelper = new DatabaseHelper(context);
	        
	         // select count(*) plus the from and where parts returns one row whose first column is
	         // the count, e.g. four stored skins for the package give 4.
	         StringBuilder sqlBuilder = new StringBuilder(SQL_ELEMENT_COUNT);
	         sqlBuilder.append(" from ").append(TABLE_NAME);
	         sqlBuilder.append(" where ").append(PACKAGENAME).append("='").append(escape(packageName)).append("'");
	         cursor = dbHelper.query(sqlBuilder.toString());
	         if (cursor.moveToFirst()) {
	          result = cursor.getInt(0);
	         } 
	     } catch (Exception e) {
			Log.e("LocalSkinDao", e.getMessage());
	     } finally {
	         if (cursor != null) {
	             cursor.close();
	         }
	         if (dbHelper != null) {
	        	 dbHelper.close();
	         }
	     }
		    return result;
	}
}
