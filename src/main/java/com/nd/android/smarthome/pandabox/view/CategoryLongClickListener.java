/*
 * Opens the category menu on a long press of a view placed directly inside a CategoryItemView. The
 * item is stored in editingItem first, where the menu listener reads it.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class CategoryLongClickListener implements View.OnLongClickListener{

	private CategoryView categoryView;
	
	CategoryLongClickListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final boolean onLongClick(View view) {
		CategoryView.editingItem = (CategoryItemView)view.getParent();
		categoryView.showCategoryMenu(CategoryView.editingItem);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
