/*
 * startLoading lists a directory through FileBrowserModel.listEntries on the calling thread, then
 * starts a background thread. That thread's run copies the entries into a new FileListUpdater,
 * sorts them with LoaderSortComparator and posts the updater to the UI thread. It then attaches
 * the activity and updater to the model so later navigation reuses them. The cancelled and loading
 * flags are volatile because they are read across threads.
 */
package com.nd.android.smarthome.utils.fileselector;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.List;

/**
 * Loads a list of files in a directory.
 * 
 */
public final class FileLoader implements Runnable {

    /**
     * A weak reference keeps the loader thread from holding the activity; run does nothing once it
     * is gone.
     */
    private final WeakReference activityRef;
    private final ArrayAdapter adapter;
    /**
     * Read by LoaderSortComparator when sorting names.
     */
    final Collator collator = Collator.getInstance();
    private TextView pathView;
    private List pendingFiles;
    private Thread loaderThread;
    private volatile boolean cancelled;
    private volatile boolean loading;

    public FileLoader(Activity activity, ArrayAdapter adapter, TextView pathView) {
        activityRef = new WeakReference(activity);
        this.pathView = pathView;
        this.adapter = adapter;
    }

    /**
     * Cancels the loading
     */
    public final void cancel() {
        // Checked between entries and before posting; once set it is never cleared on this loader.
        cancelled = true;
    }

    /**
     * Starts loading the entries
     * 
     * @param path The path.
     * @param filter The filter for files.
     */
    public final void startLoading(String path, FileFilter filter) {
        if (loaderThread != null) {
            try {
                // Waits up to 5 s for the previous thread and ignores interruption, so after a
                // timeout two runs can overlap.
                loaderThread.join(5000);
            } catch (InterruptedException e) {
            }
        }
        // Written before start, and Thread.start makes it visible to the new thread.
        pendingFiles = FileBrowserModel.listEntries(path, filter);
        loaderThread = new Thread(this, "File Loader");
        loaderThread.start();
    }

    /**
     * Whether loading is in progress.
     */
    public final boolean isLoading() {
        return loading;
    }

    /**
     * Run the list loading in the background.
     */
    @Override
    public final void run() {
        loading = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        Activity activity = (Activity) activityRef.get();
        List files = pendingFiles;
        if (files != null && !cancelled && activity != null) {
            int size = files.size();
            FileListUpdater updater = new FileListUpdater(adapter, pathView);
            for (int i = 0; i < size && !cancelled; i++) {
                updater.addEntry((FileEntry) files.get(i));
            }
            updater.sortEntries(new LoaderSortComparator(this));
            if (!cancelled) {
                activity.runOnUiThread(updater);
            }
            // Attaching here, after posting, means the model cannot enter a directory until the
            // first load reaches this point.
            FileBrowserModel.getInstance().attach(activity, updater);
        }
        loading = false;
    }
}
