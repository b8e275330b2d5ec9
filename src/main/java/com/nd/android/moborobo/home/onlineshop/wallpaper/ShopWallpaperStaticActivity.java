package com.nd.android.moborobo.home.onlineshop.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.WallpaperHolder;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wallpaper grid of the online shop with four category tabs. It loads pages of PAGE_SIZE items as
 * the user scrolls to the end. Clicking an item opens the detail screen.
 */
public class ShopWallpaperStaticActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	/**
	 * Category id of recommend
	 */
	private static final int CATEGORY_RECOMMONED = 19;

	/**
	 * Category id of latest
	 */
	private static final int CATEGORY_LATEST = 4;

	/**
	 * Category id of hottest
	 */
	private static final int CATEGORY_HOTTEST = 14;

	/**
	 * Category id of top favorites
	 */
	private static final int CATEGORY_TOP_FAVORITES = 10000;

	/**
	 * Page size
	 */
	private static final int PAGE_SIZE = 20;

	private Context context;
	private TextView recommendTab;
	private TextView latestTab;
	private TextView hottestTab;
	private TextView topFavoritesTab;
	private GridView gridView;
	View waitLayout, waitLayout2;
	private int normalTextColor = Color.parseColor("#000000");
	private int selectedTextColor = Color.parseColor("#FFFFFF");

	/**
	 * Flag whether use primary host, default use primary host
	 */
	private boolean usePrimaryHost = true;

	/**
	 * The dynamic total items count.
	 */
	private int totalCount = 0;

	/**
	 * 1-based page number sent as "pi". Every tab switch resets it to 1, and each further page
	 * request adds 1.
	 */
	private int pageIndex = 1;

	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the list is
	 * cleared.
	 */
	private int tabChanges = 0;

	/**
	 * Category
	 */
	private int category;

	/**
	 * Wallpaper list
	 */
	public static List wallpapers;
	/**
	 * Shares the static wallpapers list, so any change to that list is what the grid shows.
	 */
	WallpaperAdapter adapter;

	/**
	 * A handler object used to communication with UI thread
	 */
	Handler handler = new PageHandler(this);

	/**
	 * Download wallpaper file thread pool
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);

	/**
	 * Cached wallpaper file name
	 */
	private List cachedFileNames;

	/**
	 * Update the wallpapers from remote server to list
	 */
	final synchronized void loadWallpapers() {
		// Runs on the page loader thread. Being synchronized keeps two page loads from running at
		// the same time. The page is added to wallpapers on the UI thread, where the grid reads it
		// and tab clicks clear it.
		cachedFileNames = WallpaperHolder.getCachedFileNames();
		boolean usePrimaryHost = this.usePrimaryHost;
		final int tabChangesAtStart = tabChanges;
		final List pageWallpapers = new ArrayList();
		
		String requestUrl = null;
		// The cases use the literal values of the CATEGORY_ constants, so changing a constant
		// means changing its case too. A category other than these four leaves requestUrl null.
		switch (category) {
		case 19:
		case 4:
		case 14:
			if (usePrimaryHost) {
				// For example, category 4 and pageIndex 2 give "st=4&pi=2&pz=20".
				requestUrl = String
						.format(
								"http://%s/Pic.ashx?mt=4&Resolution=960*800&st=%s&mo=2&pi=%s&pz=%s",
								"wallpaper-primary.example", ""
										+ category, "" + pageIndex,
								PAGE_SIZE);
			} else {
				requestUrl = String
						.format(
								"http://%s/Pic.ashx?mt=4&Resolution=960*800&st=%s&mo=2&pi=%s&pz=%s",
								"wallpaper-secondary.example", ""
										+ category, "" + pageIndex,
								PAGE_SIZE);
			}
			break;
		case 10000:
			if (usePrimaryHost) {
				requestUrl = String
						.format(
								"http://%s/Pic.ashx/PopularFav?mt=4&Resolution=960*800&mo=2&pi=%s&pz=%s",
								"wallpaper-primary.example", ""
										+ pageIndex, PAGE_SIZE);
			} else {
				requestUrl = String
						.format(
								"http://%s/Pic.ashx/PopularFav?mt=4&Resolution=960*800&mo=2&pi=%s&pz=%s",
								"wallpaper-secondary.example", ""
										+ pageIndex, PAGE_SIZE);
			}
			break;
		}

		InputStream in = HttpUtils.openStream(requestUrl);
		String wpFolder = FileUtils.getFolderPath(WallpaperDirs.cacheDir);

		// Parse the wallpaper items
		ListResult totalCountHolder = new ListResult();
		List<ShopWallpaperStaticItem> items = WallpaperHolder.parseWallpapers(in,
				totalCountHolder);
		// Updated before the empty check, so an empty page still refreshes the total that the
		// scroll paging compares against.
		totalCount = totalCountHolder.totalCount;
		if (items == null || items.size() == 0) {
			return;
		}

		for (ShopWallpaperStaticItem item : items) {
			URL remoteFile = item.thumbnailUrl;
			// Items without a thumbnail URL are dropped and never reach the list, so the list can
			// end up shorter than totalCount.
			if (remoteFile == null || remoteFile.toString().trim().length() == 0) {
				continue;
			}

			// Check whether thumbnail file exists or not
			boolean exist = false;
			// The cache image file name
			String fileName = FileUtils.getFileName(remoteFile.toString(), true);

			// If cache file exists
			if (cachedFileNames.contains(fileName)) {
				// A cached file is used directly and needs no download.
				item.thumbnailUri = Uri.parse(wpFolder + "/" + fileName);
				exist = true;
			}

			// Add to the display list
			pageWallpapers.add(item);

			// If not exist, need download it first: push to download working
			// thread
			if (!exist) {
				// Queued only after the item is in the page, so the task works on an item that the
				// grid shows once the page is added. At most 10 downloads run at once.
				downloadExecutor.execute(new ThumbnailDownloadTask(this,
						remoteFile, fileName, wpFolder, item));
			}
		}
		// Posted before the loader's done message, so the page is in the list when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (tabChangesAtStart != tabChanges)
					return;
				wallpapers.addAll(pageWallpapers);
			}
		});
	}

	private void requestPage() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this,
					getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT)
					.show();
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
			if (pageIndex > 1) {
				pageIndex -= 1;
			}
		} else {
			// The page is loaded off the UI thread because loadWallpapers does network I/O.
			new Thread(new PageLoadTask(this)).start();
		}
	}

	@Override
	public void onClick(View v) {
		// While the full-screen wait layout is showing, tab clicks are ignored. Only the home and
		// local wallpaper buttons still respond.
		if (waitLayout2.getVisibility() == View.VISIBLE
				&& R.id.online_shop_back_to_home != v.getId()
				&& R.id.online_shop_local_wallpaper_button != v.getId()) {
			return;
		}

		switch (v.getId()) {
		case R.id.shop_wallpaper_tab_recommend:
			waitLayout2.setVisibility(View.VISIBLE);
			switchTab(R.id.shop_wallpaper_tab_recommend);
			category = CATEGORY_RECOMMONED;
			// The list is cleared and the page reset before the request, so the new category's
			// results do not get appended to the old ones.
			wallpapers.clear();
			tabChanges++;
			pageIndex = 1;
			requestPage();
			break;
		case R.id.shop_wallpaper_tab_latest:
			waitLayout2.setVisibility(View.VISIBLE);
			switchTab(R.id.shop_wallpaper_tab_latest);
			category = CATEGORY_LATEST;
			wallpapers.clear();
			tabChanges++;
			pageIndex = 1;
			requestPage();
			break;
		case R.id.shop_wallpaper_tab_hottest:
			waitLayout2.setVisibility(View.VISIBLE);
			switchTab(R.id.shop_wallpaper_tab_hottest);
			category = CATEGORY_HOTTEST;
			wallpapers.clear();
			tabChanges++;
			pageIndex = 1;
			requestPage();
			break;
		case R.id.shop_wallpaper_tab_top_favorites:
			waitLayout2.setVisibility(View.VISIBLE);
			switchTab(R.id.shop_wallpaper_tab_top_favorites);
			category = CATEGORY_TOP_FAVORITES;
			wallpapers.clear();
			tabChanges++;
			pageIndex = 1;
			requestPage();
			break;
		case R.id.online_shop_back_to_home:
			Intent i = new Intent(context, ShopMainPageActivity.class);
			startActivity(i);
			break;
		case R.id.online_shop_local_wallpaper_button:
			Intent subintent = new Intent(context, MyWallpaperMainActivity.class);
			startActivity(subintent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_wallpaper_static_activity);
		context = this;
		// The host is picked once per creation, and every later page request reuses it.
		usePrimaryHost = NetworkUtils.shouldUsePrimaryHost(context);

		recommendTab = (TextView) findViewById(R.id.shop_wallpaper_tab_recommend);
		latestTab = (TextView) findViewById(R.id.shop_wallpaper_tab_latest);
		hottestTab = (TextView) findViewById(R.id.shop_wallpaper_tab_hottest);
		topFavoritesTab = (TextView) findViewById(R.id.shop_wallpaper_tab_top_favorites);
		recommendTab.setOnClickListener(this);
		latestTab.setOnClickListener(this);
		hottestTab.setOnClickListener(this);
		topFavoritesTab.setOnClickListener(this);
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(
				this);
		gridView = (GridView) findViewById(R.id.shop_wallpaper_grid);
		waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
		waitLayout2 = (LinearLayout) findViewById(R.id.wait_layout2);

		wallpapers = new ArrayList();
		adapter = new WallpaperAdapter(context, wallpapers);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(this);

		category = CATEGORY_RECOMMONED;
		waitLayout2.setVisibility(View.VISIBLE);
		requestPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// wallpapers is static, so it is cleared here to drop the items when the screen goes away.
		wallpapers.clear();
		// Queued thumbnails still finish, then the idle pool threads end.
		((ThreadPoolExecutor) downloadExecutor).setKeepAliveTime(1, TimeUnit.SECONDS);
		((ThreadPoolExecutor) downloadExecutor).allowCoreThreadTimeOut(true);
	}

	/**
	 * Switch the tab
	 * 
	 * @param id
	 */
	private void switchTab(int id) {
		recommendTab.setTextColor(normalTextColor);
		recommendTab.setBackgroundResource(R.drawable.tab_item_normal_background);

		latestTab.setTextColor(normalTextColor);
		latestTab.setBackgroundResource(R.drawable.tab_item_normal_background);

		hottestTab.setTextColor(normalTextColor);
		hottestTab.setBackgroundResource(R.drawable.tab_item_normal_background);

		topFavoritesTab.setTextColor(normalTextColor);
		topFavoritesTab
				.setBackgroundResource(R.drawable.tab_item_normal_background);

		// id must be one of the four tab views. All tabs are reset first, so exactly one ends up
		// highlighted.
		TextView textView = (TextView) findViewById(id);
		textView.setTextColor(selectedTextColor);
		textView.setBackgroundResource(R.drawable.tab_item_selected_background);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShopWallpaperStaticItem item = (ShopWallpaperStaticItem) wallpapers
				.get(position);
		if (item.thumbnail == null) {
			Toast.makeText(
					this,
					getString(R.string.online_shop_wallpaper_preview_download_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Intent i = new Intent(this, ShopWallPaperStaticDetailActvity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Only the position is passed, so the detail screen relies on the static wallpapers list
		// still holding the same items in the same order.
		i.putExtra("extra_wp_item_pos", position);
		i.putExtra("extra_wp_list_activity", 1);
		startActivity(i);

		return;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Paging happens only when scrolling stops and the pages fetched so far hold fewer
			// items than totalCount. For example, with totalCount 45 after page 1, reaching
			// position 19 requests page 2.
			if (totalCount > pageIndex * PAGE_SIZE) {
				// Load the next page once the last item is visible and no page is loading
				if (view.getLastVisiblePosition() == wallpapers.size() - 1 && waitLayout.getVisibility() != View.VISIBLE) {
					++pageIndex;
					waitLayout.setVisibility(View.VISIBLE);
					requestPage();
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}
}
