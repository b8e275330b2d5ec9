/*
 * Shows server-ranked wallpapers in two grids, one for static and one for live wallpapers, and
 * loads them page by page. onCreate sets the first query (static list, weekly ranking, today's
 * date), and initViews wires the grids and tabs, then starts the first load. Tab clicks change
 * listType, rankingPeriod or periodDate, then reloadList empties both lists and bumps tabChanges.
 * fetchPage builds a URL from those fields, parses the response and hands uncached thumbnails to
 * downloadExecutor. It then posts the page to the handler, which drops it if the tab changed
 * meanwhile. When a grid settles at its last item and the list is still shorter than totalCount,
 * the page number goes up and another load starts.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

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
import com.nd.android.smarthome.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.DateUtils;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.TabInfo;
import com.nd.android.smarthome.utils.WallpaperXmlParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The activity is the listener for every tab, button and grid scroll in its layout, so all clicks
 * go through onClick and all scroll changes through onScrollStateChanged.
 */
public class ShopWallpaperRankingActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener {

	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 是否是国内版
	 */
	private boolean isDomestic;

	// 未选中的标签的颜色
	private int unselectedColor = Color.parseColor("#FFFFFF");
	// 未选中的标签的文字颜色
	private int normalTextColor = Color.parseColor("#000000");
	// 选中的标签的文字颜色
	private int selectedTextColor = Color.parseColor("#cd8d29");

	/**
	 * 静态还是动态列表
	 * 
	 * 1: 静态 2: 动态
	 */
	int listType;

	/**
	 * 排行榜的周期
	 * 
	 * 1: 周榜 2:月榜 3:总榜
	 */
	private int rankingPeriod;


	/**
	 * Names of thumbnails already on disk, read again at the start of each fetchPage so files
	 * downloaded for earlier pages are found; an item whose cache name is listed gets a local URI
	 * instead of a download.
	 */
	private List cachedFiles;
	/**
	 * Date string sent only with monthly (period 2) requests; it starts as today's formatted date
	 * and a month sub-tab replaces it with that tab's TabInfo value.
	 */
	private String periodDate;

	/**
	 * Item total reported by the last response; scrolling stops asking for pages once the shown
	 * list has this many items, and while both are 0, no further page is requested.
	 */
	private int totalCount = 0;
	/**
	 * 1-based page number put into each request; reloadList resets it to 1 and a scroll to the end
	 * raises it by one.
	 */
	private int page = 1;
	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the lists are
	 * cleared.
	 */
	private int tabChanges = 0;

	/**
	 * waitLayout covers loading more pages while scrolling; waitLayout2 covers a fresh list after
	 * a tab change, and while it is visible onClick ignores tab clicks.
	 */
	View waitLayout;
	View waitLayout2;

	GridView staticGrid;
	WallpaperAdapter staticAdapter;
	/**
	 * Public and static, so every instance shares one field; initViews replaces it on each create
	 * and onDestroy clears whichever list it holds at that moment.
	 */
	public static List staticWallpapers;
	
	GridView liveGrid;
	WallpaperGridAdapter liveAdapter;
	public static List liveWallpapers;
	
	/**
	 * Eight month sub-tabs. initViews fills them in reverse order from DateUtils.getTabs,
	 * so that list needs at least eight entries.
	 */
	private int[] tabIds = {
			R.id.shop_wallpaper_tab_ranking_1,
			R.id.shop_wallpaper_tab_ranking_2,
			R.id.shop_wallpaper_tab_ranking_3,
			R.id.shop_wallpaper_tab_ranking_4,
			R.id.shop_wallpaper_tab_ranking_5,
			R.id.shop_wallpaper_tab_ranking_6,
			R.id.shop_wallpaper_tab_ranking_7,
			R.id.shop_wallpaper_tab_ranking_8,
	};
	/**
	 * Gets the Runnable that fetchPage posts to append each fetched page.
	 */
	Handler handler = new RankingWallpaperHandler(this);
	/**
	 * Runs up to ten thumbnail downloads at once; after onDestroy's shutdownNow, execute throws
	 * RejectedExecutionException, which fetchPage catches.
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shop_wallpaper_ranking_activity);
		context = this;
		// Chooses the cn or global host in every URL and is passed to DateUtils.getTabs for the
		// tab labels.
		isDomestic = NetworkUtils.isChineseLocale(context);

		// Defaults for the first load: static list, weekly ranking, today's date; initViews reads
		// periodDate, so these must be set before it runs.
		listType = 1;
		rankingPeriod = 1;
		Date day = new Date();
		periodDate = DateUtils.formatDate(day);

		initViews();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		staticWallpapers.clear();
		liveWallpapers.clear();
		downloadExecutor.shutdownNow();
	}
	
	private void initViews() {
		staticGrid = (GridView) findViewById(R.id.shop_wallpaper_static_grid);
		// Each adapter holds the same list object as the static field, so clear and addAll
		// elsewhere change what the grid shows.
		staticWallpapers = new ArrayList();
		staticAdapter = new WallpaperAdapter(context,staticWallpapers );
		staticGrid.setAdapter(staticAdapter);
		staticGrid.setOnItemClickListener(new RankingStaticItemClickListener(this));
		staticGrid.setOnScrollListener(this);
		
		liveGrid = (GridView) findViewById(R.id.shop_wallpaper_live_grid);
		liveWallpapers = new ArrayList();
		liveAdapter = new WallpaperGridAdapter(context,liveWallpapers );
		liveGrid.setAdapter(liveAdapter);
		liveGrid.setOnItemClickListener(new RankingLiveItemClickListener(this));
		liveGrid.setOnScrollListener(this);

		View back = findViewById(R.id.online_shop_back_to_home);
		back.setOnClickListener(this);

		findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);

		waitLayout = findViewById(R.id.wait_layout);
		waitLayout2 = findViewById(R.id.wait_layout2);

		findViewById(R.id.shop_wallpaper_tab_static_ranking).setOnClickListener(this);
		findViewById(R.id.shop_wallpaper_tab_live_ranking).setOnClickListener(this);

		findViewById(R.id.shop_wallpaper_tab_ranking_weekly).setOnClickListener(this);
		findViewById(R.id.shop_wallpaper_tab_ranking_monthly).setOnClickListener(this);
		findViewById(R.id.shop_wallpaper_tab_ranking_all).setOnClickListener(this);

		List tabInfos = DateUtils.getTabs(periodDate,isDomestic);

		for (int i = 0; i < tabIds.length; i++) {
			TextView tabTextView = (TextView) findViewById(tabIds[i]);
			// Tab i takes entry size-1-i; for example, with 10 entries, tab 1 shows entry 9 and
			// tab 8 shows entry 2, and entries 0 and 1 get no tab.
			TabInfo tabInfo = (TabInfo) tabInfos.get(tabInfos.size() - i - 1);
			tabTextView.setOnClickListener(this);
			tabTextView.setTag(tabInfo);
			tabTextView.setText(tabInfo.label);
			// Only the eighth sub-tab starts highlighted, the same one selectTab picks when the
			// monthly tab is chosen.
			if( i == (tabIds.length -1) ){
				tabTextView.setTextColor(selectedTextColor);
			}
		}

		startLoading();
	}

	/**
	 * Highlights one period tab and sets rankingPeriod but does not reload; callers call
	 * reloadList afterwards. Any other id keeps the current period. The month row is hidden unless
	 * monthly is chosen.
	 */
	private void selectTab(int tabId) {
		findViewById(R.id.shop_wallpaper_ranking_tab_sub2).setVisibility(View.GONE);
		( (TextView) findViewById(R.id.shop_wallpaper_tab_ranking_weekly)).setTextColor(unselectedColor);
		( (TextView) findViewById(R.id.shop_wallpaper_tab_ranking_monthly)).setTextColor(unselectedColor);
		( (TextView) findViewById(R.id.shop_wallpaper_tab_ranking_all)).setTextColor(unselectedColor);

		TextView tab = (TextView)findViewById(tabId);
		tab.setTextColor(selectedTextColor);

		if( R.id.shop_wallpaper_tab_ranking_monthly == tabId ){
			rankingPeriod = 2;
			findViewById(R.id.shop_wallpaper_ranking_tab_sub2).setVisibility(View.VISIBLE);
			Date day = new Date();
			// This value is overwritten at once by selectSubTab with the eighth tab's value, so
			// monthly always starts on that month.
			periodDate = DateUtils.formatDate(day);
			TextView lastMonthTab = (TextView)findViewById(R.id.shop_wallpaper_tab_ranking_8);
			TabInfo tagInfo = (TabInfo)lastMonthTab.getTag();
			selectSubTab(R.id.shop_wallpaper_tab_ranking_8,tagInfo.value);
		}else if( R.id.shop_wallpaper_tab_ranking_weekly == tabId ){
			rankingPeriod = 1;
		}else if( R.id.shop_wallpaper_tab_ranking_all == tabId ){
			rankingPeriod = 3;
		}
	}


	/**
	 * Resets all eight sub-tabs, highlights the given one and stores its value for the next
	 * request; it does not reload.
	 */
	private void selectSubTab(int tabId,String value) {
		for( int i= 0 ; i<tabIds.length;i++ ){
			int subTabId = tabIds[i];
			TextView t = (TextView)findViewById(subTabId);
			t.setTextColor(unselectedColor);
		}
		TextView tab = (TextView)findViewById(tabId);
		tab.setTextColor(selectedTextColor);

		this.periodDate = value;
	}


	/**
	 * With no network a toast appears and the wait views are hidden. Nothing is loaded and any
	 * lists cleared by reloadList stay empty.
	 */
	private void startLoading() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
			return;
		}

		// A new thread starts on every call; overlapping loads are serialized by fetchPage being
		// synchronized.
		Thread thread = new Thread(new RankingLoadTask(this) );
		thread.start();
	}

	/**
	 * The page and lists are reset before tabChanges is bumped and the load starts, so the new
	 * load asks for page 1 and any page still in flight is dropped when posted.
	 */
	private void reloadList() {
		page = 1;
		staticWallpapers.clear();
		liveWallpapers.clear();
		tabChanges++;
		startLoading();
	}


	/**
	 * Synchronized, so two overlapping loads on this activity never interleave their appends.
	 * Items are appended in server order, on the UI thread, where the grids read the lists and tab
	 * clicks clear them.
	 */
	final synchronized void fetchPage() {
		cachedFiles = WallpaperXmlParser.getWallpaperList();
		// Taken before the network call and compared in the posted Runnable; if a tab click bumped
		// tabChanges in between, the page is discarded.
		final int tabChangesAtStart = tabChanges;
		final List pageStatic = new ArrayList();
		final List pageLive = new ArrayList();
		String cachePath = FileUtils.ensureDirectory(WallpaperUrls.THUMB_CACHE_DIR);
		String url;
		InputStream stream;
		List thumbInfos = null;
		ShopStats statsInfo = new ShopStats();
		
		// listType 1 is parsed as static wallpapers and anything else as live themes, each branch
		// filling only its own page list.
		if( 1 == listType ){
			// Period 1 uses the new list, 2 the rank list with periodDate, 3 the topic list and
			// any other value the new list; page is sent as a string with 20 items per page, so
			// page 3 asks for items 41 to 60.
			switch (rankingPeriod) {
			case 1:
				url = isDomestic ? String.format(
						WallpaperUrls.NEW_URL_FORMAT,
						"wallpaper-cn.example", page + "", 20) : String
								.format(WallpaperUrls.NEW_URL_FORMAT,
										"wallpaper-global.example", page + "",
										20);
				break;
			case 2:
				url = isDomestic ? String
						.format(WallpaperUrls.RANK_URL_FORMAT,
								"wallpaper-cn.example",
								page + "", 20, periodDate)
								: String.format(
										WallpaperUrls.RANK_URL_FORMAT,
										"wallpaper-global.example",
										page + "", 20, periodDate);
				break;
			case 3:
				url = isDomestic ? String
						.format(WallpaperUrls.TOPIC_URL_FORMAT,
								"wallpaper-cn.example",
								page + "", 20)
								: String.format(
										WallpaperUrls.TOPIC_URL_FORMAT,
										"wallpaper-global.example",
										page + "", 20);
				break;
			default:
				url = isDomestic ? String.format(WallpaperUrls.NEW_URL_FORMAT,
						"wallpaper-cn.example", page + "",
						20) : String.format(
								WallpaperUrls.NEW_URL_FORMAT,
								"wallpaper-global.example", page + "",
								20);
				break;
			}
			
			stream = HttpUtils.openStreamQuietly(url);
			thumbInfos = WallpaperXmlParser.parseWallpapers(stream,statsInfo);
			// totalCount is updated even when the page turns out empty; an empty or null result
			// returns before posting, so the lists stay as they were.
			this.totalCount = statsInfo.totalCount;
			if (null == thumbInfos || 0 == thumbInfos.size())
				return;
			
			WallpaperItem thumbInfo;
			String cacheFilename;
			URL realUrl;
			for (int i = 0, sz = thumbInfos.size(); i < sz; i++) {
				thumbInfo = (WallpaperItem) thumbInfos.get(i);
				realUrl = thumbInfo.thumbUrl;
				// Items without a thumbnail URL are left out of the page.
				if (null == realUrl || realUrl.toString().trim().length() == 0)
					continue;

				// 缩略图已缓存时直接使用本地路径，否则后台下载
				cacheFilename = FileUtils.getFileName(realUrl.toString(), true);
				// Both branches add the item; only a cached one gets its local URI now, while an
				// uncached one is passed to the loader together with the item.
				if (cachedFiles.contains(cacheFilename)) {
					thumbInfo.localThumbUri = Uri.parse(cachePath + "/"
							+ cacheFilename);
					pageStatic.add(thumbInfo);
				} else {
					pageStatic.add(thumbInfo);
					try {
						downloadExecutor.execute(new RankingThumbnailLoader(this,
								realUrl, cacheFilename, cachePath, thumbInfo));
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the thumbnail is not downloaded.
					}
				}
			}
		}else{
			// Live URLs take 20 before the page, unlike the static ones; period 1 and the default
			// use ST12, 2 the rank list with periodDate, and 3 ST11.
			switch (rankingPeriod) {
			case 1:
				url = isDomestic ? String.format(
						WallpaperUrls.DYNAMIC_ST12_URL_FORMAT,
						"wallpaper-cn.example", 
						20,page + "") 
						: String
								.format(WallpaperUrls.DYNAMIC_ST12_URL_FORMAT,
										"wallpaper-global.example", 
										20,page + "");
				break;
			case 2:
				url = isDomestic ? String
						.format(WallpaperUrls.SOFT_RANK_URL_FORMAT,
								"wallpaper-cn.example",
								20, page + "",periodDate)
								: String.format(
										WallpaperUrls.SOFT_RANK_URL_FORMAT,
										"wallpaper-global.example",
										20, page + "",periodDate);
				break;
			case 3:
				url = isDomestic ? String
						.format(WallpaperUrls.DYNAMIC_ST11_URL_FORMAT,
								"wallpaper-cn.example",
								20, page + "")
								: String.format(
										WallpaperUrls.DYNAMIC_ST11_URL_FORMAT,
										"wallpaper-global.example", 20,
										page + "");
				break;
			default:
				url = isDomestic ? String.format(
						WallpaperUrls.DYNAMIC_ST12_URL_FORMAT,
						"wallpaper-cn.example", 
						20,page + "") 
						: String
								.format(WallpaperUrls.DYNAMIC_ST12_URL_FORMAT,
										"wallpaper-global.example", 20,
										page + "");
				break;
			}
			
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
				// Live items are keyed by their icon URL rather than a thumbnail URL.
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
						downloadExecutor.execute(new RankingLiveThumbnailLoader(this,
								realUrl, cacheFilename, cachePath, thumbInfo));
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the thumbnail is not downloaded.
					}
				}
			}
			
		}
		// Posted before RankingLoadTask's message 0, so the page is in the list when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		handler.post(new Runnable() {
			public void run() {
				// Runs on the handler's thread after the fetch; comparing against the captured
				// count drops a page fetched for a tab that is no longer selected.
				if (tabChangesAtStart != tabChanges)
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
		case R.id.shop_wallpaper_tab_static_ranking:
		case R.id.shop_wallpaper_tab_live_ranking:
			// Both list-type tabs are reset, then the clicked one gets white text and the selected
			// background.
			int id = v.getId();
			findViewById(R.id.shop_wallpaper_ranking_tab_sub2).setVisibility(View.GONE);
			TextView staticTab = (TextView) findViewById(R.id.shop_wallpaper_tab_static_ranking);
			staticTab.setTextColor(normalTextColor);
			staticTab
					.setBackgroundResource(R.drawable.tab_item_normal_background);

			TextView liveTab = (TextView) findViewById(R.id.shop_wallpaper_tab_live_ranking);
			liveTab.setTextColor(normalTextColor);
			liveTab
					.setBackgroundResource(R.drawable.tab_item_normal_background);
			// 设置当前值
			TextView tw = (TextView) findViewById(id);
			tw.setTextColor(unselectedColor);
			tw.setBackgroundResource(R.drawable.tab_item_selected_background);

			// Forces the weekly period and hides the month row, so switching between static and
			// live always starts on the weekly ranking.
			selectTab(R.id.shop_wallpaper_tab_ranking_weekly);
			
			switch (id) {
			case R.id.shop_wallpaper_tab_static_ranking:
				listType = 1;
				rankingPeriod = 1;
				break;
			case R.id.shop_wallpaper_tab_live_ranking:
				listType = 2;
				rankingPeriod = 1;
				break;
			default:
				break;
			}
			
			// Shown before reloading so further tab clicks are ignored while the new list loads.
			waitLayout2.setVisibility(View.VISIBLE);
			reloadList();

			break;
		case R.id.shop_wallpaper_tab_ranking_weekly:
		case R.id.shop_wallpaper_tab_ranking_monthly:
		case R.id.shop_wallpaper_tab_ranking_all:
			selectTab(v.getId());
			waitLayout2.setVisibility(View.VISIBLE);
			reloadList();
			break;
		case R.id.shop_wallpaper_tab_ranking_1:
		case R.id.shop_wallpaper_tab_ranking_2:
		case R.id.shop_wallpaper_tab_ranking_3:
		case R.id.shop_wallpaper_tab_ranking_4:
		case R.id.shop_wallpaper_tab_ranking_5:
		case R.id.shop_wallpaper_tab_ranking_6:
		case R.id.shop_wallpaper_tab_ranking_7:
		case R.id.shop_wallpaper_tab_ranking_8:
			TextView t = (TextView)findViewById(v.getId());
			// The TabInfo was attached in initViews; its value becomes periodDate for the reload.
			TabInfo tagInfo = (TabInfo)t.getTag();
			selectSubTab(v.getId(),tagInfo.value);
			waitLayout2.setVisibility(View.VISIBLE);
			reloadList();
			break;
		case R.id.online_shop_back_to_home:
			// Opens the shop's main page without finishing this activity.
			Intent intent = new Intent(context, ShopMainPageActivity.class);
			startActivity(intent);
			break;
		case R.id.online_shop_local_wallpaper_button:
			Intent intentWallpaper = new Intent(context,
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

	/**
	 * Only the idle state is handled. When not already loading more, and the list is short of
	 * totalCount with its last item visible, the next page is loaded. For example, with 40 static
	 * items, totalCount 100 and last visible position 39, page goes from 2 to 3.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
	           case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
	        	    // Skipping while waitLayout shows stops a second scroll from requesting the
	        	    // same page twice.
	        	    if (waitLayout.getVisibility() == View.VISIBLE) {
	        	    	break;
	        	    }
	        	    if( 1 == listType ){
	        	    	if (totalCount == staticWallpapers.size()) {
							return;
						}

						if (view.getLastVisiblePosition() == staticWallpapers.size() - 1) {
							// Without a network, page stays put and startLoading only shows a
							// toast and hides the overlays, so the next scroll asks for the same
							// page again.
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
