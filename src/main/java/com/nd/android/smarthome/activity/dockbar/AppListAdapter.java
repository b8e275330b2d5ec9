/*
 * Feeds the app picker list and maps each index letter to the first row whose title starts with
 * it. refreshIndexer stores the sorted AppItem vector and rebuilds a 27-slot table, with slot 0
 * for "#" and slots 1 to 26 for A to Z, each holding a row position or -1. The touch listener
 * reads that table through indexOfLetter. getView reuses rows through a ViewHolder and shows each
 * app's title, icon key and icon.
 */
package com.nd.android.smarthome.activity.dockbar;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.smartlist.BaseListAdapter;

import java.util.ArrayList;
import java.util.Vector;

public final class AppListAdapter extends BaseListAdapter {

	private Vector groups;

	/**
	 * Row position of the first item for each slot, in the same order as letters; -1 means no item
	 * starts with that letter.
	 */
	private ArrayList letterIndex = new ArrayList();

	private final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	
	private int lastIndex =0;
	
	
	/**
	 * Finds the letter's slot by a linear search, then returns the stored row position, or -1 if
	 * no row starts with it. Example: "C" is found at slot 3, so the result is letterIndex.get(3).
	 */
	public int indexOfLetter(String letter) {
		int slot = letters.length;
		for (int k = 0; k < letters.length; k++) {
			if (letters[k].equals(letter)) {
				slot = k;
				break;
			}
		}
		int index = ((Integer) letterIndex.get(slot)).intValue();
		return index;
	}

	public AppListAdapter(Context context) {
		super(context);
	}
	/**
	 * 初始化索引
	 */
	public void refreshIndexer(Vector appItems) {
		this.groups = appItems;
		this.items =  appItems;
		if (items == null) {
			Log.e("FavorEditAdapter", "refreshIndexer: find mGroup not initialize");
			return;
		}
		// An empty list returns before the table is cleared, so the previous letter table stays in
		// place.
		if (items.size() == 0)
			return;

		this.letterIndex.clear();
		// Each slot is reset to -1 so that only rows from this list can fill it.
		for (int i = 0; i < 27; i++) {
			this.letterIndex.add(new Integer(-1));
		}
		String prevInitial = null;
		for (int i = 0; i < items.size(); i++) {
			AppItem item = (AppItem) items.get(i);
			String initial = "";
			if (item.title.length() == 0) {
				initial = "";
			} else {
				initial = item.title.substring(0, 1);
			}
			if (initial.length() == 0) {
				initial = "#";
			}
			// Only the first row of each run of equal initials is checked, and the -1 test keeps
			// the earliest row if a letter shows up again later in the list.
			if (!initial.equals(prevInitial)) {
				// Letters a to z of either case land in a letter slot: "c" gives 99 - 97 = 2,
				// which is slot 3, "C". Digits, other characters and empty titles all go to slot
				// 0, "#".
				int offset = Character.toLowerCase(initial.charAt(0)) - 97;
				if ((offset >= 0) && (offset < 26)) {
					if (((Integer) this.letterIndex.get(offset + 1))
							.intValue() == -1) {
						this.letterIndex.set(offset + 1, new Integer(i));
					}
				} else if (((Integer) this.letterIndex.get(0)).intValue() == -1) {
					this.letterIndex.set(0, new Integer(i));
				}
				prevInitial = initial;
			}
		}
	}
	public final View getView(int position, View view,
			ViewGroup viewgroup) {
		View convertView=view;
		ViewHolder holder=null;
		// A new row is inflated once and its child views are cached in a ViewHolder tag; recycled
		// rows reuse the cached views instead of searching for them again.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.list_select_application,null); 
			holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
			holder.group = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set the data 
		AppItem item= (AppItem) this.getItem(position);
		holder.name.setText(item.info.title);
		holder.group.setText(item.info.iconKey);
		// Apps without a loaded bitmap fall back to the default icon resource.
		if (item.info.iconBitmap != null)
			holder.icon.setImageBitmap(item.info.iconBitmap);
		else
			holder.icon.setImageResource(R.drawable.icon);
		return convertView;
	}

}
