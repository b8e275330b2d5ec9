/*
 * Orders FileEntry objects exactly as BrowserSortComparator does but with the owning FileLoader's
 * collator: directories first, then names in default-locale order within each group.
 */
package com.nd.android.smarthome.utils.fileselector;

import java.util.Comparator;

/**
 * Sorts loaded file entries before they are shown: directories first, then by display name.
 */
final class LoaderSortComparator implements Comparator {

    private FileLoader owner;

    /**
     * Constructor
     */
    LoaderSortComparator(FileLoader loader) {
        owner = loader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        FileEntry entry = (FileEntry) lhs;
        FileEntry other = (FileEntry) rhs;
        // Example: two directories "b" and "A" are compared by the collator, not by raw char
        // codes. Display names must be non-null.
        if (entry.getFile().isDirectory() && other.getFile().isDirectory()) {
            return (owner.collator).compare(((entry.getDisplayName()).toString()), ((other.getDisplayName()).toString()));
        }
        if (entry.getFile().isDirectory()) {
            return -1;
        }
        if (other.getFile().isDirectory()) {
            return 1;
        } else {
            return (owner.collator).compare(((entry.getDisplayName()).toString()), ((other.getDisplayName()).toString()));
        }
    }
}
