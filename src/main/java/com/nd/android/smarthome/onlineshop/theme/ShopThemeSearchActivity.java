/*
 * Theme search screen: a keyword or category search fills a grid 20 themes per page, beside up to
 * 12 category buttons and 8 hot-keyword buttons. onCreate fills the buttons and starts
 * SearchResultLoader and SearchFreePriceLoader threads. The search button, or reaching the grid's
 * end while idle, calls loadThemes, which starts a SearchDataLoader thread. fetchThemes builds a
 * page off the UI thread and posts it into themeList and themeIds, and the searches counter drops
 * pages of an older search. Missing thumbnails download on a 10-thread pool that onDestroy stops.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.AppUtils2;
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

//搜索结果，使用GridView显示
public class ShopThemeSearchActivity extends Activity implements
		OnClickListener, OnScrollListener {
	/**
	 * Stays 0 until the first fetch, so a scroll before then loads nothing, since 1 * 20 >= 0.
	 */
	int totalPages = 0;
	/**
	 * 1-based page number sent with each request; reloadFirstPage resets it and each scroll load
	 * raises it by one.
	 */
	private int currentPage = 1;
	/**
	 * Counts new searches, so a page fetched for the search before is not added after the lists
	 * are cleared.
	 */
	private int searches = 0;
	Context context;
	ThemeGridAdapter themeAdapter;
	private GridView themeGrid;
	EditText searchInput;
	/**
	 * Static, so each onCreate replaces it with a new list that the grid adapter is built on.
	 */
	public static List themeList;
	View waitLayout;
	View waitLayout2;
	/**
	 * True picks the China host in fetchThemes; onCreate sets it from the locale.
	 */
	boolean useAlternateServer;// 是否使用镜像服务器
	/**
	 * Any value other than "-1" makes fetchThemes use the category URL instead of the text in
	 * searchInput.
	 */
	String categoryId = "-1";// 分类的id
	/**
	 * Refreshed from ThemeDataParser.fetchThemeList at the start of each fetchThemes and matched
	 * against poster file names.
	 */
	private List cachedFileNames;// 已经下载好的主题缩略图
	/**
	 * Holds one id per kept theme in the same order as themeList, so a grid position picks the
	 * matching id for the preview.
	 */
	ArrayList themeIds = new ArrayList();
	private String themeName = "";// 主题名字

	/**
	 * Receives the loaders' results; fetchThemes also posts its page adds here so they run on the
	 * UI thread.
	 */
	Handler handler = new SearchResultHandler(this);
	/**
	 * Runs up to 10 thumbnail downloads at once. Once onDestroy stops it, new tasks are rejected.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_search_activity);

		context = this;
		useAlternateServer = NetworkUtils.isChineseLocale(context);
		themeName = getIntent().getStringExtra("theme_name");
		waitLayout = findViewById(R.id.wait_layout);
		// 第二个进度条
		waitLayout2 = findViewById(R.id.wait_layout2);
		searchInput = (EditText) findViewById(R.id.search_input);
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		// 去本地主题列表的按钮
		findViewById(R.id.online_shop_local_theme_button)
				.setOnClickListener(this);
		// 搜索的按钮
		findViewById(R.id.btn_search).setOnClickListener(this);

		if (themeName != null) {
			searchInput.setText(themeName);
		}

		themeGrid = (GridView) findViewById(R.id.shop_theme_grid);
		themeList = new ArrayList();
		themeAdapter = new ThemeGridAdapter(context, themeList);
		themeGrid.setAdapter(themeAdapter);
		// 克里跳转到主题主题
		themeGrid
				.setOnItemClickListener(new SearchItemClickListener(this));
		themeGrid.setOnScrollListener(this);

		// 装载分类
		String categoryIds[] = getResources().getStringArray(
				R.array.shop_theme_category_id);
		String categoryNames[] = getResources().getStringArray(
				R.array.shop_theme_category_name);
		// Pairs the id and name arrays by index, so the name array must be at least as long as the
		// id array. title carries the id and subtitle the shown name.
		List categories = new ArrayList();
		for (int i = 0; i < categoryIds.length; i++) {
			ThemeInfo3 category = new ThemeInfo3();
			category.title = categoryIds[i];
			category.subtitle = categoryNames[i];
			categories.add(category);
		}
		showCategories(categories);

		// 装载搜索结果
		Thread thread = new Thread(new SearchResultLoader(this));
		thread.start();

		// 装载热门关键字
		String hotWords[] = getResources().getStringArray(
				R.array.shop_theme_hot_search_keyword);
		// The free-items label comes first, so at most 7 resource keywords fit the 8 slots in
		// showHotKeywords.
		List hots = new ArrayList();
		hots.add(getResources().getString(R.string.online_shop_item_free));
		for (int i = 0; i < hotWords.length; i++) {
			hots.add(hotWords[i]);
		}
		showHotKeywords(hots);

		// ApplyItemsTask, which holds a SearchFreePriceLoader, calls showHotKeywords with another
		// list.
		Thread keywordThread = new Thread(new SearchFreePriceLoader(this));
		keywordThread.start();
	}

	@Override
	protected void onDestroy() {
		// shutdownNow interrupts running thumbnail downloads. A later execute in fetchThemes
		// throws RejectedExecutionException, which it catches.
		executor.shutdownNow();
		super.onDestroy();
	}

	// 跳转到预览界面
	static void openThemePreview(ShopThemeSearchActivity activity, int position) {
		// Sends the whole themeIds list with the tapped grid position, which indexes that list.
		Intent intent = new Intent(activity, ShopThemePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		intent.putExtra("themeArray", activity.themeIds);
		activity.startActivity(intent);
	}

	// 显示分类列表
	final void showCategories(List categories) {
		// Fills 12 fixed slots in order. With 10 categories, slots 11 and 12 become INVISIBLE and
		// keep their layout space.
		int categoryIds[] = { R.id.shop_theme_category_1,
				R.id.shop_theme_category_2, R.id.shop_theme_category_3,
				R.id.shop_theme_category_4, R.id.shop_theme_category_5,
				R.id.shop_theme_category_6, R.id.shop_theme_category_7,
				R.id.shop_theme_category_8, R.id.shop_theme_category_9,
				R.id.shop_theme_category_10, R.id.shop_theme_category_11,
				R.id.shop_theme_category_12 };
		for (int i = 0; i < categoryIds.length; i++) {
			TextView catagoryText = (TextView) findViewById(categoryIds[i]);
			if (i > categories.size() - 1) {
				catagoryText.setVisibility(View.INVISIBLE);
			} else {
				catagoryText.setVisibility(View.VISIBLE);
				ThemeInfo3 category = (ThemeInfo3) categories.get(i);
				catagoryText.setText(category.subtitle);
				// Each visible slot gets its own listener bound to that category.
				catagoryText.setOnClickListener(new QuickSearchItemListener(
						this, category));
			}
		}
	}

	// 显示热门关键字
	final void showHotKeywords(List keywords) {
		// Fills 8 fixed slots. A list of 10 keywords shows only the first 8, and a list of 5
		// leaves slots 6 to 8 INVISIBLE.
		int textViewIds[] = { R.id.shop_theme_hot_1, R.id.shop_theme_hot_2,
				R.id.shop_theme_hot_3, R.id.shop_theme_hot_4,
				R.id.shop_theme_hot_5, R.id.shop_theme_hot_6,
				R.id.shop_theme_hot_7, R.id.shop_theme_hot_8 };
		for (int i = 0; i < textViewIds.length; i++) {
			TextView keywordText = (TextView) findViewById(textViewIds[i]);
			if (i > keywords.size() - 1) {
				keywordText.setVisibility(View.INVISIBLE);
			} else {
				keywordText.setVisibility(View.VISIBLE);
				String keyword = (String) keywords.get(i);
				keywordText.setText(keyword);
				// The listener receives the slot index as well as the keyword.
				keywordText.setOnClickListener(new QuickSearchClickListener(
						this, i, keyword));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// While waitLayout2 shows a search in progress, only the two navigation buttons respond,
		// so a second search cannot start on top of it.
		if (waitLayout2.getVisibility() == View.VISIBLE
				&& R.id.online_shop_back_to_home != view.getId()
				&& R.id.online_shop_local_theme_button != view.getId()) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_search: // 搜索主题
			categoryId = "-1"; // -1 表示非分类搜索
			// Hides the result and quick-search sections while the new search loads.
			findViewById(R.id.online_shop_theme_search_result).setVisibility(
					View.GONE);
			findViewById(R.id.shop_theme_quick_search_container)
					.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.VISIBLE);
			AppUtils2.hideKeyboard(searchInput);
			reloadFirstPage();
			break;
		case R.id.online_shop_back_to_home: // 返回mini 市场
			startActivity(new Intent(context, ShopMainPageActivity.class));
			break;
		case R.id.online_shop_local_theme_button: // 返回本地主题
			startActivity(new Intent(context, LocalThemeManageActivity.class));
			break;
		}
	}

	// 重新装载第一页列表
	final void reloadFirstPage() {
		// The lists are cleared even when loadThemes then finds no network, which leaves an empty
		// grid.
		currentPage = 1;
		themeList.clear();
		themeIds.clear();
		// For example, a fetch begun when searches was 3 is dropped once this makes it 4.
		searches++;
		loadThemes();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动事件，暂时不需要处理
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled. With a total of 45, pages 2 and 3 load (40 < 45), and
		// then loading stops because 3 * 20 = 60 reaches 45.
		switch (scrollState) {
		// 滚动停止+
		case OnScrollListener.SCROLL_STATE_IDLE:
			// totalPages holds the server's totalCount, so it is compared with the number of
			// items requested so far (20 per page); when reached, nothing is left to load.
			if (currentPage * 20 >= totalPages) // 没有下一页
				break;
			// The next page loads only when the last loaded item is visible and no page is loading.
			// For example, with 20 items loaded, position 19 coming into view requests page 2.
			if (view.getLastVisiblePosition() == themeList.size() - 1
					&& waitLayout.getVisibility() != View.VISIBLE) {
				// Checked before currentPage rises, so without network the page number is left as
				// it was.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					Toast.makeText(this, getString(R.string.hint_network_unavailable),
							Toast.LENGTH_SHORT).show();
					break;
				}
				// 是否是刚刚才准备下次加载
				currentPage++;
				// Shown before loading starts. While it is visible, further scroll loads are
				// blocked.
				waitLayout.setVisibility(View.VISIBLE);
				loadThemes();
			}
			break;
		}
	}

	/**
	 * Without network both wait views are hidden so neither is left showing progress; otherwise
	 * SearchDataLoader runs on a new thread.
	 */
	private void loadThemes() {
		boolean isNetworkOkay = NetworkUtils.isNetworkAvailable(context);
		if (!isNetworkOkay) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
		} else {
			Thread thread = new Thread(new SearchDataLoader(this));
			thread.start();
		}
	}

	// 搜索主题
	// The page is added to themeList and themeIds on the UI thread, where the grid reads them and
	// a new search clears them.
	final synchronized void fetchThemes() {
		// synchronized on the activity, so overlapping loader threads build one page at a time,
		// off the UI thread, in local lists.
		cachedFileNames = ThemeDataParser.fetchThemeList();
		String cacheDir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
		// Snapshot compared in the posted task below to detect a newer search.
		final int searchesAtStart = searches;
		final List pageThemes = new ArrayList();
		final List pageIds = new ArrayList();
		String url;
		// A category id other than -1 selects the category URL; otherwise the typed keyword is
		// URL-encoded into the search URL.
		if (categoryId != null && !"-1".equals(categoryId)) {
			if (useAlternateServer) {
				url = String.format(ThemeUrls.themeCategoryUrl,
						"themes-cn.example", categoryId, 20, ""
								+ currentPage);
			} else {
				url = String.format(ThemeUrls.themeCategoryUrl,
						"themes-intl.example", categoryId, 20, ""
								+ currentPage);
			}
		} else {
			String keyword = searchInput.getText().toString();
			String encodedKeyword = StringUtils.encodeUrl(keyword);
			if (useAlternateServer) {
				// Each request asks for 20 items on the chosen host, and the page number is passed
				// as text.
				url = String.format(ThemeUrls.themeSearchUrl,
						"themes-cn.example", encodedKeyword, 20, ""
								+ currentPage);
			} else {
				url = String.format(ThemeUrls.themeSearchUrl,
						"themes-intl.example", encodedKeyword, 20, ""
								+ currentPage);
			}
		}
		InputStream istream = HttpUtils.openStreamQuietly(url);
		ShopStats results = new ShopStats();
		List themes = ThemeDataParser.parseThemeList(istream, results);
		// Assigned even when the page is empty, so a total of 0 stops further scroll loads.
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
				// For example, A cached, B without a URL and C not cached give pageThemes [A, C],
				// pageIds [A.id, C.id] and one download task for C.
				boolean exists = cachedFileNames.contains(fileName);
				if (exists) {
					String cachedUrl = cacheDir + "/" + fileName;
					// Cached posters get a localUri pointing at the file in the thumbnail
					// directory.
					themeInfo.localUri = Uri.parse(cachedUrl);
					pageThemes.add(themeInfo);
				} else {
					// Add and dowload
					pageThemes.add(themeInfo);
					
					// An uncached theme is added without a localUri, and the task receives its
					// ThemeInfo along with the URL and the target file.
					Runnable task = new SearchThemeDownloadTask(this, imageUrl,
							fileName, cacheDir, themeInfo);
					try {
						executor.execute(task);
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the thumbnail is not downloaded.
					}
				}
			}
		}
		// Posted before SearchDataLoader's message 0, so the page is in the lists when the grid
		// is refreshed. A page for the search before a new search is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (searchesAtStart != searches)
					return;
				// Both lists take the page in the same posted task, one entry each per kept theme.
				themeList.addAll(pageThemes);
				themeIds.addAll(pageIds);
			}
		});
	}
}
