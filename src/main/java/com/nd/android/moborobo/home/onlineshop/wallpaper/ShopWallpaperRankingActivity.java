/*
 * Shows an online store's wallpaper rankings in two grids, one static and one live, and loads them
 * a page at a time. Clicking the kind tabs, the week/month/all-time tabs or the eight month tabs
 * sets listType, rankPeriod and month, then calls reload, which clears both lists and calls
 * fetchWallpapers. fetchWallpapers checks the network and starts RankingLoadTask on a new thread.
 * loadPage builds the request URL from those fields and pageIndex, parses the reply, queues image
 * downloads on the shared pool and posts the page to the handler, which appends it on the UI
 * thread. Scrolling to the last item while items remain raises pageIndex and fetches again.
 */
package com.nd.android.moborobo.home.onlineshop.wallpaper;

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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.utils.DateFormatUtils;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.RankingTab;
import com.nd.android.moborobo.home.utils.WallpaperHolder;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopWallpaperRankingActivity extends Activity implements OnClickListener, OnScrollListener {
	private Context context;
	/**
	 * One pool of ten threads serves every image download this activity starts. After onDestroy's
	 * shutdownNow, any later execute call throws RejectedExecutionException, which loadPage
	 * catches.
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);
	private boolean useCnServer;
	/**
	 * Snapshot of cached file names, taken again at the start of each loadPage. An image whose
	 * file name is in it points at the local copy and is not downloaded.
	 */
	private List existingFiles;
	
	/**
	 * Item count the server reported for the current list. It is overwritten by every page, even
	 * an empty one. Scrolling stops asking for pages once the list size equals it.
	 */
	private int totalCount = 0;
	/**
	 * 1-based page number put in the request URL. reload resets it to 1, and each page that
	 * scrolling asks for raises it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the lists are
	 * cleared.
	 */
	private int tabChanges = 0;
	/**
	 * 1 selects the static branch in loadPage, and any other value selects the live branch. The
	 * kind tabs set it to 1 or 2.
	 */
	int listType;
	
	/*
	 * 1 week
	 * 2 month
	 * 3 ever
	 */
	private int rankPeriod;
	/**
	 * Month sent in the monthly ranking URL. It starts as the current month and is then taken from
	 * the tag of the selected month tab.
	 */
	private String month;
	
	/**
	 * The eight month tab views. initViews tags them from the end of the ranking tab list
	 * backwards, and highlightTab resets every one of them.
	 */
	private int[] rankingTabIds = new int[] {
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
	 * initViews replaces this list, reload and onDestroy clear it, and the runnable that loadPage
	 * posts appends pages to it. liveWallpapers follows the same rules.
	 */
	public static List staticWallpapers;
	View waitLayout;
	View loadingLayout;
	GridView staticGrid;
	WallpaperAdapter staticAdapter;
	
	public static List liveWallpapers;
	GridView liveGrid;
	WallpaperAdapter2 liveAdapter;
	
	private int colorWhite = Color.parseColor("#FFFFFF");
	private int colorBlack = Color.parseColor("#000000");
	/**
	 * Text color that marks the selected period tab or month tab.
	 */
	private int colorSelected = Color.parseColor("#cd8d29");
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_wallpaper_ranking_activity);
        
        context = this;
        // Picks which of the two store hosts loadPage sends its requests to.
        useCnServer = NetworkUtils.useCnServer(context);
        
        // init parameters
        listType = 1;
        // The screen opens on the weekly static ranking.
        rankPeriod = 1;
        month = DateFormatUtils.formatMonth(new Date());
        
        initViews();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The lists are static fields and would outlive the activity, so they are emptied here.
    	// shutdownNow returns queued downloads unstarted and interrupts the running ones.
    	staticWallpapers.clear();
    	liveWallpapers.clear();
    	downloadExecutor.shutdownNow();
    }
    
    private void initViews() {
    	// grid
    	staticGrid = (GridView) findViewById(R.id.shop_wallpaper_static_grid);
    	staticWallpapers = new ArrayList();
    	staticAdapter = new WallpaperAdapter(context, staticWallpapers);
        staticGrid.setAdapter(staticAdapter);
        staticGrid.setOnItemClickListener(new RankingStaticItemClickListener(this));
        staticGrid.setOnScrollListener(this);
        
        liveGrid = (GridView) findViewById(R.id.shop_wallpaper_live_grid);
        liveWallpapers = new ArrayList();
        liveAdapter = new WallpaperAdapter2(context, liveWallpapers);
        liveGrid.setAdapter(liveAdapter);
        liveGrid.setOnItemClickListener(new RankingLiveItemClickListener(this));
        liveGrid.setOnScrollListener(this);
        
        findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
        findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
        waitLayout = findViewById(R.id.wait_layout);
        loadingLayout = findViewById(R.id.wait_layout2);
        
        findViewById(R.id.shop_wallpaper_tab_static_ranking).setOnClickListener(this);
        findViewById(R.id.shop_wallpaper_tab_live_ranking).setOnClickListener(this);
        findViewById(R.id.shop_wallpaper_tab_ranking_weekly).setOnClickListener(this);
        findViewById(R.id.shop_wallpaper_tab_ranking_monthly).setOnClickListener(this);
        findViewById(R.id.shop_wallpaper_tab_ranking_all).setOnClickListener(this);
        
        // entries for the month tabs
		List rankingTabs = DateFormatUtils.getRankingTabs(month, useCnServer);
        
        // ranking tabs
        for (int i = 0; i < rankingTabIds.length; i++) {
        	 TextView validMonthTab = (TextView) findViewById(rankingTabIds[i]);
        	 // The tabs are filled from the end of the list backwards. With ten entries, tab 1
        	 // gets entry 9 and tab 8 gets entry 2. With fewer than eight entries, get throws.
        	 RankingTab tab = (RankingTab) rankingTabs.get(rankingTabs.size() - i - 1);
        	 validMonthTab.setOnClickListener(this);
			 validMonthTab.setTag(tab);
			 validMonthTab.setText(tab.title);
			 
			 // Only the last month tab starts in colorSelected.
			 if (i == rankingTabIds.length - 1) {
				 validMonthTab.setTextColor(colorSelected);
			 }
		}
        
        // The first page loads as soon as the views are wired, using the weekly static defaults
        // set in onCreate.
        fetchWallpapers();
    }
    
    /**
     * Marks one of the three period tabs and sets rankPeriod. It does not fetch, so callers follow
     * it with reload.
     */
    private void selectTab(int tabId) {
    	// The month row is hidden here and shown again only for the monthly tab.
    	findViewById(R.id.shop_wallpaper_ranking_tab_sub2).setVisibility(View.GONE);
    	
    	((TextView) findViewById(R.id.shop_wallpaper_tab_ranking_weekly)).setTextColor(colorWhite);
    	((TextView) findViewById(R.id.shop_wallpaper_tab_ranking_monthly)).setTextColor(colorWhite);
    	((TextView) findViewById(R.id.shop_wallpaper_tab_ranking_all)).setTextColor(colorWhite);
    	((TextView) findViewById(tabId)).setTextColor(colorSelected);
    	
    	if (R.id.shop_wallpaper_tab_ranking_monthly == tabId) {
    		rankPeriod = 2;
    		findViewById(R.id.shop_wallpaper_ranking_tab_sub2).setVisibility(View.VISIBLE);
    		
    		month = DateFormatUtils.formatMonth(new Date());
    		// Choosing monthly always restarts on tab 8. highlightTab overwrites month with that
    		// tab's tag month, so the value set on the line before does not reach the request.
    		highlightTab(
    				R.id.shop_wallpaper_tab_ranking_8,
    				((RankingTab) findViewById(R.id.shop_wallpaper_tab_ranking_8).getTag()).month);	
    	} else if (R.id.shop_wallpaper_tab_ranking_weekly == tabId) {
    		rankPeriod = 1;
    	} else if (R.id.shop_wallpaper_tab_ranking_all == tabId) {
    		rankPeriod = 3;
    	}
    }
    
    /**
     * Resets all eight month tabs to white, marks the given tab and stores its month for the next
     * loadPage.
     */
    private void highlightTab(int tabId, String month) {
    	for (int i = 0; i < rankingTabIds.length; i++) {
    		((TextView) findViewById(rankingTabIds[i])).setTextColor(colorWhite);
    	}
    	((TextView) findViewById(tabId)).setTextColor(colorSelected);
    	
    	this.month = month;
    }
    
	Handler handler = new RankingHandler(this);
	/**
	 * With no network it hides both progress layouts and returns, so the lists stay as they are.
	 * Otherwise every call starts a new thread.
	 */
	private void fetchWallpapers() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			loadingLayout.setVisibility(View.GONE);
			waitLayout.setVisibility(View.GONE);
			return;
		}
		
		new Thread(new RankingLoadTask(this)).start();
	}
	
	private void reload() {
		// tabChanges is raised after the lists are cleared, so a page still in flight for the old
		// settings is discarded by its posted runnable and never reaches the fresh list.
		pageIndex = 1;
		staticWallpapers.clear();
		liveWallpapers.clear();
		tabChanges++;
    	fetchWallpapers();
	}
    
	/**
	 * 获取壁纸列表
	 * The page is added to staticWallpapers or liveWallpapers on the UI thread, where the grids
	 * read them and tab clicks clear them.
	 */
    final synchronized void loadPage() {
    	// Reloaded for each page, so images downloaded since the last page count as cached.
    	existingFiles = WallpaperHolder.getCachedFileNames();
    	final int tabChangesAtStart = tabChanges;
    	final List pageStatic = new ArrayList();
    	final List pageLive = new ArrayList();
		String saveDir = FileUtils.getDirectory(ShopWallpaperDirs.SAVE_DIR);
		String host = useCnServer ? "cn.wallpaper-store.example" : "wallpaper-store.example";
    	if (1 == listType) { // 静态图片
    		String url;
    		// rankPeriod 2 uses the PicRank path with month. Value 3 and every other value,
    		// including 1, use the list path with different st values.
    		switch (rankPeriod) {
    		case 2:
    			url = String.format("http://%s/Pic.ashx/PicRank?mt=4&Resolution=960*800&mo=2&pi=%s&pz=%s&month=%s",
    					host, "" + pageIndex, 20, month);
    			break;
    		case 3:
    			url = String.format("http://%s/Pic.ashx?mt=4&Resolution=960*800&st=12&mo=2&pi=%s&pz=%s",
    					host, "" + pageIndex, 20);
    			break;
    		default:
    			url = String.format("http://%s/Pic.ashx?mt=4&Resolution=960*800&st=14&mo=2&pi=%s&pz=%s",
    					host, "" + pageIndex, 20);
    			break;
    		}
    		InputStream is = HttpUtils.openStream(url);
    		
    		ListResult result = new ListResult();
    		List wallpapers = WallpaperHolder.parseStaticWallpapers(is, result);
    		totalCount = result.totalCount;
    		
    		// A null or empty page returns before anything is posted, so nothing is appended,
    		// although totalCount has already been updated.
    		if (wallpapers == null || wallpapers.size() == 0) {
    			return;
    		}
    		
    		for (Iterator it = wallpapers.iterator(); it.hasNext();) {
    			ShopWallpaperStaticItem item = (ShopWallpaperStaticItem) it.next(); 
				URL imageUrl = item.imageUrl;
				
				// Items with a null or blank image URL are skipped and never added to the page.
				if (imageUrl != null && imageUrl.toString().trim().length() != 0) {
					String fileName = FileUtils.getFileName(imageUrl.toString(), true);
					// Example: for file name a.jpg, imageUri becomes saveDir + "/a.jpg" and no
					// download is queued.
					if (existingFiles.contains(fileName)) {
						item.imageUri = Uri.parse(saveDir + "/" + fileName);
						pageStatic.add(item);
						
						continue;
					}
					
					// An uncached item is listed at once. Its URL, file name, directory and the
					// item itself go to RankingStaticDownloadTask on the pool.
					pageStatic.add(item);
					try {
						downloadExecutor.execute(new RankingStaticDownloadTask(
								this,
								imageUrl, 
								fileName,
								saveDir, item));
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the image is not downloaded.
					}
				}
			}
    	} else {
    		String url;
    		// Same rankPeriod mapping as the static branch, using the live paths and passing month
    		// only for 2.
    		switch (rankPeriod) {
    		case 2:
    			url = String.format("http://%s/soft.ashx/SoftRank?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&month=%s&branch=smarthome",
    					host, 20, "" + pageIndex, month);
    			break;
    		case 3:
    			url = String.format("http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=11&branch=smarthome",
    					host, 20, "" + pageIndex);
    			break;
    		default:
    			url = String.format("http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=12&branch=smarthome",
    					host, 20, "" + pageIndex);
    			break;
    		}
    		InputStream is = HttpUtils.openStream(url);
    		
    		ListResult result = new ListResult();
    		List wallpapers = WallpaperHolder.parseLiveWallpapers(is, result);
    		totalCount = result.totalCount;
    		
    		if (wallpapers == null || wallpapers.size() == 0) {
    			return;
    		}
    		
    		// Same cache check and download handling as the static branch, using
    		// RankingLiveDownloadTask.
    		for (Iterator it = wallpapers.iterator(); it.hasNext();) {
    			ShopWallpaperLiveItem item = (ShopWallpaperLiveItem) it.next(); 
				URL imageUrl = item.imageUrl;
				
				if (imageUrl != null && imageUrl.toString().trim().length() != 0) {
					String fileName = FileUtils.getFileName(imageUrl.toString(), true);
					if (existingFiles.contains(fileName)) {
						item.imageUri = Uri.parse(saveDir + "/" + fileName);
						pageLive.add(item);
						
						continue;
					}
					
					pageLive.add(item);
					try {
						downloadExecutor.execute(new RankingLiveDownloadTask(
								this,
								imageUrl, 
								fileName,
								saveDir, item));
					} catch (RejectedExecutionException e) {
						// The activity is destroyed; the image is not downloaded.
					}
				}
			}
    	}
    	// Posted before RankingLoadTask's message, so the page is in the list when the grid is
    	// refreshed. A page for the tab before a tab change is dropped.
    	handler.post(new Runnable() {
    		public void run() {
    			if (tabChangesAtStart != tabChanges)
    				return;
    			// Only one of the two page lists is filled per call, so the other addAll adds
    			// nothing.
    			staticWallpapers.addAll(pageStatic);
    			liveWallpapers.addAll(pageLive);
    		}
    	});
    }
	
	@Override
	public void onClick(View v) {
		// While the full loading layout is visible, every click except the two navigation buttons
		// is ignored, so a second reload cannot start on top of one in progress.
		if (loadingLayout.getVisibility() == View.VISIBLE &&
			R.id.online_shop_back_to_home != v.getId() &&
			R.id.online_shop_local_wallpaper_button != v.getId()) {
			return;
		}
		
		int id = v.getId();
		switch (id) {
		case R.id.shop_wallpaper_tab_ranking_1:
		case R.id.shop_wallpaper_tab_ranking_2:
		case R.id.shop_wallpaper_tab_ranking_3:
		case R.id.shop_wallpaper_tab_ranking_4:
		case R.id.shop_wallpaper_tab_ranking_5:
		case R.id.shop_wallpaper_tab_ranking_6:
		case R.id.shop_wallpaper_tab_ranking_7:
		case R.id.shop_wallpaper_tab_ranking_8:
			// Each month tab's tag is the RankingTab set in initViews, and its month becomes the
			// request month.
			RankingTab tag = (RankingTab) findViewById(v.getId()).getTag();
			highlightTab(v.getId(), tag.month);
			
			loadingLayout.setVisibility(View.VISIBLE);
			
			reload();
			break;
		case R.id.shop_wallpaper_tab_ranking_weekly:
		case R.id.shop_wallpaper_tab_ranking_monthly:
		case R.id.shop_wallpaper_tab_ranking_all:
			selectTab(v.getId());
			
			loadingLayout.setVisibility(View.VISIBLE);
			
			reload();
			break;
		case R.id.shop_wallpaper_tab_static_ranking:
		case R.id.shop_wallpaper_tab_live_ranking:
			id = v.getId();
			
			findViewById(R.id.shop_wallpaper_ranking_tab_sub2).setVisibility(View.GONE);
			
			// tab1
			TextView tab = (TextView) findViewById(R.id.shop_wallpaper_tab_static_ranking);
        	tab.setTextColor(colorBlack);
        	tab.setBackgroundResource(R.drawable.tab_item_normal_background);
        	tab = (TextView) findViewById(R.id.shop_wallpaper_tab_live_ranking);
        	tab.setTextColor(colorBlack);
        	tab.setBackgroundResource(R.drawable.tab_item_normal_background);
			
			tab = (TextView) findViewById(id);
        	tab.setTextColor(colorWhite);
        	tab.setBackgroundResource(R.drawable.tab_item_selected_background);
			
			// tab2
			selectTab(R.id.shop_wallpaper_tab_ranking_weekly);
			
			switch (id) {
			case R.id.shop_wallpaper_tab_static_ranking:
				listType = 1;
				rankPeriod = 1;
				break;
			case R.id.shop_wallpaper_tab_live_ranking:
				listType = 2;
				rankPeriod = 1;
				break;
			}
			
			loadingLayout.setVisibility(View.VISIBLE);
			
			reload();
			break;
		case R.id.online_shop_back_to_home:
			// Both navigation buttons start another activity without finishing this one.
			startActivity(new Intent(context, ShopMainPageActivity.class));
			break;
		case R.id.online_shop_local_wallpaper_button:
			startActivity(new Intent(context, MyWallpaperMainActivity.class));
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled, so pages load when scrolling stops, not while it is
		// moving.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (1 == listType) {
				// 静态图片
				// 还有未加载的数据
				if (totalCount != staticWallpapers.size()) {
					if (view.getLastVisiblePosition() == staticWallpapers.size() - 1
							&& waitLayout.getVisibility() != View.VISIBLE) {
						// pageIndex rises only when a network is present. Without one,
						// fetchWallpapers toasts and hides the layouts, and the same page is tried
						// at the next idle stop.
						if (NetworkUtils.isNetworkAvailable(context)) {
							pageIndex++;
						}
						
						waitLayout.setVisibility(View.VISIBLE);
						
						fetchWallpapers();
					}
				}
				
				return;
			}
			
			// 还有未加载的数据
			if (totalCount != liveWallpapers.size()) {
				if (view.getLastVisiblePosition() == liveWallpapers.size() - 1
						&& waitLayout.getVisibility() != View.VISIBLE) {
					if (NetworkUtils.isNetworkAvailable(context)) {
						pageIndex++;
					}
					
					waitLayout.setVisibility(View.VISIBLE);
					
					fetchWallpapers();
				}
			}
			break;
		}
	}
}
