/*
 * Lists shop themes in a paged grid under four tabs, each tab choosing a category that fetchThemes
 * turns into a list URL. loadThemes checks the network and starts a HomeDataLoader thread, while
 * fetchThemes downloads and parses one page of 20, queues missing poster thumbnails on a
 * ten-thread pool, and posts the page to the UI thread to be appended to the shared themes list
 * and to themeIds. A tab click clears both lists and restarts at page 1, and stopping a scroll on
 * the last item asks for the next page until totalCount is reached. A grid tap opens the preview
 * with the whole id list.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopThemeHomeActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	private Context context;
	/**
	 * 推荐,最新,人气,TOP最爱
	 */
	private TextView tabRecommend, tabLatest, tabHottest, tabTopFavorites;
	private GridView themeGrid;
	/**
	 * 主题缩略图适配器
	 */
	ThemeGridAdapter adapter;
	private int tabNormalColor = Color.parseColor("#000000");
	private int tabSelectedColor = Color.parseColor("#FFFFFF");
	/**
	 * Replaced from the locale in onCreate; fetchThemes uses it to choose the host put into the
	 * list URL.
	 */
	private boolean isChinaSite = true;
	/**
	 * Overwritten from the parser's stats on every fetch and compared with themes.size() to decide
	 * whether more pages exist.
	 */
	private int totalCount = 0;
	/**
	 * One-based page number, reset to 1 on a tab change and raised by scrolling.
	 */
	private int pageIndex = 1;
	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the lists are
	 * cleared.
	 */
	private int tabChanges = 0;
	View waitLayout;
	/**
	 * Static and replaced with a new list in each onCreate; the grid adapter holds the same list,
	 * and it stays in the same order as themeIds.
	 */
	public static List themes;
	private ArrayList themeIds = new ArrayList();

	View pageLoadingLayout;
	/**
	 * 类别值
	 */
	private int category;
	private List cachedFileNames;

	Handler handler = new HomeThemeHandler(this);

	/**
	 * Ten poster downloads can run at once; onDestroy shuts the pool down.
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);

	/**
	 * 取得数据并测量缩略图本地(磁盘)的存在性<br>
	 * 如果磁盘文件缺失,则下载到本地后更新UI,如果存在则直接更新UI.
	 */
	private void loadThemes() {
		// With no network, only a toast is shown, and no loader thread starts.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			pageLoadingLayout.setVisibility(View.GONE);
			return;
		}
		// Each call starts a new thread; overlapping loads are held apart by fetchThemes being
		// synchronized.
		new Thread(new HomeDataLoader(this)).start();

	}

	/**
	 * synchronized, so two loads on this activity never run at the same time. The page is added
	 * to themes and themeIds on the UI thread, where the grid reads them and tab clicks clear them.
	 */
	final synchronized void fetchThemes() {
		// Refreshed on every fetch, so thumbnails saved by earlier downloads count as cached.
		cachedFileNames = ThemeDataParser.fetchThemeList();
		// The site, category and page are copied once at the start, so a tab click during the
		// fetch cannot mix two tabs' values into one URL.
		boolean chinaSite = isChinaSite;
		int currentCategory = category;
		int page = pageIndex;
		final int tabChangesAtStart = tabChanges;
		final List pageThemes = new ArrayList();
		final List pageIds = new ArrayList();
		String url = ThemeUrls.themeListCoUrl;
		// Any category not listed here keeps the co list URL set above.
		switch (currentCategory) {
		case 4:
			url = ThemeUrls.themeListUrl;
			break;
		case 14:
			url = ThemeUrls.themeListSortedUrl;
			break;
		case 19:
			url = ThemeUrls.themeListCoUrl;
			break;
		case 10000:
			url = ThemeUrls.popularFavUrl;
			break;
		}
		// The format gets the host, a page size of 20 and the page number as text, so page 3 is
		// sent as "3".
		url = !chinaSite ? String.format(url, "themes.example", 20, "" + page) : String.format(url, "themes-cn.example", 20, "" + page);
		InputStream inputStream = HttpUtils.openStreamQuietly(url);
		String thumbDir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		ShopStats shopStats = new ShopStats();
		List list = ThemeDataParser.parseThemeList(inputStream, shopStats);
		// Set even when the page comes back empty.
		totalCount = shopStats.totalCount;
		if (list != null && list.size() != 0) {
			for (ThemeInfo themeInfo : (List<ThemeInfo>) list) {
				URL posterUrl = themeInfo.largePosterUrl;
				// A theme without a poster URL goes into neither list, which keeps themes and
				// themeIds at the same size and order.
				if (posterUrl == null || posterUrl.toString().trim().length() == 0)
					continue;
				pageIds.add(themeInfo.id);
				String fileName = FileUtils.getFileName(posterUrl.toString(), true);
				// A cached poster gets a local Uri of thumbDir/fileName and needs no download.
				if (cachedFileNames.contains(fileName)) {
					themeInfo.localUri = Uri.parse((new StringBuilder(String.valueOf(thumbDir))).append("/").append(fileName).toString());
					pageThemes.add(themeInfo);
					continue;
				}
				// The theme is listed at once; the download task is handed the same ThemeInfo so
				// it can fill it in later.
				pageThemes.add(themeInfo);
				try {
					downloadExecutor.execute(new HomeThemeDownloadTask(this, posterUrl, fileName, thumbDir, themeInfo));
				} catch (RejectedExecutionException e) {
					// the pool is shut down once the activity is destroyed
				}
			}

		}
		// Posted before HomeDataLoader's message 0, so the page is in the lists when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (tabChangesAtStart != tabChanges)
					return;
				themes.addAll(pageThemes);
				themeIds.addAll(pageIds);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// While the page-loading overlay shows, only the back-to-home and local-theme buttons
		// respond.
		if(pageLoadingLayout.getVisibility() == View.VISIBLE && !(R.id.online_shop_back_to_home == view.getId() || R.id.online_shop_local_theme_button == view.getId()))
			return;
		switch (view.getId()) {
		default:
			return;
		case R.id.shop_theme_tab_recommend:
		case R.id.shop_theme_tab_latest:
		case R.id.shop_theme_tab_hottest:
		case R.id.shop_theme_tab_top_favorites:
			pageLoadingLayout.setVisibility(View.VISIBLE);
			int id = view.getId();
			// All four tabs are reset to the normal look first, so only the clicked tab ends up
			// highlighted.
			tabRecommend.setTextColor(tabNormalColor);
			tabRecommend.setBackgroundResource(R.drawable.tab_item_normal_background);
			tabLatest.setTextColor(tabNormalColor);
			tabLatest.setBackgroundResource(R.drawable.tab_item_normal_background);
			tabHottest.setTextColor(tabNormalColor);
			tabHottest.setBackgroundResource(R.drawable.tab_item_normal_background);
			tabTopFavorites.setTextColor(tabNormalColor);
			tabTopFavorites.setBackgroundResource(R.drawable.tab_item_normal_background);
			TextView textView = (TextView) findViewById(id);
			textView.setTextColor(tabSelectedColor);
			textView.setBackgroundResource(R.drawable.tab_item_selected_background);
			switch (id) {
			// Recommend maps to 19, latest to 4, hottest to 14 and top favorites to 10000.
			case R.id.shop_theme_tab_recommend:
				category = 19;
				break;
			case R.id.shop_theme_tab_latest:
				category = 4;
				break;
			case R.id.shop_theme_tab_hottest:
				category = 14;
				break;
			case R.id.shop_theme_tab_top_favorites:
				category = 10000;
				break;
			}
			// The lists are cleared and tabChanges raised before loadThemes, so a page still in
			// flight for the old tab is dropped when it is posted.
			themes.clear();
			themeIds.clear();
			tabChanges++;
			pageIndex = 1;
			loadThemes();
			break;
		case R.id.online_shop_back_to_home:
			Intent intent = new Intent(context, ShopMainPageActivity.class);
			startActivity(intent);
			break;
		case R.id.online_shop_local_theme_button:
			Intent localThemesIntent = new Intent(context, LocalThemeManageActivity.class);
			startActivity(localThemesIntent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_home_activity);

		context = this;

		isChinaSite = NetworkUtils.isChineseLocale(context);
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_theme_button).setOnClickListener(this);
		tabRecommend = (TextView) findViewById(R.id.shop_theme_tab_recommend);
		tabLatest = (TextView) findViewById(R.id.shop_theme_tab_latest);
		tabHottest = (TextView) findViewById(R.id.shop_theme_tab_hottest);
		tabTopFavorites = (TextView) findViewById(R.id.shop_theme_tab_top_favorites);

		tabRecommend.setOnClickListener(this);
		tabLatest.setOnClickListener(this);
		tabHottest.setOnClickListener(this);
		tabTopFavorites.setOnClickListener(this);

		themeGrid = (GridView) findViewById(R.id.shop_theme_grid);
		waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
		pageLoadingLayout = (LinearLayout) findViewById(R.id.wait_layout2);
		// A fresh list is shared with the adapter, so pages appended to themes appear in the grid
		// once it is refreshed.
		themes = new ArrayList();
		adapter = new ThemeGridAdapter(context, themes);
		themeGrid.setAdapter(adapter);
		themeGrid.setOnItemClickListener(this);
		themeGrid.setOnScrollListener(this);
		// The first load uses category 4, the same value the latest tab sets.
		category = 4;
		pageLoadingLayout.setVisibility(View.VISIBLE);
		loadThemes();
	}

	@Override
	protected void onDestroy() {
		Log.v("tag", "ShopThemeHomeActivity onDestroy");
		super.onDestroy();
		// shutdownNow interrupts running downloads and drops queued ones; later execute calls are
		// rejected and caught in fetchThemes.
		downloadExecutor.shutdownNow();
		themes.clear();
		themeIds.clear();
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		Intent intent = new Intent(this, ShopThemePreviewActivity.class);
		// position indexes themeIds, which follows the grid order.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		// The full id list is sent, so the preview can step from position to the other themes.
		intent.putExtra("themeArray", themeIds);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView abslistview, int scrollState) {
		switch (scrollState) {
		default:
			return;
		// A new page is requested only when scrolling stops on the last item, fewer than
		// totalCount are loaded and no page is loading, so with 45 in total and 20 shown, page 2
		// loads.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// No more pages are asked for once the list holds totalCount themes.
			if (totalCount != themes.size())
				if (abslistview.getLastVisiblePosition() == themes.size() - 1
						&& waitLayout.getVisibility() != View.VISIBLE) {
					// Offline the page stays, so the page after it is not skipped.
					if (NetworkUtils.isNetworkAvailable(context))
						pageIndex++;
					// The visible wait layout doubles as the "page loading" flag checked above;
					// loadThemes hides it again when offline.
					waitLayout.setVisibility(View.VISIBLE);
					loadThemes();
				}
			break;
		}

	}
}
