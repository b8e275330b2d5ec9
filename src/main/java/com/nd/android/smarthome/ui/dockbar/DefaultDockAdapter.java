/*
 * Backs a list that holds exactly one entry, a DefaultDockItem built from the launcher's resources
 * in the constructor. getView reuses the recycled row or inflates a new one, then fills it with
 * the item's label and a left-side icon. It also stores the item in the view's tag, so a click
 * handler can read back which entry was picked.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;

import java.util.ArrayList;

public final class DefaultDockAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList items;

	public DefaultDockAdapter(Launcher launcher) {
		items = new ArrayList();

		inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources resources = launcher.getResources();
		items.add(new DefaultDockItem(this, resources));
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Position serves as the stable id, which holds because the list never changes after
		// construction.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		DefaultDockItem item = (DefaultDockItem) this.getItem(position);
		View view;
			
		if (convertView == null) {
			view = inflater.inflate(R.layout.add_list_item, parent, false);
		} else {
			view = convertView;
		}

		// The cast relies on the add_list_item layout having a TextView as its root, and on any
		// recycled convertView coming from that same layout.
		TextView textView = (TextView) view;

		textView.setTag(item);
		textView.setText(item.label);
		textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

		return view;
	}
}
