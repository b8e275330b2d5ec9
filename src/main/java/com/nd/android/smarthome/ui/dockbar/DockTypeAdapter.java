/*
 * Lists four dock entry types, each a DockMenuItem with a title string, an icon and a code from 0
 * to 3, added in a fixed order by the constructor. getView binds one item per row the same way
 * DefaultDockAdapter does. It sets the row's text and left icon and keeps the item in the view's
 * tag.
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

public final class DockTypeAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ArrayList items;

	public DockTypeAdapter(Launcher launcher) {
		super();
		
		items = new ArrayList();
		
		inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources resources = launcher.getResources();
		
		// Insertion order is the order the rows appear in, and the last argument counts 0 to 3 in
		// step with it, so an item's code equals its position.
		items.add(new DockMenuItem(this, resources, R.string.dock_dialog_app, R.drawable.icon, 0));
		items.add(new DockMenuItem(this, resources, R.string.dock_dialog_shortcut, R.drawable.ic_launcher_shortcut, 1));
		items.add(new DockMenuItem(this, resources, R.string.dock_dialog_surface, R.drawable.ic_launcher_pandahome_appwidget, 2));
		items.add(new DockMenuItem(this, resources, R.string.dock_dialog_default, R.drawable.dock_dialog_default, 3));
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
		// Position doubles as the id because the list is fixed once built.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		DockMenuItem item = (DockMenuItem) this.getItem(position);
		View view;
			
		if (convertView == null) {
			view = inflater.inflate(R.layout.add_list_item, parent, false);
		} else {
			view = convertView;
		}

		// The inflated row, or a recycled one from the same layout, must be a TextView for this
		// cast to work.
		TextView textView = (TextView) view;

		textView.setTag(item);
		textView.setText(item.title);
		textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);

		return view;
	}
}
