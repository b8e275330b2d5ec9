/*
 * Runnable posted by AddOrRenameCategoryActivity that loads the theme list into the icon grid and
 * maps the preselected icon name to its index.
 */
package com.nd.android.smarthome.pandabox.activity;

import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.util.List;

final class CategoryListLoader implements Runnable {
    private AddOrRenameCategoryActivity activity;
    
    CategoryListLoader(AddOrRenameCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.categories.clear();
        
        // This is called only for its effect, and its result is discarded before the static
        // getThemeList call.
        ThemeResourceFactory.getInstance();
        List resources = ThemeResourceFactory.getThemeList();

		activity.categories.addAll(resources);

		activity.iconsView.setIcons(activity.categories);

		int size = resources.size();

		// Each theme entry must be a SortableItem, and the first whose packageName equals the name
		// wins. If there is no match or no name, the index is left as it was.
		if (activity.selectedIconName != null) {
		    for (int i = 0; i < size; i++) {
	            if (activity.selectedIconName.equals(((SortableItem) resources.get(i)).packageName)) {
	                activity.selectedIconIndex = i;
	                break;
	            }
		    }
		}
    }
}
