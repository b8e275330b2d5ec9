/*
 * Runs a keyword search against a software store and shows the results in a list, paging further
 * as the user scrolls. Network work runs on a fixed pool of ten threads, and worker code reaches
 * the UI only by posting a message code through postMessage to messageHandler. The results list,
 * the loading flag and pageIndex are shared between those tasks and the UI thread. onCreate picks
 * the URL template from the category extra and the locale. After that, doSearch resets the page
 * and list before startLoading, loadNextPage advances the page, and finishLoading clears the flag.
 * Two broadcast receivers are registered for download status changes and package installs or
 * removals.
 */
package com.nd.android.smarthome.softmgr;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 软件快搜
 * 
 */
public class SoftMgrSearchActivity extends Activity {
	/**
	 * Kept equal to the ps=10 query parameter that every URL template below sends.
	 */
	private final int pageSize = 10;
	/**
	 * doSearch ignores input equal to this value, so pressing search twice with the same text
	 * starts no second request.
	 */
	String lastKeyword;
	private TextView titleView;
	EditText keywordInput;
	private TextView searchButton;
	LinearLayout loadingView;
	LinearLayout noDataView;
	ListView resultList;
	LinearLayout scrollLoadingView;
	TextView totalCountView;
	TextView currentCountView;
	long totalCount = 0;
	List results;
	/**
	 * 11100 is the default; onCreate uses the usefulsoft search URLs only when the extra equals
	 * 11100 and uses the CateSoftList URLs for any other value.
	 */
	private int searchCategory = 11100;
	/**
	 * Set by startLoading and cleared only through finishLoading.
	 */
	boolean loading = false;
	/**
	 * One-based page number: doSearch resets it to 1 and loadNextPage increments it before
	 * requesting.
	 */
	int pageIndex = 1;
	List pendingItems;
	String currentUrl;
	/**
	 * In each template {0} fills the pi (page) parameter and {1} the keyword; the cn host is used
	 * for a Chinese locale and the intl host otherwise.
	 */
	private String searchUrl = "http://cn.softstore.example/soft.ashx/usefulsoft?mt=4&fwv=40000&ps=10&pi={0}&keyword={1}";
	private String searchUrlFallback = "http://intl.softstore.example/soft.ashx/usefulsoft?mt=4&fwv=40000&ps=10&pi={0}&keyword={1}";
	private String categoryUrl = "http://cn.softstore.example/soft.ashx/CateSoftList?mt=4&fwv=40000&ps=10&pi={0}&bcid=0&keyword={1}";
	private String categoryUrlFallback = "http://intl.softstore.example/soft.ashx/CateSoftList?mt=4&fwv=40000&ps=10&pi={0}&bcid=0&keyword={1}";
	Context context;
	private SearchPackageReceiver packageReceiver;
	private DownloadCompleteReceiver downloadReceiver;
	SearchResultAdapter adapter;
	private String titleText;
	/**
	 * Holds only the most recent icon batch task; each loadIcons call replaces it.
	 */
	Runnable searchTask;
	private Runnable pendingTask;
	ExecutorService executor;
	Bitmap defaultIcon;
	/**
	 * Message codes read by SearchHandler; MSG_REFRESH is posted after every icon load and every
	 * matched download-state change.
	 */
	private final int MSG_REFRESH = 10000;
	private final int MSG_SEARCH = 10001;
	private final int MSG_NEXT_PAGE = 10003;
	private final int MSG_IDLE = 10004;

	/**
	 * The flag is raised before the task is queued, so it is already true while the task waits or
	 * runs; each call builds a new task, and pendingTask keeps only the latest one.
	 */
	private void startLoading(int message) {
		loading = true;
		pendingTask = new SearchRequestTask(this, message);
		executor.execute(pendingTask);
	}

	/**
	 * 从本地缓存或网络加载图标
	 */
	static void loadIcon(SoftMgrSearchActivity activity, SoftItem item) {
		// Backslashes are turned into forward slashes before the URL is opened or used to build
		// the cache name, so "a\b.png" is fetched and cached as "a/b.png".
		String iconUrl = item.getIconUrl();
		if (iconUrl != null) {
			iconUrl = iconUrl.replaceAll("\\\\", "/");
		}
		String fileName = FileUtils.sanitizeName(iconUrl);
		// The cache directory and file name are joined with no separator added, so downloadCacheDir
		// has to end with one.
		item.setIconPath(new StringBuilder(String.valueOf(DownloadService.downloadCacheDir)).append(fileName).toString());
		Bitmap bitmap;
		// A cached file is decoded directly; only a cache miss goes to the network.
		if (FileUtils.fileExists(DownloadService.downloadCacheDir, fileName)) {
			bitmap = BitmapFactory.decodeFile(item.getIconPath());
		} else {
			HttpURLConnection connection = null;
			try {
				connection = SoftwareUpdateUtil.openConnection(iconUrl);
				bitmap = BitmapFactory.decodeStream(connection.getInputStream());
				if (connection != null) {
					connection.disconnect();
				}
				// A stream that does not decode gets the shared default icon and is not cached, so
				// the next call for this item tries the network again.
				if (bitmap == null) {
					bitmap = activity.defaultIcon;
				} else {
					FileUtils.saveBitmap(DownloadService.downloadCacheDir, fileName, bitmap);
				}
			} catch (Exception e) {
				if (connection != null) {
					connection.disconnect();
				}
				bitmap = activity.defaultIcon;
			}
		}
		item.setIcon(bitmap);
		// Each icon posts its own refresh, so the list redraws once per loaded icon.
		activity.postMessage(activity.MSG_REFRESH);
	}

	/**
	 * 更新列表中对应项的下载状态
	 */
	static void updateDownloadState(SoftMgrSearchActivity activity, DownloadItem downloadItem) {
		// Identifiers are compared case-insensitively and only the first match is updated; when
		// nothing matches, no refresh is posted.
		for (DownloadItem item : (List<DownloadItem>) activity.results) {
			if (downloadItem.getIdentifier().equalsIgnoreCase(item.getIdentifier())) {
				item.setState(downloadItem.getState());
				activity.postMessage(activity.MSG_REFRESH);
				break;
			}
		}
	}

	/**
	 * defaultIcon is shared by every item that lacks its own icon, so it is skipped here;
	 * recycling it would break all the other rows that use it.
	 */
	private void recycleBitmaps(List result) {
		Iterator iterator = result.iterator();
		while (iterator.hasNext()) {
			SoftItem item = (SoftItem) iterator
					.next();
			Bitmap bitmap = item.getIcon();
			if (bitmap != null && !bitmap.isRecycled()
					&& bitmap != defaultIcon)
				bitmap.recycle();
		}
	}

	final void postMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Called by other code to clear the flag that startLoading set.
	 */
	static void finishLoading(SoftMgrSearchActivity activity) {
		activity.loading = false;
	}

	/**
	 * Each batch gets its own task on the pool, so several batches can load icons at the same
	 * time.
	 */
	static void loadIcons(SoftMgrSearchActivity activity, List list) {
		activity.searchTask = new SearchDispatchTask(activity, list);
		activity.executor.execute(activity.searchTask);
	}

	/**
	 * 按输入的关键字重新搜索
	 */
	static void doSearch(SoftMgrSearchActivity activity) {
		String keyword = activity.keywordInput.getText().toString();
		// Blank input (for example "   ", which trims to length 0) or a keyword equal to
		// lastKeyword leaves the current results untouched.
		if (keyword != null && keyword.trim().length() != 0 && !keyword.equals(activity.lastKeyword)) {
			activity.lastKeyword = keyword;
			activity.noDataView.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			// Icons are recycled before the list is cleared, because after clearing this method no
			// longer holds references to them.
			activity.recycleBitmaps(activity.results);
			// The page number and the list are reset together while holding the results lock.
			synchronized (activity.results) {
				activity.pageIndex = 1;
				activity.results.clear();
			}
			activity.startLoading(activity.MSG_SEARCH);
		}
	}

	static void loadNextPage(SoftMgrSearchActivity activity) {
		// Incremented before the request, so after the first page has loaded the next request asks
		// for page 2.
		activity.pageIndex++;
		activity.scrollLoadingView.setVisibility(View.VISIBLE);
		activity.startLoading(activity.MSG_NEXT_PAGE);
	}

	private Handler messageHandler = new SearchHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_search);
		context = this;
		// At most ten search, paging and icon tasks run at the same time; further tasks wait in
		// the pool's queue.
		executor = Executors.newFixedThreadPool(10);
		results = new ArrayList();
		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.soft_mgr_defualt_icon);
		IntentFilter filter = new IntentFilter();
		filter.addAction("download.status.change.receiver");
		downloadReceiver = new DownloadCompleteReceiver(this);
		registerReceiver(downloadReceiver, filter);
		packageReceiver = new SearchPackageReceiver(this);
		IntentFilter ift = new IntentFilter();
		ift.addAction(Intent.ACTION_PACKAGE_ADDED);
		ift.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so the filter needs this data scheme to match
		// them.
		ift.addDataScheme("package");
		registerReceiver(packageReceiver, ift);
		Intent intent = getIntent();
		// A missing extra yields 11100, which selects the keyword search URLs.
		searchCategory = intent.getIntExtra("extra_search_cate",
				11100);
		if (searchCategory == 11100) {
			titleText = getString(R.string.soft_mgr_required);
			if (NetworkUtils.isChineseLocale(context))
				currentUrl = searchUrl;
			else
				currentUrl = searchUrlFallback;
		} else {
			titleText = getString(R.string.soft_mgr_softlib);
			if (NetworkUtils.isChineseLocale(context))
				currentUrl = categoryUrl;
			else
				currentUrl = categoryUrlFallback;
		}
		titleView = (TextView) findViewById(R.id.tv_search_title);
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		searchButton = (TextView) findViewById(R.id.tv_btn_search);
		loadingView = (LinearLayout) findViewById(R.id.ll_loading);
		noDataView = (LinearLayout) findViewById(R.id.ll_no_data);
		resultList = (ListView) findViewById(R.id.lv_search_list);
		scrollLoadingView = (LinearLayout) findViewById(R.id.ll_scroll_loading);
		totalCountView = (TextView) findViewById(R.id.tv_total_count);
		currentCountView = (TextView) findViewById(R.id.tv_current_count);
		titleView.setText(titleText);
		// Both counters start as their label followed by 0, because no results have loaded yet.
		totalCountView.setText((new StringBuilder(String
				.valueOf(getString(R.string.common_search_result)))).append(
				totalCount).toString());
		currentCountView.setText((new StringBuilder(String.valueOf(getString(R.string.common_current_result)))).append(results.size()).toString());
		if (!NetworkUtils.isChineseLocale(context)) {
			keywordInput.setTextSize(12f);
			searchButton.setTextSize(15f);
		}
		searchButton.setOnClickListener(new SearchClickListener(this));
		resultList.setOnScrollListener(new SearchScrollListener(this));
		resultList.setOnItemClickListener(new SearchItemClickListener(this));

	}

	protected void onDestroy() {
		try {
			// shutdown stops new submissions but lets tasks already queued run to completion.
			executor.shutdown();
			unregisterReceiver(packageReceiver);
			unregisterReceiver(downloadReceiver);
			recycleBitmaps(results);
			// The shared default icon is recycled last, after the item icons that were skipping
			// it.
			if (defaultIcon != null && !defaultIcon.isRecycled())
				defaultIcon.recycle();
		} catch (Exception e) {

			// Errors are swallowed so that super.onDestroy below always runs.
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
