/*
 * Lets the user pick an installed app and returns its component as the activity result. onCreate
 * starts AppLoader on a new thread unless isLoading reports a load in progress, then wires the
 * letter strip to its touch listener and an IndexerListAdapter. The loader's results come back
 * through handler, and AdapterUpdater uses them to install appListAdapter. Tapping a row sets
 * RESULT_OK with an intent naming that app's component and finishes.
 */
package com.nd.android.smarthome.activity.dockbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.SmartListActivity;
import com.nd.android.smarthome.activity.smartlist.IndexerListAdapter;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

public class SelectApplicationActivity extends SmartListActivity implements
		AdapterView.OnItemClickListener {

	IconCache iconCache;
	AppListAdapter  appListAdapter;
	/**
	 * Created while the activity is constructed, so runnables posted from the loader thread run on
	 * the activity's thread.
	 */
	Handler  handler = new Handler();

	
	/** letter list */
	private LetterIndexTouchListener touchListener = new LetterIndexTouchListener(
			this);
	ListView letterIndexList;
	TextView letterIndexText;

	@Override
	protected final void showLoadingState() {
		super.showLoadingState();
	}

	@Override
	protected final void hideLoadingState() {
		super.hideLoadingState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iconCache = ((LauncherApplication) getApplication()).iconCache;
		// The adapter must exist before the loader starts, since AdapterUpdater reads
		// appListAdapter from this activity.
		appListAdapter =new AppListAdapter(this);
		this.setContentView(R.layout.activity_select_appliation);
		// The loader's result is posted to this thread, so it cannot run before onCreate returns;
		// the strip views found below are therefore set before AdapterUpdater touches them.
		if (!isLoading()) {
			super.showLoadingState();
			AppLoader appLoader=new AppLoader(this);
			new Thread(appLoader).start();
		}
		appListAdapter.notifyDataSetChanged();
		letterIndexList = (ListView) findViewById(R.id.list_letter_index);
		letterIndexList.setOnTouchListener(touchListener);
		letterIndexList.setDivider(null);
		letterIndexList.setFocusable(false);
		letterIndexText = (TextView) findViewById(R.id.txt_letter_index);
		this.getListView().getHeight();
		IndexerListAdapter adapter = new IndexerListAdapter(this);
		letterIndexList.setAdapter(adapter);
		getListView().setOnItemClickListener(this);
				
		findViewById(R.id.select_app).setBackgroundColor(getResources().getColor(R.color.transparent_black));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index,
			long id) {
		// ListView.getItemAtPosition counts header rows the same way the click index does, so the
		// index maps to the tapped AppItem.
		AppItem app = (AppItem) getListView().getItemAtPosition(index);
		LauncherApplicationInfo info = app.info;
		Intent intent=new Intent();
		intent.setComponent(info.componentName);
		this.setResult(RESULT_OK, intent);
		finish();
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
}
