/*
 * Backs a spinner with SortableItem objects and shows each item's label rather than its toString
 * text. Both row methods let ArrayAdapter inflate or reuse the row, then overwrite its text with
 * the label and tag the view with the item, so a handler can read the item back from the view.
 */
package com.nd.android.smarthome.activity.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.nd.android.smarthome.model.SortableItem;

import java.util.List;

public final class ItemNameAdapter extends ArrayAdapter {

	public ItemNameAdapter(Context c, List items) {
		super(c, android.R.layout.simple_spinner_item, items);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		CheckedTextView tv = (CheckedTextView) v;
		tv.setTag(getItem(position));
		SortableItem item = (SortableItem) getItem(position);
		tv.setText(item.label);
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v;
		SortableItem item = (SortableItem) getItem(position);
		tv.setText(item.label);
		tv.setTag(getItem(position));
		return v;
	}
}
