/*
 * Shows a paged grid of static wallpapers from a remote catalogue, with four tabs that each map to
 * a category code. startLoading starts a worker thread with a StaticLoadTask. fetchPage runs on
 * such a thread: it builds the request URL from category, pageIndex and the host choice, parses
 * the XML, queues uncached thumbnails on a ten-thread pool, and posts the page to the UI thread to
 * be appended to the static wallpapers list that the adapter reads. Scrolling to the last item
 * loads the next page while the server total exceeds the fetched count. A tab click clears the
 * list and restarts at page 1.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.WallpaperXmlParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Handles its own tab and button clicks, grid scroll states and grid item clicks, all on the UI
 * thread.
 */
public class ShopWallpaperStaticActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
                                                            AdapterView.OnItemClickListener {
    
    /**
     * Public and static, so the list outlives the activity object; onCreate replaces it, onDestroy
     * clears it, and onItemClick reads the clicked item from it by grid position.
     */
    public static List wallpapers;
    
    /**
     * Footer wait view shown while a further page loads; onScrollStateChanged checks its
     * visibility so it does not start a second page load.
     */
    View waitLayout;
    
    /**
     * Shown while a tab's first page loads; as long as it is visible, onClick ignores tab clicks.
     */
    View secondWaitLayout; // 二级页面等待
    
    /**
     * Built over the wallpapers list itself, so items appended there appear once the adapter is
     * notified.
     */
    WallpaperAdapter adapter; // 适配器
    
    /**
     * Category code sent in the request: 19, 4, 14 or 10000, set per tab in onClick; fetchPage
     * sends 10000 through a different URL format.
     */
    private int category;
    
    private int tabTextColor = Color.parseColor("#000000");
    
    private int selectedTextColor = Color.parseColor("#FFFFFF");
    
    /**
     * Created while the activity is constructed on the main thread, so both the runnables and the
     * messages posted to it run on the UI thread.
     */
    Handler handler = new StaticWallpaperHandler(this);
    
    /**
     * Up to ten thumbnails download at once, and further tasks wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);// 缩略图加载池
    
    private TextView recommendTab;// 推荐
    
    private TextView latestTab;// 最新
    
    private TextView hottestTab;// 最热
    
    private TextView topFavoritesTab;// 热门收藏
    
    /**
     * File names in the thumbnail cache, reloaded at the start of each fetchPage and used to skip
     * downloading thumbnails already on disk.
     */
    private List cachedFileNames;// 缓存中缩略图名字列表
    
    private GridView gridView; // 缩略图界面列表
    
    private Context context;// 上下文
    
    /**
     * Set once in onCreate from the locale check; fetchPage reads it to choose between its two
     * hosts.
     */
    private boolean useFirstHost = true;// 是否使用第一个host
    
    /**
     * Set from the server's total count after each fetch. Paging stops once the pages fetched so
     * far cover it.
     */
    private int totalPages = 0; // 服务器端总数
    
    /**
     * 1-based index of the last page requested; it is raised before a scroll load and lowered
     * again when there is no network.
     */
    private int pageIndex = 1; // 页面索引
    
    /**
     * Counts tab changes, so a page fetched for the tab before is not added after the list is
     * cleared.
     */
    private int tabChanges = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_wallpaper_static_activity);
        context = this;
        useFirstHost = NetworkUtils.isChineseLocale(context);
        recommendTab = (TextView) findViewById(R.id.shop_wallpaper_tab_recommend);
        latestTab = (TextView) findViewById(R.id.shop_wallpaper_tab_latest);
        hottestTab = (TextView) findViewById(R.id.shop_wallpaper_tab_hottest);
        topFavoritesTab = (TextView) findViewById(R.id.shop_wallpaper_tab_top_favorites);
        recommendTab.setOnClickListener(this);
        latestTab.setOnClickListener(this);
        hottestTab.setOnClickListener(this);
        topFavoritesTab.setOnClickListener(this);
        findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
        findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.shop_wallpaper_grid);
        waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
        secondWaitLayout = (LinearLayout) findViewById(R.id.wait_layout2);
        // A fresh list each time the activity is created, passed directly to the adapter below, so
        // the grid and the runnable posted by fetchPage work on one list.
        wallpapers = new ArrayList();
        adapter = new WallpaperAdapter(context, wallpapers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        // Starts on the recommend tab, whose category code is 19.
        category = 19; // 推荐
        // The first-page wait view is shown before loading, which also blocks tab clicks until it
        // is hidden.
        secondWaitLayout.setVisibility(View.VISIBLE);
        // 开始下载
        startLoading();
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is static, so it is emptied here instead of keeping this activity's items.
        wallpapers.clear();
        // Queued thumbnails still finish, then the idle pool threads end.
        ((ThreadPoolExecutor) executor).setKeepAliveTime(1, TimeUnit.SECONDS);
        ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    }
    
    /**
     * 开始加载
     */
    private void startLoading() {
        // Without a network no fetch starts; a toast is shown and the wait views are hidden.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
            waitLayout.setVisibility(View.GONE);
            secondWaitLayout.setVisibility(View.GONE);
            // Undoes the increment made in onScrollStateChanged, so the next scroll to the end
            // asks for the same page again; page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
        } else {
            // 下载线程
            Thread workerThread = new Thread(new StaticLoadTask(this));
            // A new thread for each load; a tab click during a load starts another, and the older
            // page is dropped by the tabChanges check in fetchPage.
            workerThread.start();
        }
    }
    
    /**
     * 页面滑动监听器
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        
    }
    
    /**
     * 当状态改变时滑动监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state matters, so the check runs once when a drag or fling settles, not on
        // every scroll frame.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 状态停止
            // More is loaded only while the pages fetched so far hold fewer items than the server
            // total. For example, a total of 45 after two pages fetches page 3.
            if (totalPages > pageIndex * 20) { // 当后台服务器图片还没有载入完
                // 取最后一个Item位置
                int position = view.getLastVisiblePosition();
                // 是否滚动到最后一个
                if (position == wallpapers.size() - 1 && waitLayout.getVisibility() != View.VISIBLE) {
                    // Raised before the request, so fetchPage reads the next index on the worker
                    // thread; the wait view shown next stops a repeat load until it is hidden.
                    pageIndex += 1;
                    waitLayout.setVisibility(View.VISIBLE);// 显示等待
                    startLoading();
                }
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // While the first-page wait view is visible, only the back and local wallpaper buttons
        // act, and tab clicks return here, so the tab cannot change while its first page loads.
        if (secondWaitLayout.getVisibility() == View.VISIBLE
            && R.id.online_shop_back_to_home != v.getId()
            && R.id.online_shop_local_wallpaper_button != v.getId()) {
            return;
        }
        
        switch (v.getId()) {
        case R.id.shop_wallpaper_tab_recommend:
        case R.id.shop_wallpaper_tab_latest:
        case R.id.shop_wallpaper_tab_hottest:
        case R.id.shop_wallpaper_tab_top_favorites:
            secondWaitLayout.setVisibility(View.VISIBLE); // 显示等待
            int id = v.getId();
            // 高亮显示
            recommendTab.setTextColor(tabTextColor);
            recommendTab.setBackgroundResource(R.drawable.tab_item_normal_background);
            latestTab.setTextColor(tabTextColor);
            latestTab.setBackgroundResource(R.drawable.tab_item_normal_background);
            hottestTab.setTextColor(tabTextColor);
            hottestTab.setBackgroundResource(R.drawable.tab_item_normal_background);
            topFavoritesTab.setTextColor(tabTextColor);
            topFavoritesTab.setBackgroundResource(R.drawable.tab_item_normal_background);
            
            TextView selectedTab = (TextView) findViewById(id);
            selectedTab.setTextColor(selectedTextColor);
            selectedTab.setBackgroundResource(R.drawable.tab_item_selected_background);
            // Maps the tab to the category code that fetchPage sends; fetchPage builds code 10000
            // with its own URL format.
            switch (id) {
            case R.id.shop_wallpaper_tab_recommend:
                category = 19; // 推荐
                break;
            case R.id.shop_wallpaper_tab_latest:
                category = 4; // 最新
                break;
            case R.id.shop_wallpaper_tab_hottest:
                category = 14; // 最热
                break;
            case R.id.shop_wallpaper_tab_top_favorites:
                category = 10000; // 热门收藏
                break;
            default:
                break;
            }
            // Clearing alone would not stop a fetch already in flight from appending its page,
            // which is why the counter is raised right after, before the new load starts.
            wallpapers.clear(); // 清除列表
            tabChanges++;
            pageIndex = 1; // 页面是第一页
            startLoading(); // 开始下载
            break;
        case R.id.online_shop_back_to_home:
            Intent homeIntent = new Intent(context, ShopMainPageActivity.class);
            startActivity(homeIntent);
            break;
        case R.id.online_shop_local_wallpaper_button:
            Intent localIntent = new Intent(context, MyWallpaperMainActivity.class);
            startActivity(localIntent);
            break;
        }
    }
    
    /**
     * 页面跳转
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // position indexes the same list the adapter shows, so it matches the clicked cell.
        WallpaperItem clickedItem = (WallpaperItem) wallpapers.get(position);
        
        // 阻止点击一个没有缩略图的Item时进入到详细界面的详细信息下载失败页面
        if (null == clickedItem.downloadUrl) {
            Toast.makeText(this, getString(R.string.online_shop_wallpaper_preview_download_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only the position and a list flag of 1 travel in the intent; the item itself is not
        // sent.
        Intent intent = new Intent(this, ShopWallPaperStaticDetailActvity.class);
        // If a detail activity is already in the task, the activities above it are closed instead
        // of another detail screen being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_wp_item_pos", position);
        intent.putExtra("extra_wp_list_activity", 1);
        startActivity(intent);
        
    }
    
    /**
     * Runs on the worker thread. It is synchronized, so two loads on this activity run one after
     * another. It builds the page URL, parses the XML, and appends the items that have a thumbnail
     * URL, on the UI thread, where the grid reads the list and tab clicks clear it.
     */
    final synchronized void fetchPage() {
        // Reloaded on every fetch, so thumbnails downloaded since the last page count as cached.
        cachedFileNames = WallpaperXmlParser.getWallpaperList();
        // Captured before any work; the posted runnable compares it with tabChanges on the UI
        // thread.
        final int tabChangesAtStart = tabChanges;
        // Items are gathered in a local list, never in wallpapers, so the worker thread does not
        // touch the list the grid reads.
        final List pageItems = new ArrayList();
        String thumbnailUrlFormat = null;
        // Read once, so the whole request uses a single host choice.
        boolean useFirst = useFirstHost;
        // The page size is fixed at 20, the same number onScrollStateChanged multiplies pageIndex
        // by.
        String pageSizeStr = "" + 20;
        String pageIndexStr = "" + pageIndex;
        // Codes 19, 4 and 14 share one format with the code as its second argument, and 10000 uses
        // the popular-favourites format with no code. For page 2 of the latest tab the arguments
        // are the host, 4, 2 and 20.
        switch (category) {
        
        case 19: // 推荐
        case 4: // 最新
        case 14: // 最热
            String categoryStr = "" + category;
            thumbnailUrlFormat = WallpaperUrls.CATEGORY_URL_FORMAT;
            String categoryHost = useFirst ? "primary-host.example" : "secondary-host.example";
            thumbnailUrlFormat = String.format(thumbnailUrlFormat, categoryHost, categoryStr, pageIndexStr, pageSizeStr);
            
            break;
        case 10000: // 热门收藏
            thumbnailUrlFormat = WallpaperUrls.POPULAR_FAV_URL_FORMAT;
            String popularFavHost = useFirst ? "primary-host.example" : "secondary-host.example";
            thumbnailUrlFormat = String.format(thumbnailUrlFormat, popularFavHost, pageIndexStr, pageSizeStr);
            break;
        default:
            break;
        }
        
        // 获得Xml流
        InputStream in = HttpUtils.openStreamQuietly(thumbnailUrlFormat);
        // Makes sure the cache folder exists and returns its path, which is used to build local
        // thumbnail URIs.
        String cacheDir = FileUtils.ensureDirectory(WallpaperUrls.THUMB_CACHE_DIR);
        // Filled in by the parser; only totalCount is read here.
        ShopStats shopStats = new ShopStats();
        List parsedWallpapers = WallpaperXmlParser.parseWallpapers(in, shopStats);
        // The server's total count, which onScrollStateChanged compares with the pages fetched.
        totalPages = shopStats.totalCount;
        // A null or empty result adds nothing, yet the runnable below is still posted, with an
        // empty page.
        if (null != parsedWallpapers && 0 != parsedWallpapers.size()) {
            Iterator iterator = parsedWallpapers.iterator();
            while (iterator.hasNext()) {
                WallpaperItem item = (WallpaperItem) iterator.next();
                URL thumb = item.thumbUrl;
                // 没有缩略图就跳过
                if (null == thumb || 0 == thumb.toString().trim().length()) {
                    continue;
                } else {
                    
                    // The name derived from the URL is the cache key: it is looked up in
                    // cachedFileNames and handed to the loader as the file name to store.
                    String imageName = FileUtils.getFileName(thumb.toString(), true);
                    // 查看是否已经下载
                    if (cachedFileNames.contains(imageName)) {
                        // Cached thumbnails get their local URI at once, so the item carries its
                        // file location as soon as it is appended.
                        item.localThumbUri = Uri.parse(cacheDir + "/" + imageName);
                        // 加到容器
                        pageItems.add(item);
                    } else {
                        // Uncached items are added without a local URI; the loader task queued
                        // next receives the item and the file name to store.
                        pageItems.add(item);
                        // 线程池执行
                        executor.execute(new StaticThumbnailLoader(this, thumb, imageName, cacheDir, item));
                    }
                }
            }
        }
        // Posted before StaticLoadTask's message 0, so the page is in the list when the grid is
        // refreshed. A page for the tab before a tab change is dropped.
        handler.post(new Runnable() {
            public void run() {
                if (tabChangesAtStart != tabChanges)
                    return;
                // Appended on the UI thread, the only thread that changes this list.
                wallpapers.addAll(pageItems);
            }
        });
    }
    
}
