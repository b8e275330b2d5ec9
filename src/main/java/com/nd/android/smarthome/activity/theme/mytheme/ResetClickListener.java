package com.nd.android.smarthome.activity.theme.mytheme;

import android.view.View;

import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;

/**
 * Deletes the theme while the progress dialog is shown
 *
 */
final class ResetClickListener implements View.OnClickListener {
    
    private final ThemeItem item;
	final UninstallClickListener owner;
	
	ResetClickListener(final UninstallClickListener owner, ThemeItem item) {
		this.owner = owner;
		this.item = item;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View view) {
        // The theme record is deleted, then its files, and only after both is the list refreshed,
        // so the rebuilt list no longer shows the theme.
        ThemeManager.deleteTheme(this.item.id);
        ThemeManager.deleteThemeFiles(this.item.id);
        owner.activity.loadThemes();

        // A hint is pending: clear it and post the follow-up action
        if (!"".equals(owner.activity.deleteHint)){
        	// deleteHint is reset before posting, so each pending hint posts the apply dialog at
        	// most once.
        	owner.activity.deleteHint = "";
            owner.activity.refreshHandler.post(new PostUpdateRunnable(this)); 
        }    
	}
}
