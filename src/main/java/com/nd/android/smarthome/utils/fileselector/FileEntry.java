package com.nd.android.smarthome.utils.fileselector;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * <code>FileEntry</code> is a wrapper around a given file in the filesystem.
 *
 */
public final class FileEntry {

    /**
     * A null file marks a placeholder entry; such entries get no icon lookup and are skipped on
     * clicks. The display name stays null until set, and the comparators need it.
     */
    private File file;
    private String displayName;
    private Drawable icon;
    private int sortOrder = 0;
    /**
     * Set by FileListAdapter once the icon is chosen and adapted, so later binds reuse it.
     */
    public boolean iconLoaded;

    /**
     * Constructor
     *
     * @param file - the given file
     */
    public FileEntry(final File file) {
        this.file = file;
    }

    /**
     * Get the actual file behind this entry.
     *
     * @return The actual file behind this entry
     */
    public final File getFile() {
        return file;
    }

    public final void setIcon(final Drawable icon) {
        this.icon = icon;
    }

    public final void setFile(final File file) {
        this.file = file;
    }

    public final void setDisplayName(final String name) {
        this.displayName = name;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Is this entry a placeholder.
     *
     * @return <code>true</code> if so, <code>false</code> otherwise.
     */
    public final boolean isPlaceholder() {
        return file == null;
    }
}
