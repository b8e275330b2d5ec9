/*
 * Shows the download history. refresh reads it on a worker thread, gives each item an icon, sorts
 * it and posts what 20001 with the new list to uiHandler, which replaces the list contents and
 * updates the progress and empty views on the UI thread. removeItem deletes one item and posts
 * 20001 without a list, so the handler only redraws. A receiver for the download status broadcast
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.nd.android.smarthome.softmgr.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloaded tab of DownloadMainActivity: the download history, newest first, with install or
 * uninstall per row, delete one, delete all and refresh.
 */
public class DownloadedActivity extends Activity {
	Context context;
	/**
	 * The handler replaces this list's contents in place rather than reassigning the field.
	 */
	List items = new ArrayList();
	PackageManager packageManager;
	Bitmap defaultIcon;
	private DownloadedAdapter adapter;
	private View progressView;
	private View emptyView;
	private DownloadCompleteReceiver completeReceiver;

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20001) {
				// A list read on a worker thread replaces the shown one here, on the UI thread.
				if (msg.obj != null) {
					// A message with a null obj, as sendMessage sends, keeps the current list and
					// only refreshes the views.
					items.clear();
					items.addAll((List) msg.obj);
				}
				progressView.setVisibility(View.GONE);
				// The empty view shows only when no items remain, for example after delete all
				// posts an empty list.
				emptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Sends a bare message with only what set. With 20001 this redraws the list without replacing
	 * it.
	 */
	static void sendMessage(DownloadedActivity activity, int what) {
		Message msg = new Message();
		msg.what = what;
		activity.uiHandler.sendMessage(msg);
	}

	/**
	 * Deletes the downloaded package and its history entry.
	 */
	static void removeItem(DownloadedActivity activity, DownloadItem item) {
		DownloadHistoryStore.removeHistory(item);
		if (item.getCachePath() != null) {
			new File(item.getCachePath()).delete();
		}
		// The item is dropped from the shown list here because the message that follows carries no
		// list.
		activity.items.remove(item);
		sendMessage(activity, 20001);
	}

	/**
	 * Reads the history again on a worker thread, with the icon of each package.
	 */
	final void refresh() {
		progressView.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				List history = DownloadHistoryStore.loadDownloadList(context);
				List loaded = new ArrayList();
				if (history != null) {
					for (Object object : history) {
						DownloadItem item = (DownloadItem) object;
						// An image stored at the item's file path is used first, then the
						// installed app's icon, then the default icon.
						Bitmap bitmap = BitmapFactory.decodeFile(item.getFilePath());
						if (bitmap == null) {
							try {
								// A missing package, or an icon that is not a BitmapDrawable,
								// throws; the exception is caught and the item gets the default
								// icon.
								bitmap = ((BitmapDrawable) packageManager.getApplicationIcon(item.getPackageName())).getBitmap();
							} catch (Exception e) {
							}
						}
						item.setIcon(bitmap == null ? defaultIcon : bitmap);
						loaded.add(item);
					}
					// Sorting happens only when history was read. A null history still posts an
					// empty list, which clears the shown one.
					Collections.sort(loaded, new DownloadItemComparator(DownloadedActivity.this));
				}
				uiHandler.obtainMessage(20001, loaded).sendToTarget();
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_mgr_downloaded);
		context = this;
		packageManager = getPackageManager();
		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.soft_mgr_defualt_icon);
		progressView = findViewById(R.id.ll_on_loading);
		emptyView = findViewById(R.id.ll_no_data);
		findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));
		findViewById(R.id.btn_delete_all).setOnClickListener(new DeleteAllClickListener(this));
		adapter = new DownloadedAdapter(this, context, items);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		completeReceiver = new DownloadCompleteReceiver(this);
		// The receiver is registered before the first refresh and is unregistered in onDestroy.
		registerReceiver(completeReceiver, new IntentFilter("download.status.change.receiver"));
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}
}
