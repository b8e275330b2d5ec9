/*
 * Shows a paged list of software from a store category, with sort tabs, a drop-down category panel
 * and a search entry. Page loads, category loads and icon batches run as tasks on a fixed pool of
 * ten threads and report back by message code through postMessage to SoftLibHandler. The items
 * list, the loading flag, pageIndexDefault and the loaded typeList are shared between those tasks
 * and the UI thread. The constructor fills the URL templates before onCreate runs. onCreate builds
 * the views and calls resetList to request the first page, then registers the receivers.
 * showDetailPanel loads categories only when none are loaded yet, and onAttachedToWindow resyncs
 * download states.
 */
package com.nd.android.smarthome.softmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.FileUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 软件库界面
 * 
 */
public class SoftMgrSoftLibActivity extends Activity {

	// 视图变量
	CheckedTextView sortUpdateView;
	CheckedTextView sortHotView;
	CheckedTextView sortAllView;
	private CheckedTextView searchView;
	ListView listView;
	LinearLayout loadingView;
	LinearLayout loadingBottomView;
	LinearLayout noDataView;
	TextView errorText;
	Button reloadButton;
	LinearLayout typeLoadingView;
	LinearLayout allSoftPanel;
	LinearLayout noTypeView;
	GridView allSoftGrid;

	Context context;
	// 下载数据
	List items;
	// 列表适配器
	SoftTypeListAdapter typeAdapter;
	// 接收下载广播
	private SoftLibDownloadReceiver downloadReceiver;
	// 接收安装广播
	private SoftLibPackageReceiver packageReceiver;
	/**
	 * Adapter for the main software list, which SoftLibHandler refreshes when MSG_REFRESH arrives.
	 */
	SoftLibAdapter adapter;
	// 排序器
	Comparator sorter = SorterFactory.timeSorter();
	private Runnable loadTypesTask;
	private Runnable pageTask;
	/**
	 * Holds only the latest icon batch task; each loadIcons call replaces it.
	 */
	Runnable iconTask;
	// 列表数据
	List allItems;
	// 类别数据
	List typeList;
	// 向上的箭头图标
	Drawable arrowUpIcon;
	// 向下的箭头图标
	private Drawable arrowDownIcon;
	private final int pageSize = 10002;
	// 当前分类位置
	int typeIndex = 0;
	// 当前分类ID
	int categoryId = 0;
	// 总记录数
	long totalCount = 0;
	// 正在加载
	boolean loading = false;
	// 多线程处理
	ExecutorService executor;
	// 默认图标
	Bitmap defaultIcon;

	// 每页条数
	private final int pageSizeDefault = 10;
	// 页码
	int pageIndexDefault = 1;

	/**
	 * Templates assigned in the constructor: the list URLs use named {pi} and {typeId}
	 * placeholders, and the category URLs take no parameters.
	 */
	String listUrl;
	String listUrlFallback;
	String categoryUrl;
	String categoryUrlFallback;

	/**
	 * Message codes handled by SoftLibHandler; MSG_REFRESH follows icon loads, state updates and
	 * onAttachedToWindow.
	 */
	private final int MSG_REFRESH = 10000;
	private final int MSG_SEARCH = 10001;
	private final int MSG_NEXT_PAGE = 10003;
	private final int MSG_IDLE = 10004;

	static void requestNextPage(SoftMgrSoftLibActivity activity) {
		// pageIndexDefault is not changed here; this method only starts a MSG_NEXT_PAGE load with
		// the current values.
		activity.startLoading(activity.MSG_NEXT_PAGE);
	}

	/**
	 * 重新加载列表
	 */
	final void resetList() {
		// Unlike onDestroy, this reset clears items without recycling their icons.
		noDataView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// The page number goes back to 1 and the list is emptied together while holding the items
		// lock, before the MSG_SEARCH load is queued.
		synchronized (items) {
			pageIndexDefault = 1;
			items.clear();
		}
		this.startLoading(MSG_SEARCH);
	}

	/**
	 * 开始加载数据
	 * 
	 * @param message
	 */
	final void startLoading(int message) {
		// loading becomes true before the task is queued and is cleared only through
		// finishLoading.
		loading = true;
		pageTask = new PageLoadTask(this, message);
		executor.execute(pageTask);
	}

	/**
	 * 从本地缓存或网络加载图标
	 */
	static void loadIcon(SoftMgrSoftLibActivity activity, SoftItem item) {
		// Backslashes become forward slashes first, so "x\y.png" is fetched and cached as
		// "x/y.png".
		String iconUrl = item.getIconUrl();
		if (iconUrl != null) {
			iconUrl = iconUrl.replaceAll("\\\\", "/");
		}
		String fileName = FileUtils.sanitizeName(iconUrl);
		// The cache directory and the file name are joined with no separator added.
		item.setIconPath(new StringBuilder(String.valueOf(DownloadService.downloadCacheDir)).append(fileName).toString());
		Bitmap bitmap;
		if (FileUtils.fileExists(DownloadService.downloadCacheDir, fileName)) {
			bitmap = BitmapFactory.decodeFile(item.getIconPath());
		} else {
			try {
				HttpURLConnection connection = SoftwareUpdateUtil.openConnection(iconUrl);
				// The finally block releases the connection even when decoding throws.
				try {
					bitmap = BitmapFactory.decodeStream(connection.getInputStream());
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				// A stream that does not decode falls back to the default icon and is not written
				// to the cache, so the next call tries the network again.
				if (bitmap == null) {
					bitmap = activity.defaultIcon;
				} else {
					FileUtils.saveBitmap(DownloadService.downloadCacheDir, fileName, bitmap);
				}
			} catch (Exception e) {
				// This also covers a failure inside openConnection, when no connection exists to
				// release.
				bitmap = activity.defaultIcon;
			}
		}
		item.setIcon(bitmap);
		activity.postMessage(activity.MSG_REFRESH);
	}

	/**
	 * 更新列表中对应项的下载状态
	 */
	static void updateDownloadState(SoftMgrSoftLibActivity activity, DownloadItem downloadItem) {
		// Case-insensitive identifier match; only the first matching item is updated, and no
		// refresh is posted when none matches.
		for (DownloadItem item : (List<DownloadItem>) activity.items) {
			if (downloadItem.getIdentifier().equalsIgnoreCase(item.getIdentifier())) {
				item.setState(downloadItem.getState());
				activity.postMessage(activity.MSG_REFRESH);
				break;
			}
		}
	}

	/**
	 * 隐藏详情菜单
	 */
	final void hideDetailPanel() {
		// The slide-out animation is attached before the panel is set to GONE, so hiding it
		// animates; the arrow then points down again.
		allSoftPanel.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_up_out));
		allSoftPanel.setVisibility(View.GONE);
		sortAllView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				arrowDownIcon, null);
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	final void postMessage(int message) {
		Message msg = new Message();
		msg.what = message;
		messageHandler.sendMessage(msg);
	}

	static void loadIcons(SoftMgrSoftLibActivity activity, List list) {
		// Each batch runs as its own pool task, so batches may load icons at the same time.
		activity.iconTask = new IconBatchLoadTask(activity, list);
		activity.executor.execute(activity.iconTask);
	}

	/**
	 * 加载类别列表
	 */
	final void loadCategories() {
		noTypeView.setVisibility(View.GONE);
		// The loading indicator inside the panel stays visible until the handler reacts to the
		// category task's result.
		typeLoadingView.setVisibility(View.VISIBLE);
		loadTypesTask = new CategoryLoadTask(this);
		executor.execute(loadTypesTask);
	}

	static void finishLoading(SoftMgrSoftLibActivity activity) {
		activity.loading = false;
	}

	/**
	 * 显示详情菜单，类别为空时先加载类别
	 */
	static void showDetailPanel(SoftMgrSoftLibActivity activity) {
		// The panel is shown in both cases; with categories cached it animates in and its grid is
		// invalidated, while a null or empty typeList triggers loadCategories and shows the
		// in-panel loading view instead.
		activity.allSoftPanel.setVisibility(View.VISIBLE);
		if (activity.typeList != null && activity.typeList.size() != 0) {
			activity.allSoftPanel.setAnimation(AnimationUtils.loadAnimation(activity.context,
					R.anim.push_down_in));
			activity.typeAdapter.notifyDataSetInvalidated();
		} else {
			activity.loadCategories();
		}
		activity.sortAllView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.arrowUpIcon, null);
	}

	private Handler messageHandler = new SoftLibHandler(this);

	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the category panel is open, Back only closes it; returning false without calling
		// super keeps the activity from handling the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& allSoftPanel.getVisibility() == View.VISIBLE) {
			hideDetailPanel();
			return false;
		} else
			return super.dispatchKeyEvent(event);
	}

	/**
	 * 窗口附加时，刷新各项的下载状态
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each item's state is re-read from DownloadService when the window attaches, and one
		// refresh is posted after the whole loop.
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			DownloadItem down = (DownloadItem) iterator.next();
			down.setState(DownloadService.getDownloadState(context, down));
		}

		postMessage(MSG_REFRESH);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_softlib);
		context = this;
		// Up to ten page, category and icon tasks run at the same time.
		executor = Executors.newFixedThreadPool(10);
		items = new ArrayList();
		defaultIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.soft_mgr_defualt_icon);
		Resources rs = getResources();
		arrowUpIcon = rs.getDrawable(R.drawable.soft_mgr_all_soft_up);
		arrowDownIcon = rs.getDrawable(R.drawable.soft_mgr_all_soft_down);
		sortUpdateView = (CheckedTextView) findViewById(R.id.tv_sort_update);
		sortHotView = (CheckedTextView) findViewById(R.id.tv_sort_hot);
		sortAllView = (CheckedTextView) findViewById(R.id.tv_all_soft);
		searchView = (CheckedTextView) findViewById(R.id.tv_softlib_search);
		listView = (ListView) findViewById(R.id.lv_softlib_list);
		loadingView = (LinearLayout) findViewById(R.id.ll_on_loading);
		loadingBottomView = (LinearLayout) findViewById(R.id.ll_on_loading_bottom);
		allSoftPanel = (LinearLayout) findViewById(R.id.ll_all_soft);
		typeLoadingView = (LinearLayout) findViewById(R.id.ll_type_loading);
		allSoftGrid = (GridView) findViewById(R.id.gv_all_soft);
		noDataView = (LinearLayout) findViewById(R.id.ll_no_data);
		noTypeView = (LinearLayout) findViewById(R.id.ll_no_type);
		errorText = (TextView) findViewById(R.id.tv_nodata_error);
		reloadButton = (Button) findViewById(R.id.btn_nodata_reflash);
		SoftLibSortClickListener listener = new SoftLibSortClickListener(this);
		sortUpdateView.setOnClickListener(listener);
		sortHotView.setOnClickListener(listener);
		sortAllView.setOnClickListener(listener);
		searchView.setOnClickListener(listener);
		listView.setOnItemClickListener(new SoftLibItemClickListener2(this));
		SoftLibItemClickListener typeListener = new SoftLibItemClickListener(this);
		allSoftGrid.setOnItemClickListener(typeListener);
		// The first page is requested before the receivers are registered.
		resetList();
		IntentFilter filter = new IntentFilter();
		filter.addAction("download.status.change.receiver");
		downloadReceiver = new SoftLibDownloadReceiver(this);
		registerReceiver(downloadReceiver, filter);
		packageReceiver = new SoftLibPackageReceiver(this);
		IntentFilter ift = new IntentFilter();
		ift.addAction(Intent.ACTION_PACKAGE_ADDED);
		ift.addAction(Intent.ACTION_PACKAGE_REMOVED);
		ift.addDataScheme("package");
		registerReceiver(packageReceiver, ift);
	}

	protected void onDestroy() {
		try {
			// shutdownNow also interrupts tasks that are running and drops those still queued,
			// unlike shutdown.
			executor.shutdownNow();
			unregisterReceiver(packageReceiver);
			unregisterReceiver(downloadReceiver);
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				SoftItem item = (SoftItem) iterator.next();
				Bitmap iconBmp = item.getIcon();
				// The shared default icon is skipped because many items may reference it.
				if (iconBmp != null && !iconBmp.isRecycled()
						&& iconBmp != defaultIcon)
					iconBmp.recycle();
			}

			items.clear();
			items = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Runs before onCreate, so the templates are already set when resetList queues the first load.
	 */
	public SoftMgrSoftLibActivity() {
		// The list URLs take {pi} and {typeId} placeholders. The category URLs have no
		// placeholders.
		listUrl = "http://cn.softstore.example/soft.ashx/CateSoftList?mt=4&fwv=40000&ps=10&pi={pi}&bcid={typeId}";
		listUrlFallback = "http://intl.softstore.example/soft.ashx/CateSoftList?mt=4&fwv=40000&ps=10&pi={pi}&bcid={typeId}";
		categoryUrl = "http://cn.softstore.example/soft.ashx/CatagoryList?mt=4&fwv=40000";
		categoryUrlFallback = "http://intl.softstore.example/soft.ashx/CatagoryList?mt=4&fwv=40000";

	}
}
