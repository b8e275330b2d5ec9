package com.nd.android.smarthome.utils.fileselector;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <code>FileListUpdater</code> is a <code>Runnable</code> which purpose is to update the <code>ArrayAdapter</code> for showing the
 * contents of a list of <code>FileEntry</code> objects.
 * 
 */
public final class FileListUpdater implements Runnable {

    /**
     * Must run on the UI thread, since it changes the adapter and the path view.
     */
    private final ArrayAdapter adapter;

    private List pending;

    private TextView pathView;

    private FileBrowserModel model = FileBrowserModel.getInstance();

    /**
     * Constructor
     * 
     * @param adapter - the adapter to update.
     * @param pathView - the view showing the current directory
     */
    FileListUpdater(ArrayAdapter adapter, TextView pathView) {
        this.adapter = adapter;
        this.pathView = pathView;
        pending = new ArrayList(4);
    }

    /**
     * Adds an entry to be added to the adapter, when the updater runs.
     * 
     * @param entry
     */
    final void addEntry(FileEntry entry) {
        pending.add(entry);
    }

    /**
     * Sorts the entries supplied by the supplied comparator.
     * 
     * @param comparator
     */
    final void sortEntries(Comparator comparator) {
        Collections.sort(pending, comparator);
    }

    /**
     * Set the file entries for update
     * 
     * @param entries
     */
    public final void setEntries(List entries) {
        this.pending = entries;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        List list = pending;
        int size = list.size();
        adapter.clear();
        for (int i = 0; i < size; i++) {
            // Turning notifications off keeps each add from refreshing the list, so the single
            // notifyDataSetChanged below redraws once. The clear() above still notifies on its
            // own.
            adapter.setNotifyOnChange(false);
            adapter.add((FileEntry) list.get(i));
        }
        adapter.notifyDataSetChanged();
        pathView.setText(model.getCurrentDir());
        // Only the pending list is emptied and the adapter keeps its entries. Running again before
        // new entries arrive shows an empty list.
        list.clear();
    }
}
