/*
 * Grid adapter over ThemeItem objects for ComponentSkinChangeActivity. Each cell shows the
 * localized or English name, chosen by activity.useLocalizedName. It also shows a preview loaded
 * on first display and cached in item.thumbnail, and a mask when the item id equals
 * activity.selectedThemeId, ignoring case. A radio icon reflects item.selected. The activity's
 * fields are read on every getView call, so their changes appear after notifyDataSetChanged.
 */
package com.nd.android.smarthome.activity.theme.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

final class SkinAdapter extends BaseAdapter {
	private List items = new ArrayList();
	private final Context context;
	private ComponentSkinChangeActivity activity;

	public SkinAdapter(ComponentSkinChangeActivity activity, Context context, List list) {
		super();
		this.activity = activity;
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.items = list == null ? new ArrayList() : list;
	}

	public final ThemeItem getItem(int position) {
		return (ThemeItem) items.get(position);
	}

	public final int getCount() {
		return items.size();
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		ComponentSkinViewHolder holder;
		// Child views are looked up once per inflated cell and kept in a ComponentSkinViewHolder
		// tag for reuse.
		if (view == null) {
			view = View.inflate(context, R.layout.local_theme_grid_item, null);
			holder = new ComponentSkinViewHolder(activity);
			holder.previewImage = (ImageView) view.findViewById(R.id.theme_preview);
			holder.selectedMask = (ImageView) view.findViewById(R.id.selected_theme_mask);
			holder.radioIcon = (ImageView) view.findViewById(R.id.selected_theme_radio_icon);
			holder.titleText = (TextView) view.findViewById(R.id.theme_name);
			view.setTag(holder);
		} else {
			holder = (ComponentSkinViewHolder) view.getTag();
		}

		ThemeItem item = getItem(position);
		
		if (activity.useLocalizedName) {
			holder.titleText.setText(item.name);
		} else {
			holder.titleText.setText(item.enName);
		}
		
		if (item.thumbnail == null) {
			// component-specific preview, falling back to the theme's default preview
			ThemeConfig theme = ThemeManager.createThemeInfo(item.id);
			Drawable drawable = null;
			// Component types 2 and 4 try their own resource keys first; every other type goes
			// straight to the key at index 0.
			if (2 == activity.componentType) {
			    drawable = theme.getDrawable(ThemeConstants.themeResKeys[54]);
			} else if (4 == activity.componentType) {
			    drawable = theme.getDrawable(ThemeConstants.themeResKeys[56]);
			}
            if (drawable == null) {
                drawable = theme.getDrawable(ThemeConstants.themeResKeys[0]);
            }
            // If no preview exists, null is stored here, and the lookup is tried again the next
            // time the cell is drawn.
            item.thumbnail = drawable;
		}
		
		holder.previewImage.setImageDrawable(item.thumbnail);
		
		// The mask marks the theme currently applied to the component, while the radio below marks
		// the user's pending pick; the two can differ.
		if (activity.selectedThemeId.equalsIgnoreCase(item.id)) {
			holder.selectedMask.setVisibility(View.VISIBLE);
		} else {
			holder.selectedMask.setVisibility(View.GONE);
		}

		if (item.selected) {
			holder.radioIcon.setImageResource(R.drawable.theme_radio_selected);
		} else {
			holder.radioIcon.setImageResource(R.drawable.theme_radio_unselected);
		}

		return view;
	}
}
