/*
 * Scans the themes directory at background priority for folders whose names match no present theme
 * id, to offer them for import. It first records the MD5 of panda_theme.xml for every matched
 * folder. For each unmatched folder, a new digest adds the folder to the activity's localThemes,
 * and a repeated digest starts an AddThemeThread instead. When the scan finishes uncancelled with
 * at least one folder collected, loadHandler receives message 0.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Theme installed checker thread
 * 
 */
final class ThemeScanThread extends Thread {
    
    /**
     * Volatile so that a cancel() from another thread is seen by the scan loops, which check it
     * after each folder.
     */
    private volatile boolean cancelled = false;

    final LocalThemeManageActivity activity;

    ThemeScanThread(LocalThemeManageActivity activity) {
        this.activity = activity;
    }
    
    public final void cancel() {
        this.cancelled = true;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        
        // Check whether reminder prompt has to be shown
        ConfigPrefs prefsMgr = ConfigPrefs.getInstance();
        // With the reminder off, the thread exits before touching localThemes or themeSet.
        if (!prefsMgr.shouldRemindExistLocalTheme()) {
            return;
        }
        
        List<File> candidateFolders = new ArrayList<File>();
        
        List<String> knownDigests = new ArrayList<String>();

        // 拿到本地theme related file list
        activity.localThemes = new ArrayList<File>();
        // Both activity lists are replaced by fresh empty ones at the start of each scan that
        // passes the preference check.
        activity.themeSet = new ArrayList<String>();
        
        File dir = new File(AppEnvironment.themesDir);
        if (dir.exists() && dir.isDirectory()) {
            for (File themeFolder : dir.listFiles()) {
                if (themeFolder.isDirectory()) {
                    // A folder whose name is not a present theme id becomes an import candidate. A
                    // known folder only adds its digest to knownDigests.
                    if (!ThemeManager.isThemeIdPresent(activity.context,
                            themeFolder.getName())) {
                        candidateFolders.add(themeFolder);
                    } else {
                        String path = AppEnvironment.themesDir + "/"
                                + themeFolder.getName() + "/"
                                + "panda_theme.xml";
                        if (new File(path).exists()) {
                            try {
                                String themeMd5 = Md5Util.md5(path);
                                knownDigests.add(themeMd5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                
                if (cancelled)
                    return;
            }
        }

        for (File themeFolder : candidateFolders) {
            String path = AppEnvironment.themesDir + "/"
                    + themeFolder.getName() + "/"
                    + "panda_theme.xml";
            if (new File(path).exists()) {
                try {
                    String themeMd5 = Md5Util.md5(path);
                    // For example, if unmatched folders a and b hold identical panda_theme.xml
                    // files, a (listed first) joins localThemes and b goes to an AddThemeThread.
                    if (knownDigests.contains(themeMd5) == false) {
                        activity.localThemes.add(themeFolder);
                        knownDigests.add(themeMd5);
                    } else {
                        // The thread is started without being joined, so it may still be running
                        // after the scan ends.
                        String themeFilePath = AppEnvironment.themesDir + "/" + themeFolder.getName();
                        Thread t = new AddThemeThread(this, themeFilePath);
                        t.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            if (cancelled) {
                return;
            }
        }
        
        if (cancelled) {
            return;
        }
        
        // loadHandler gets message 0 only when localThemes is non-empty and the scan was not
        // cancelled.
        if ((activity.localThemes == null) || (activity.localThemes.size() == 0)) {
        } else {
            activity.loadHandler.sendEmptyMessage(0);
        }
    }
}
