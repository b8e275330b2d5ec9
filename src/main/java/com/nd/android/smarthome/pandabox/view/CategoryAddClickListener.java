/*
 * Handles the add-category button by hiding the category view and opening
 * AddOrRenameCategoryActivity for a result.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.pandabox.activity.AddOrRenameCategoryActivity;

final class CategoryAddClickListener implements View.OnClickListener {
	
	private CategoryView categoryView;
	
	CategoryAddClickListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onClick(View view) {
		categoryView.setVisibility(View.INVISIBLE);
		Intent intent = new Intent();
		intent.setClass(categoryView.context,
				AddOrRenameCategoryActivity.class);
		// The activity gets this request code back in onActivityResult, which tells it which
		// screen the result came from.
		categoryView.activity.startActivityForResult(intent,
				14430504);
	}
}
