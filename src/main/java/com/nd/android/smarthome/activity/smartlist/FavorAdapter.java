/*
 * List adapter for the group editor. It draws each ListItem with its title, icon key, icon and a
 * checkbox, and keeps a letter index for jumping through the list. refreshIndexer stores the
 * sorted items and records, for "#" and each letter A to Z, the first row whose label starts with
 * it, or -1. getLetterPosition maps a letter to that row, and checkbox taps go to
 * CheckBoxClickListener with the row's item.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * ListView适配器
 */
public final class FavorAdapter extends BaseListAdapter {

	// 字母索引列表
	private ArrayList indexMap = new ArrayList();
	// "#"及26个字母
	private final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private int currentIndex = 0;

	public FavorAdapter(Context c) {
		super(c);
	}

	/**
	 * Returns -1 for a letter with no rows; indexMap must already have been filled by
	 * refreshIndexer.
	 */
	public final int getLetterPosition(String letter) {
		int index = 0;
		while (index < letters.length && !letters[index].equals(letter))
			index++;
		return (Integer) indexMap.get(index);
	}

	/**
	 * allItems keeps this Vector for SaveGroupClickListener, which reads the checked rows from it.
	 * Expects items sorted so that labels with the same first letter sit together.
	 */
	public final void refreshIndexer(Vector itemList) {
		allItems = itemList;
		items = allItems;
		if (items == null) {
			Log.e("FavorEditAdapter", "refreshIndexer: find mGroup not initialize");
			return;
		}
		// An empty list returns before indexMap is rebuilt, so the previous index stays in place.
		if (items.size() == 0)
			return;
		indexMap.clear();
		for (int i = 0; i < 27; i++) {
			indexMap.add(new Integer(-1));
		}
		String prev = null;
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.get(i);
			// An empty label falls under "#".
			String labelZero = (item.label.length() == 0) ? "" : item.label
					.substring(0, 1);
			if (labelZero.length() == 0)
				labelZero = "#";

			// Only the first row of each run of equal first characters is considered, and the -1
			// checks keep the earliest row for each slot. For example, labels "b1","c2","c3" give
			// B=0 and C=1.
			if (!labelZero.equals(prev)) {
				// Letters 'a'..'z' of either case count. For example, 'c' - 97 = 2 goes to slot
				// 3. Digits and everything else go to "#".
				int letterIndex = Character.toLowerCase(labelZero.charAt(0)) - 97;
				if (letterIndex >= 0 && letterIndex < 26) {
					if (((Integer) indexMap.get(letterIndex + 1)).intValue() == -1)
						indexMap.set(letterIndex + 1, new Integer(i));
				} else if (((Integer) indexMap.get(0)).intValue() == -1)
					indexMap.set(0, new Integer(i));
				prev = labelZero;
			}
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v = null;
		if (convertView == null) {
			holder = new ViewHolder(this);
			v = inflater.inflate(R.layout.list_add_group_allapps, null);
			holder.title = (TextView) v.findViewById(R.id.tv_app_name);
			holder.summary = (TextView) v.findViewById(R.id.tv_group_name);
			holder.checkBox = (CheckBox) v.findViewById(R.id.check_favored);
			holder.icon = (ImageView) v.findViewById(R.id.iv_app_icon);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// displayed list item
		ListItem item = (ListItem) getItem(position);
		// The checked state comes from the item, not the view, so a recycled row shows the right
		// state; the new listener is bound to this item.
		holder.checkBox.setChecked(item.checked);
		// set check box listener
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this,
				item));
		// set app name
		holder.title.setText(item.launcherItem.title);
		holder.summary.setText(item.launcherItem.iconKey);
		// set icon
		if (item.launcherItem.iconBitmap != null) {
			holder.icon.setImageBitmap(item.launcherItem.iconBitmap);
		} else {
			holder.icon.setImageResource(R.drawable.icon);
		}
		return v;
	}

	public Vector allItems;
}
