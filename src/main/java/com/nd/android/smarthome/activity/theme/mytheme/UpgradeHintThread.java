/*
 * Thread that calls LauncherHintDao.dismissHint with the arguments 2 and null, keeping that call
 * off whichever thread starts it.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;

/**
 * Upgrade hint dismiss thread
 * 
 */
final class UpgradeHintThread extends Thread {
    
    private LocalThemeManageActivity activity;
    
    UpgradeHintThread (LocalThemeManageActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        LauncherHintDao.dismissHint(Integer.valueOf(2), 
                null);      
    }
    
}
