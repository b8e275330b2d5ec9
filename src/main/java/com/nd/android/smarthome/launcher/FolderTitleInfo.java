/*
 * Launcher item for a folder, holding its display title and open flag.
 */
package com.nd.android.smarthome.launcher;

class FolderTitleInfo extends LauncherItemInfo{
    boolean opened;

    /**
     * The folder name
     */
    CharSequence title;
}
