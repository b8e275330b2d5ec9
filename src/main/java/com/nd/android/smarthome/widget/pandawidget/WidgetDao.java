/*
 * Reads and writes rows of the PANDAHOME_WIDGET table, keyed by widgetid, and each call opens and
 * closes its own DatabaseHelper. getMaxWidgetId gives the next id to use, and insertWidget stores
 * a WidgetInfo's id, layout and package. queryWidget reads those values back into a WidgetInfo,
 * and deleteWidget removes rows by id. Errors are logged and turned into a false result or, for
 * the id, 10000.
 */
package com.nd.android.smarthome.widget.pandawidget;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.smarthome.core.DatabaseHelper;

public final class WidgetDao {

	/**
	 * @return 将要插入的 widgetid，出错时返回 10000
	 * */
	public static int getMaxWidgetId(final Context context) {
		DatabaseHelper helper = null;
		Cursor cursor = null;
		int wid = -1;
		try {
			helper = new DatabaseHelper(context);
			String sql = "select max(widgetid) from PANDAHOME_WIDGET";
			cursor = helper.query(sql);
			// On an empty table max() returns one NULL row, so wid stays -1 and the result is
			// 10000. If the max is 10004, the result is 10005.
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				wid = cursor.getInt(0);
			}
			if (wid < 0) {
				wid = 10000;
			} else {
				wid++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CustomWidgetDaoUtil", e.getMessage());
			wid = 10000;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return wid;

	}

	/**
	 * 删除指定 ID 的 widget
	 * 
	 */
	public static boolean deleteWidget(final Context context, final int wid) {
		boolean ret = false;
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(context);
			String sql = "delete from PANDAHOME_WIDGET where widgetid=?";
			// The id is bound as an argument, and ret reflects what execSqlWithArgs reports.
			ret = helper.execSqlWithArgs(sql, new Object[] { wid });
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CustomWidgetDaoUtil", e.getMessage());
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return ret;
	}

	/**
	 * 插入数据
	 * */
	public static boolean insertWidget(final Context context,
			final WidgetInfo info) {
		boolean ret = false;
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(context);
			// pandaWidgetId goes into the widgetid column, and classname is always stored as an empty
			// string.
			String sql = "insert into PANDAHOME_WIDGET(" + " widgetid"
					+ ", layout" + ", package" + ", classname" + " ) values("
					+ "?,?,?,?" + ")";
			ret = helper.execSqlWithArgs(sql, new Object[] { info.pandaWidgetId, info.layoutId,
					info.packageName, "" });
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CustomWidgetDaoUtil", e.getMessage());
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return ret;
	}

	/**
	 * Returns a WidgetInfo even when no row matches, and its fields then keep their defaults. If
	 * several rows share the id, the last row read wins.
	 */
	public static WidgetInfo queryWidget(final Context context, final int widgetId) {
		WidgetInfo widgetInfo = new WidgetInfo();
		Cursor cursor = null;
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(context);
			String sql = "select * from PANDAHOME_WIDGET where widgetid="
					+ widgetId;
			cursor = helper.query(sql);
			int idColumn = cursor.getColumnIndex("widgetid");
			int layoutColumn = cursor.getColumnIndex("layout");
			int packageColumn = cursor.getColumnIndex("package");
			boolean hasRow = cursor.moveToFirst();
			while (hasRow) {
				widgetInfo.pandaWidgetId = cursor.getInt(idColumn);
				widgetInfo.layoutId = cursor.getInt(layoutColumn);
				widgetInfo.packageName = cursor.getString(packageColumn);
				hasRow = cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("CustomWidgetDaoUtil", e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return widgetInfo;
	}

}
