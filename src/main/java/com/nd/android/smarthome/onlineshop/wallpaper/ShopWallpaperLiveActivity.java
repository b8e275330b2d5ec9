/*
 * Shows a paged grid of live wallpapers from an online shop, switchable between four category
 * tabs. onCreate picks the server from the locale, wires the tabs and the grid over the static
 * wallpapers list, and starts the first load. Later loads start from a tab click or from scrolling
 * to the grid's last item while idle, both through loadWallpapers. loadPage fetches and parses one
 * page of 20 items, queues thumbnail downloads for uncached icons on the pool, then posts the page
 * to the UI thread. While visible, waitLayout2 blocks tab clicks and waitLayout blocks scroll
 * loads.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopWallpaperLiveActivity extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener {

    /**
     * Static, so it outlives any one instance. onCreate replaces it with a new list that the
     * adapter is built on, and tab clicks and onDestroy clear it, so it must be changed in place
     * rather than reassigned.
     */
    public static List wallpapers = null;

    // header
    private TextView tabRecommend;
    private TextView tabLatest;
    private TextView tabHottest;
    private TextView tabTopFavorites;
    private GridView gridView;
    WallpaperGridAdapter adapter;
    View waitLayout;
    View waitLayout2;
    /**
     * File names of thumbnails already in the cache; a name found here is read from disk instead
     * of downloaded.
     */
    private List cachedFileNames;
    private Context context;
    /**
     * Category code for the next request; onCreate and the recommend tab set 19, and loadPage
     * picks the URL format from it.
     */
    private int category;
    /**
     * Tab text colors; onClick resets all four tabs to normalColor before marking the clicked one
     * with selectedColor.
     */
    private int normalColor = Color.parseColor("#000000");
    private int selectedColor = Color.parseColor("#FFFFFF");
    /**
     * Set from the locale in onCreate; chooses which shop host loadPage puts into the URL.
     */
    private boolean domesticServer = true;
    /**
     * Item count from the last parsed page; onScrollStateChanged stops paging once the list size
     * equals it.
     */
    private int totalCount = 0;
    /**
     * 1-based page requested next; a tab change resets it to 1 and the scroll handler advances it.
     */
    private int pageNumber = 1;
    /**
     * Counts tab changes, so a page fetched for the tab before is not added after the list is
     * cleared.
     */
    private int tabChanges = 0;

    Handler handler = new LiveWallpaperHandler(this);

    /**
     * At most 10 thumbnail downloads run at once; further LiveThumbnailLoaders wait in the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * Offline, this shows a toast, hides the wait layouts and returns without loading. Otherwise
     * LiveLoadTask runs on its own thread.
     */
    private void loadWallpapers() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
            waitLayout.setVisibility(View.GONE);
            waitLayout2.setVisibility(View.GONE);
            return;
        }
        // The load runs on a new plain thread so network I/O never blocks the UI thread.
        LiveLoadTask loadTask = new LiveLoadTask(this);
        Thread thread = new Thread(loadTask);
        thread.start();
    }

    /**
     * Synchronized so two page loads never run at once. Category, page and server are copied
     * first, so a tab change during the request cannot mix one tab's category with another's page.
     * The page is added to wallpapers on the UI thread, where the grid reads it and tab clicks
     * clear it.
     */
    final synchronized void loadPage() {
        // Reread on every page, so thumbnails downloaded for earlier pages count as cached.
        cachedFileNames = WallpaperXmlParser.getWallpaperList();
        final boolean isDomesticServer = domesticServer;
        final int category = this.category;
        final int pageNumber = this.pageNumber;
        final int tabChangesAtStart = tabChanges;
        final List pageItems = new ArrayList();
        String wallpaperUrlFormat = null;
        // Unknown categories fall back to the same format as category 19.
        switch (category) {
            case 4:
                wallpaperUrlFormat = WallpaperUrls.DYNAMIC_URL_FORMAT;
                break;
            case 14:
                wallpaperUrlFormat = WallpaperUrls.DYNAMIC_ST5_URL_FORMAT;
                break;
            case 19:
                wallpaperUrlFormat = WallpaperUrls.DYNAMIC_ST3_URL_FORMAT;
                break;
            case 10000:
                wallpaperUrlFormat = WallpaperUrls.POPULAR_SOFT_URL_FORMAT;
                break;
            default:
                wallpaperUrlFormat = WallpaperUrls.DYNAMIC_ST3_URL_FORMAT;
                break;
        }

        // Each format gets the host, a page size of 20 and the page number as a string; page 3 is
        // sent as "3".
        InputStream resultListStream = HttpUtils.openStreamQuietly(isDomesticServer ? String.format(wallpaperUrlFormat, "domestic-shop.example", 20, "" + pageNumber) :
                String.format(wallpaperUrlFormat, "global-shop.example", 20, "" + pageNumber));

        String cachedThumbnailFolder = FileUtils.ensureDirectory(WallpaperUrls.THUMB_CACHE_DIR);
        ShopStats stats = new ShopStats();
        // The stats object is read back after parsing, and totalCount is replaced even when the
        // page is empty.
        List<LiveWallpaperItem> tempItems = WallpaperXmlParser.parseThemes(resultListStream, stats);
        totalCount = stats.totalCount;

        // A null or empty result posts nothing, so the list stays as it was.
        if (tempItems == null || tempItems.size() == 0) {
            return;
        }

        for (LiveWallpaperItem item : tempItems) {

            URL thumbURL = item.iconUrl;
            // Items without an icon URL are dropped from the page, not shown without a thumbnail.
            if (thumbURL == null || thumbURL.toString().trim().length() == 0)
                continue;

            String thumbfileName = FileUtils.getFileName(thumbURL.toString(), true);
            // Cached icons get a local file URI at once; the others are added without one and
            // handed to a loader along with the target cache folder.
            if (cachedFileNames.contains(thumbfileName)) {
                item.localThumbUri = Uri.parse(cachedThumbnailFolder + "/" + thumbfileName);
                pageItems.add(item);
            } else {
                pageItems.add(item);
                LiveThumbnailLoader downloadTask = new LiveThumbnailLoader(this, thumbURL, thumbfileName, cachedThumbnailFolder, item);
                try {
                    executor.execute(downloadTask);
                } catch (RejectedExecutionException e) {
                    // the pool is shut down once the activity is destroyed
                }
            }
        }
        // Posted before LiveLoadTask's message 0, so the page is in the list when the grid is
        // refreshed. A page for the tab before a tab change is dropped.
        handler.post(new Runnable() {
            public void run() {
                if (tabChangesAtStart != tabChanges)
                    return;
                wallpapers.addAll(pageItems);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // While a tab load shows waitLayout2, only the home and local wallpaper buttons respond;
        // further tab clicks are ignored.
        if (waitLayout2.getVisibility() == View.VISIBLE && R.id.online_shop_back_to_home != v.getId() && R.id.online_shop_local_wallpaper_button != v.getId()) {
            return;
        }
        switch (v.getId()) {
            case R.id.shop_wallpaper_tab_recommend:
            case R.id.shop_wallpaper_tab_latest:
            case R.id.shop_wallpaper_tab_hottest:
            case R.id.shop_wallpaper_tab_top_favorites:
                waitLayout2.setVisibility(View.VISIBLE);
                int id = v.getId();
                tabRecommend.setTextColor(normalColor);
                tabRecommend.setBackgroundResource(R.drawable.tab_item_normal_background);
                tabLatest.setTextColor(normalColor);
                tabLatest.setBackgroundResource(R.drawable.tab_item_normal_background);
                tabHottest.setTextColor(normalColor);
                tabHottest.setBackgroundResource(R.drawable.tab_item_normal_background);
                tabTopFavorites.setTextColor(normalColor);
                tabTopFavorites.setBackgroundResource(R.drawable.tab_item_normal_background);

                // The clicked id is always one of the four tabs just reset, so this cast finds a
                // TextView.
                TextView selectedTab = (TextView) findViewById(id);
                selectedTab.setTextColor(selectedColor);
                selectedTab.setBackgroundResource(R.drawable.tab_item_selected_background);

                switch (id) {
                    case R.id.shop_wallpaper_tab_recommend:
                        category = 19;
                        break;
                    case R.id.shop_wallpaper_tab_latest:
                        category = 4;
                        break;
                    case R.id.shop_wallpaper_tab_hottest:
                        category = 14;
                        break;
                    case R.id.shop_wallpaper_tab_top_favorites:
                        category = 10000;
                        break;
                    default:
                        break;
                }
                // The list is cleared and tabChanges bumped before the new load starts, so a page
                // still in flight for the old tab is dropped by its posted runnable and the new
                // tab starts at page 1.
                wallpapers.clear();
                tabChanges++;
                pageNumber = 1;
                loadWallpapers();
                break;
            case R.id.online_shop_back_to_home:
                Intent intent = new Intent(context, ShopMainPageActivity.class);
                startActivity(intent);
                break;
            case R.id.online_shop_local_wallpaper_button:
                startActivity(new Intent(context, MyWallpaperMainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_wallpaper_live_activity);
        context = this;
        domesticServer = NetworkUtils.isChineseLocale(context);

        tabRecommend = (TextView) findViewById(R.id.shop_wallpaper_tab_recommend);
        tabLatest = (TextView) findViewById(R.id.shop_wallpaper_tab_latest);
        tabHottest = (TextView) findViewById(R.id.shop_wallpaper_tab_hottest);
        tabTopFavorites = (TextView) findViewById(R.id.shop_wallpaper_tab_top_favorites);
        tabRecommend.setOnClickListener(this);
        tabLatest.setOnClickListener(this);
        tabHottest.setOnClickListener(this);
        tabTopFavorites.setOnClickListener(this);
        findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
        findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.shop_wallpaper_grid);
        waitLayout = (LinearLayout) findViewById(R.id.wait_layout);
        waitLayout2 = (LinearLayout) findViewById(R.id.wait_layout2);

        // A fresh list on each onCreate; the adapter holds this instance.
        wallpapers = new ArrayList();
        adapter = new WallpaperGridAdapter(context, wallpapers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        category = 19;
        waitLayout2.setVisibility(View.VISIBLE);
        loadWallpapers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After shutdown, queued downloads still run but new execute calls throw, which loadPage
        // catches.
        executor.shutdown();
        wallpapers.clear();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only the tapped position and a list marker of 1 go to the detail screen, not the item.
        Intent intent = new Intent(this, ShopWallPaperLiveDetailActvity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_wp_item_pos", position);
        intent.putExtra("extra_wp_list_activity", 1);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 滚动停止且已显示到最后一项时加载下一页
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:/* 拖动停止时 */
                // Load the next page only when the server reports more items, the last visible
                // cell is the last item and no page is loading. Example: totalCount 45, 40
                // loaded, last visible position 39 gives page 3.
                if (totalCount != wallpapers.size()) {
                    // 最后一个
                    if (view.getLastVisiblePosition() == wallpapers.size() - 1
                            && waitLayout.getVisibility() != View.VISIBLE) {
                        // Offline the page stays, so the page after it is not skipped.
                        if (NetworkUtils.isNetworkAvailable(context))
                            pageNumber++;
                        // Shown before the load starts, so another idle event cannot start a
                        // second load meanwhile.
                        waitLayout.setVisibility(View.VISIBLE);
                        loadWallpapers();
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                break;
            }
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }
}
