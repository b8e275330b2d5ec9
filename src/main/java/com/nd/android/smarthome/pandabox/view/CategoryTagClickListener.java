/*
 * Opens the category menu for the CategoryItemView stored as the clicked view's tag. That item is
 * recorded in editingItem first.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class CategoryTagClickListener implements View.OnClickListener{

	private CategoryView categoryView;
	
	CategoryTagClickListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onClick(View view) {
		CategoryView.editingItem = (CategoryItemView) view.getTag();
		categoryView.showCategoryMenu((CategoryItemView) view.getTag());
	}
}
