/*
 * Shows an alert dialog that lists one directory and lets the user move through the file tree. The
 * constructor sets the shared FileBrowserModel's current directory to rootPath and starts a
 * FileLoader. The loader lists the folder, posts the entries into the adapter on the UI thread,
 * and attaches its FileListUpdater to the model. Clicking a directory goes through the model's
 * enterEntry, which relists and posts through that attached updater. Clicking a file reports its
 * absolute path to a FileSelectListener host and cancels the dialog. Long-pressing a directory
 * reports to a FileLongClickListener. The up button climbs with goUp and dismisses the dialog once
 * at "/sdcard".
 */
package com.nd.android.smarthome.utils.fileselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>FileBrowserDialog</code> shows a file browser view. Files and directories
 * are listed and clicking on a directory brings the browser into that directory.
 * Clicking on a file passes its path to the host if it is a
 * <code>FileSelectListener</code> and closes the dialog.
 *
 */
public final class FileBrowserDialog extends AlertDialog implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private FileBrowserModel fileModel = FileBrowserModel.getInstance();
    private Context context;
    private String lastPath;
    private String parentPath;
    private FileListAdapter entryAdapter;
    private ListView listView;
    private TextView pathView;
    private FileLoader loader;
    private boolean loading;
    private List entries = new ArrayList();
    private View contentView;
    private Activity activity;
    private ImageButton upButton;
    private String rootPath = "/";
    private FileFilter filter = null;

    /**
     * Constructor
     *
     * @param ctx
     * @param title - the dialog title
     * @param rootPath - the directory to start in
     * @param filter - the filter for listed files
     */
    public FileBrowserDialog(Context ctx, String title, String rootPath, FileFilter filter) {
        super(ctx);
        this.filter = filter;
        // Both paths start at "/sdcard", the same value goUp returns when it refuses to climb.
        lastPath = "/sdcard";
        parentPath = "/sdcard";
        context = ctx;
        this.rootPath = rootPath;
        this.setInverseBackgroundForced(true);
        contentView = this.getLayoutInflater().inflate(R.layout.file_list_browser, null);
        this.setView(contentView);
        this.setTitle(title);
        // The model is a process-wide singleton, so this resets the current directory for anything
        // sharing it; goUp and the path label read it from there.
        fileModel.setCurrentDir(this.rootPath);
        // The context must be an Activity or this cast throws; the loader uses it to post list
        // updates to the UI thread.
        Activity hostActivity = (Activity) context;
        pathView = (TextView) contentView.findViewById(R.id.currentPath);
        
        pathView.setText(rootPath);
        if (loader == null) {
            // The adapter wraps the entries list, so items the updater adds appear in this
            // ListView.
            entryAdapter = new FileListAdapter(hostActivity, entries);
        }
        if (loader != null && loader.isLoading()) {
            loader.cancel();
        }
        loading = false;
        
        if (loader == null) {
            loader = new FileLoader(hostActivity, entryAdapter, pathView);
        }
        // The directory listing runs synchronously inside startLoading; only sorting and posting
        // happen on the loader thread.
        loader.startLoading(this.rootPath, filter);
        listView = (ListView) contentView.findViewById(R.id.fileBrowser);
        listView.setAdapter(entryAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        upButton = (ImageButton) contentView.findViewById(R.id.uplevel);
        upButton.setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
            // Remember the directory before climbing so the result can be compared with it.
            lastPath = fileModel.getCurrentDir();

            parentPath = fileModel.goUp(filter);
            // goUp returns "/sdcard" without moving when already there, so equality means up was
            // pressed at the top and the dialog closes. Example: at "/sdcard/music" goUp returns
            // "/sdcard", which differs from lastPath, so the dialog stays open.
            if(parentPath.equals(lastPath))
               this.dismiss();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
            // Placeholder entries (null file) skip the file branch and are ignored by enterEntry.
            FileEntry entry = (FileEntry) parent.getItemAtPosition(position);
            if (!entry.isPlaceholder() && !entry.getFile().isDirectory()) {

                try {
                    // Uses the activity field when set, otherwise the context given to the
                    // constructor.
                    Context host = activity!=null?activity:context;
                    if (host instanceof FileSelectListener) {
                        String uri = entry.getFile().getAbsolutePath();
                        ((FileSelectListener) host).onFileChosen(view,
                                uri);
                    }
                } catch (Exception e) {
                    // A listener failure is only printed, and the dialog still cancels below.
                    e.printStackTrace();
                }

                this.cancel();
            }
            // For a directory this changes the model's current directory and posts the new
            // listing; for a file it only records the path. The returned value is discarded.
            fileModel.enterEntry(entry, filter).toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        FileEntry entry = (FileEntry) parent.getItemAtPosition(position);
        // Only real directories trigger the long-click callback and close the dialog.
        if (!entry.isPlaceholder() && entry.getFile().isDirectory()) {
            try {
                Context host = activity!=null?activity:context;
                if (host instanceof FileLongClickListener) {
                    String uri = entry.getFile().getAbsolutePath();
                    ((FileLongClickListener) host).onFileLongClicked(view, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.cancel();
        }
        // Returns false in every case, reporting the long press as not consumed.
        return false;
    }
}
