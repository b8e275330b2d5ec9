/*
 * Imports existing theme folders when its progress dialog fires. It starts one deletion thread per
 * path in the activity's themeSet and reinstalls each folder in localThemes while those threads
 * run. It then joins them before sending the icon handler message 0, and a refresh broadcast
 * follows whether or not this succeeded.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.nd.android.smarthome.theme.ThemeManager;

final class ImportThemesClickListener implements View.OnClickListener{
    
    private ImportConfirmListener parent;
    
    ImportThemesClickListener(final ImportConfirmListener parent) {
        this.parent = parent;
    }

    public final void onClick(View v) {
        List<Thread> deleteThreads = new ArrayList<Thread>();
        try {
            // A null or empty themeSet starts no deletion threads.
            if ((this.parent.parent.activity.themeSet == null)
                    || (this.parent.parent.activity.themeSet.size() == 0)) {          
            } else {
                for (String path : this.parent.parent.activity.themeSet) {
                    Thread thread = new PathDeleteThread(this, path);
                    thread.start();
                    deleteThreads.add(thread);  
                }
            }
            // A null localThemes throws here and lands in the catch below.
            for (File themeFolder : this.parent.parent.activity.localThemes){
                ThemeManager.reinstallThemeFolder(this.parent.parent.activity.context, themeFolder);
            }
            if ((deleteThreads == null)
                    || (deleteThreads.size() == 0)) {
            } else {
                for (Thread thread : deleteThreads) {
                    thread.join();
                }
            }
    
            // Message 0 is sent only after every deletion thread is joined, and localThemes is
            // then dropped.
            this.parent.parent.activity.iconHandler.sendEmptyMessage(0);
            this.parent.parent.activity.localThemes = null;   
        } catch (Exception e) {
            e.printStackTrace();
            try {
                for (Thread thread : deleteThreads) {
                    thread.join();
                }
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
            this.parent.parent.activity.iconHandler.sendEmptyMessage(0);
        } finally {
            Intent intent = new Intent("nd.panda.theme.list.refresh"); 
            this.parent.parent.activity.context.sendBroadcast(intent);
        }
    }
    
}
