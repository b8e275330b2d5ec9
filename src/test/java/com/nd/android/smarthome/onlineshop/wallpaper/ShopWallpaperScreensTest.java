package com.nd.android.smarthome.onlineshop.wallpaper;

import static com.nd.android.smarthome.onlineshop.ShopTesting.gridScrolledTo;
import static com.nd.android.smarthome.onlineshop.ShopTesting.runOnWorker;
import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.ShopCatalogue;

/** J72-J77: the wallpaper shop's lists, ranking, search and both detail screens against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopWallpaperScreensTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ShopTesting.setUp();
    }

    private static List<String> names(List items) {
        List<String> names = new ArrayList<String>();
        for (Object item : items) {
            names.add(item instanceof WallpaperItem ? ((WallpaperItem) item).name : ((LiveWallpaperItem) item).title);
        }
        return names;
    }

    private ShopWallpaperStaticActivity staticList() throws Exception {
        final ShopWallpaperStaticActivity list = Robolectric.buildActivity(ShopWallpaperStaticActivity.class).setup().get();
        waitFor(() -> list.secondWaitLayout.getVisibility() == View.GONE);
        return list;
    }

    private ActivityController<ShopWallpaperLiveActivity> liveList() throws Exception {
        ActivityController<ShopWallpaperLiveActivity> controller = Robolectric.buildActivity(ShopWallpaperLiveActivity.class).setup();
        final ShopWallpaperLiveActivity list = controller.get();
        waitFor(() -> list.waitLayout2.getVisibility() == View.GONE);
        return controller;
    }

    /** J72: the recommend tab lists recommended wallpapers with the shop's fields, latest lists all. */
    @Test
    public void staticListShowsRecommendedThenLatest() throws Exception {
        ShopCatalogue.Wallpaper lake = ShopCatalogue.addWallpaper("11", "Lake");
        lake.recommended = true;
        lake.author = "Ann";
        ShopCatalogue.addWallpaper("12", "Hill");
        final ShopWallpaperStaticActivity list = staticList();
        assertEquals(Arrays.asList("Lake"), names(ShopWallpaperStaticActivity.wallpapers));
        assertEquals("Ann", ((WallpaperItem) ShopWallpaperStaticActivity.wallpapers.get(0)).author);
        // A page fetched on a worker reaches the list on the UI thread only, and not after a tab change.
        runOnWorker(list::fetchPage);
        assertEquals(Arrays.asList("Lake"), names(ShopWallpaperStaticActivity.wallpapers));

        list.findViewById(R.id.shop_wallpaper_tab_latest).performClick();
        waitFor(() -> list.secondWaitLayout.getVisibility() == View.GONE
                && ShopWallpaperStaticActivity.wallpapers.size() >= 2);
        assertEquals(Arrays.asList("Hill", "Lake"), names(ShopWallpaperStaticActivity.wallpapers));
    }

    /** J73: live wallpapers are listed from the shop and a tap opens the live detail. */
    @Test
    public void liveListOpensDetail() throws Exception {
        ShopCatalogue.addLiveWallpaper("21", "Rain", "com.example.rain").recommended = true;
        ShopCatalogue.addLiveWallpaper("22", "Snow", "com.example.snow");
        ActivityController<ShopWallpaperLiveActivity> controller = liveList();
        ShopWallpaperLiveActivity list = controller.get();
        assertEquals(Arrays.asList("Rain"), names(ShopWallpaperLiveActivity.wallpapers));

        GridView grid = (GridView) list.findViewById(R.id.shop_wallpaper_grid);
        grid.performItemClick(grid, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopWallPaperLiveDetailActvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("extra_wp_item_pos", -1));

        // A page fetched on a worker reaches the list on the UI thread only, and not after a tab change.
        runOnWorker(list::loadPage);
        assertEquals(Arrays.asList("Rain"), names(ShopWallpaperLiveActivity.wallpapers));
        list.findViewById(R.id.shop_wallpaper_tab_latest).performClick();
        waitFor(() -> ShopWallpaperLiveActivity.wallpapers.size() >= 2);
        assertEquals(Arrays.asList("Snow", "Rain"), names(ShopWallpaperLiveActivity.wallpapers));
        // Closing the list ends its thumbnail pool.
        controller.destroy();
        assertTrue(ReflectionHelpers.<ExecutorService>getField(list, "executor").isShutdown());
    }

    /** Opened or a tab clicked offline, the live list hides its wait layout again, so tab clicks are not ignored. */
    @Test
    public void offlineLiveListDoesNotLeaveWaitShown() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShopWallpaperLiveActivity list = Robolectric.buildActivity(ShopWallpaperLiveActivity.class).setup().get();
        assertEquals(View.GONE, list.waitLayout2.getVisibility());
        list.findViewById(R.id.shop_wallpaper_tab_latest).performClick();
        assertEquals(View.GONE, list.waitLayout2.getVisibility());
    }

    /** A scroll to the end while offline keeps the page, so the next page is not skipped once online. */
    @Test
    public void offlineLiveScrollDoesNotSkipAPage() throws Exception {
        for (int i = 0; i < 21; i++) {
            ShopCatalogue.addLiveWallpaper("" + (100 + i), "Live " + i, "com.example.live" + i).recommended = true;
        }
        final ShopWallpaperLiveActivity list = liveList().get();
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        GridView atEnd = gridScrolledTo(context, 19);
        shadowOf(network).setActiveNetworkInfo(null);
        list.onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, list.waitLayout.getVisibility());
        // Nor while a page is loading.
        list.waitLayout.setVisibility(View.VISIBLE);
        shadowOf(network).setActiveNetworkInfo(online);
        list.onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, (int) ReflectionHelpers.getField(list, "pageNumber"));
        list.waitLayout.setVisibility(View.GONE);
        list.onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.waitLayout.getVisibility() == View.GONE);
        assertEquals(21, ShopWallpaperLiveActivity.wallpapers.size());
    }

    /** J74: the ranking ranks static wallpapers by the week, and the live tab ranks live ones. */
    @Test
    public void rankingRanksStaticThenLive() throws Exception {
        ShopCatalogue.addWallpaper("31", "Quiet").weekDownloads = 1;
        ShopCatalogue.addWallpaper("32", "Popular").weekDownloads = 8;
        ShopCatalogue.addLiveWallpaper("33", "Fire", "com.example.fire");
        final ShopWallpaperRankingActivity ranking = Robolectric.buildActivity(ShopWallpaperRankingActivity.class)
                .setup().get();
        waitFor(() -> ranking.waitLayout2.getVisibility() == View.GONE
                && ShopWallpaperRankingActivity.staticWallpapers.size() == 2);
        assertEquals(Arrays.asList("Popular", "Quiet"), names(ShopWallpaperRankingActivity.staticWallpapers));
        // A page fetched on a worker reaches the list on the UI thread only, and not after a tab change.
        runOnWorker(ranking::fetchPage);
        assertEquals(Arrays.asList("Popular", "Quiet"), names(ShopWallpaperRankingActivity.staticWallpapers));

        ranking.findViewById(R.id.shop_wallpaper_tab_live_ranking).performClick();
        waitFor(() -> ranking.waitLayout2.getVisibility() == View.GONE
                && ShopWallpaperRankingActivity.liveWallpapers.size() > 0);
        assertEquals(Arrays.asList("Fire"), names(ShopWallpaperRankingActivity.liveWallpapers));
        assertTrue(ShopWallpaperRankingActivity.staticWallpapers.isEmpty());
    }

    /** J75: a live search finds the live wallpaper by keyword. */
    @Test
    public void searchFindsLiveWallpaperByKeyword() throws Exception {
        ShopCatalogue.addLiveWallpaper("41", "Falling Rain", "com.example.rain");
        ShopCatalogue.addLiveWallpaper("42", "Stars", "com.example.stars");
        final ShopWallpaperSearchActivity search = Robolectric.buildActivity(ShopWallpaperSearchActivity.class)
                .setup().get();
        search.findViewById(R.id.type_live).performClick();
        ((EditText) search.findViewById(R.id.search_input)).setText("rain");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.waitLayout2.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Falling Rain"), names(ShopWallpaperSearchActivity.liveWallpapers));
        assertEquals(View.VISIBLE, search.liveGrid.getVisibility());
        // A page fetched on a worker reaches the list on the UI thread only, and not after a new search.
        runOnWorker(search::fetchPage);
        assertEquals(Arrays.asList("Falling Rain"), names(ShopWallpaperSearchActivity.liveWallpapers));
        ((EditText) search.findViewById(R.id.search_input)).setText("stars");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> ShopWallpaperSearchActivity.liveWallpapers.size() > 0);
        assertEquals(Arrays.asList("Stars"), names(ShopWallpaperSearchActivity.liveWallpapers));
    }

    /** J76: the static detail shows the author, saves the full image to Pictures, then Apply opens the launcher. */
    @Test
    public void staticDetailSavesThenApplies() throws Exception {
        ShopCatalogue.Wallpaper dunes = ShopCatalogue.addWallpaper("51", "Dunes");
        dunes.recommended = true;
        dunes.author = "Bo";
        staticList();
        Intent intent = new Intent(context, ShopWallPaperStaticDetailActvity.class).putExtra("extra_wp_item_pos", 0)
                .putExtra("extra_wp_list_activity", 1);
        final ShopWallPaperStaticDetailActvity detail = Robolectric.buildActivity(
                ShopWallPaperStaticDetailActvity.class, intent).setup().get();
        waitFor(() -> detail.bitmapLoaded && !detail.progressDialog.isShowing());
        assertTrue(detail.authorText.getText().toString().endsWith(" : Bo"));

        detail.findViewById(R.id.btn_download).performClick();
        assertTrue(new File(AppEnvironment.picturesDir + "51_Dunes.png").exists());
        detail.findViewById(R.id.btn_download).performClick();
        assertEquals(Launcher.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** J77: Download on a live wallpaper not installed queues its APK with the download service. */
    @Test
    public void liveDetailQueuesApkDownload() throws Exception {
        ShopCatalogue.addLiveWallpaper("61", "Aurora", "com.example.aurora").recommended = true;
        liveList();
        Intent intent = new Intent(context, ShopWallPaperLiveDetailActvity.class).putExtra("extra_wp_item_pos", 0)
                .putExtra("extra_wp_list_activity", 1);
        final ShopWallPaperLiveDetailActvity detail = Robolectric.buildActivity(
                ShopWallPaperLiveDetailActvity.class, intent).setup().get();
        waitFor(() -> detail.bitmapLoaded && !detail.progressDialog.isShowing());

        detail.findViewById(R.id.btn_download).performClick();
        final Application app = (Application) context;
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(DownloadService.class.getName(), started[0].getComponent().getClassName());
        DownloadItem item = (DownloadItem) started[0].getSerializableExtra("extra_downloaditem");
        assertNotNull(item);
        assertEquals("com.example.aurora", item.getPackageName());
    }

    /** An unknown list id finishes the live detail in onCreate; closing it then must not crash. */
    @Test
    public void liveDetailWithoutListClosesCleanly() throws Exception {
        Intent intent = new Intent(context, ShopWallPaperLiveDetailActvity.class).putExtra("extra_wp_list_activity", 9);
        ShopWallPaperLiveDetailActvity detail = Robolectric.buildActivity(ShopWallPaperLiveDetailActvity.class, intent)
                .setup().destroy().get();
        assertTrue(detail.isFinishing());
    }
}
