/*
 * Lists ranked themes from the online shop in a grid, twenty per page, and opens the preview
 * activity for a tapped theme. Tabs choose a period (weekly, monthly or all) and, for monthly, one
 * of eight month sub-tabs. Each tab change resets the page, clears the lists and loads again.
 * loadThemes starts RankingRefreshTask on a new thread. fetchThemes builds the list URL from
 * periodType, pageIndex and currentMonth, queues poster downloads on a ten-thread pool for posters
 * not yet cached, and passes the page to the UI thread through handler. Resting the scroll on the
 * last item loads the next page while more remain.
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.DateUtils;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.TabInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopThemeRankingActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private Context context;
	/**
	 * True when wifi was connected at creation; it picks which of the two store hosts the list
	 * URLs use.
	 */
	private boolean useSjDomain;
	/**
	 * File names from ThemeDataParser.fetchThemeList, compared with each poster's file name to
	 * tell whether its thumbnail is already stored.
	 */
	private List cachedFileNames;

	private int normalTextColor = Color.parseColor("#FFFFFF");
	private int blackTextColor = Color.parseColor("#000000");
	private int selectedTextColor = Color.parseColor("#cd8d29");

	/**
	 * Static and handed to ThemeGridAdapter; initViews replaces it with a new list and onDestroy
	 * clears it.
	 */
	public static List themes;
	ThemeGridAdapter themeAdapter;
	/**
	 * Only the value 1 makes fetchThemes request a page, and paging in onScrollStateChanged also
	 * requires it.
	 */
	int rankingType;
	/**
	 * Taken from the stats of the last parsed page; onScrollStateChanged compares it with
	 * pageIndex times 20.
	 */
	private int totalCount = 0;
	/**
	 * Counts from 1; every request asks for 20 themes of this page.
	 */
	private int pageIndex = 1;
	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the lists are
	 * cleared.
	 */
	private int tabChanges = 0;
	private int periodType;
	/**
	 * Month sent with the monthly ranking URL; a sub-tab's TabInfo value replaces it.
	 */
	private String currentMonth;

	/**
	 * The eight month sub-tabs, labelled by initViews from DateUtils.getTabs in reverse order.
	 */
	private int[] rankingTabIds = { R.id.shop_theme_tab_ranking_1,
			R.id.shop_theme_tab_ranking_2, R.id.shop_theme_tab_ranking_3,
			R.id.shop_theme_tab_ranking_4, R.id.shop_theme_tab_ranking_5,
			R.id.shop_theme_tab_ranking_6, R.id.shop_theme_tab_ranking_7,
			R.id.shop_theme_tab_ranking_8 };
	/**
	 * Kept in the same order as themes, because fetchThemes adds an id and a theme for the same
	 * entries and both are appended together; showPreview passes the whole list, so a grid
	 * position indexes into it.
	 */
	ArrayList themeIds = new ArrayList();

	private void initViews() {
		themeGrid = (GridView) findViewById(R.id.shop_theme_grid);
		themes = new ArrayList();
		themeAdapter = new ThemeGridAdapter(context, themes);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(new RankingItemClickListener(this));
		themeGrid.setOnScrollListener(this);
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_theme_button)
				.setOnClickListener(this);

		waitLayout = findViewById(R.id.wait_layout);
		loadingLayout = findViewById(R.id.wait_layout2);

		findViewById(R.id.shop_theme_tab_free_ranking).setOnClickListener(this);
		findViewById(R.id.shop_theme_tab_ranking_weekly).setOnClickListener(
				this);
		findViewById(R.id.shop_theme_tab_ranking_monthly).setOnClickListener(
				this);
		findViewById(R.id.shop_theme_tab_ranking_all).setOnClickListener(this);
		// Tab i takes entry size-1-i, so with eight entries tab 1 gets entry 7 and tab 8 gets
		// entry 0. Fewer than eight entries makes get throw. Tab 8 starts highlighted.
		List tabList = DateUtils.getTabs(currentMonth, useSjDomain);
		for (int i = 0; i < rankingTabIds.length; i++) {
			TextView tabView = (TextView) findViewById(rankingTabIds[i]);
			TabInfo item = (TabInfo) tabList.get(tabList
					.size()
					- i - 1);
			tabView.setOnClickListener(this);
			tabView.setTag(item);
			tabView.setText(item.label);
			if (i == rankingTabIds.length - 1) {
				tabView.setTextColor(selectedTextColor);
			}
		}
		loadThemes();
	}

	/**
	 * Highlights one of the three period tabs and sets periodType for it; any other id only hides
	 * the sub-tab row and highlights that view, leaving periodType unchanged.
	 */
	private void selectTab(int id) {
		findViewById(R.id.shop_theme_ranking_tab_sub2)
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.shop_theme_tab_ranking_weekly))
				.setTextColor(normalTextColor);
		((TextView) findViewById(R.id.shop_theme_tab_ranking_monthly))
				.setTextColor(normalTextColor);
		((TextView) findViewById(R.id.shop_theme_tab_ranking_all))
				.setTextColor(normalTextColor);

		((TextView) findViewById(id)).setTextColor(selectedTextColor);

		// period types: 1 = weekly, 2 = monthly, 3 = all
		if (R.id.shop_theme_tab_ranking_monthly == id) {
			periodType = 2;
			findViewById(R.id.shop_theme_ranking_tab_sub2).setVisibility(
					View.VISIBLE);
			// This month value is replaced straight away by the value of tab 8 in
			// selectSubTab.
			currentMonth = DateUtils.formatMonth(new Date());
			TextView tabView = (TextView) findViewById(R.id.shop_theme_tab_ranking_8);
			TabInfo item = (TabInfo) tabView.getTag();
			selectSubTab(R.id.shop_theme_tab_ranking_8, item.value);
		} else if (R.id.shop_theme_tab_ranking_weekly == id) {
			periodType = 1;
		} else if (R.id.shop_theme_tab_ranking_all == id) {
			periodType = 3;
		}
	}

	private void selectSubTab(int tabId, String tabType) {
		for (int i = 0; i < rankingTabIds.length; i++) {
			((TextView) findViewById(rankingTabIds[i]))
					.setTextColor(normalTextColor);
		}
		((TextView) findViewById(tabId)).setTextColor(selectedTextColor);
		// For monthly ranking, currentMonth holds the selected sub-tab's value and is sent as
		// the month in the URL.
		this.currentMonth = tabType;
	}

	/**
	 * With CLEAR_TOP, a preview already in the task has the activities above it closed instead of
	 * a second one being stacked.
	 */
	void showPreview(int position) {
		Intent intent = new Intent(this, ShopThemePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		intent.putExtra("themeArray", themeIds);
		startActivity(intent);
	}

	/**
	 * Offline, it hides both wait layouts so taps and paging work again; online,
	 * RankingRefreshTask runs on its own thread.
	 */
	private void loadThemes() {
		boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(context);
		if (!isNetworkConnected) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
		} else {
			Runnable runnable = new RankingRefreshTask(this);
			Thread getThemesThread = new Thread(runnable);
			getThemesThread.start();
		}
	}

	/**
	 * Starts over from page 1 for the newly chosen tab or sub-tab, with the lists emptied on the
	 * UI thread before the load begins.
	 */
	private void reloadThemes() {
		pageIndex = 1;
		themes.clear();
		themeIds.clear();
		tabChanges++;
		loadThemes();
	}

	/**
	 * synchronized, so that two page loads never run at the same time. The page is added to themes
	 * and themeIds on the UI thread, where the grid reads them and tab clicks clear them.
	 */
	final synchronized void fetchThemes() {
		cachedFileNames = ThemeDataParser.fetchThemeList();
		String dir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		final int tabChangesAtStart = tabChanges;
		final List newThemes = new ArrayList();
		final List newIds = new ArrayList();

		// For any other rankingType no page is requested, and an empty page is posted.
		if (1 == rankingType) {
			boolean useSj = useSjDomain;
			String listUrl;
			switch (periodType) {
			// URL arguments are the host chosen by useSjDomain, the page size 20 and pageIndex as
			// a string; monthly adds currentMonth, and an unknown periodType falls back to the
			// weekly URL.
			case 1:
				listUrl = String.format(ThemeUrls.themeListStyleNineUrl,
						(useSj) ? "store-one.example"
								: "store-two.example",
						20, "" + pageIndex);
				break;
			case 2:
				listUrl = String.format(ThemeUrls.monthRankUrl, (useSj) ? "store-one.example"
						: "store-two.example",
						20, "" + pageIndex, currentMonth);
				break;
			case 3:
				listUrl = String.format(ThemeUrls.themeListStyleEightUrl,
						(useSj) ? "store-one.example" : "store-two.example",
						20, "" + pageIndex);
				break;
			default:
				listUrl = String.format(ThemeUrls.themeListStyleNineUrl,
						(useSj) ? "store-one.example" : "store-two.example",
						20, "" + pageIndex);
			}
			InputStream is = HttpUtils.openStreamQuietly(listUrl);
			ShopStats stats = new ShopStats();
			List pageThemes = ThemeDataParser.parseThemeList(is, stats);
			// totalCount is updated even when the page is empty; an empty or unparsed page returns
			// without posting, so the lists keep what they had.
			totalCount = stats.totalCount;
			if ((pageThemes == null) || (pageThemes.size() == 0)) {
				return;
			}
			Iterator iterator = pageThemes.iterator();
			while (iterator.hasNext()) {
				ThemeInfo themeInfo = (ThemeInfo) iterator.next();
				URL url = themeInfo.largePosterUrl;
				// A theme without a poster URL is left out of both lists.
				if (url == null || url.toString().trim().length() == 0) {
					continue;
				}
				newIds.add(themeInfo.id);
				String fileName = FileUtils
						.getFileName(url.toString(), true);
				// A stored poster gets a localUri to its file in dir; otherwise the theme is
				// listed now, and RankingThemeDownloadTask fetches its poster on the pool.
				if (cachedFileNames.contains(fileName)) {
					themeInfo.localUri = Uri.parse(dir + "/" + fileName);
					newThemes.add(themeInfo);
				} else {
					newThemes.add(themeInfo);
					Runnable downloadTask = new RankingThemeDownloadTask(this,
							url, fileName, dir, themeInfo);
					try {
						executor.execute(downloadTask);
					} catch (RejectedExecutionException e) {
						// the pool is shut down once the activity is destroyed
					}
				}
			}
		}
		// Posted before RankingRefreshTask's message, so the page is in the lists when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (tabChangesAtStart != tabChanges)
					return;
				themes.addAll(newThemes);
				themeIds.addAll(newIds);
			}
		});
	}

	/**
	 * At most ten poster downloads run at once.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);

	GridView themeGrid;
	View waitLayout;
	View loadingLayout;

	@Override
	public void onClick(View v) {
		// While a reload shows loadingLayout, only the home and local-theme buttons react, so tab
		// taps cannot start a second reload.
		if ((loadingLayout.getVisibility() == View.VISIBLE)
				&& !(R.id.online_shop_back_to_home == v.getId())
				&& !(R.id.online_shop_local_theme_button == v.getId())) {
			return;
		}
		int viewId;
		switch (v.getId()) {
		case R.id.online_shop_back_to_home:
			Intent home = new Intent(context, ShopMainPageActivity.class);
			startActivity(home);
			break;
		case R.id.online_shop_local_theme_button:
			Intent local = new Intent(context, LocalThemeManageActivity.class);
			startActivity(local);
			break;
		case R.id.shop_theme_tab_ranking_weekly:
		case R.id.shop_theme_tab_ranking_monthly:
		case R.id.shop_theme_tab_ranking_all:
			selectTab(v.getId());
			loadingLayout.setVisibility(View.VISIBLE);
			reloadThemes();
			break;
		// Styles the free-ranking tab, then falls back to the weekly period with rankingType 1
		// before reloading.
		case R.id.shop_theme_tab_free_ranking:
			viewId = v.getId();
			findViewById(R.id.shop_theme_ranking_tab_sub2).setVisibility(
					View.GONE);
			TextView rankingView = (TextView) findViewById(R.id.shop_theme_tab_free_ranking);
			rankingView.setTextColor(blackTextColor);
			rankingView
					.setBackgroundResource(R.drawable.tab_item_normal_background);
			rankingView = (TextView) findViewById(viewId);
			rankingView.setTextColor(normalTextColor);
			rankingView
					.setBackgroundResource(R.drawable.tab_item_selected_background);
			selectTab(R.id.shop_theme_tab_ranking_weekly);
			switch (viewId) {
			case R.id.shop_theme_tab_free_ranking:
				rankingType = 1;
				periodType = 1;
				break;
			default:
				break;
			}
			loadingLayout.setVisibility(View.VISIBLE);
			reloadThemes();
			break;
		case R.id.shop_theme_tab_ranking_1:
		case R.id.shop_theme_tab_ranking_2:
		case R.id.shop_theme_tab_ranking_3:
		case R.id.shop_theme_tab_ranking_4:
		case R.id.shop_theme_tab_ranking_5:
		case R.id.shop_theme_tab_ranking_6:
		case R.id.shop_theme_tab_ranking_7:
		// Each sub-tab got its TabInfo as a tag in initViews; its value becomes currentMonth for
		// the reload.
		case R.id.shop_theme_tab_ranking_8:
			TextView tabView = (TextView) findViewById(v.getId());
			TabInfo subTab = (TabInfo) tabView.getTag();
			selectSubTab(v.getId(), subTab.value);
			loadingLayout.setVisibility(View.VISIBLE);
			reloadThemes();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_ranking_activity);
		context = this;
		// Sampled once; the host choice does not follow later network changes.
		useSjDomain = NetworkUtils.isWifiConnected(context);
		rankingType = 1;
		periodType = 1;
		// Default month until a sub-tab is chosen; choosing the monthly tab overwrites it with tab
		// 8's value.
		currentMonth = DateUtils.formatMonth(new Date());
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow tries to interrupt running poster downloads and drops queued ones.
		executor.shutdownNow();
		themes.clear();
		themeIds.clear();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// The next page loads only when more items remain and the last one is visible; for
		// example, 40 of 45 loaded with position 39 visible asks for the next page.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// load the next page once the list rests on its last item and no page is loading
			if ((1 == rankingType)
					&& (pageIndex * 20 < totalCount)
					&& (view.getLastVisiblePosition() == themes.size() - 1)
					&& (waitLayout.getVisibility() != View.VISIBLE)) {
				// Offline the page stays, so the page after it is not skipped.
				if (NetworkUtils.isNetworkAvailable(context))
					++pageIndex;
				// Shown before the load starts, so the idle check above does not ask again until
				// it is hidden; loadThemes hides it when offline.
				waitLayout.setVisibility(View.VISIBLE);
				loadThemes();
			}
			break;
		}
	}

	Handler handler = new RankingHandler(this);
}
