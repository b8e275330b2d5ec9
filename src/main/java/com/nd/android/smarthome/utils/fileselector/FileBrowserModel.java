/*
 * Singleton that holds the browser's current directory and last selected path, shared between the
 * dialog and the loaders. listEntries builds an unsorted FileEntry list for a directory.
 * enterEntry moves into a directory, refills the attached FileListUpdater, sorts it with
 * BrowserSortComparator and runs it on the attached activity's UI thread. goUp reuses one
 * FileEntry to step to the parent. attach must run before any directory is entered.
 */
package com.nd.android.smarthome.utils.fileselector;

import android.app.Activity;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>FileBrowserModel</code> represents the shared state between the view (the <code>FileBrowserDialog</code>)
 * and the model. The central part is the current directory.
 * 
 */
public final class FileBrowserModel {

    private static final FileBrowserModel INSTANCE = new FileBrowserModel();
    private String currentDir;
    private FileListUpdater listUpdater;
    /**
     * Default-locale collator, read by BrowserSortComparator so names sort by locale rules rather
     * than raw char codes.
     */
    final Collator collator = Collator.getInstance();

    private FileBrowserModel() {
    	currentDir = "/";
        selectedPath = "";
        currentEntry = new FileEntry(new File(currentDir));
        currentFile = new File(currentDir);
    }

    /**
     * Returns an empty list when path is not a directory or listFiles yields null. A null filter
     * lists every child. Each display name is the bare file name, which the comparators require to
     * be non-null.
     */
    public static List listEntries(String path, FileFilter filter) {
        File directory = new File(path);
        List entries = new ArrayList();
        if (directory.isDirectory()) {
            if (filter != null) {
                File[] children = directory.listFiles(filter);
                if (children != null) {
                    int length = children.length;
                    File child;
                    FileEntry entry;
                    for (int i = 0; i < length; i++) {
                        child = children[i];
                        entry = new FileEntry(child);
                        entry.setDisplayName(child.getName());
                        entries.add(entry);
                    }
                }
            } else {
                File[] children = directory.listFiles();
                if (children != null) {
                    int length = children.length;
                    File child;
                    FileEntry entry;
                    for (int i = 0; i < length; i++) {
                        child = children[i];
                        entry = new FileEntry(child);
                        entry.setDisplayName(child.getName());
                        entries.add(entry);
                    }
                }
            }
        }
        return entries;
    }

    /** The path last selected */
    private String selectedPath;
    /** Entry reused when going up a level */
    private FileEntry currentEntry;
    private File currentFile;
    private Activity activity;

    /**
     * Returns the singleton instance of the FileBrowserModel.
     * 
     * @return The singleton instance of the FileBrowserModel.
     */
    public static FileBrowserModel getInstance() {

        return INSTANCE;
    }

    /**
     * Enter the directory behind the chosen <code>FileEntry</code>.
     * 
     * @param entry
     * @return
     */
    public final Object enterEntry(FileEntry entry, FileFilter filter) {
        if (entry != null && !entry.isPlaceholder()) {
            /* Has selected a directory as current? */
            if ((entry.getFile()).isDirectory()) {
                currentDir = (entry.getFile()).getAbsolutePath();
              
                    // listUpdater is null until attach runs, so a directory can only be entered
                    // after a FileLoader run has attached its updater. setEntries replaces the
                    // pending list, which the updater clears after running.
                    listUpdater.setEntries(listEntries(currentDir, filter));
                    listUpdater.sortEntries(new BrowserSortComparator(this));
                    // Without an attached activity the entries are sorted but never shown.
                    if (activity != null) {
                        activity.runOnUiThread(listUpdater);
                    }
                
            }
            /* Return the selected path */
            selectedPath = (entry.getFile()).getAbsolutePath();
        }
        // A null or placeholder entry leaves selectedPath unchanged, so the previous value is
        // returned.
        return selectedPath;
    }

    public final String getCurrentDir() {
        return currentDir;
    }

    public final String goUp(FileFilter filter) {
        // "/sdcard" acts as the top and is matched ignoring case; the returned string is the one
        // the dialog compares against.
        if ("/sdcard".equalsIgnoreCase(currentDir))
            return "/sdcard";
        // The shared entry is pointed at the current directory, then at its parent. Example:
        // "/sdcard/music" becomes "/sdcard", which enterEntry lists and returns. At "/" the parent
        // is null, so the entry becomes a placeholder and the previous selectedPath comes back.
        currentEntry.setFile(new File(currentDir));
        if (currentEntry != null) {
            if (!currentEntry.isPlaceholder()) {
                currentEntry.setFile((currentEntry.getFile()).getParentFile());
                this.enterEntry(currentEntry, filter);
            }
        }
        return selectedPath;
    }

    /**
     * Subscribe to the model
     */
    public final void attach(Activity activity, FileListUpdater listUpdater) {
        // Each attach replaces both fields, so the most recent loader's updater and activity are
        // used.
        this.listUpdater = listUpdater;
        this.activity = activity;

    }

    public final void setCurrentDir(String rootPath) {
        // Only records the path; nothing is listed or posted.
        this.currentDir = rootPath;
        
    }
}
