package com.nd.android.moborobo.home.onlineshop.theme;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 主题区。
 */
public class ShopThemeZoneActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private TextView latestTab;
	private TextView hottestTab;
	private TextView topFavoritesTab;
	View waitLayout;
	ListView categoryList;
	ThemeCategoryAdapter categoryAdapter;
	List categories; // 元素是ThemeZoneTag类型。
	private GridView themeGrid;
	ThemeGridAdapter themeAdapter;
	int selectedIndex;
	public static List themeList; // 元素类型是ThemeItem
	private final List ownThemeList = new ArrayList();
	private int normalTextColor = Color.parseColor("#000000");
	private int selectedTextColor = Color.parseColor("#FFFFFF");
	private int sortType;
	private List cachedFiles;
	Context context;
	View waitLayout2;
	View waitLayout3;
	boolean isDomestic = true;
	/**
	 * 用于启动线程去下载图片.
	 */
	private ExecutorService executor;
	{
		// Each activity instance gets its own pool of ten threads for image downloads.
		executor = Executors.newFixedThreadPool(10);
	}

	/**
	 * 默认的构造方法。
	 */
	public ShopThemeZoneActivity() {
	}

	final void startLoading() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
		} else {
			new Thread(new ZoneLoadRunnable(this)).start();
		}
	}

	private int totalCount = 0;
	int pageIndex = 1;
	ArrayList themes = new ArrayList();
	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the lists are
	 * cleared.
	 */
	private int tabChanges = 0;

	Handler handler = new ZoneResultHandler(this);

	/**
	 * 根据当前的状态参数，加载主题列表。The page is added to the shared lists on the UI thread, where
	 * the grid reads them and tab clicks clear them.
	 */
	final synchronized void loadThemes() {
		// Requires categories to hold an entry at selectedIndex. onCreate leaves categories empty,
		// so this throws if it runs before tags are added.
		String tagId = ((ThemeZoneTag) categories.get(selectedIndex)).tagId;
		final int tabChangesAtStart = tabChanges;
		final List pageThemes = new ArrayList();
		final List pageIds = new ArrayList();

		// 加载缓存图片文件名列表
		cachedFiles = ThemeDataManager.getCachedFileNames();

		// 加载数据并且下载图片
        String urlMode = isDomestic ? "http://%s/theme.ashx/AreaThemeList?mt=4&mo=2&st=%s&tagid=%s&ps=%s&pi=%s&spectfv=40009" :
            "http://%s/theme.ashx/AreaThemeList?mt=4&mo=2&st=%s&tagid=%s&ps=%s&pi=%s&spectfv=40009";
        // Sort type, URL-encoded tag id, page size 20 and page index fill the URL. For example,
        // sortType 9 with pageIndex 2 asks for the second 20 themes in that sort.
        String url = String.format(urlMode, isDomestic ? "themes.example" : "themes-mirror.example", sortType, StringUtils.urlEncode(tagId), 20, pageIndex + "");
        
		InputStream inputStream = HttpUtils.openStream(url);

		// Images here are cached under themeListCacheRoot, not the search screen's themeCacheRoot.
		String cacheRoot = FileUtils.createDirectory(ShopPaths.themeListCacheRoot);
		//主题列表数据
		List dataList;

		ListResult result = new ListResult();
		dataList = ThemeDataManager.parse(inputStream, result);
		// totalCount is updated before the empty check, so an empty page still records the server
		// total used by the scroll listener.
		this.totalCount = result.totalCount;
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		// Items with a null or blank image URL are skipped entirely. Every other item adds one id
		// to pageIds and one entry to pageThemes, so themes and themeList stay index-aligned for
		// the preview.
		for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			ThemeItem theme = (ThemeItem) iterator.next();

			URL imageUrl = theme.imageUrl;
			if (imageUrl == null || imageUrl.toString().trim().length() == 0) {
				continue;
			}
			// 记录主题ID
			pageIds.add(theme.id);

			String fileName = FileUtils.fileNameFromUrl(imageUrl.toString(), true);
			// An uncached image gets a download task on the pool and its item is listed without a
			// local URI. A cached one gets a URI under cacheRoot at once.
			if (!cachedFiles.contains(fileName)) {
				pageThemes.add(theme);
				
				//启动线程去下载图片
				try {
					executor.execute(new ZoneImageDownloadRunnable(this, imageUrl, fileName, cacheRoot, theme));
				} catch (RejectedExecutionException e) {
					// The activity is destroyed; the image is not downloaded.
				}
				
				continue;
			}

			theme.localUri = Uri.parse(cacheRoot + "/" + fileName);
			pageThemes.add(theme);
		}
		// Posted before the loader's done message, so the page is in the lists when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (tabChangesAtStart != tabChanges)
					return;
				themeList.addAll(pageThemes);
				themes.addAll(pageIds);
			}
		});
	}

	public void onClick(View v) {
		// While the full-screen wait layout is showing, only the home and local-theme buttons
		// respond, so a tab switch cannot start another load during the current one.
		if (waitLayout2.getVisibility() == View.VISIBLE && R.id.online_shop_back_to_home != v.getId() && R.id.online_shop_local_theme_button != v.getId()) {
			return;
		}
		switch (v.getId()) {
		case R.id.online_shop_back_to_home: {
			startActivity(new Intent(context, ShopMainPageActivity.class));
			break;
		}
		case R.id.online_shop_local_theme_button: {
			startActivity(new Intent(context, LocalThemeManageActivity.class));
			break;
		}
		case R.id.shop_theme_tab_latest:
		case R.id.shop_theme_tab_hottest:
		case R.id.shop_theme_tab_top_favorites: {
			waitLayout2.setVisibility(View.VISIBLE);
			
			int tabId = v.getId();

			// 重置标签
			latestTab.setTextColor(normalTextColor);
			latestTab.setBackgroundResource(R.drawable.tab_item_normal_background);
			hottestTab.setTextColor(normalTextColor);
			hottestTab.setBackgroundResource(R.drawable.tab_item_normal_background);
			topFavoritesTab.setTextColor(normalTextColor);
			topFavoritesTab.setBackgroundResource(R.drawable.tab_item_normal_background);

			// 设置当前标签
			TextView tab = (TextView) findViewById(tabId);
			tab.setTextColor(selectedTextColor);
			tab.setBackgroundResource(R.drawable.tab_item_selected_background);

			// 根据当前的标签设置对应的列表方式
			switch (tabId) {
			// Tabs map to sort types as latest 4, hottest 9 and top favorites 12. onCreate starts
			// with 4 to match the latest tab.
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

			// 加载列表数据

			themeList.clear();
			// Both lists are cleared and paging restarts at 1, so the new sort replaces the old
			// results instead of being appended.
			themes.clear();
			tabChanges++;
			pageIndex = 1;
			startLoading();
			break;
		}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_zone_activity);
		context = this;
		
		// 判断当前网络是否是国内网络
        this.isDomestic = NetworkUtils.isDomesticNetwork(ShopThemeZoneActivity.this);

		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_theme_button).setOnClickListener(this);

		latestTab = (TextView) findViewById(R.id.shop_theme_tab_latest);
		hottestTab = (TextView) findViewById(R.id.shop_theme_tab_hottest);
		topFavoritesTab = (TextView) findViewById(R.id.shop_theme_tab_top_favorites);

		latestTab.setOnClickListener(this);
		hottestTab.setOnClickListener(this);
		topFavoritesTab.setOnClickListener(this);

		waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
		waitLayout2 = (LinearLayout) findViewById(R.id.wait_layout2);
		waitLayout3 = (LinearLayout) findViewById(R.id.wait_layout3);

		// 加载分类列表
		categoryList = (ListView) findViewById(R.id.shop_theme_zone_list);
		categories = new ArrayList();
		categoryAdapter = new ThemeCategoryAdapter(context, categories);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new ZoneTagClickListener(this));

		themeGrid = (GridView) findViewById(R.id.shop_theme_grid);
		// This must exist before any load thread runs, since the page loadThemes posts is added to
		// it and the tab handler clears it.
		themeList = ownThemeList;
		themeAdapter = new ThemeGridAdapter(context, themeList);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		themeGrid.setOnScrollListener(this);

		sortType = 4;

		// Without a network the tag load thread is never started, so categories stays empty.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
		} else {
			waitLayout3.setVisibility(View.VISIBLE);

			String rootPathTheme = FileUtils.createDirectory(ShopPaths.themeListCacheRoot);
			new ZoneTagLoadThread(this, rootPathTheme).start();
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// Both lists of this instance are emptied on destroy. The static themeList may by now
		// belong to a newer instance, so only this instance's own list is cleared.
		ownThemeList.clear();
		themes.clear();
		executor.shutdownNow();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (pageIndex * 20 < totalCount && waitLayout.getVisibility() != View.VISIBLE) {
				// The next page is requested only when the pages requested so far do not reach the
				// server total, no load is running and the last grid item is visible once scrolling stops.
				if (view.getLastVisiblePosition() == (themeList.size() - 1)) {
					if (NetworkUtils.isNetworkAvailable(context)) {
						pageIndex++;
					}

					waitLayout.setVisibility(View.VISIBLE);
					startLoading();
				}
			}

			break;

		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(ShopThemeZoneActivity.this, ShopThemePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		// position indexes themes, which loadThemes keeps aligned with the grid's list.
		intent.putExtra("themeArray", themes);

		startActivity(intent);
	}

}
