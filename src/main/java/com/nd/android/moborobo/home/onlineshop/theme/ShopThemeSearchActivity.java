package com.nd.android.moborobo.home.onlineshop.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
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
 * 主题搜索界面。
 */
public class ShopThemeSearchActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	View waitLayout;
	View waitLayout2;
	EditText searchInput;
	
	private GridView themeGrid;
	Context context;
	ThemeGridAdapter adapter;
	private int pageIndex = 1;
	/**
	 * Counts new searches, so a page fetched for the search before is not added after the lists are
	 * cleared.
	 */
	private int searches = 0;
	String categoryId = "-1";
	ArrayList themes = new ArrayList();

	Handler handler = new SearchResultHandler(this);

	private List cachedFiles;
	public static List themeList; // 元素类型是ThemeItem

    boolean isDomestic;
    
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
	public ShopThemeSearchActivity() {
	}

	private void startLoading() {
		// Without a network only a toast is shown and nothing is loaded.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
		} else {
			new Thread(new SearchLoadRunnable(this)).start();
		}
	}

	/**
	 * 打开主题预览界面。
	 * @param position 被点击的主题位置。
	 */
	final void startPreview(int position) {
		Intent intent = new Intent(this, ShopThemePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		intent.putExtra("themeArray", themes);
		startActivity(intent);
	}

	/**
	 * 根据主题分类加载对应的UI控件，并且绑定事件回调方法。
	 * @param category 主题分类列表，不能为null，同时要求列表元素都是{@link ThemeCategory}。
	 */
	final void bindCategories(List category) {
		int[] resIds = new int[]{
				R.id.shop_theme_category_1,
				R.id.shop_theme_category_2,
				R.id.shop_theme_category_3,
				R.id.shop_theme_category_4,
				R.id.shop_theme_category_5,
				R.id.shop_theme_category_6,
				R.id.shop_theme_category_7,
				R.id.shop_theme_category_8,
				R.id.shop_theme_category_9,
				R.id.shop_theme_category_10,
				R.id.shop_theme_category_11,
				R.id.shop_theme_category_12, };

		for (int i = 0; i < resIds.length; i++) {
			TextView textView = (TextView) findViewById(resIds[i]);
			// There are twelve fixed slots. With fewer categories the rest are made INVISIBLE and
			// keep their space, and categories beyond twelve are not shown. An empty list hides
			// all slots.
			if (i > category.size() - 1) {
				textView.setVisibility(View.INVISIBLE);
			} else {
				textView.setVisibility(View.VISIBLE);

				final ThemeCategory theme = (ThemeCategory) category.get(i);
				textView.setText(theme.name);
				textView.setOnClickListener(new CategoryClickListener(this, theme));
			}
		}
	}
	
	final void resetAndReload() {
		// Both lists are cleared before loading so page 1 replaces the old results instead of
		// being appended to them.
		pageIndex = 1;
		themeList.clear();
		themes.clear();
		searches++;
		
		startLoading();
	}

	/**
	 * 根据热搜关键字加载对应的UI控件，并且绑定事件回调方法。
	 * @param keywords 关键字列表，不能为null，同时要求列表元素是字符串。
	 */
	final void bindHotKeywords(List keywords) {
		// There are eight slots, and onCreate puts the "free" keyword first, so at most seven
		// resource keywords appear.
		int[] hotSearch = new int[]{ R.id.shop_theme_hot_1, R.id.shop_theme_hot_2, R.id.shop_theme_hot_3, R.id.shop_theme_hot_4, R.id.shop_theme_hot_5, R.id.shop_theme_hot_6, R.id.shop_theme_hot_7, R.id.shop_theme_hot_8, };
		for (int i = 0; i < hotSearch.length; i++) {
			TextView textView = (TextView) findViewById(hotSearch[i]);
			if (i > keywords.size() - 1) {
				textView.setVisibility(View.INVISIBLE);
			} else {
				textView.setVisibility(View.VISIBLE);

				final String keyword = (String) keywords.get(i);
				textView.setText(keyword);
				textView.setOnClickListener(new HotKeywordClickListener(this, i, keyword));
			}
		}
	}

	/**
	 * 根据当前的状态参数，加载主题列表。
	 */
	final synchronized void loadThemes() {
		// Synchronized so load threads started by scrolling or searching run one at a time. The page
		// is added to the shared lists on the UI thread, where the grid reads them and a new search
		// clears them. categoryId is read once, so the whole request uses one value.
		String categoryId = this.categoryId;
		final int searchesAtStart = searches;
		final List pageThemes = new ArrayList();
		final List pageIds = new ArrayList();

		// 加载缓存图片文件名列表
		cachedFiles = ThemeDataManager.getCachedFileNames();
		String cacheRoot = FileUtils.createDirectory(ShopPaths.themeCacheRoot);
		boolean remote = isDomestic;
		// A category id of "-1" means keyword search, and the URL then carries the encoded search
		// text instead of a category id. The page size is fixed at 20, so pageIndex 3 asks for
		// items 41 to 60.
		boolean customTag = categoryId != null && !"-1".equals(categoryId);
		String urlMode = remote ? "http://%s/theme.ashx?mt=4&mo=2&cid=%s&ps=%s&pi=%s&spectfv=40009" : "http://%s/theme.ashx?mt=4&mo=2&cid=%s&ps=%s&pi=%s&spectfv=40009";
		String urlMode2 = remote ? "http://%s/theme.ashx?mt=4&mo=2&spectfv=40009&kw=%s&ps=%s&pi=%s" : "http://%s/theme.ashx?mt=4&mo=2&spectfv=40009&kw=%s&ps=%s&pi=%s";
		String host = remote ? "themes.example" : "themes-mirror.example";
		String url = customTag ? String.format(urlMode, host, categoryId, 20, pageIndex + "") : String.format(urlMode2, host, StringUtils.urlEncode(searchInput.getText().toString()), 20, pageIndex + "");
		InputStream inputStream = HttpUtils.openStream(url);

		//主题列表数据
		List dataList;

		ListResult result = new ListResult();
		dataList = ThemeDataManager.parse(inputStream, result);
		// totalCount is updated before the empty check, so an empty page still records the server
		// total that the scroll listener compares against.
		this.totalCount = result.totalCount;
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		// Items with a null or blank image URL are skipped entirely. Every other item adds one id
		// to pageIds and one entry to pageThemes, so themes and themeList stay index-aligned and a
		// grid position can be passed to the preview as an index into themes.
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
					executor.execute(new SearchImageDownloadRunnable(this, imageUrl, fileName, cacheRoot, theme));
				} catch (RejectedExecutionException e) {
					// The activity is destroyed; the image is not downloaded.
				}
				
				continue;
			}

			theme.localUri = Uri.parse(cacheRoot + "/" + fileName);
			pageThemes.add(theme);
		}
		// Posted before the loader's done message, so the page is in the lists when the grid is
		// refreshed. A page for the search before a new search is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (searchesAtStart != searches)
					return;
				themeList.addAll(pageThemes);
				themes.addAll(pageIds);
			}
		});
	}

	public void onClick(View v) {
		// While the full-screen wait layout is showing, only the home and local-theme buttons
		// respond, so a second search cannot start during the first.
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
		case R.id.btn_search: {
			// Forces keyword mode in loadThemes, even after a category was chosen.
			categoryId = "-1";
			
			findViewById(R.id.online_shop_theme_search_result).setVisibility(View.GONE);
			findViewById(R.id.shop_theme_quick_search_container).setVisibility(View.GONE);
			waitLayout2.setVisibility(View.VISIBLE);
			
			// 隐藏输入键盘。
			PackageUtils.hideSoftKeyboard(searchInput);
			
			resetAndReload();
			
			break;
		}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_search_activity);
		context = this;
		// 当前网络是否是国内网络
        isDomestic = NetworkUtils.isDomesticNetwork(ShopThemeSearchActivity.this);

		waitLayout = findViewById(R.id.wait_layout);
		waitLayout2 = findViewById(R.id.wait_layout2);
		
		searchInput = (EditText) findViewById(R.id.search_input);

		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_theme_button).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);

		themeGrid = (GridView) findViewById(R.id.shop_theme_grid);
		// This must exist before any load thread runs, since loadThemes and resetAndReload add to
		// it and clear it. The field is static, so each new instance replaces the list it points
		// to.
		themeList = new ArrayList();

		this.adapter = new ThemeGridAdapter(this, themeList);

		themeGrid.setAdapter(adapter);
		themeGrid.setOnItemClickListener(new SearchItemClickListener(this));
		themeGrid.setOnScrollListener(this);

		// 设置主题分类
		String[] categoryIds = getResources().getStringArray(R.array.shop_theme_category_id);
		String[] categoryNames = getResources().getStringArray(R.array.shop_theme_category_name);
		List category = new ArrayList();
		// categoryNames must have at least as many entries as categoryIds, or this loop throws.
		for (int i = 0; i < categoryIds.length; i++) {
			ThemeCategory cat = new ThemeCategory();
			cat.id = categoryIds[i];
			cat.name = categoryNames[i];
			category.add(cat);
		}
		bindCategories(category);
		
		new Thread(new CategoryLoadRunnable(this)).start();

		// 设置热搜关键字
		String[] hotKeywords = getResources().getStringArray(R.array.shop_theme_hot_search_keyword);
		List hotSearch = new ArrayList();

		// 添加“免费”热搜词
		hotSearch.add(getResources().getString(R.string.online_shop_item_free));

		for (int i = 0; i < hotKeywords.length; i++) {
			hotSearch.add(hotKeywords[i]);
		}
		bindHotKeywords(hotSearch);
		
		new Thread(new HotKeywordLoadRunnable(this)).start();
	}

	// 总个数
	int totalCount = 0;

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (totalCount != themeList.size()) {
				// The next page is requested only when the server total is not yet reached, the
				// last grid item is visible once scrolling stops and no page is loading.
				if (view.getLastVisiblePosition() == (themeList.size() - 1)
						&& waitLayout.getVisibility() != View.VISIBLE) {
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

	protected void onDestroy() {
		executor.shutdownNow();
		super.onDestroy();
	}

}
