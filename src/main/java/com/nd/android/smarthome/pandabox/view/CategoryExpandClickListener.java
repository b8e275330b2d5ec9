/*
 * Expands or collapses a category when its header is clicked, so that at most one user category is
 * open at a time. System groups do not react.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

final class CategoryExpandClickListener implements View.OnClickListener{

	private CategoryView categoryView;
	
	CategoryExpandClickListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onClick(View view) {
		// The clicked view sits directly inside its CategoryItemView.
		CategoryItemView item = (CategoryItemView) view.getParent();
		categoryView.lastAddedItem = item;
		if(!GroupManager.isSystemGroup(item.getPosition())){
			if (!item.getContentLayout()
					.isShown()) {
				// Before this item opens, every other expanded item is collapsed.
				for (int i = 0; i < categoryView.items.size(); i++) {
					if (((CategoryItemView) categoryView.items.get(i))
							.getContentLayout().isShown()) {
						((CategoryItemView) categoryView.items.get(i)).collapse();
					}
				}
				// The group's apps and icons are read from the database only when the content
				// layout is not dirty. The DBUtil is closed after the list is set.
				if (!item.getContentLayout().isDirty()) {
					DBUtil db = new DBUtil(categoryView.context);			
					List apps = new ArrayList();
					apps = AppGroupLoader.getGroupAppsWithIcons(item.getPosition(), db, ((LauncherApplication)categoryView.activity.getApplication()).iconCache);			
					item.getContentLayout().setItems(apps);
					db.close();
				}
				item.expand();
				// A scroll is marked pending after the item expands.
				categoryView.markScrollPending();
			}			
			else {
				item.collapse();
			}
		}
	}
}
