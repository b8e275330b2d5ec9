/*
 * Theme zone screen: a list of zones, held as ThemeTab entries in categories, and a grid of the
 * zone at categoryIndex, 20 themes per page, sorted by one of three tabs. A tab click clears the
 * grid, counts the change in tabChanges and reloads from page 1; reaching the grid's end while
 * idle loads the next page. loadThemes starts a ZoneLoadTask thread, and fetchThemes builds each
 * page off the UI thread and posts it into themeList and themeIds, dropping it if the tab changed
 * in the meantime. Missing thumbnails download on a 10-thread pool that onDestroy stops.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

//显示免费 热门，名站等图标
public class ShopThemeZoneActivity extends Activity implements OnClickListener,
		OnScrollListener, OnItemClickListener {
	ListView categoryList;// 显示名站等图标
	ThemeZoneAdapter categoryAdapter;
	Context context;
	/**
	 * Static: each onCreate replaces it, and onDestroy clears only the list that instance
	 * created.
	 */
	public static List themeList;// 缩略图列表
	/**
	 * The list this instance owns and publishes through the static themeList.
	 */
	private final List ownThemeList = new ArrayList();
	private GridView themeGrid;
	ThemeGridAdapter themeAdapter;

	/**
	 * Tab text colors: black for the unselected tabs and white for the selected one.
	 */
	private int normalTextColor = Color.parseColor("#000000");
	private int selectedTextColor = Color.parseColor("#FFFFFF");
	private TextView latestTab;
	private TextView hottestTab;
	private TextView topFavoritesTab;
	/**
	 * Sort value put into each request. The tabs set 4, 9 or 12, and onCreate starts with 4, the
	 * latest tab's value.
	 */
	private int sortType;
	/**
	 * onCreate replaces this with the locale check; true picks the China host.
	 */
	boolean useAlternateServer = true;
	View waitLayout;// 图片提示
	View waitLayout2;// 主题提示
	View waitLayout3;// 名站logo提示
	/**
	 * Stays 0 until the first page arrives, so no scroll load happens before then.
	 */
	private int totalPages = 0;
	int currentPage = 1;
	/**
	 * Counts tab and zone changes, so a page fetched before one is not added after the lists are
	 * cleared.
	 */
	int tabChanges = 0;
	/**
	 * Holds one id per kept theme in the same order as themeList, so a grid position picks the id
	 * handed to the preview.
	 */
	ArrayList themeIds = new ArrayList();
	private List cachedFileNames;
	/**
	 * Holds ThemeTab entries; fetchThemes casts the one at categoryIndex.
	 */
	List categories;// 图标的list

	/**
	 * Receives loader results; fetchThemes posts its page adds here too.
	 */
	Handler handler = new ZoneHandler(this);
	/**
	 * Runs up to 10 thumbnail downloads at once; onDestroy stops it.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_zone_activity);
		context = this;
		useAlternateServer = NetworkUtils
				.isChineseLocale(context);
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_theme_button).setOnClickListener(
				this);
		latestTab = (TextView) findViewById(R.id.shop_theme_tab_latest);
		hottestTab = (TextView) findViewById(R.id.shop_theme_tab_hottest);
		topFavoritesTab = (TextView) findViewById(R.id.shop_theme_tab_top_favorites);
		latestTab.setOnClickListener(this);
		hottestTab.setOnClickListener(this);
		topFavoritesTab.setOnClickListener(this);

		waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
		waitLayout2 = (LinearLayout) findViewById(R.id.wait_layout2);
		waitLayout3 = (LinearLayout) findViewById(R.id.wait_layout3);

		// 图标列表
		categoryList = (ListView) findViewById(R.id.shop_theme_zone_list);
		categories = new ArrayList();
		categoryAdapter = new ThemeZoneAdapter(context, categories);
		categoryList.setAdapter(categoryAdapter);
		categoryList
				.setOnItemClickListener(new ZoneItemClickListener(this));

		// 缩略图列表
		themeGrid = (GridView) findViewById(R.id.shop_theme_grid);
		themeList = ownThemeList;
		themeAdapter = new ThemeGridAdapter(context, themeList);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		themeGrid.setOnScrollListener(this);
		
		sortType = 4;

		boolean isNetworkOkay = NetworkUtils
				.isNetworkAvailable(context);
		// Without network, nothing loads and no wait view is shown; otherwise the zone logo thread
		// starts with the logo cache directory.
		if (!isNetworkOkay) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
		} else {
			waitLayout3.setVisibility(View.VISIBLE);
			String cacheDir = FileUtils
					.ensureDirectory(ThemeUrls.themeZoneLogoDir);
			Thread thread = new ZonePosterDownloadThread(this, cacheDir);
			thread.start();
		}
	}

	/**
	 * Without network both wait views are hidden so neither stays visible; otherwise ZoneLoadTask
	 * runs on a new thread.
	 */
	final void loadThemes() {
		boolean isNetworkOkay = NetworkUtils
				.isNetworkAvailable(context);
		if (!isNetworkOkay) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
		} else {
			Thread thread = new Thread(new ZoneLoadTask(this));
			thread.start();
		}
	}

	// 获取缩略图，插到list中
	// The page is added to themeList and themeIds on the UI thread, where the grid reads them and
	// tab clicks clear them.
	final synchronized void fetchThemes() {
		// categoryIndex must point at a ThemeTab in categories; its categoryId is URL-encoded for
		// the request.
		String zoneCategoryId = ((ThemeTab) categories.get(categoryIndex)).categoryId;
		cachedFileNames = ThemeDataParser.fetchThemeList();
		// Snapshot compared in the posted task below to detect a tab change.
		final int tabChangesAtStart = tabChanges;
		final List pageThemes = new ArrayList();
		final List pageIds = new ArrayList();
		String encodedCategoryId = StringUtils.encodeUrl(zoneCategoryId);
		String zoneUrl;
		// For example, sort 9 and page 3 request page 3, with 20 items per page, of that zone from
		// the chosen host.
		if (useAlternateServer) {
			zoneUrl = String.format(ThemeUrls.areaThemeListUrl,
					"themes-cn.example", "" + sortType,
					encodedCategoryId, 20, "" + currentPage);
		} else {
			zoneUrl = String.format(ThemeUrls.areaThemeListUrl,
					"themes-intl.example", "" + sortType,
					encodedCategoryId, 20, "" + currentPage);
		}
		InputStream istream = HttpUtils
				.openStreamQuietly(zoneUrl);
		String cacheDir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		ShopStats results = new ShopStats();
		List themes = ThemeDataParser.parseThemeList(istream, results);
		// Compared with the items requested so far to detect the last page, so it counts items, not pages.
		totalPages = results.totalCount;

		if (themes == null || themes.size() == 0) {
		} else {
			// Apply data
			Iterator iterator = themes.iterator();
			while (iterator.hasNext()) {
				ThemeInfo themeInfo = (ThemeInfo) (iterator.next());
				URL imageUrl = themeInfo.largePosterUrl;
				// Themes without poster URL text are left out of both lists, which keeps themeIds
				// in step with themeList.
				if (imageUrl == null
						|| "".equals(imageUrl.toString().trim())) {
					continue;
				}
				pageIds.add(themeInfo.id);
				String fileName = FileUtils.getFileName(imageUrl.toString(),
						true);
				// For example, two cached themes and one uncached theme add three entries and
				// queue one ZoneThemeDownloadTask.
				boolean exists = cachedFileNames.contains(fileName);
				if (exists) {
					String cachedUrl = cacheDir + "/" + fileName;
					themeInfo.localUri = Uri.parse(cachedUrl);
					pageThemes.add(themeInfo);
				} else {
					// Add and dowload
					pageThemes.add(themeInfo);
					Runnable task = new ZoneThemeDownloadTask(this,
							imageUrl, fileName, cacheDir, themeInfo);
					try {
						executor.execute(task);
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the thumbnail is not downloaded.
					}
				}
			}
		}
		// Posted before ZoneLoadTask's message 1, so the page is in the lists when the grid is
		// refreshed. A page for the tab or zone before a change is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (tabChangesAtStart != tabChanges)
					return;
				themeList.addAll(pageThemes);
				themeIds.addAll(pageIds);
			}
		});
	}

	// 重置为第一页
	static void resetCurrentPage(ShopThemeZoneActivity activity) {
		// Resets only the page number; the lists and tabChanges stay as they are.
		activity.currentPage = 1;
	}

	// 标签按钮事件
	@Override
	public void onClick(View view) {
		// While waitLayout2 shows a tab reload, only the two navigation buttons respond.
		if (waitLayout2.getVisibility() == View.VISIBLE
				&& R.id.online_shop_back_to_home != view.getId()
				&& R.id.online_shop_local_theme_button != view.getId()) {
			return;
		}

		switch (view.getId()) {
		case R.id.online_shop_back_to_home:
			startActivity(new Intent(context, ShopMainPageActivity.class));
			break;
		case R.id.online_shop_local_theme_button:
			startActivity(new Intent(context, LocalThemeManageActivity.class));
			break;
		case R.id.shop_theme_tab_latest:
		case R.id.shop_theme_tab_hottest:
		case R.id.shop_theme_tab_top_favorites:
			waitLayout2.setVisibility(View.VISIBLE);
			int viewId = view.getId();
			// All three tabs are reset first, so only the clicked one ends up highlighted.
			latestTab.setTextColor(normalTextColor);
			latestTab.setBackgroundResource(R.drawable.tab_item_normal_background);
			hottestTab.setTextColor(normalTextColor);
			hottestTab.setBackgroundResource(R.drawable.tab_item_normal_background);
			topFavoritesTab.setTextColor(normalTextColor);
			topFavoritesTab
					.setBackgroundResource(R.drawable.tab_item_normal_background);
			TextView selectedTab = (TextView) findViewById(viewId);
			selectedTab.setTextColor(selectedTextColor);
			selectedTab
					.setBackgroundResource(R.drawable.tab_item_selected_background);
			switch (viewId) {
			case R.id.shop_theme_tab_latest:
				sortType = 4;
				break;
			case R.id.shop_theme_tab_hottest:
				sortType = 9;
				break;
			case R.id.shop_theme_tab_top_favorites:
				sortType = 12;
				break;
			}
			// Clearing, counting the change and resetting the page before loadThemes starts the
			// new tab at page 1 in an empty grid and drops pages still loading for the old tab.
			themeList.clear();
			themeIds.clear();
			tabChanges++;
			currentPage = 1;
			loadThemes();
			break;
		}
	}

	// 跳转到预览界面
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The tapped grid position indexes themeIds, which is sent whole.
		Intent intent = new Intent(this, ShopThemePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		intent.putExtra("themeArray", themeIds);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Index into categories that fetchThemes reads. It must hold a valid entry before a load
	 * starts.
	 */
	int categoryIndex;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only this instance's list; the static one may by now belong to a newer instance.
		ownThemeList.clear();
		themeIds.clear();
		// After this, fetchThemes catches the RejectedExecutionException thrown by new tasks.
		executor.shutdownNow();
	}

	// 滚动到最下面加载更多主题
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With a total of 30, page 2 loads (20 < 30), and then loading stops because 40 reaches
		// 30.
		switch (scrollState) {
		// 滚动停止+
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Nothing more to load once the requested item count reaches the server total.
			if (currentPage * 20 >= totalPages) // 没有下一页
				break;
			// A visible waitLayout means a page is already loading.
			if (waitLayout.getVisibility() == View.VISIBLE)
				break;
			if (view.getLastVisiblePosition() == themeList.size() - 1) {
				// 是否是刚刚才准备下次加载
				if (NetworkUtils.isNetworkAvailable(context)) {
					currentPage++;
				}
				waitLayout.setVisibility(View.VISIBLE);
				loadThemes();
			}
			break;
		}
	}
}
