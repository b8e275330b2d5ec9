/*
 * Adapter for IconSelectGridView that shows each LabelIcon's bitmap in an inflated ImageView and
 * caches one view per position. Views are reused across getView calls instead of through
 * convertView. A cached view is detached from any other parent before it is returned.
 */
package com.nd.android.smarthome.ui.icon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.model.LabelIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class IconSelectAdapter extends BaseAdapter {

	private IconSelectGridView grid;
	private final LayoutInflater inflater;
	private List items = new ArrayList();
	/**
	 * Cached ImageView per adapter position; this class only adds entries, so a position keeps its
	 * view even when the items list changes.
	 */
	private HashMap viewCache = new HashMap();

	public IconSelectAdapter(IconSelectGridView grid, Context context, List items) {
		super();
		this.grid = grid;
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes the grid makes to it show up here.
		this.items = items;
	}

	private LabelIcon getItemAt(int position) {
		return (LabelIcon) items.get(position);
	}

	private void inflateCell(ViewGroup group, int position) {
		final ImageView cell = (ImageView) inflater.inflate(R.layout.icon_replacement_select_item, group, false);
		viewCache.put(position, cell);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// The first call inflates cells for all positions against the caller's parent.
		if (viewCache.isEmpty())
			for (int i = 0, size = getCount(); i < size; i++) {
				inflateCell(parent, i);
			}

		if (!viewCache.containsKey(position))
			inflateCell(parent, position);
		else {
			final View cached = (View) viewCache.get(position);
			// A view can have only one parent, so a cached view still attached to another group is
			// removed before a new page group adds it.
			if (cached.getParent() != parent && cached.getParent() instanceof ViewGroup)
				((ViewGroup) cached.getParent()).removeView(cached);
		}
		final LabelIcon item = getItemAt(position);

		final ImageView cell = (ImageView) viewCache.get(position);
		cell.setImageBitmap(item.icon);
		cell.setBackgroundDrawable(null);

		return cell;
	}

}
