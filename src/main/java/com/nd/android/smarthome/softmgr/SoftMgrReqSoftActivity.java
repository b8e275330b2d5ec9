/*
 * Lists software items page by page in a ListView. Page loads and icon loads run on a fixed pool
 * of ten threads, so several can run at once over the shared downloadItems list; resetList clears
 * that list under the list's own lock. loadIcon and updateItemState report through postMessage,
 * which sends what codes to uiHandler, a ReqSoftHandler built in the constructor. One receiver
 * handles the download.status.change.receiver broadcast and another handles package installs and
 * removals. onDestroy stops the pool, unregisters both receivers and recycles item icons other
 * than the shared default.
 */
package com.nd.android.smarthome.softmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoftMgrReqSoftActivity extends Activity {
	
	Context context;
	
	CheckedTextView sortTitleTab;
	CheckedTextView gradeTab;
	CheckedTextView sizeTab;
	private CheckedTextView searchTab;

	ListView listView;
	LinearLayout loadingLayout;
	LinearLayout bottomLoadingLayout;
	LinearLayout noDataLayout;
	TextView errorText;
	Button reloadButton;
	
	private DownloadReceiver statusReceiver;
	
	List itemList;
	
	private Runnable updateTask;
	Runnable iconTask;
	ExecutorService executor;
	
	List downloadItems;
	
	private final int pageSize = 10;
	
	String usefulUrl = 
	"http://softstore.example/soft.ashx/usefulsoft?mt=4&fwv=40000&ps=10&pi=";
			
	String usefulBackupUrl = 
	 "http://softstore-backup.example/soft.ashx/usefulsoft?mt=4&fwv=40000&ps=10&pi=";
	
	/**
	 * Page numbering starts at 1, and resetList puts it back to 1.
	 */
	int pageIndex = 1;
	
	/**
	 * Set to true by loadPage and back to false only by finishLoading.
	 */
	boolean loading = false;
	
	private final int msgRefreshList = 10000;
	private final int msgLoadPage = 10001;
	private final int msgLoadMore = 10002;
	private final int msgFinish = 10003;
	
	Handler uiHandler;
	
	Bitmap defaultIcon;
	
	long totalCount = 0;
	
	/**
	 * uiHandler is created in the constructor, so it exists before any worker task posts to it.
	 */
	public SoftMgrReqSoftActivity() {
		uiHandler = new ReqSoftHandler(this);
	}
	
	/**
	 * Clears the page counter and the list together under the list's lock, so code that also locks
	 * downloadItems never sees one changed without the other. It then requests the first page with
	 * msgLoadPage.
	 */
	final void resetList(){
		noDataLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		synchronized (downloadItems) {
			pageIndex = 1;
			downloadItems.clear();
		}
		loadPage(msgLoadPage);
	}
	
	/**
	 * Each call creates a new LoadSoftListTask, and updateTask keeps only the latest one. The what
	 * code is handed to the task: resetList passes msgLoadPage and loadMore passes msgLoadMore.
	 */
	final void loadPage(int what){
		loading = true;
		updateTask = new LoadSoftListTask(this, what);
		executor.execute(updateTask);
	}
	
	// Loads the item's icon from the cache or the network and refreshes the list.
	static void loadIcon(SoftMgrReqSoftActivity activity, SoftItem item) {
		String iconUrl = item.getIconUrl();
		if (iconUrl != null) {
			// The regex matches a single backslash, so icons\a.png becomes icons/a.png.
			iconUrl = iconUrl.replaceAll("\\\\", "/");
		}
		String fileName = FileUtils.sanitizeName(iconUrl);
		// The icon path is recorded before the cache check, so it is set even when the download
		// then fails and nothing is written there.
		item.setIconPath(DownloadService.downloadCacheDir + fileName);
		Bitmap bitmap;
		if (FileUtils.fileExists(DownloadService.downloadCacheDir, fileName)) {
			bitmap = BitmapFactory.decodeFile(item.getIconPath());
		} else {
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				conn = SoftwareUpdateUtil.openConnection(iconUrl);
				in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				// A response that does not decode as an image gets the default icon and is not
				// cached, so a later call tries the network again.
				if (bitmap == null) {
					bitmap = activity.defaultIcon;
				} else {
					FileUtils.saveBitmap(DownloadService.downloadCacheDir, fileName, bitmap);
				}
			} catch (Exception e) {
				bitmap = activity.defaultIcon;
			} finally {
				// The stream is closed before the connection is dropped, and a failure to close is
				// ignored.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// ignored
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Each outcome, whether cached, downloaded or default, is set on the item and followed by
		// one refresh message.
		item.setIcon(bitmap);
		activity.postMessage(activity.msgRefreshList);
	}
	
	/**
	 * Finds the first item whose identifier equals the changed one while ignoring case, so ABC
	 * matches abc. It copies the state across and posts one refresh. If nothing matches, nothing
	 * is posted.
	 */
	static void updateItemState(SoftMgrReqSoftActivity activity, DownloadItem changedItem) {
		Iterator iter = activity.downloadItems.iterator();
		while (iter.hasNext()) {
			DownloadItem item = (DownloadItem) iter.next();
			if (changedItem.getIdentifier().equalsIgnoreCase(item.getIdentifier())) {
				item.setState(changedItem.getState());
				activity.postMessage(activity.msgRefreshList);
				break;
			}
		}
	}
	
	final void postMessage(int what){
		Message msg = new Message();
		msg.what = what;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Hands the whole item list to one SubmitItemsTask on the pool. iconTask refers only to the
	 * most recent such task.
	 */
	static void loadIcons(SoftMgrReqSoftActivity activity, List items) {
		activity.iconTask = new SubmitItemsTask(activity, items);
		activity.executor.execute(activity.iconTask);
	}
	
	static void finishLoading(SoftMgrReqSoftActivity activity) {
		activity.loading = false;
	}
	
	/**
	 * Next-page loads go through loadPage with msgLoadMore, which sets loading to true again.
	 */
	static void loadMore(SoftMgrReqSoftActivity activity) {
		activity.loadPage(activity.msgLoadMore);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each item's state is read again from DownloadService, and then the list is refreshed
		// once.
		Iterator iter = downloadItems.iterator();
		while (iter.hasNext()) {
			DownloadItem item = (DownloadItem) iter.next();
			item.setState(DownloadService.getDownloadState(context, item));
		}
		postMessage(msgRefreshList);
	}
	
	Comparator sortComparator = SorterFactory.descendingStatusSorter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_required);
		
		context = this;
		
		// Created before resetList, which locks on it and clears it.
		downloadItems = new ArrayList();
		
		Resources res = getResources();
		defaultIcon = BitmapFactory.decodeResource(res,R.drawable.soft_mgr_defualt_icon);
		
		// Up to ten tasks run at once, and further ones wait in the pool's unbounded queue.
		executor = Executors.newFixedThreadPool(10);
		
		sortTitleTab = (CheckedTextView) this.findViewById(R.id.tv_sort_title);
		gradeTab = (CheckedTextView) this.findViewById(R.id.tv_required_sort_grade);
		sizeTab = (CheckedTextView) this.findViewById(R.id.tv_sort_size);
		searchTab = (CheckedTextView) this.findViewById(R.id.tv_required_search);
		
		listView = (ListView) this.findViewById(R.id.lv_required_list);
		loadingLayout = (LinearLayout) this.findViewById(R.id.ll_on_loading);
		noDataLayout = (LinearLayout) this.findViewById(R.id.ll_no_data);
		bottomLoadingLayout = (LinearLayout) this.findViewById(R.id.ll_on_loading_bottom);

		errorText = (TextView) this.findViewById(R.id.tv_nodata_error);
		reloadButton = (Button) this.findViewById(R.id.btn_nodata_reflash);
		
		ReqSortClickListener sortListener = new ReqSortClickListener(this);
		sortTitleTab.setOnClickListener(sortListener);
		// The grade tab starts checked.
		gradeTab.setChecked(true);
		gradeTab.setOnClickListener(sortListener);
		sizeTab.setOnClickListener(sortListener);
		searchTab.setOnClickListener(sortListener);
		
		listView.setOnItemClickListener(new ReqSoftItemClickListener(this));
		
		// The first page load starts before either receiver is registered.
		resetList();
		
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("download.status.change.receiver");
		statusReceiver = new DownloadReceiver(this);
		registerReceiver(statusReceiver, statusFilter);
		
		packageReceiver = new ReqSoftPackageReceiver(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);
	}
	
	private ReqSoftPackageReceiver packageReceiver; 

	RequiredSoftAdapter adapter;
	
	@Override
	protected void onDestroy() {
		try {
			// shutdownNow interrupts running tasks and discards queued ones before the list they
			// use is cleared and set to null.
			executor.shutdownNow();
			unregisterReceiver(packageReceiver);
			unregisterReceiver(statusReceiver);
			Iterator iter = downloadItems.iterator();
			while (iter.hasNext()) {
				SoftItem item = (SoftItem) iter.next();
				Bitmap icon = item.getIcon();
				// defaultIcon is skipped because every item whose icon load failed shares it.
				if (icon != null && !icon.isRecycled() && icon != defaultIcon) {
					icon.recycle();
				}
			}
			downloadItems.clear();
			downloadItems = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
