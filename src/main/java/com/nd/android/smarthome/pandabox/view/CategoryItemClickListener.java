/*
 * Starts editing a category when a control two levels below its CategoryItemView is clicked. The
 * item is first recorded in the shared static editingItem.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class CategoryItemClickListener implements View.OnClickListener {

	private CategoryView categoryView;
	
	CategoryItemClickListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onClick(View view) {
		CategoryView.editingItem = (CategoryItemView) view.getParent().getParent();
		categoryView.editCategory(CategoryView.editingItem);
	}
}
