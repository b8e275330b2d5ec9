/*
 * Builds the chooser list of activities that can handle an intent and draws each one as a row. The
 * constructor queries the package manager and keeps only entries matching the first result's
 * priority and default flag. It sorts them by display name, then groups neighbouring entries with
 * equal labels so that entries in a group get a subtitle telling them apart. getView draws rows
 * from the resulting ResolveItem list, and getIntentAt turns a chosen row into an explicit launch
 * intent.
 */
package com.nd.android.smarthome.activity.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

final class AppResolverAdapter extends BaseAdapter {
	private AppResolverSelectActivity owner;

	public AppResolverAdapter(final AppResolverSelectActivity owner,
			final Context context, final Intent intent) {
		this.owner = owner;

		// Component-free copy that getIntentAt starts from when an item has no intent of its own.
		baseIntent = new Intent(intent);
		baseIntent.setComponent(null);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Only activities matching as default are returned. The resolved filter is also requested
		// when the owner's alwaysUseCheckBox is non-null, so the owner must assign that field
		// before building this adapter.
		List<ResolveInfo> appList = owner.packageManager
				.queryIntentActivities(
						intent,
						PackageManager.MATCH_DEFAULT_ONLY
								| (owner.alwaysUseCheckBox != null ? PackageManager.GET_RESOLVED_FILTER
										: 0));

		// Is there anything here?
		if (appList != null) {
			int i = 0;
			int N = appList.size();
			if (N > 0) {
				// lastInfo stays the first entry for the whole loop, so every later entry is
				// compared with the first one. Example: priorities 5, 5, 0, 5 keep only the first
				// two, because the mismatch at index 2 removes that entry and all after it,
				// leaving N at 2.
				ResolveInfo lastInfo = appList.get(i);

				// Drop everything from the first entry whose priority or
				// default flag differs from the first one
				while (i + 1 < N) {
					ResolveInfo curInfo = appList.get(i + 1);
					Log.v("ResolveListActivity", lastInfo.activityInfo.name
							+ "=" + lastInfo.priority + "/"
							+ lastInfo.isDefault + " vs "
							+ curInfo.activityInfo.name + "="
							+ curInfo.priority + "/" + curInfo.isDefault);
					if (lastInfo.priority != curInfo.priority
							|| lastInfo.isDefault != curInfo.isDefault) {
						while (i + 1 < N) {
							appList.remove(i + 1);
							N--;
						}
					}

					i++;
				}

				if (N > 1) {
					final ResolveInfo.DisplayNameComparator rComparator = new ResolveInfo.DisplayNameComparator(
							owner.packageManager);
					// Sorting by display name puts entries with equal labels next to each other,
					// which the grouping pass below relies on.
					Collections.sort(appList, rComparator);
				}

				// combine the results
				items = new ArrayList<ResolveItem>();
				lastInfo = appList.get(0);
				CharSequence lastName = lastInfo.loadLabel(owner.packageManager);
				int start = 0;

				// Walks the sorted list, keeping start as the first index of the current label
				// group; when the label changes, the finished group from start to i - 1 is
				// emitted. Example: labels A, B, B emit group 0..0 for A inside the loop and group
				// 1..2 for B after it.
				for (i = 1; i < N; i++) {
					CharSequence label = lastName;
					ResolveInfo info = lastInfo;

					if (label == null) {
						label = info.activityInfo.packageName;
					}

					ResolveInfo curInfo = appList.get(i);
					CharSequence curName = curInfo.loadLabel(owner.packageManager);
					if (curName == null) {
						curName = curInfo.activityInfo.packageName;
					}

					if (!curName.equals(label)) {
						addGroupedItems(appList, start, i - 1, info,
								label);

						// Inits parameters for next iteration
						start = i;
					} else {
						// Same label: the group keeps its first entry
						curInfo = info;
						curName = label;
					}

					lastInfo = curInfo;
					lastName = curName;
				}

				// The last group is never closed inside the loop, so it is emitted here.
				addGroupedItems(appList, start, N - 1, lastInfo, lastName);
			}
		}
	}

	/**
	 * Adds one ResolveItem per entry from start to end inclusive, all titled label, with info
	 * being the group's first entry. A single entry gets no subtitle; in a larger group, truncate
	 * decides between package-name and application-label subtitles.
	 */
	private void addGroupedItems(final List<ResolveInfo> appList,
			final int start, final int end, final ResolveInfo info,
			final CharSequence label) {
		if (end - start + 1 == 1) {
			// Only one item for this label; label by name of activity
			items.add(new ResolveItem(owner, info, label, null));
		} else {
			boolean truncate = false;

			// The first entry's application label seeds the set. A null label, or one repeated
			// anywhere in the group, switches the whole group to package-name subtitles.
			CharSequence appLabel = info.activityInfo.applicationInfo
					.loadLabel(owner.packageManager);

			if (appLabel == null) {
				truncate = true;
			} else {
				// Two or more items for this label. If all of them have
				// distinct app names, label with the app name; otherwise,
				// label by package name
				HashSet<CharSequence> appLabels = new HashSet<CharSequence>();
				appLabels.add(appLabel);

				for (int i = start + 1; i <= end; i++) {
					appLabel = appList.get(i).activityInfo.applicationInfo
							.loadLabel(owner.packageManager);

					if (appLabel != null && !appLabels.contains(appLabel)) {
						appLabels.add(appLabel);
					} else {
						truncate = true;

						break;
					}
				}

				appLabels.clear();
			}

			for (int i = start; i <= end; i++) {
				ResolveInfo ri = appList.get(i);

				if (truncate) {
					items.add(new ResolveItem(owner, ri, label,
							ri.activityInfo.packageName));
				} else {
					items.add(new ResolveItem(owner, ri, label, ri.activityInfo.applicationInfo
							.loadLabel(owner.packageManager)));
				}
			}
		}
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final Object getItem(final int position) {
		return position;
	}

	/**
	 * Returns null when the query found nothing. Otherwise it copies the item's intent, or the
	 * base intent, and points it at the entry's activity. The forward-result flag makes any result
	 * go to whoever started the chooser.
	 */
	public final Intent getIntentAt(final int position) {
		if (items == null) {
			return null;
		}

		ResolveItem resolveItem = items.get(position);
		Intent intent = new Intent(resolveItem.intent != null ? resolveItem.intent
				: baseIntent);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT
				| Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		ActivityInfo ai = resolveItem.info.activityInfo;
		intent.setComponent(new ComponentName(ai.applicationInfo.packageName,
				ai.name));

		return intent;
	}

	public final long getItemId(final int position) {
		return position;
	}

	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view;

		if (convertView == null) {
			view = inflater.inflate(R.layout.resolve_list_item, parent, false);
		} else {
			view = convertView;
		}

		ResolveItem resolveItem = items.get(position);

		TextView textView = (TextView) view.findViewById(R.id.text1);
		TextView subTextView = (TextView) view.findViewById(R.id.text2);
		ImageView imageView = (ImageView) view.findViewById(R.id.icon);

		textView.setText(resolveItem.label);
		if (resolveItem.subtitle != null) {
			subTextView.setVisibility(View.VISIBLE);
			subTextView.setText(resolveItem.subtitle);
		} else {
			subTextView.setVisibility(View.GONE);
		}

		// The icon is loaded on first display and cached on the item, so drawing the row again
		// does not reload it.
		if (resolveItem.icon == null) {
			resolveItem.icon = resolveItem.info.loadIcon(owner.packageManager);
		}

		imageView.setImageDrawable(resolveItem.icon);

		return view;
	}

	private final LayoutInflater inflater;
	private final Intent baseIntent;
	private List<ResolveItem> items;
}
