/*
 * Lists ThemeItem entries for the theme picker, one text row each, reusing rows through a
 * ThemeViewHolder kept in the view tag. The compact layout shows each theme's name and the other
 * layout its enName, the same choice ThemeTextUpdater makes for the title.
 */
package com.nd.android.smarthome.activity.icon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeItem;

import java.util.ArrayList;
import java.util.List;

final class ThemeAdapter extends BaseAdapter {

	private IconReplacementActivity activity;
	/**
	 * Replaced by the constructor's list; every element must be a ThemeItem because getItem casts
	 * it.
	 */
	private List items = new ArrayList();

    public ThemeAdapter( IconReplacementActivity activity,  List items) {
        super();
        this.activity = activity;
        this.items = items;
    }
    
	@Override
	public ThemeItem getItem(int itemIndex) {
		 return (ThemeItem)this.items.get(itemIndex);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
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

		ThemeItem theme = getItem(position);
		// isCompactLayout is read for each row as it is drawn, so a change to it appears on the
		// next redraw.
		if (activity.isCompactLayout) {
			holder.title.setText(theme.name);
		} else {
			holder.title.setText(theme.enName);
		}
		
		return view;
	}
}
