/*
 * Handles a button click by passing the clicked view to CategoryView.moveCategoryDown.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class CategoryMenuButtonListener implements View.OnClickListener {

	private CategoryView categoryView;
	
	CategoryMenuButtonListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onClick(View view) {
		categoryView.moveCategoryDown(view);
	}
}
