/*
 * Supplies image views for a sliding icon picker and highlights the entry whose packageName equals
 * the view's selectedKey. Each position gets its own view, cached by position, and convertView is
 * ignored, so views are never recycled.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图标选择适配器 
 */
public final class IconSelectorAdapter extends BaseAdapter {
	
	private IconSelectorSlidingView slidingView;

	private final LayoutInflater         inflater;
	private List          items      = new ArrayList();
	/**
	 * Maps each position (an Integer key) to the ImageView built for it.
	 */
	private HashMap viewCache = new HashMap();
	
	public IconSelectorAdapter(IconSelectorSlidingView slidingView, Context context, List items) {
		this.slidingView = slidingView;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	private SortableItem getItemAt(int index) {
		return (SortableItem) items.get(index);
	}

	private void createItemView(ViewGroup parent, int position) {
		ImageView itemView = (ImageView) inflater.inflate(
				R.layout.panda_box_icon_select_item, parent, false);
		// The view is inflated with the parent for layout params but not attached to it.
		viewCache.put(position, itemView);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return getItemAt(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// On the first getView call, views are made for every current item at once. Positions
		// added after that are created one at a time below.
		if (viewCache.isEmpty()) {
			int count = getCount();
			for (int i = 0; i < count; i++) {
				createItemView(parent, i);
			}
		}
		if(!viewCache.containsKey(position)){
			createItemView(parent, position);
		}
		SortableItem item = getItemAt(position);
		ImageView view = (ImageView) viewCache.get(position);
		view.setImageDrawable(item.icon);
		// Draws the highlight while selectedIconPosition is -1 or equals this position. The first matching position is
		// then recorded there.
		if(item.packageName.equals(slidingView.selectedKey) && (slidingView.selectedIconPosition == -1 || slidingView.selectedIconPosition == position)){
			view.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[47]));
			slidingView.selectedIconPosition = position;
		}
		else{
			// The background is cleared so that a view highlighted before loses its highlight.
			view.setBackgroundDrawable(null);
		}
		return view;
	}
}
