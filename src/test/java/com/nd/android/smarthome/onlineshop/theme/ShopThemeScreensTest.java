/*
 * Checks the theme shop screens under Robolectric: home, zone, ranking, search, preview and
 * detail. Each test adds themes, zones or categories to ShopCatalogue, builds the activity and
 * polls with waitFor until its progress view is GONE. It then reads the screen's static result
 * list, compared in order through ids. Most tests then call fetchThemes on a worker through
 * runOnWorker and expect the list unchanged. The paging tests make the wait view visible and send
 * an idle scroll at the list end, expecting the page counter to stay at 1. The offline tests
 * expect progress views hidden immediately.
 */
package com.nd.android.smarthome.onlineshop.theme;

import static com.nd.android.smarthome.onlineshop.ShopTesting.gridScrolledTo;
import static com.nd.android.smarthome.onlineshop.ShopTesting.runOnWorker;
import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.onlineshop.theme.download.ThemeDownloadService;
import com.nd.android.smarthome.utils.TabInfo;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.CommentsHandler;
import stubs.ShopCatalogue;

/** J65-J70: the theme shop's lists, search, preview and detail against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopThemeScreensTest {

    /**
     * Set anew before each test by setUp.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Returns the Context the tests start activities and services from; later tests cast it to
        // Application to read started services.
        context = ShopTesting.setUp();
    }

    /**
     * Lists theme ids in order so that assertions check order as well as content; an element that
     * is not a ThemeInfo fails the cast.
     */
    private static List<String> ids(List themes) {
        List<String> ids = new ArrayList<String>();
        for (Object theme : themes) {
            ids.add(((ThemeInfo) theme).id);
        }
        return ids;
    }

    /**
     * Passes the position as the row id as well, so the adapter sees the same index either way.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid, position, position);
    }

    /** J65: newest first, the hottest tab re-sorts by downloads, a tap opens the preview. */
    @Test
    public void homeListsLatestThenHottestAndOpensPreview() throws Exception {
        // Alpha has more downloads but Beta is added later, so the newest-first list is 12 then
        // 11, and the hottest tab reverses it to 11 then 12.
        ShopCatalogue.addTheme("11", "Alpha").downloads = 50;
        ShopCatalogue.addTheme("12", "Beta").downloads = 5;
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<ShopThemeHomeActivity> controller = Robolectric.buildActivity(ShopThemeHomeActivity.class).setup();
        final ShopThemeHomeActivity home = controller.get();
        // pageLoadingLayout going GONE marks the end of the first page load.
        waitFor(() -> home.pageLoadingLayout.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("12", "11"), ids(ShopThemeHomeActivity.themes));
        // A page fetched on a worker reaches the list on the UI thread only, and not after a tab change.
        runOnWorker(home::fetchThemes);
        assertEquals(Arrays.asList("12", "11"), ids(ShopThemeHomeActivity.themes));

        // The tab label is checked in the default locale before the tab is clicked.
        assertEquals("Hot", ((TextView) home.findViewById(R.id.shop_theme_tab_hottest)).getText().toString());
        home.findViewById(R.id.shop_theme_tab_hottest).performClick();
        waitFor(() -> home.pageLoadingLayout.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("11", "12"), ids(ShopThemeHomeActivity.themes));

        // In hottest order position 1 is theme 12; the preview gets the whole id list and the
        // position so it can move between themes.
        tap((GridView) home.findViewById(R.id.shop_theme_grid), 1);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ShopThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList("11", "12"), preview.getStringArrayListExtra("themeArray"));
        assertEquals(1, preview.getIntExtra("position", -1));
        // Closing the screen ends its thumbnail pool.
        controller.destroy();
        // downloadExecutor is not reachable from the test, so ReflectionHelpers reads it by name.
        assertTrue(ReflectionHelpers.<ExecutorService>getField(home, "downloadExecutor").isShutdown());
    }

    /** J66: the zone list comes from the shop, and a zone shows only its themes. */
    @Test
    public void zoneListShowsZonesThenTheZonesThemes() throws Exception {
        // Zone 7 holds only theme 21; theme 22 belongs to no zone and must not appear in it.
        ShopCatalogue.addZone("7", "Retro");
        ShopCatalogue.addTheme("21", "Old Times").zoneId = "7";
        ShopCatalogue.addTheme("22", "Elsewhere");
        final ShopThemeZoneActivity zone = Robolectric.buildActivity(ShopThemeZoneActivity.class).setup().get();
        // One row, Retro, means the zone list has loaded.
        waitFor(() -> zone.categoryList.getAdapter().getCount() == 1);

        zone.categoryList.performItemClick(zone.categoryList, 0, 0);
        // waitLayout2 is the progress view of the zone's theme list.
        waitFor(() -> zone.waitLayout2.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("21"), ids(ShopThemeZoneActivity.themeList));
        assertEquals("Retro", ((TextView) zone.findViewById(R.id.online_shop_theme_title_text)).getText().toString());
        // A page fetched on a worker reaches the list on the UI thread only, and not after a tab change.
        runOnWorker(zone::fetchThemes);
        assertEquals(Arrays.asList("21"), ids(ShopThemeZoneActivity.themeList));
        // Switching to the latest tab keeps the zone filter, so only 21 comes back.
        zone.findViewById(R.id.shop_theme_tab_latest).performClick();
        waitFor(() -> zone.waitLayout2.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("21"), ids(ShopThemeZoneActivity.themeList));
    }

    /** J67: the month tab ranks that month's themes, and tapping a ranked theme previews it. */
    @Test
    public void rankingByMonthPreviewsTheTappedTheme() throws Exception {
        // Theme 31 has weekly downloads and heads the default ranking; 32 is added with no
        // download counts.
        ShopCatalogue.addTheme("31", "Weekly Star").weekDownloads = 9;
        ShopCatalogue.Theme monthly = ShopCatalogue.addTheme("32", "Monthly Star");
        final ShopThemeRankingActivity ranking = Robolectric.buildActivity(ShopThemeRankingActivity.class).setup().get();
        waitFor(() -> ranking.loadingLayout.getVisibility() == View.GONE && ShopThemeRankingActivity.themes.size() == 2);
        assertEquals("31", ((ThemeInfo) ShopThemeRankingActivity.themes.get(0)).id);
        // A page fetched on a worker reaches the list on the UI thread only, and not after a tab change.
        runOnWorker(ranking::fetchThemes);
        assertEquals(2, ShopThemeRankingActivity.themes.size());

        // Theme 32's month is copied from the TabInfo tag of the ranking_8 tab, so it matches
        // whatever month value the ranking tabs use.
        monthly.month = ((TabInfo) ranking.findViewById(R.id.shop_theme_tab_ranking_8).getTag()).value;
        ranking.findViewById(R.id.shop_theme_tab_ranking_monthly).performClick();
        waitFor(() -> ranking.loadingLayout.getVisibility() == View.GONE);
        // Only 32 is listed after the monthly tab loads, so 31, which has no month, is left out.
        assertEquals(Arrays.asList("32"), ids(ShopThemeRankingActivity.themes));

        // The first cell of the monthly ranking is 32, and the preview receives just that id.
        tap(ranking.themeGrid, 0);
        Intent preview = shadowOf(ranking).getNextStartedActivity();
        assertEquals(ShopThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList("32"), preview.getStringArrayListExtra("themeArray"));
    }

    /** J68: the shop's categories replace the built-in ones, and a keyword search finds its theme. */
    @Test
    public void searchShowsShopCategoriesAndFindsByKeyword() throws Exception {
        // Category 5 is put straight into the catalogue's categories, and the first category label
        // must show its name once the screen loads.
        ShopCatalogue.categories.put("5", "Seasons");
        ShopCatalogue.addTheme("41", "Blue Sky").categoryId = "5";
        ShopCatalogue.addTheme("42", "Red Sunset");
        final ShopThemeSearchActivity search = Robolectric.buildActivity(ShopThemeSearchActivity.class).setup().get();
        final TextView firstCategory = (TextView) search.findViewById(R.id.shop_theme_category_1);
        waitFor(() -> "Seasons".equals(firstCategory.getText().toString()));

        // The keyword sky matches Blue Sky but not Red Sunset.
        search.searchInput.setText("sky");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.waitLayout2.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("41"), ids(ShopThemeSearchActivity.themeList));
        // A page fetched on a worker reaches the list on the UI thread only, and not after a new search.
        runOnWorker(search::fetchThemes);
        assertEquals(Arrays.asList("41"), ids(ShopThemeSearchActivity.themeList));
        // Searching again with the same keyword must give the same single result, not an appended
        // copy.
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.waitLayout2.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("41"), ids(ShopThemeSearchActivity.themeList));
    }

    /** While a page is loading, a scroll to the end asks for no other page, so none is skipped or fetched twice. */
    @Test
    public void scrollWhileAPageLoadsAsksForNoOther() throws Exception {
        // Adds 21 themes, one more than the 20 the search shows after its first load, so another
        // page exists.
        for (int i = 0; i < 21; i++) {
            ShopCatalogue.addTheme("" + (100 + i), "Theme " + i);
        }
        // A grid scrolled to item 19, the last item of a 20-item page, makes an idle scroll state
        // count as reaching the end.
        GridView atEnd = gridScrolledTo(context, 19);
        final ShopThemeHomeActivity home = Robolectric.buildActivity(ShopThemeHomeActivity.class).setup().get();
        waitFor(() -> home.pageLoadingLayout.getVisibility() == View.GONE);
        // A visible waitLayout stands for a page already loading, so the scroll must leave
        // pageIndex at its first-page value of 1.
        home.waitLayout.setVisibility(View.VISIBLE);
        home.onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, (int) ReflectionHelpers.getField(home, "pageIndex"));

        final ShopThemeRankingActivity ranking = Robolectric.buildActivity(ShopThemeRankingActivity.class).setup().get();
        waitFor(() -> ranking.loadingLayout.getVisibility() == View.GONE);
        ranking.waitLayout.setVisibility(View.VISIBLE);
        ranking.onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, (int) ReflectionHelpers.getField(ranking, "pageIndex"));

        final ShopThemeSearchActivity search = Robolectric.buildActivity(ShopThemeSearchActivity.class).setup().get();
        search.searchInput.setText("theme");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.waitLayout2.getVisibility() == View.GONE && ShopThemeSearchActivity.themeList.size() == 20);
        search.waitLayout.setVisibility(View.VISIBLE);
        search.onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The search screen counts pages in currentPage rather than pageIndex.
        assertEquals(1, (int) ReflectionHelpers.getField(search, "currentPage"));
    }

    /** A search or a tab tapped while offline hides its progress view again, so later taps still work. */
    @Test
    public void offlineSearchDoesNotLeaveProgressShown() throws Exception {
        final ShopThemeSearchActivity search = Robolectric.buildActivity(ShopThemeSearchActivity.class).setup().get();
        waitFor(() -> search.waitLayout2.getVisibility() == View.GONE);
        // A null active network makes each screen below see itself as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // Each control is used after going offline, and its progress view must be GONE as soon as
        // the click returns, with no polling.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(View.GONE, search.waitLayout2.getVisibility());
        final ShopThemeHomeActivity home = Robolectric.buildActivity(ShopThemeHomeActivity.class).setup().get();
        home.findViewById(R.id.shop_theme_tab_hottest).performClick();
        assertEquals(View.GONE, home.pageLoadingLayout.getVisibility());
        final ShopThemeRankingActivity ranking = Robolectric.buildActivity(ShopThemeRankingActivity.class).setup().get();
        ranking.findViewById(R.id.shop_theme_tab_ranking_all).performClick();
        assertEquals(View.GONE, ranking.loadingLayout.getVisibility());
    }

    /** J69: the preview shows the theme's price, flings to the next id, and starts its download. */
    @Test
    public void previewFlingsToNextThemeAndDownloadsIt() throws Exception {
        // Theme 51 has a price and 52 has none; the preview starts at position 0, on 51.
        ShopCatalogue.addTheme("51", "Paid One").price = "2.00";
        ShopCatalogue.addTheme("52", "Free One");
        Intent intent = new Intent(context, ShopThemePreviewActivity.class).putExtra("position", 0)
                .putStringArrayListExtra("themeArray", new ArrayList<String>(Arrays.asList("51", "52")));
        final ShopThemePreviewActivity preview = Robolectric.buildActivity(ShopThemePreviewActivity.class, intent)
                .setup().get();
        // The preview is ready once theme is set and loadingDialog is no longer showing.
        waitFor(() -> preview.theme != null && !preview.loadingDialog.isShowing());
        assertEquals("51", preview.theme.id);
        assertTrue(preview.priceView.getText().toString().endsWith("2.00"));

        // The touch moves from x 300 to x 100 with a negative x velocity, a leftward fling that
        // moves from position 0 to the next id, 52.
        preview.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
        waitFor(() -> "52".equals(preview.theme.id) && !preview.loadingDialog.isShowing());

        // Download passes the theme on screen, 52, to ThemeDownloadService through the url and id
        // extras.
        preview.findViewById(R.id.btn_download).performClick();
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(ThemeDownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("url").startsWith("http://shop.example/down.ashx?type=theme&id=52"));
        assertEquals("52", service.getStringExtra("id"));
    }

    /** Opened without a theme list, the preview finishes instead of crashing. */
    @Test
    public void previewWithoutThemeListFinishes() throws Exception {
        // With no themeArray extra, setup and destroy must both complete and leave the activity
        // finishing.
        ShopThemePreviewActivity preview = Robolectric.buildActivity(ShopThemePreviewActivity.class,
                new Intent(context, ShopThemePreviewActivity.class)).setup().destroy().get();
        assertTrue(preview.isFinishing());
    }

    /** J70: the detail shows the shop's data and same-category themes, and a posted comment is listed. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void detailShowsThemeAndPostsComment() throws Exception {
        // Runs in the zh-rCN locale set by Config; the author is checked with endsWith so the
        // localized label before it does not matter.
        ShopCatalogue.Theme theme = ShopCatalogue.addTheme("61", "Snow Hill");
        theme.author = "Mei";
        theme.description = "white and quiet";
        ShopCatalogue.addTheme("62", "Snow Valley");
        Intent intent = new Intent(context, ShopThemeDetailActivity.class).putExtra("themeid", "61");
        final ShopThemeDetailActivity detail = Robolectric.buildActivity(ShopThemeDetailActivity.class, intent)
                .setup().get();
        // The detail is loaded when the title is set, one comment row is shown and the
        // same-category gallery holds one theme, Snow Valley.
        waitFor(() -> "Snow Hill".equals(detail.titleView.getText().toString())
                && detail.commentListLayout.getChildCount() == 1
                && detail.sameThemeGallery.getAdapter().getCount() == 1);
        assertTrue(detail.authorView.getText().toString().endsWith("Mei"));
        assertEquals("white and quiet", detail.introView.getText().toString());

        // Dialog id 1 opens the comment dialog, which is then read as the latest AlertDialog.
        detail.showDialog(1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.shop_theme_comment_rating)).setRating(4);
        ((EditText) dialog.findViewById(R.id.shop_theme_comment_content)).setText("lovely snow");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when row 0 contains a comment content view; the count stays at 1, so the
        // posted comment takes the place of the earlier row.
        waitFor(() -> detail.commentListLayout.getChildAt(0).findViewById(R.id.shop_theme_comment_content) != null);
        assertEquals(1, detail.commentListLayout.getChildCount());
        TextView content = (TextView) detail.commentListLayout.getChildAt(0)
                .findViewById(R.id.shop_theme_comment_content);
        assertEquals("lovely snow", content.getText().toString());
        // The rating of 4 is stored as the string 4.0 under the comment key of theme 61.
        assertEquals("4.0", CommentsHandler.commentsOf(CommentsHandler.commentKey("61")).get(0).star);
    }
}
