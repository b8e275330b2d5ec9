/*
 * Binds the activity's ThemeItem list to the grid, recycling views through a ThemeViewHolder
 * stored as each view's tag. Each row shows the name in the language the activity chose, a
 * thumbnail cached on the ThemeItem after its first load, a mask for the theme in use and a radio
 * icon for the selected flag. When the theme switch setting is on, it compares the row's version
 * with the activity's upgrade hints. It then stores the download data on the holder for the
 * context menu to use.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.content.Context;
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
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.webconnect.upgradhint.UpgradeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the view for each theme on screen.
 */
final class ThemeGridAdapter extends BaseAdapter {

	private LocalThemeManageActivity activity;
	private final Context context;
	List<ThemeItem> items = new ArrayList<ThemeItem>();

	public ThemeGridAdapter(LocalThemeManageActivity activity, Context context, List<ThemeItem> themeList) {
		this.activity = activity;
		this.context = context;
		// The list is kept by reference, not copied, so changes the activity makes appear after
		// notifyDataSetChanged. A null list becomes an empty one.
		items = (themeList == null ? new ArrayList<ThemeItem>() : themeList);
	}

	/**
	 * Gets the theme at the given position on grid.
	 */
	@Override
	public final ThemeItem getItem(final int position) {
		return items.get(position);
	}

	/**
	 * Gets the count of themes on grid.
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * Gets the id of a theme on grid.
	 */
	@Override
	public final long getItemId(final int position) {
		// Positions double as ids.
		return position;
	}

	/**
	 * Creates the view for a theme on grid, and add a tag to it.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ThemeViewHolder holder;
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			v = View.inflate(context, R.layout.local_theme_grid_item, null);
			holder = new ThemeViewHolder(activity);
			holder.iconView = (ImageView) v.findViewById(R.id.theme_preview);
			holder.stateIcon = (ImageView) v.findViewById(R.id.selected_theme_mask);
			holder.thumbnail = (ImageView) v.findViewById(R.id.upgrade_theme_mask);

			holder.arrowIcon = (ImageView) v.findViewById(R.id.selected_theme_radio_icon);
			holder.titleView = (TextView) v.findViewById(R.id.theme_name);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ThemeViewHolder) v.getTag();
		}
		final ThemeItem item = getItem(position);
		if (activity.useChineseNames)
			holder.titleView.setText(item.name);
		else
			holder.titleView.setText(item.enName);
		boolean icon_found = (item.thumbnail != null);
		// The first bind loads the thumbnail from the theme's config and caches it on the item, so
		// later binds reuse it.
		if (!icon_found) {
			ThemeConfig theme = ThemeManager.createThemeInfo(item.id);
			item.thumbnail = theme.getDrawable(ThemeConstants.themeResKeys[0]);
		}	
		holder.iconView.setImageDrawable(item.thumbnail);
		if (ThemeSettings.getInstance().getCurrentThemeId().equalsIgnoreCase(item.id)) {
			holder.stateIcon.setVisibility(View.VISIBLE);
		} else {
			holder.stateIcon.setVisibility(View.GONE);
		}
		
		if(item.selected) {
			holder.arrowIcon.setImageResource(R.drawable.theme_radio_selected);
		} else {
			holder.arrowIcon.setImageResource(R.drawable.theme_radio_unselected);
		}
		// 设置主题升级信息
		holder.thumbnail.setVisibility(View.GONE);
		holder.packageName = null;
		holder.themeName = null;
		holder.themePath = null;
		holder.themeVersion = null;
		if(com.nd.android.smarthome.utils.ThemeSettings.isThemeSwitchOn(activity.context)) {
			String themeId = item.packageId;
			UpgradeItem hint = activity.upgradeHints.get(themeId);
			// The mask and download data are set only when a hint exists and its versionCode
			// differs from the item's version.
			if (hint != null && !item.version.equals(hint.versionCode)) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.packageName = hint.downloadUrl;
				holder.themeName = hint.itemId;
				holder.themePath = hint.name;
				holder.themeVersion = hint.posterUrl;
			} else {
				holder.thumbnail.setVisibility(View.GONE);
			}
		}
		return v;
	}
}
