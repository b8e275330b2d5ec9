/*
 * Handles a button click by passing the clicked view to CategoryView.moveCategoryUp.
 */
package com.nd.android.smarthome.pandabox.view;

import android.view.View;

final class CategoryOptionsClickListener implements View.OnClickListener{

	private CategoryView categoryView;
	
	CategoryOptionsClickListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onClick(View view) {
		categoryView.moveCategoryUp(view);
	}
}
