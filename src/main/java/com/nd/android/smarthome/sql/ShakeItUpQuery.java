/*
 * Reads the first row of shake_it_up_app and returns its name, package and class as a
 * three-element array, or null when the table is empty or any exception occurs.
 */
package com.nd.android.smarthome.sql;

import android.content.Context;
import android.database.Cursor;

import com.nd.android.smarthome.core.DatabaseHelper;

public final class ShakeItUpQuery 
{
	public static String[] getShakeItUpApps(Context context)
	{
		Cursor c = null;
		String[] app = null;
		DatabaseHelper helper = null;
		try
		{
			helper = new DatabaseHelper(context);
			String sql = "select * from shake_it_up_app";
			// The cursor and helper are closed in finally on every path, including both early
			// returns.
			c = helper.query(sql);
			// getColumnIndex returns -1 for a missing column, so getString then throws and the
			// method returns null from the catch.
			final int nameColumn = c.getColumnIndex("name");
			final int pkgColumn = c.getColumnIndex("pkg_name");
			final int clsColumn = c.getColumnIndex("cls_name");
			
			int totalCount = c.getCount();
			if (totalCount > 0)
			{
				// Only the first row is used, and the query has no order by, so which row comes
				// first is not fixed.
				c.moveToFirst();
				String name = c.getString(nameColumn);
				String pkg = c.getString(pkgColumn);
				String cls = c.getString(clsColumn);
				app = new String[]{name, pkg, cls};
				return app;
			}
			return null;
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
				c.close();
			if (helper != null)
				helper.close();
		}
		return null;
	}

}
