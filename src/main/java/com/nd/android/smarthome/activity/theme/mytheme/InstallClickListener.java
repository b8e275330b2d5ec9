/*
 * Installs the theme archive named by the target's toString. If the theme id is already present,
 * it posts an existed-dialog task. Otherwise it queues a delayed message, installs the file and
 * broadcasts a list refresh.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.theme.ThemeManager;

/**
 * Installs the theme file on click
 * 
 */
final class InstallClickListener implements View.OnClickListener {
    
    final LocalThemeManageActivity activity;
    
    private final Object  target;
    
    InstallClickListener(final LocalThemeManageActivity activity, final Object target) {
        this.activity = activity;
        this.target = target;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */    
    @Override
    public final void onClick(View v) {
        // The id is the file name without its extension, so /sdcard/themes/blue.apt gives blue. A
        // path with no dot after its last slash makes substring throw.
        String themeId = this.target.toString().substring(this.target.
        		toString().lastIndexOf("/") + 1, this.target.toString().lastIndexOf("."));
        
        if (ThemeManager.isThemeIdPresent(this.activity.context,
        		themeId)) {
                this.activity.refreshHandler.post(
                        new ThemeExistedDialogTask(this));
        } else {
            // Message 1 is queued on refreshHandler with a 20000 ms delay. A target ending in
            // neither apt nor zip installs nothing but still broadcasts.
            this.activity.refreshHandler.sendEmptyMessageDelayed(1, 20000L);
            
        	final String file = this.target.toString();
            if (this.target.toString().endsWith("apt")) {
                ThemeManager.installAptTheme(file);
            } else if (this.target.toString().endsWith("zip")) {
                ThemeManager.installZipTheme(file);            
            }
        Intent intent = new Intent("nd.panda.theme.list.refresh"); 
        this.activity.sendBroadcast(intent);
        }
        
    }    
}
