/*
 * Lists icon pack entries of type ItemData by title, one row per entry, using the theme list row
 * layout and its ThemeViewHolder. Each row is inflated once and its title view cached in the tag,
 * so a recycled row only gets new text.
 */
package com.nd.android.smarthome.activity.icon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.fileselector.ItemData;

import java.util.ArrayList;
import java.util.List;

final class FileSelectorAdapter extends BaseAdapter{

	
	private IconReplacementActivity activity;
	/**
	 * Replaced by the constructor's list; every element must be an ItemData because getItem casts
	 * it.
	 */
	private List items = new ArrayList();
	public FileSelectorAdapter( IconReplacementActivity activity,  List items) {
        super();
        this.activity = activity;
        this.items = items;
    }
    
	@Override
	public ItemData getItem(int itemIndex) {
		 return (ItemData)items.get(itemIndex);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		
		// Row ids are just positions, so an id names a different entry once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ThemeViewHolder holder;

		if (view == null) {
			view = View.inflate(activity.context, R.layout.icon_replacement_theme_list_item, null);
			holder = new ThemeViewHolder(activity);
			holder.title = (TextView) view.findViewById(R.id.item_theme_name);
			view.setTag(holder);
		} else {
			holder = (ThemeViewHolder) view.getTag();
		}

		ItemData item = getItem(position);
		holder.title.setText(item.title);
		return view;
	}

}
