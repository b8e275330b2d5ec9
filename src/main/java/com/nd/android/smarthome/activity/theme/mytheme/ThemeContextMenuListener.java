/*
 * Builds the long-press menu for a theme grid cell. It offers upgrade and cancel entries only when
 * the cell's holder carries a non-empty package name.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.moborobo.launcher.R;

/**
 * Context menu listener
 * 
 */
final class ThemeContextMenuListener implements View.OnCreateContextMenuListener {
    
    private LocalThemeManageActivity activity;
    
    ThemeContextMenuListener (LocalThemeManageActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(
     * 		android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu,
            View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu info is cast to AdapterContextMenuInfo, so this listener must sit on an
        // AdapterView whose item views carry a ThemeViewHolder tag.
        ThemeViewHolder holder = (ThemeViewHolder) ((AdapterView.AdapterContextMenuInfo) menuInfo)
            .targetView
            .getTag();
        
        // Theme package name is empty, do not show options
        if (holder.packageName == null || "".equals(holder.packageName)) {
            return;
        }
        
        // Item id 0 is upgrade and id 1 is cancel, both in group 0 with an order equal to their
        // id.
        menu.add(0, 0, 0, R.string.common_upgrade);
        menu.add(0, 1, 1, R.string.common_button_cancel);
    }

    
}
