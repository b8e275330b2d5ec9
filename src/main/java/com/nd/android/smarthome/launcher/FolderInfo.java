/*
 * Folder item that fixes itemType at 2, keeps its shortcuts in a list and adds its title to the
 * stored values.
 */
package com.nd.android.smarthome.launcher;

import android.content.ContentValues;

import java.util.ArrayList;

public final class FolderInfo extends FolderTitleInfo {
    public ArrayList shortcuts = new ArrayList();

    FolderInfo() {
        itemType = 2;
    }

    public final void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("title", title.toString());
    }

    /**
     * Shortcuts keep call order; duplicates are not filtered.
     */
    public final void addShortcut(ShortcutInfo shortcut) {
        this.shortcuts.add(shortcut);
    }
}
