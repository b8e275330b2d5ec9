/*
 * Opens the delete-category screen for the category item that contains the clicked button. Before
 * launching, it stores that item in CategoryView's static editingItem, so the screen can act on
 * that category.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.pandabox.activity.DeleteCategoryActivity;

final class DeleteCategoryClickListener implements View.OnClickListener {
	private CategoryView categoryView;

	DeleteCategoryClickListener(CategoryView categoryView) {
		this.categoryView = categoryView;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view sits two levels inside the item, so its grandparent is taken as the
		// CategoryItemView; the cast fails if that nesting changes.
		CategoryView.editingItem = (CategoryItemView) v.getParent().getParent();
		Intent intent = new Intent(categoryView.activity,
				DeleteCategoryActivity.class);
		intent.putExtra("categoryId", CategoryView.editingItem
				.getPosition());
		categoryView.activity.startActivityForResult(intent,
				45950504);
	}
}
