/*
 * Lets the user pick an installed app and returns its component to the caller as the activity
 * result. When items are not yet loaded, onCreate starts a background LoadItemsTask.
 * postSortedItems pairs each AppEntry with a sort key taken from its title, sorts the list and
 * posts a ShowItemsRunnable through the activity's handler. A tap on a row puts that row's
 * component name into the result intent and finishes the activity. A letter-index list beside the
 * app list gets its touches from a LetterTouchListener.
 */
package com.nd.android.moborobo.home.activity.dockbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.home.activity.SmartListActivity;
import com.nd.android.moborobo.home.activity.smartlist.SmartListAdapter;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.launcher.LauncherModel2;
import com.nd.android.moborobo.home.utils.sort.SortKeyHelper;
import com.nd.android.moborobo.launcher.R;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class SelectApplicationActivity extends SmartListActivity implements OnItemClickListener {

	/**
	 * Created along with the activity, so it is bound to the thread that builds the activity, and
	 * runnables posted to it run on that thread.
	 */
	Handler handler = new Handler();
	ListView letterIndexList;
	DockAdapter adapter;
	LauncherModel2 launcherModel;
	TextView letterIndexText;

	private LetterTouchListener letterTouchListener = new LetterTouchListener(this);

	/**
	 * Wraps the loaded entries with their sort keys, sorts them and hands them
	 * to the UI thread.
	 */
	static void postSortedItems(SelectApplicationActivity activity, List<AppEntry> entries) {
		Vector<SortableAppItem> items = new Vector<>();
		for (AppEntry appEntry : entries) {
			SortableAppItem item = new SortableAppItem();
			item.appEntry = appEntry;
			// Every entry gets a key derived from its title text, so the comparator orders apps by
			// title-based keys rather than by load order.
			item.setSortKey(SortKeyHelper.getSortKey(appEntry.title.toString()));
			items.add(item);
		}
		// Sorting happens on the calling thread before the post, so the handler's thread receives
		// an already ordered Vector.
		Collections.sort(items, new SortableAppItemComparator());
		activity.handler.post(new ShowItemsRunnable(activity, items));
	}

	/**
	 * Declared final so subclasses cannot change loading or refreshing; both calls only defer to
	 * SmartListActivity.
	 */
	@Override
	protected final void loadItems() {
		super.loadItems();
	}

	@Override
	protected final void refreshItems() {
		super.refreshItems();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launcherModel = ((LauncherApplication) getApplication()).iconCache;
		adapter = new DockAdapter(this);

		setContentView(R.layout.activity_select_appliation);

		// The background load starts only when items are not yet marked loaded, so a recreated
		// activity with loaded items skips a second load.
		if (isItemsLoaded() == false) {
			super.loadItems();
			LoadItemsTask task = new LoadItemsTask(this);
			new Thread(task).start();
		}
		adapter.notifyDataSetChanged();

		letterIndexList = (ListView) this.findViewById(R.id.list_letter_index);
		// Touches on the index list go to letterTouchListener, and making the list non-focusable
		// keeps key focus off it.
		letterIndexList.setOnTouchListener(letterTouchListener);
		letterIndexList.setDivider(null);
		letterIndexList.setFocusable(false);

		letterIndexText = (TextView) this.findViewById(R.id.txt_letter_index);

		this.getListView().getHeight();

		ListView dockAppList = this.getListView();
		SmartListAdapter listIndexAdapter = new SmartListAdapter(this);
		letterIndexList.setAdapter(listIndexAdapter);
		dockAppList.setOnItemClickListener(this);

        View selectTab = findViewById(R.id.select_app);
        selectTab.setBackgroundColor(getResources().getColor(R.color.transparent_black));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast relies on the list adapter holding SortableAppItem objects, the kind
		// postSortedItems builds.
		SortableAppItem appItem = (SortableAppItem) getListView().getItemAtPosition(position);
		AppEntry appEntry = appItem.appEntry;

		Intent intent = new Intent();
		intent.setComponent(appEntry.componentName);
		// The caller receives RESULT_OK with an intent whose only content is the chosen app's
		// component.
		setResult(RESULT_OK, intent);

		finish();
	}

}
