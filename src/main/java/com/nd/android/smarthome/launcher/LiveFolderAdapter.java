/*
 * Adapts a cursor from a live folder's provider into the folder's list. newView inflates a row
 * view carrying an empty Item tag, and bindView fills the text and that Item from whichever of the
 * name, _id and intent columns the cursor has.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.net.URISyntaxException;

/**
 * Rows of a live folder's provider, shown by their "name" column.
 */
public final class LiveFolderAdapter extends CursorAdapter {
	private final LayoutInflater inflater;

	/**
	 * What a row holds: its id and, when the provider gives one, its own intent.
	 */
	static final class Item {
		long id;
		Intent intent;
	}

	LiveFolderAdapter(Launcher launcher, LiveFolderInfo info, Cursor cursor) {
		// True asks CursorAdapter to requery automatically when the cursor's content changes.
		super(launcher, cursor, true);
		inflater = LayoutInflater.from(launcher);
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.application_boxed, parent, false);
		view.setTag(new Item());
		return view;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		Item item = (Item) view.getTag();
		int nameIndex = cursor.getColumnIndex("name");
		int idIndex = cursor.getColumnIndex("_id");
		int intentIndex = cursor.getColumnIndex("intent");
		((TextView) view).setText(nameIndex != -1 ? cursor.getString(nameIndex) : null);
		// A missing _id column leaves the id at -1; with no intent either, a click falls back to
		// the folder's base intent.
		item.id = idIndex != -1 ? cursor.getLong(idIndex) : -1L;
		// Row views and their tags are reused across rows, so the previous row's intent must be
		// cleared before parsing.
		item.intent = null;
		String uri = intentIndex != -1 ? cursor.getString(intentIndex) : null;
		if (uri != null) {
			try {
				item.intent = Intent.parseUri(uri, 0);
			} catch (URISyntaxException e) {
				item.intent = null;
			}
		}
	}
}
