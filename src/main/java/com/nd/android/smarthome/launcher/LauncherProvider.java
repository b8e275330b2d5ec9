/*
 * Serves the favorites table through a content provider. Query, insert, update and delete all take
 * the table name from the first path segment, and a two-segment uri narrows the statement to that
 * row through where and whereArgs. Each call opens the database through the one helper made in
 * onCreate, so onCreate must run before any of them. Inserts that succeed, and updates or deletes
 * that change rows, tell observers of the uri through notifyChange.
 */
package com.nd.android.smarthome.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favorites provider (authority com.nd.android.moborobo.launcher.settings). ".../favorites"
 * addresses the table and ".../favorites/<id>" one row. Changes notify observers unless the uri
 * carries notify=false.
 */
public final class LauncherProvider extends ContentProvider {
	private LauncherDbHelper dbHelper;

	@Override
	public final boolean onCreate() {
		dbHelper = new LauncherDbHelper(getContext());
		return true;
	}

	@Override
	public final String getType(Uri uri) {
		// A single segment gives the directory type and any longer path the item type, both named
		// after the table; e.g. ".../favorites/7" gives "vnd.android.cursor.item/favorites".
		List<String> segments = uri.getPathSegments();
		return segments.size() == 1 ? "vnd.android.cursor.dir/" + segments.get(0)
				: "vnd.android.cursor.item/" + segments.get(0);
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(uri.getPathSegments().get(0));
		Cursor cursor = builder.query(dbHelper.getWritableDatabase(), projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
		// Registering the request uri lets a later notifyChange on the same uri tell holders of
		// this cursor that its data changed.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
		// SQLiteDatabase.insert returns -1 on failure, so no row uri is returned and observers
		// hear nothing.
		if (id < 0)
			return null;
		// The row uri drops query parameters such as notify=false; e.g. inserting at
		// favorites?notify=false that gets id 12 returns .../favorites/12.
		Uri itemUri = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
		notifyChange(uri);
		return itemUri;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(uri.getPathSegments().get(0), values,
				where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(uri.getPathSegments().get(0),
				where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0)
			notifyChange(uri);
		return count;
	}

	private void notifyChange(Uri uri) {
		if (!"false".equals(uri.getQueryParameter("notify")))
			getContext().getContentResolver().notifyChange(uri, null);
	}

	/**
	 * An item uri limits the selection to its row; its id is passed as the last argument.
	 */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() == 1)
			return selection;
		// Wrapping the caller's selection in parentheses keeps an OR inside it from escaping the
		// row limit: "a=1 OR b=2" becomes "(a=1 OR b=2) AND _id=?".
		return TextUtils.isEmpty(selection) ? "_id=?" : "(" + selection + ") AND _id=?";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() == 1)
			return selectionArgs;
		List<String> args = new ArrayList<String>();
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		// The row id goes last so it fills the final ? that where appended after the caller's own
		// placeholders.
		args.add(uri.getPathSegments().get(1));
		return args.toArray(new String[args.size()]);
	}
}
