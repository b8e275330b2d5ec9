/*
 * Creates and opens launcher.db at schema version 1 with one favorites table, a row per desktop
 * item holding its container, screen, cell, span and type. On first creation it reads the default
 * workspace xml and inserts a row per recognized element; loadFavorites is public, so another
 * workspace resource can be loaded into an open database. Upgrades only log the two versions and
 * leave the schema unchanged.
 */
package com.nd.android.smarthome.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.resourceids.StyleableIds;

import org.xmlpull.v1.XmlPullParser;

/**
 * Opens launcher.db, which holds the favorites table: every desktop item with its position. A new
 * database is seeded from R.xml.default_workspace.
 */
public final class LauncherDbHelper extends SQLiteOpenHelper {
	private final Context context;

	public LauncherDbHelper(Context context) {
		super(context, "launcher.db", null, 1);
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// appWidgetId defaults to -1, since rows seeded here never set it.
		db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, "
				+ "container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, "
				+ "spanY INTEGER, itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1, "
				+ "iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT, "
				+ "displayMode INTEGER)");
		loadFavorites(db, R.xml.default_workspace);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("LauncherDbHelper", "onUpgrade, oldVersion:" + oldVersion + ", newVersion:" + newVersion);
	}

	/**
	 * Inserts the desktop items of a workspace xml resource into favorites and returns how many
	 * were added. A <favorite> names an app by packageName and className and is skipped when the app
	 * is not installed; the other elements are the launcher's own widgets: <quickclean> (2012),
	 * <quickfind> (2013), <feedback> (2014), <weiboguide> (2016) and <smsguide> (2017).
	 */
	public final int loadFavorites(SQLiteDatabase db, int workspaceResourceId) {
		PackageManager pm = context.getPackageManager();
		ContentValues values = new ContentValues();
		int count = 0;
		try {
			XmlResourceParser parser = context.getResources().getXml(workspaceResourceId);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// The favorites root and every event that is not a start tag are skipped; each
				// other start tag is one item.
				if (type != XmlPullParser.START_TAG || "favorites".equals(parser.getName()))
					continue;
				String name = parser.getName();
				// Attributes are read through the Favorite styleable, and the array is recycled at
				// the end of each pass.
				TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Favorite);
				// values is reused for every element and cleared first, so no column carries over
				// from the previous item.
				values.clear();
				// Every seeded item gets container -100, the value DeleteZone treats as not inside
				// a folder.
				values.put("container", Long.valueOf(-100L));
				values.put("screen", Integer.valueOf(a.getInt(StyleableIds.Favorite_screen, 0)));
				values.put("cellX", Integer.valueOf(a.getInt(StyleableIds.Favorite_x, 0)));
				values.put("cellY", Integer.valueOf(a.getInt(StyleableIds.Favorite_y, 0)));
				// Spans default to 1x1 when the attributes are absent.
				values.put("spanX", Integer.valueOf(a.getInt(StyleableIds.Favorite_spanX, 1)));
				values.put("spanY", Integer.valueOf(a.getInt(StyleableIds.Favorite_spanY, 1)));
				// Unknown tags give -1 and add no row.
				int itemType = widgetType(name);
				boolean added = false;
				if ("favorite".equals(name)) {
					added = addAppShortcut(db, values, a, pm);
				} else if (itemType != -1) {
					values.put("itemType", Integer.valueOf(itemType));
					// insert returns -1 on failure, so only stored rows are counted.
					added = db.insert("favorites", null, values) >= 0;
				}
				if (added)
					count++;
				a.recycle();
			}
			parser.close();
		} catch (Exception e) {
			Log.w("LauncherDbHelper", "Got exception parsing favorites.", e);
		}
		return count;
	}

	private static int widgetType(String name) {
		if ("quickclean".equals(name))
			return 2012;
		if ("quickfind".equals(name))
			return 2013;
		if ("feedback".equals(name))
			return 2014;
		if ("weiboguide".equals(name))
			return 2016;
		if ("smsguide".equals(name))
			return 2017;
		return -1;
	}

	private static boolean addAppShortcut(SQLiteDatabase db, ContentValues values, TypedArray a,
			PackageManager pm) {
		ComponentName cn = new ComponentName(a.getString(StyleableIds.Favorite_packageName),
				a.getString(StyleableIds.Favorite_className));
		try {
			// The lookup confirms the activity is installed and supplies its label;
			// NameNotFoundException skips this favorite.
			ActivityInfo info = pm.getActivityInfo(cn, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Stores a launcher intent for that activity, serialized with toUri(0).
			values.put("intent", intent.toUri(0));
			values.put("title", info.loadLabel(pm).toString());
			values.put("itemType", Integer.valueOf(0));
			// App shortcuts are forced to 1x1, overriding any spans from the xml.
			values.put("spanX", Integer.valueOf(1));
			values.put("spanY", Integer.valueOf(1));
			return db.insert("favorites", null, values) >= 0;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("LauncherDbHelper", "Unable to add favorite: " + cn);
			return false;
		}
	}
}
