/*
 * Adapter that binds the activity's appList to rows with a name, icon and checkbox, and restores
 * each row's checkbox from checkedStates. The updating flag is false while getView sets a checkbox
 * itself and true after, so the ItemCheckListener on that row can tell a rebind from a user tap.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class AppListAdapter extends BaseAdapter {
	/**
	 * Read by ItemCheckListener to tell checkbox changes made here in getView from changes the
	 * user makes.
	 */
	boolean updating;
	/**
	 * One flag per appList entry, allocated by AppLoader once loading ends; while it is null or
	 * empty, getView leaves the checkbox as it is.
	 */
	boolean[] checkedStates;
	private LayoutInflater inflater = null;
	final AppSoftShortCutActivity activity;

	AppListAdapter(AppSoftShortCutActivity activity) {this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.appList.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.appList.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			if (inflater == null)
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.app_row, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.appName);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_app);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.nameView.setText(((AppInfo) activity.appList.get(position)).label);
		holder.icon.setImageBitmap(((AppInfo) activity.appList.get(position)).icon);
		// A new listener per bind carries the current position, because recycled rows are reused
		// for other positions; it is set before setChecked below so the callback that fires sees
		// this row.
		holder.checkBox
				.setOnCheckedChangeListener(new ItemCheckListener(this,
						holder, position));
		updating = false;
		if (checkedStates != null && checkedStates.length != 0) {
			if (checkedStates[position] == true) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}
		updating = true;
		return view;
	}
}
