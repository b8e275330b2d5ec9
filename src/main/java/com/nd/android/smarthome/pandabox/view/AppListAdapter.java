/*
 * Binds LauncherApplicationInfo items to rows that show an icon above a title, along with three
 * overlay images. Row views are reused through an AppViewHolder stored in each view's tag.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;

import java.util.ArrayList;

/**
 * 应用列表页适配器 
 */
public final class AppListAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private final DrawableCache appBoxManager;
	
	public AppListAdapter(Context context, ArrayList items) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		appBoxManager = DrawableCache.getInstance(context);
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		LauncherApplicationInfo item = (LauncherApplicationInfo) getItem(position);
		// A new row is inflated only when there is no view to recycle. Its child views are looked
		// up once and cached in the holder.
		if (convertView == null) {
			view = inflater.inflate(R.layout.panda_box_application_boxed, parent, false);
			AppViewHolder viewHolder = new AppViewHolder(this);
			viewHolder.titleView = (AppTextView) view.findViewById(R.id.app_text_view);
			viewHolder.selectIcon = (ImageView) view.findViewById(R.id.app_text_view_select_icon);
			viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.app_text_view_selected_icon);
			viewHolder.lockedIcon = (ImageView) view.findViewById(R.id.app_text_view_locked_icon);
			view.setTag(viewHolder);
		}
		else{
			view = convertView;
		}
		AppViewHolder viewHolder = (AppViewHolder) view.getTag();
		// The app bitmap is used as the top compound drawable of the title.
		viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getContext().getResources(), item.iconBitmap), null, null);
		viewHolder.titleView.setText(item.title);
		viewHolder.selectIcon.setImageDrawable(appBoxManager.getSelectIcon());
		// Every bind resets the select, selected and locked overlays to INVISIBLE, so a recycled
		// row never keeps a previous item's marks. Other code shows them again after binding, for
		// example the lock icon in RunningItemActionListener.
		viewHolder.selectIcon.setVisibility(View.INVISIBLE);
		viewHolder.selectedIcon.setImageDrawable(appBoxManager.getSelectedIcon());
		viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
		viewHolder.lockedIcon.setImageDrawable(appBoxManager.getLockedIcon());
		viewHolder.lockedIcon.setVisibility(View.INVISIBLE);
		return view;
	}
}
