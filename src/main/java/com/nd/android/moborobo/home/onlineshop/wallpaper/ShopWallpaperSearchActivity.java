/*
 * Searches an online wallpaper store by keyword and shows the results in a static grid and a live
 * grid, a page at a time. The search button clears both result lists, resets pageIndex, raises
 * searches and calls fetchWallpapers, which checks the network and starts SearchLoadTask on a new
 * thread. fetchPage reads the keyword, builds the URL for the current listType, marks cached
 * images, queues the rest on the download pool and posts the page to the handler. The handler
 * appends the page unless a newer search has started. The static and live buttons only set
 * listType, so the change applies at the next search or page.
 */
package com.nd.android.moborobo.home.onlineshop.wallpaper;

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

import com.nd.android.moborobo.home.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.UrlUtils;
import com.nd.android.moborobo.home.utils.WallpaperHolder;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopWallpaperSearchActivity extends Activity implements OnClickListener, OnScrollListener {
	Context context;
	private boolean useCnServer;
	/**
	 * A single ten-thread pool serves every image download. After onDestroy calls shutdown, queued
	 * downloads still run, but new execute calls throw RejectedExecutionException, which fetchPage
	 * catches.
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);
	/**
	 * Cached file names, read again at the start of every fetchPage so the cache check sees files
	 * downloaded since the last page.
	 */
	private List existingFiles;
	/**
	 * Result count the server reported for the latest page. Scrolling stops requesting pages once
	 * the list size equals it.
	 */
	int totalCount = 0;
	private EditText searchInput;
	/**
	 * 1-based page number in the request URL. A search resets it to 1, and each page that
	 * scrolling asks for raises it by one.
	 */
	private int pageIndex = 1;
	/**
	 * Counts searches, so a page fetched for the search before is not added after the lists are
	 * cleared.
	 */
	private int searches = 0;
	/**
	 * 1 selects the static branch in fetchPage, and any other value selects the live branch. The
	 * radio buttons set it to 1 or 2.
	 */
	int listType = 1;
	
	View waitLayout;
	View loadingLayout;
	/**
	 * onCreate replaces this list, each search clears it, and fetchPage's posted runnable appends
	 * to it. liveResults follows the same rules.
	 */
	public static List staticResults;
	GridView staticGrid;
	WallpaperAdapter staticAdapter;
	
	public static List liveResults;
	GridView liveGrid;
	WallpaperAdapter2 liveAdapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_wallpaper_search_activity);
        
        context = this;
        
        useCnServer = NetworkUtils.useCnServer(context);
        
        waitLayout = findViewById(R.id.wait_layout);
        loadingLayout = findViewById(R.id.wait_layout2);
        searchInput = (EditText) findViewById(R.id.search_input);
        findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
        findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.type_static).setOnClickListener(this);
        findViewById(R.id.type_live).setOnClickListener(this);
        
        // The type_search view stays visible only when the CN host is in use.
        if (!useCnServer) {
        	findViewById(R.id.type_search).setVisibility(View.GONE);
        }
        
        // grid
    	staticGrid = (GridView) findViewById(R.id.shop_wallpaper_static_grid);
    	staticResults = new ArrayList();
    	staticAdapter = new WallpaperAdapter(context, staticResults);
        staticGrid.setAdapter(staticAdapter);
        staticGrid.setOnItemClickListener(new SearchStaticItemClickListener(this));
        staticGrid.setOnScrollListener(this);
        
        liveGrid = (GridView) findViewById(R.id.shop_wallpaper_live_grid);
        liveResults = new ArrayList();
        liveAdapter = new WallpaperAdapter2(context, liveResults);
        liveGrid.setAdapter(liveAdapter);
        liveGrid.setOnItemClickListener(new SearchLiveItemClickListener(this));
        liveGrid.setOnScrollListener(this);
    }
	
	Handler handler = new SearchHandler(this);
	/**
	 * With no network it hides both progress layouts, shows a toast and returns without fetching.
	 * Otherwise every call starts a new thread.
	 */
	private void fetchWallpapers() {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			waitLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			return;
		}
		
		new Thread(new SearchLoadTask(this)).start();
	}
	
	/**
	 * Runs on a background thread. synchronized keeps overlapping page loads in order, so results
	 * append in page order. The page is added to staticResults or liveResults on the UI thread,
	 * where the grids read them and a new search clears them.
	 */
	final synchronized void fetchPage() {
    	existingFiles = WallpaperHolder.getCachedFileNames();
    	final int searchesAtStart = searches;
    	final List pageStatic = new ArrayList();
    	final List pageLive = new ArrayList();
		String saveDir = FileUtils.getDirectory(ShopWallpaperDirs.SAVE_DIR);
		String host = useCnServer ? "cn.wallpaper-store.example" : "wallpaper-store.example";
    	if (1 == listType) { // 静态图片
    		// The keyword is read and URL-encoded for every page, so later pages use whatever the
    		// input holds when they load.
    		String keyword = UrlUtils.encode(searchInput.getText().toString());
    		String url = String.format(
    				"http://%s/Pic.ashx/SearchPic?mt=4&Resolution=960*800&mo=2&st=4&pi=%s&ps=%s&keyword=%s",
    				host, "" + pageIndex, 20, keyword);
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
				
				// Items with a null or blank image URL are skipped and never shown.
				if (imageUrl != null && imageUrl.toString().trim().length() != 0) {
					String fileName = FileUtils.getFileName(imageUrl.toString(), true);
					if (existingFiles.contains(fileName)) {
						// Example: for file name a.jpg, imageUri becomes saveDir + "/a.jpg" and no
						// download is queued.
						item.imageUri = Uri.parse(saveDir + "/" + fileName);
						pageStatic.add(item);
						
						continue;
					}
					
					// The item is listed with the page. Its image download runs on the 10-thread
					// pool.
					pageStatic.add(item);
					try {
						downloadExecutor.execute(new SearchStaticDownloadTask(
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
    		String keyword = UrlUtils.encode(searchInput.getText().toString());
    		// The live search uses a different path and puts the page size before the page index.
    		String url = String.format(
    				"http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&keyword=%s&branch=smarthome",
    				host, 20, "" + pageIndex, keyword);
    		InputStream is = HttpUtils.openStream(url);
    		
    		ListResult result = new ListResult();
    		List wallpapers = WallpaperHolder.parseLiveWallpapers(is, result);
    		totalCount = result.totalCount;
    		
    		if (wallpapers == null || wallpapers.size() == 0) {
    			return;
    		}
    		
    		for (Iterator it = wallpapers.iterator(); it.hasNext();) {
    			ShopWallpaperLiveItem item = (ShopWallpaperLiveItem) it.next(); 
				URL imageUrl = item.imageUrl;
				
				// Same cache check and download handling as the static branch, using
				// SearchLiveDownloadTask.
				if (imageUrl != null && imageUrl.toString().trim().length() != 0) {
					String fileName = FileUtils.getFileName(imageUrl.toString(), true);
					if (existingFiles.contains(fileName)) {
						item.imageUri = Uri.parse(saveDir + "/" + fileName);
						pageLive.add(item);
						
						continue;
					}
					
					pageLive.add(item);
					try {
						downloadExecutor.execute(new SearchLiveDownloadTask(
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
    	// Posted before SearchLoadTask's message, so the page is in the list when the grid is
    	// refreshed. A page for the search before a new search is dropped.
    	handler.post(new Runnable() {
    		public void run() {
    			if (searchesAtStart != searches)
    				return;
    			// Only the list for the current listType received items, so the other addAll adds
    			// nothing.
    			staticResults.addAll(pageStatic);
    			liveResults.addAll(pageLive);
    		}
    	});
    }

	@Override
	public void onClick(View v) {
		// While the full loading layout is visible, every click except the two navigation buttons
		// is ignored, so searches cannot overlap.
		if (loadingLayout.getVisibility() == View.VISIBLE &&
				R.id.online_shop_back_to_home != v.getId() &&
				R.id.online_shop_local_wallpaper_button != v.getId()) {
				return;
			}
		
		switch (v.getId()) {
		case R.id.btn_search:
			loadingLayout.setVisibility(View.VISIBLE);
			
			PackageUtils.hideKeyboard(searchInput);
			// pageIndex and both lists are reset before searches is raised, so a page still in
			// flight for the old keyword is discarded rather than mixed into the new results.
			pageIndex = 1;
			staticResults.clear();
			liveResults.clear();
			searches++;
	    	fetchWallpapers();
			break;
		case R.id.type_static:
			// Changing the type neither clears the lists nor fetches. The next search or page
			// request uses the new type.
			listType = 1;
			((TextView) findViewById(R.id.type_static)).setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.theme_radio_selected), null, null, null);
			((TextView) findViewById(R.id.type_live)).setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.theme_radio_unselected), null, null, null);
			break;
		case R.id.type_live:
			listType = 2;
			((TextView) findViewById(R.id.type_live)).setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.theme_radio_selected), null, null, null);
			((TextView) findViewById(R.id.type_static)).setCompoundDrawablesWithIntrinsicBounds(
					context.getResources().getDrawable(R.drawable.theme_radio_unselected), null, null, null);
			break;
		case R.id.online_shop_back_to_home:
			startActivity(new Intent(context, ShopMainPageActivity.class));
			break;
		case R.id.online_shop_local_wallpaper_button:
			startActivity(new Intent(context, MyWallpaperMainActivity.class));
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets already queued downloads finish.
		downloadExecutor.shutdown();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// A page in flight under either layout blocks a new request, whether it comes from
			// scrolling or from a search.
			if (waitLayout.getVisibility() == View.VISIBLE || loadingLayout.getVisibility() == View.VISIBLE) {
				break;
			}
			if (1 == listType) {
				// 静态图片
				// 还有未加载的数据
				if (totalCount != staticResults.size()) {
					// Example: with totalCount 30 and 20 results loaded, an idle stop with
					// position 19 last visible requests page 2. At 30 of 30 nothing happens.
					if (view.getLastVisiblePosition() == staticResults.size() - 1) {
						// pageIndex rises only when a network is present. Without one,
						// fetchWallpapers hides the layouts and toasts, and the same page is tried
						// at the next idle stop.
						if (NetworkUtils.isNetworkAvailable(context)) pageIndex++;
						
						waitLayout.setVisibility(View.VISIBLE);
						
						fetchWallpapers();
					}
				}
				
				return;
			}
			
			// 还有未加载的数据
			if (totalCount != liveResults.size()) {
				// Same rule as the static branch, applied to liveResults.
				if (view.getLastVisiblePosition() == liveResults.size() - 1) {
					if (NetworkUtils.isNetworkAvailable(context)) pageIndex++;
					
					waitLayout.setVisibility(View.VISIBLE);
					
					fetchWallpapers();
				}
			}
			break;
		}
	}
}
