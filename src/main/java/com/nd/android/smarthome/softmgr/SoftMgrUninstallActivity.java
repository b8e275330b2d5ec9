/*
 * Lists installed apps for uninstalling, sortable by title, usage and size, and shows a count and
 * size summary. reloadApps reads per-package usage counts from AppGroupTable into usedTimes, then
 * posts InstalledAppsLoader to a dedicated HandlerThread. Worker results reach the screen through
 * notifyUpdate, which sends MSG_UPDATE to uiHandler. The apps list, usedTimes and totalSize are
 * shared state. Handlers and the default comparator come from the instance initializer, and
 * onCreate starts the worker thread before the first reloadApps call.
 */
package com.nd.android.smarthome.softmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.IconUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 卸载软件
 * 
 */
public class SoftMgrUninstallActivity extends Activity {

	CheckedTextView sortTitleView;
	CheckedTextView sortUseTimeView;
	CheckedTextView sortSizeView;
	TextView overviewText;
	ListView appListView;
	LinearLayout loadingView;
	private LinearLayout noDataView;
	Context context;
	/**
	 * Sum of getSize over apps, recomputed from zero by computeTotalSize; it is 0 when apps is
	 * empty.
	 */
	long totalSize;
	private UninstallPackageReceiver packageReceiver;
	/**
	 * Maps a package name to its Integer usedTime; if a package has several rows, put keeps the
	 * value from the last row read.
	 */
	HashMap usedTimes;
	List apps;
	Comparator comparator;
	// Worker线程Handler
	Handler workerHandler;
	/**
	 * Keeps the latest loader so onDestroy can remove it from the handlers.
	 */
	private Runnable updateTask;
	UninstallListAdapter adapter;
	Bitmap defaultIcon;
	Runnable reloadTask;
	private HandlerThread workerThread;
	/**
	 * MSG_UPDATE is the code that notifyUpdate sends to uiHandler.
	 */
	private final int MSG_UPDATE = 10000;
	private final int MSG_RELOAD = 10001;
	// 主线程Handler
	private Handler mainHandler;

	/**
	 * 异步加载数据
	 */
	final synchronized void reloadApps() {
		// Synchronized on the activity, so two reloads cannot run their steps at the same time.
		appListView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// 清空数据
		List oldAppList = new ArrayList(apps);
		// The apps are copied before clearing so their icons can still be recycled after the list
		// and usage map are emptied.
		apps.clear();
		usedTimes.clear();
		// 更新显示
		notifyUpdate();
		Bitmap iconBmp;
		// 回收bmp
		if (oldAppList != null) {
			for (Iterator iterator = oldAppList.iterator(); iterator.hasNext(); ) {
				SoftItem pkg = (SoftItem) iterator.next();
				// 回收图标
				iconBmp = pkg.getIcon();
				if (iconBmp != null && !iconBmp.isRecycled()
						&& iconBmp != defaultIcon) {
					Log.d("TAG", "bmp recycle!");
					iconBmp.recycle();
				}

			}

		}
		DBUtil db = new DBUtil(context);
		int usedTime;
		String packageName;
		String className;
		Cursor cursor = null;
		// The cursor and the database are closed in the finally block even if reading a row
		// throws.
		try {
			cursor = db
					.query("select * from AppGroupTable");
			// On an empty table moveToFirst returns false, so usedTimes stays empty.
			for (boolean flag = cursor.moveToFirst(); flag; flag = cursor
					.moveToNext()) {
				usedTime = cursor.getInt(cursor.getColumnIndex("usedTime"));
				packageName = cursor.getString(cursor.getColumnIndex("pck"));
				className = cursor.getString(cursor.getColumnIndex("cls"));
				// Rows with a null package or class name are skipped and contribute no usage
				// count.
				if (packageName != null && className != null)
					usedTimes.put(packageName, Integer.valueOf(usedTime));
			}

		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
		}

		/**
		 * 开始子线程加载数据
		 */
		// The load task runs on workerThread, not on the caller's thread.
		synchronized (apps) {
			// Posting queues the loader on the worker looper behind any earlier posts.
			updateTask = new InstalledAppsLoader(this);
			workerHandler.post(updateTask);
		}

	}

	/**
	 * 发送更新通知
	 */
	final void notifyUpdate() {
		Message msg = new Message();
		msg.what = MSG_UPDATE;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 统计所有软件的总大小
	 */
	static void computeTotalSize(SoftMgrUninstallActivity activity) {
		// Reset before summing so repeated calls do not double-count.
		activity.totalSize = 0L;
		for (SoftItem item : (List<SoftItem>) activity.apps) {
			activity.totalSize += item.getSize();
		}
	}

	static void postReloadTask(SoftMgrUninstallActivity activity) {
		// Stored in reloadTask so onDestroy can remove it; it runs on the worker thread after
		// anything posted earlier.
		activity.reloadTask = new IconLoaderRunnable(activity);
		activity.workerHandler.post(activity.reloadTask);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_uninstall);
		context = this;
		workerThread = new HandlerThread("thread");
		// The thread must be started before getLooper can return its looper for the worker
		// Handler.
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper());
		apps = new ArrayList();
		Drawable defaultAppIcon = getResources().getDrawable(
				android.R.drawable.sym_def_app_icon);
		// Falls back to the app's own icon if the system default drawable is unavailable.
		if (defaultAppIcon == null)
			defaultAppIcon = getResources().getDrawable(
					R.drawable.icon);
		defaultIcon = IconUtils.createIconBitmap(defaultAppIcon, this);
		usedTimes = new HashMap();
		packageReceiver = new UninstallPackageReceiver(this);
		IntentFilter ift = new IntentFilter(
				Intent.ACTION_PACKAGE_REMOVED);
		ift.addAction(Intent.ACTION_PACKAGE_ADDED);
		ift.addDataScheme("package");
		registerReceiver(packageReceiver, ift);
		sortTitleView = (CheckedTextView) findViewById(R.id.tv_sort_title);
		sortUseTimeView = (CheckedTextView) findViewById(R.id.tv_sort_usetime);
		sortSizeView = (CheckedTextView) findViewById(R.id.tv_sort_size);
		appListView = (ListView) findViewById(R.id.lv_uninstall_list);
		loadingView = (LinearLayout) findViewById(R.id.ll_on_loading);
		overviewText = (TextView) findViewById(R.id.tv_unInstall_overview);
		noDataView = (LinearLayout) findViewById(R.id.ll_no_data);
		SortHeaderClickListener listener = new SortHeaderClickListener(this);
		sortTitleView.setOnClickListener(listener);
		sortUseTimeView.setOnClickListener(listener);
		sortSizeView.setOnClickListener(listener);
		appListView.setOnItemClickListener(new UninstallItemClickListener(this));
		String msg = getText(R.string.soft_mgr_required_overview)
				.toString();
		// Both summary placeholders show 0 until the first load finishes.
		msg = msg.replace("{1}", "0");
		msg = msg.replace("{2}", "0");
		overviewText.setText(msg);
		// Called last, because reloadApps touches appListView and loadingView, which are assigned
		// above.
		reloadApps();
	}

	/**
	 * 回收部分资源
	 */
	protected void onDestroy() {
		try {
			unregisterReceiver(packageReceiver);
			mainHandler.removeCallbacks(updateTask);
			// Pending worker tasks are removed before quit; remaining exceptions are caught so
			// super.onDestroy still runs.
			workerHandler.removeCallbacks(reloadTask);
			workerHandler.removeCallbacks(updateTask);
			workerThread.quit();
			apps.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	{
		// Runs during construction, before onCreate; a no-argument Handler binds to the looper of
		// the thread building the activity. uiHandler is assigned here even though it is declared
		// below, and this value holds because that declaration has no initializer.
		comparator = SorterFactory.ascendingStatusSorter();
		mainHandler = new Handler();
		uiHandler = new UninstallHandler(this);
	}

	/**
	 * 更新UI显示
	 */
	Handler uiHandler;

}
