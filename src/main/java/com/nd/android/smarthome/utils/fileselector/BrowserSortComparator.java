/*
 * Orders FileEntry objects for the model's directory listing, using the collator held by
 * FileBrowserModel. Directories come before files, and names are compared by that collator within
 * each group.
 */
package com.nd.android.smarthome.utils.fileselector;

import java.util.Comparator;

/**
 * Sorts file entries in the browser: directories first, then by display name.
 */
final class BrowserSortComparator implements Comparator {

    private FileBrowserModel browser;

    /**
     * Constructor
     */
    BrowserSortComparator(FileBrowserModel browser) {
        this.browser = browser;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        FileEntry entry = (FileEntry) lhs;
        FileEntry other = (FileEntry) rhs;
        // Example: directory "Zeta" against file "alpha" returns -1 through the second check, so
        // the directory sorts first. Display names must be non-null; listEntries always sets them.
        if (entry.getFile().isDirectory() && other.getFile().isDirectory()) {
            return (browser.collator).compare(((entry.getDisplayName()).toString()), ((other.getDisplayName()).toString()));
        }
        if (entry.getFile().isDirectory()) {
            return -1;
        }
        if (other.getFile().isDirectory()) {
            return 1;
        } else {
            return (browser.collator).compare(((entry.getDisplayName()).toString()), ((other.getDisplayName()).toString()));
        }
    }
}
