/*
 * Worker thread that recursively deletes one file-system path. ImportThemesClickListener starts
 * one per path and joins them all before it finishes.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import com.nd.android.smarthome.utils.FileUtils;

final class PathDeleteThread extends Thread {
    
    private final String path;
    
    private ImportThemesClickListener parent;
    
    PathDeleteThread(final ImportThemesClickListener parent, final String path) {
        this.parent = parent;
        this.path = path;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        FileUtils.deleteRecursively(this.path);
    } 
    
}
