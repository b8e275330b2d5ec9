/*
 * Searches the wallpaper server by the text in the search box and shows static or live results in
 * two grids, page by page. Nothing loads at start; pressing search clears both lists, bumps
 * searches and starts SearchLoadTask on a new thread. fetchPage builds the search URL from
 * listType, page and the encoded text, parses it and queues uncached thumbnails on
 * downloadExecutor. It then posts the page to the handler, which drops it if a newer search began.
 * Scrolling to the last item while the list is shorter than totalCount loads the next page.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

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

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.WallpaperXmlParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopWallpaperSearchActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener {
	/**
	 * 上下文对象
	 */
	Context context;

	/**
	 * 是否是国内版
	 */
	private boolean isDomestic;
	
	/**
	 * 搜索框
	 */
	private EditText searchInput;

	/**
	 * Cached thumbnail names, read again on each fetch so a cached image gets a local URI instead
	 * of a download.
	 */
	private List cachedFiles;

	/**
	 * Item total from the last response; paging stops once the shown list reaches it.
	 */
	int totalCount = 0;
	private int page = 1;
	/**
	 * Counts searches, so a page fetched for the search before is not added after the lists are
	 * cleared.
	 */
	private int searches = 0;
	/**
	 * Set only by the radio buttons, which do not reload; the next search or scroll-triggered page
	 * uses the new type.
	 */
	int listType = 1;

	View waitLayout;
	View waitLayout2;

	GridView staticGrid;
	WallpaperAdapter staticAdapter;
	/**
	 * Public and static, shared by every instance and replaced on each onCreate; the adapter holds
	 * the same object, so clearing it empties the grid.
	 */
	public static List staticWallpapers;
	
	GridView liveGrid;
	WallpaperGridAdapter liveAdapter;
	public static List liveWallpapers;
	
	Handler handler = new SearchWallpaperHandler(this);
	/**
	 * Runs up to ten thumbnail downloads; onDestroy's shutdown lets queued downloads finish but
	 * makes execute throw RejectedExecutionException, which fetchPage catches.
	 */
	private ExecutorService downloadExecutor = Executors
			.newFixedThreadPool(10);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_wallpaper_search_activity);
		context = this;
		isDomestic = NetworkUtils.isChineseLocale(context);
		waitLayout = findViewById(R.id.wait_layout);
		waitLayout2 = findViewById(R.id.wait_layout2);
		searchInput = (EditText)findViewById(R.id.search_input);

		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this );
		findViewById(R.id.btn_search).setOnClickListener(this);

		findViewById(R.id.type_static).setOnClickListener(this);
		findViewById(R.id.type_live).setOnClickListener(this);

		// Outside the domestic locale the type_search view is hidden.
		if( !isDomestic ){
			findViewById(R.id.type_search).setVisibility(View.GONE);
		}

		staticGrid = (GridView) findViewById(R.id.shop_wallpaper_static_grid);
		staticWallpapers = new ArrayList();
		staticAdapter = new WallpaperAdapter(context,staticWallpapers );
		staticGrid.setAdapter(staticAdapter);
		staticGrid.setOnItemClickListener(new SearchStaticItemClickListener(this));
		staticGrid.setOnScrollListener(this);
		
		liveGrid = (GridView) findViewById(R.id.shop_wallpaper_live_grid);
		liveWallpapers = new ArrayList();
		liveAdapter = new WallpaperGridAdapter(context,liveWallpapers );
		liveGrid.setAdapter(liveAdapter);
		liveGrid.setOnItemClickListener(new SearchLiveItemClickListener(this));
		liveGrid.setOnScrollListener(this);

	}

	/**
	 * With no network the wait overlays are hidden, a toast appears and no load thread starts.
	 */
	private void startLoading() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Each call starts its own thread; fetchPage being synchronized keeps their appends from
		// mixing.
		Thread thread = new Thread(
				new SearchLoadTask(this) );
		thread.start();
	}
	
	/**
	 * Synchronized, so overlapping loads never interleave their appends. The search text is read
	 * again on every page, so editing the box between pages changes the query for later pages.
	 * The page is appended on the UI thread, where the grids read the lists and a new search
	 * clears them.
	 */
	final synchronized void fetchPage() {
		cachedFiles = WallpaperXmlParser.getWallpaperList();
		// Captured before the network call; if search was pressed meanwhile, the posted Runnable
		// sees a different count and drops the page.
		final int searchesAtStart = searches;
		final List pageStatic = new ArrayList();
		final List pageLive = new ArrayList();
		String cachePath = FileUtils.ensureDirectory(WallpaperUrls.THUMB_CACHE_DIR);
		String url;
		InputStream stream;
		List thumbInfos = null;
		ShopStats statsInfo = new ShopStats();
		
		if( 1 == listType ){
			// Static search takes page, then 20 per page, then the encoded text; the live format
			// puts 20 before the page.
			url = isDomestic ? String
					.format(WallpaperUrls.SEARCH_URL_FORMAT,
							"wallpaper-cn.example",
							page + "", 20, StringUtils.encodeUrl(searchInput.getText().toString()))
							: String.format(
									WallpaperUrls.SEARCH_URL_FORMAT,
									"wallpaper-global.example",
									page + "", 20, StringUtils.encodeUrl(searchInput.getText().toString()));
							
			stream = HttpUtils.openStreamQuietly(url);
			thumbInfos = WallpaperXmlParser.parseWallpapers(stream,statsInfo);
			// totalCount is set even for an empty result; a null or empty page returns before
			// posting, leaving the lists unchanged.
			this.totalCount = statsInfo.totalCount;
			if (null == thumbInfos || 0 == thumbInfos.size())
				return;
			
			WallpaperItem thumbInfo;
			String cacheFilename;
			URL realUrl;
			for (int i = 0, sz = thumbInfos.size(); i < sz; i++) {
				thumbInfo = (WallpaperItem) thumbInfos.get(i);
				realUrl = thumbInfo.thumbUrl;
				// Items with no thumbnail URL are left out of the page.
				if (null == realUrl || realUrl.toString().trim().length() == 0)
					continue;

				// 缩略图已缓存时直接使用本地路径，否则后台下载
				cacheFilename = FileUtils.getFileName(realUrl.toString(), true);
				// Both branches add the item; an uncached one gets its image through the loader,
				// which receives the item itself.
				if (cachedFiles.contains(cacheFilename)) {
					thumbInfo.localThumbUri = Uri.parse(cachePath + "/"
							+ cacheFilename);
					pageStatic.add(thumbInfo);
				} else {
					pageStatic.add(thumbInfo);
					try {
						downloadExecutor.execute(new SearchThumbnailLoader(this,
								realUrl, cacheFilename, cachePath, thumbInfo));
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the thumbnail is not downloaded.
					}
				}
			}
		}else{
			url = isDomestic ? String.format(
					WallpaperUrls.SOFT_SEARCH_URL_FORMAT,
					"wallpaper-cn.example", 
					20,page + "", StringUtils.encodeUrl(searchInput.getText().toString())) 
					: String
							.format(WallpaperUrls.SOFT_SEARCH_URL_FORMAT,
									"wallpaper-global.example", 20,
									page + "", StringUtils.encodeUrl(searchInput.getText().toString()));
			stream = HttpUtils.openStreamQuietly(url);
			thumbInfos = WallpaperXmlParser.parseThemes(stream,statsInfo);
			this.totalCount = statsInfo.totalCount;
			if (null == thumbInfos || 0 == thumbInfos.size())
				return;
			
			LiveWallpaperItem thumbInfo;
			String cacheFilename;
			URL realUrl;
			for (int i = 0, sz = thumbInfos.size(); i < sz; i++) {
				thumbInfo = (LiveWallpaperItem) thumbInfos.get(i);
				// Live results are keyed by icon URL.
				realUrl = thumbInfo.iconUrl;
				if (null == realUrl || realUrl.toString().trim().length() == 0)
					continue;

				cacheFilename = FileUtils.getFileName(realUrl.toString(), true);
				if (cachedFiles.contains(cacheFilename)) {
					thumbInfo.localThumbUri = Uri.parse(cachePath + "/"
							+ cacheFilename);
					pageLive.add(thumbInfo);
				} else {
					pageLive.add(thumbInfo);
					try {
						downloadExecutor.execute(new SearchLiveThumbnailLoader(this,
								realUrl, cacheFilename, cachePath, thumbInfo));
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the thumbnail is not downloaded.
					}
				}
			}
			
		}
		// Posted before SearchLoadTask's message 0, so the page is in the list when the grid is
		// refreshed. A page for the search before a new search is dropped.
		handler.post(new Runnable() {
			public void run() {
				// A page from a search older than the current one is discarded here on the
				// handler's thread.
				if (searchesAtStart != searches)
					return;
				staticWallpapers.addAll(pageStatic);
				liveWallpapers.addAll(pageLive);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// 等待层显示时只响应返回和本地壁纸按钮
		if( waitLayout2.getVisibility() == View.VISIBLE && R.id.online_shop_back_to_home != v.getId() && R.id.online_shop_local_wallpaper_button != v.getId() ){
			return ;
		}

		switch (v.getId()) {
		case R.id.online_shop_back_to_home:
			Intent intent = new Intent(this, ShopMainPageActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_search:
			// The overlay goes up first to block repeated clicks, then page, lists and the search
			// count are reset before loading, so results start at page 1 and late pages of the old
			// search are dropped.
			waitLayout2.setVisibility(View.VISIBLE);
			AppUtils2.hideKeyboard(searchInput);
			page = 1;
			staticWallpapers.clear();
			liveWallpapers.clear();
			searches++;
			startLoading();
			break;
		case R.id.type_static:
			// Only the field and radio icons change; the current results stay until the next
			// search.
			listType = 1;
			((TextView) findViewById(R.id.type_static)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.theme_radio_selected), null , null , null);
			((TextView) findViewById(R.id.type_live)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.theme_radio_unselected), null , null , null);
			break;
		case R.id.type_live:
			listType = 2;
			((TextView) findViewById(R.id.type_live)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.theme_radio_selected), null , null , null);
			((TextView) findViewById(R.id.type_static)).setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.theme_radio_unselected), null , null , null);
			break;
		case R.id.online_shop_local_wallpaper_button:
			Intent intentWallpaper = new Intent(this,
					MyWallpaperMainActivity.class);
			startActivity(intentWallpaper);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown rather than shutdownNow, so downloads already queued still run; the static
		// lists are not cleared here.
		downloadExecutor.shutdown();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
	           case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
	        	    if (waitLayout.getVisibility() == View.VISIBLE || waitLayout2.getVisibility() == View.VISIBLE) {
	        	    	break;
	        	    }
	        	    if( 1 == listType ){
	        	    	if (totalCount == staticWallpapers.size()) {
							return;
						}

						if (view.getLastVisiblePosition() == staticWallpapers.size() - 1) {
							// Without a network, page is not raised and startLoading only shows a
							// toast, so the next scroll retries the same page.
							if (NetworkUtils.isNetworkAvailable(context)) page++;
							waitLayout.setVisibility(View.VISIBLE);
							startLoading();
						}
	        	    }else{
	        	    	if (totalCount == liveWallpapers.size()) {
							return;
						}

						if (view.getLastVisiblePosition() == liveWallpapers.size() - 1) {
							if (NetworkUtils.isNetworkAvailable(context)) page++;
							waitLayout.setVisibility(View.VISIBLE);
							startLoading();
						}
	        	    }
	               break;  
		}
	}
	
	

}
