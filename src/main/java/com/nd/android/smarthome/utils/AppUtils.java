package com.nd.android.smarthome.utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.nd.android.smarthome.model.ItemInfo;

/**
 * Contacts for the quick-contacts panel. A contact is an ItemInfo: itemId = contact id,
 * className = display name, packageName = lookup key, icon = photo.
 */
public final class AppUtils {

	private static final String[] COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY };

	private AppUtils() {
	}

	/** The starred contacts, most contacted first: the quick contacts of a first run. */
	public static List loadQuickContacts(Context context) {
		return queryContacts(context, Contacts.STARRED + " = 1", null, Contacts.TIMES_CONTACTED + " DESC");
	}

	/** The id of the contact a picker returned, or -1 when the URI names none. */
	public static int getContactIdFromUri(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { Contacts._ID }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/** The contact with that id, or null when there is none. */
	public static ItemInfo getItemInfoById(Context context, int contactId) {
		List items = queryContacts(context, Contacts._ID + " = ?", new String[] { String.valueOf(contactId) }, null);
		return items.isEmpty() ? null : (ItemInfo) items.get(0);
	}

	/** The contact's photo, or null when it has none. */
	public static Drawable loadContactIcon(Context context, long contactId) {
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		try {
			InputStream in = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			if (in == null) {
				return null;
			}
			try {
				return Drawable.createFromStream(in, "contact");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static List queryContacts(Context context, String selection, String[] args, String order) {
		List items = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Contacts.CONTENT_URI, COLUMNS, selection, args, order);
			while (cursor != null && cursor.moveToNext()) {
				ItemInfo info = new ItemInfo();
				info.itemId = cursor.getLong(0);
				info.className = cursor.getString(1);
				info.packageName = cursor.getString(2);
				info.icon = loadContactIcon(context, info.itemId);
				items.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}
}
