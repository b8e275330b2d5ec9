/*
 * Builds the five rows of the category popup menu and greys out actions that do not apply to
 * CategoryView.editingItem. editingItem must be set before the list is shown.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.GroupManager;

/**
 * 分类标题菜单列表适配器 
 */
public final class CategoryPopupAdapter extends ArrayAdapter {

	private CategoryView categoryView;
	
	public CategoryPopupAdapter(CategoryView categoryView, Context context){
		// No backing list is given, because getCount and getView supply the rows themselves.
		super(context, 0);
		this.categoryView = categoryView;
	}
	
	public final int getCount() {
		// A fixed count of five, one row for each action handled by CategoryMenuItemListener.
		return 5;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TextView textView = null;
		if(convertView == null){
			view = categoryView.inflater.inflate(R.layout.panda_box_category_popup_item, null);
			textView = (TextView) view.findViewById(R.id.category_popup_item_title);
			// The TextView is kept as the row's tag so recycled rows skip the lookup.
			view.setTag(textView);
		}
		else{
			view = convertView;
			textView = (TextView) convertView.getTag();
		}
		// The colour is reset to black on each bind, because a recycled row may still be grey from
		// an earlier position.
		textView.setTextColor(Color.BLACK);
		if(position == 0){
			textView.setText(R.string.category_rename);
		}
		else if(position == 1){
			textView.setText(R.string.category_delete);
			if(GroupManager.isSystemGroup(CategoryView.editingItem.getPosition())){
				textView.setTextColor(Color.GRAY);
			}
		}
		else if(position == 2){
			textView.setText(R.string.category_up);
			// Move up is greyed when the edited item is the first entry. The check compares
			// references.
			if(categoryView.items.get(0) == CategoryView.editingItem){
				textView.setTextColor(Color.GRAY);
			}
		}
		else if(position == 3){
			textView.setText(R.string.category_down);
			// Move down is greyed when the edited item is the last entry. For example, with 4
			// items the check is against index 3.
			if(categoryView.items.get(categoryView.items.size() - 1) == CategoryView.editingItem){
				textView.setTextColor(Color.GRAY);
			}
		}
		else if(position == 4){
			textView.setText(R.string.category_move_apps);
			if(GroupManager.isSystemGroup(CategoryView.editingItem.getPosition())){
				textView.setTextColor(Color.GRAY);
			}
		}
		return view;
	}

}
