/*
 * Shows the downloads of DownloadService. onCreate binds the service through
 * DownloadServiceConnection and registers a receiver for the cancel broadcast. refresh loads the
 * list on a worker thread with DownloadListLoader, and the refreshing flag blocks a second load
 * until finishRefresh clears it. loadIcons runs IconLoader on its own thread. onDestroy releases
 * the service handler, the binding and the receiver.
 */
package com.nd.android.smarthome.softmgr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloading tab of DownloadMainActivity: the running and failed downloads of DownloadService
 * with their progress; cancel stops one, a failed one is removed from the list.
 */
public class DownloadingActivity extends Activity {
	Context context;
	List items = new ArrayList();
	DownloadingAdapter adapter;
	View progressView;
	TextView titleView;
	View emptyView;
	DownloadService downloadService;
	/**
	 * This handler is removed from the service in onDestroy.
	 */
	Handler downloadListener = new DownloadingRefreshHandler(this);
	Bitmap defaultIcon;
	private Handler uiHandler = new DownloadingUiHandler(this);
	private DownloadServiceConnection connection;
	private DownloadCancelReceiver2 cancelReceiver;
	/**
	 * Set while a list load runs, so refresh clicks during a load start no second one.
	 */
	private boolean refreshing;

	/**
	 * Posts a bare message with the given what to uiHandler, so the work it triggers runs on the
	 * UI thread.
	 */
	static void sendMessage(DownloadingActivity activity, int what) {
		Message msg = new Message();
		msg.what = what;
		activity.uiHandler.sendMessage(msg);
	}

	static void loadIcons(DownloadingActivity activity) {
		new Thread(new IconLoader(activity)).start();
	}

	static void finishRefresh(DownloadingActivity activity) {
		// Clears the guard. If no load calls this, every later refresh returns at once.
		activity.refreshing = false;
	}

	/**
	 * Reads the download list again from the service on a worker thread.
	 */
	final void refresh() {
		// A refresh requested while a load runs is ignored, not queued.
		if (refreshing) {
			return;
		}
		refreshing = true;
		emptyView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		new Thread(new DownloadListLoader(this)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_mgr_downloading);
		context = this;
		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.soft_mgr_defualt_icon);
		progressView = findViewById(R.id.ll_on_loading);
		titleView = (TextView) findViewById(R.id.tv_title);
		emptyView = findViewById(R.id.ll_no_data);
		findViewById(R.id.refresh).setOnClickListener(new DownloadingClickListener(this));
		adapter = new DownloadingAdapter(this, context, items);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);

		cancelReceiver = new DownloadCancelReceiver2(this);
		registerReceiver(cancelReceiver, new IntentFilter("receiver_cancel_download"));
		connection = new DownloadServiceConnection(this);
		// BIND_AUTO_CREATE creates the service if needed. downloadService is null until something
		// sets it, so onDestroy checks it before use.
		bindService(new Intent(this, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		if (downloadService != null) {
			downloadService.unregisterHandler(downloadListener);
		}
		unbindService(connection);
		unregisterReceiver(cancelReceiver);
		super.onDestroy();
	}
}
