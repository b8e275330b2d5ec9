/*
 * Carries out the choice made in the category popup menu on the item in CategoryView.editingItem.
 * The menu positions match the rows built by CategoryPopupAdapter.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.pandabox.activity.DeleteCategoryActivity;
import com.nd.android.smarthome.pandabox.activity.MoveAppsActivity;
import com.nd.android.smarthome.utils.AppUtils2;

final class CategoryMenuItemListener implements AdapterView.OnItemClickListener{

	private CategoryView categoryView;
	
	CategoryMenuItemListener(CategoryView categoryView){
		this.categoryView = categoryView;
	}
	
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Rows: 0 rename, 1 delete, 2 move up, 3 move down, 4 move apps. Any other position just
		// closes the dialog.
		if(pos == 0){
			// 重命名
			categoryView.editCategory(CategoryView.editingItem);
			CategoryView.editingItem.getEditButton().setVisibility(View.VISIBLE);
		}
		else if(pos == 1){
			// 删除
			if(GroupManager.isSystemGroup(CategoryView.editingItem.getPosition())){
				AppUtils2.showLongToast(categoryView.context, R.string.dialog_delete_group_system);
				// The early return skips dialog.cancel(), so the menu stays open while the toast
				// about the system group is shown.
				return ;
			}
			Intent intent = new Intent(categoryView.activity, DeleteCategoryActivity.class);
			// The category is identified by the item's position.
			intent.putExtra("categoryId", CategoryView.editingItem.getPosition());
			categoryView.activity.startActivityForResult(intent,
					45950504);
		}
		else if(pos == 2){
			// 上移
			categoryView.moveCategoryUp(CategoryView.editingItem);
			// After the move, the item's up button is made visible.
			CategoryView.editingItem.getUpButton().setVisibility(View.VISIBLE);
		}
		else if(pos == 3){
			// 下移
			categoryView.moveCategoryDown(CategoryView.editingItem);
			// After the move, the item's down button is made visible.
			CategoryView.editingItem.getDownButton().setVisibility(View.VISIBLE);
		}
		else if(pos == 4){
			// 移动应用
			if(GroupManager.isSystemGroup(CategoryView.editingItem.getPosition())){
				AppUtils2.showLongToast(categoryView.context, R.string.dialog_delete_group_auto);
				return ;
			}
			// The category view is hidden before MoveAppsActivity opens. That activity gets the
			// category's id, type, title and header icon name as extras.
			categoryView.setVisibility(View.INVISIBLE);
			Intent intent = new Intent();
			intent.setClass(categoryView.activity, MoveAppsActivity.class);
			intent.putExtra("categoryId", CategoryView.editingItem.getPosition());
			intent.putExtra("categoryType", CategoryView.editingItem.getCategoryType());
			intent.putExtra("categoryTitle", CategoryView.editingItem.getTitle());
			intent.putExtra("categoryHeaderIconName", CategoryView.editingItem.getIconName());
			categoryView.activity.startActivityForResult(intent,
					50950504);
		}
		// Reached for every choice except the two blocked system-group cases.
		categoryView.dialog.cancel();
	}

}
