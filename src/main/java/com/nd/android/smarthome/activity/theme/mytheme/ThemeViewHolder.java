package com.nd.android.smarthome.activity.theme.mytheme;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a theme grid item
 *
 */
final class ThemeViewHolder {
	
	/**
	 * Stored as the tag of a grid item's view. The context menu reads packageName from it, and a
	 * null or empty name shows no options.
	 */
	ThemeViewHolder(LocalThemeManageActivity activity) {
		this.activity = activity;
	}

	private LocalThemeManageActivity activity;
	/**
	 * Icon view
	 */
    ImageView iconView;

    /**
     * Thumb view
     */
    ImageView thumbnail;
    
    /**
     * Title view
     */
    TextView titleView;
    
    /**
     * State icon view
     */
    ImageView stateIcon;
    
    /**
     * Arrow view
     */
    ImageView arrowIcon;
    
    /**
     * Theme path
     */
    String themePath;

    /**
     * Theme name
     */
    String themeName;
    
    /**
     * Theme version
     */
    String themeVersion;
    
    /**
     * Package name
     */
    String packageName;
	
}
