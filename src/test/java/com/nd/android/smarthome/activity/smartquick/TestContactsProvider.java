/*
 * Serves a fixed table of two contacts through the content provider interface, so code under test
 * can query contacts without a real address book. Only query returns data. Every insert, update,
 * delete and type lookup answers with null or zero, so nothing a test does changes the table.
 */
package com.nd.android.smarthome.activity.smartquick;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

/** The contacts a test puts on the phone: one row per contact, read by id or by contact URI. */
public final class TestContactsProvider extends ContentProvider {
    /**
     * Each row is id, display name and lookup key, in the column order that the cursor in query
     * declares.
     */
    static final Object[][] CONTACTS = { {7L, "Ann Lee", "ann-7"}, {8L, "Bob Ray", "bob-8"} };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Any path containing photo, such as contacts/7/photo, yields a null cursor rather than an
        // empty one.
        if (uri.getPath().contains("photo"))
            return null;
        // With two or more path segments the last one is the wanted id, so contacts/8 picks row 8.
        // A single segment falls back to the first selection argument, and with neither every row
        // is returned.
        String wanted = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment()
                : (args != null && args.length > 0 ? args[0] : null);
        MatrixCursor cursor = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY});
        for (Object[] row : CONTACTS) {
            // A selection that mentions the starred column leaves the cursor empty, since no row
            // here counts as starred.
            boolean starredOnly = selection != null && selection.contains(Contacts.STARRED);
            // Ids are compared as text, so the Long 7 matches the string 7.
            if (!starredOnly && (wanted == null || wanted.equals(String.valueOf(row[0]))))
                cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
