/*
 * Robolectric tests of the software manager's store screens against the SoftStoreHandler
 * catalogue: the must-have list with paging and grade order, the library with date sort and
 * category filter, keyword search, and the detail screen's info and download start. setUp resets
 * the environment, adds two categories and twelve useful apps, and pre-writes every app icon into
 * the download cache. Each test then builds its activity and waits with ShopTesting.waitFor for
 * the adapter to fill. It checks rows through item, which casts adapter entries to SoftItem.
 */
package com.nd.android.smarthome.softmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.FileUtils;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ShopCatalogue;
import stubs.SoftStoreHandler;

/** J87 must-have list, J88 library by category, J89 search, J90 detail, all against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SoftMgrStoreTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = SoftMgrTesting.setUp();
        SoftStoreHandler.categories.put(1, "Tools");
        SoftStoreHandler.categories.put(2, "Games");
        // App i gets id "1" + i and package com.example.app + i. i % 3 == 0 puts apps 0, 3, 6 and
        // 9 in category 2 and the other eight in category 1.
        for (int i = 0; i < 12; i++) {
            SoftStoreHandler.SoftApp app = SoftStoreHandler.addApp("1" + i, "com.example.app" + i, "App " + i,
                    i % 3 == 0 ? 2 : 1);
            app.useful = true;
            // Ratings are i % 4, so 0 to 3, except app 7 at 5, which makes app 7 the one
            // top-graded app.
            app.rate = i == 7 ? 5 : i % 4;
        }
        // The icons are in the download cache already, so no loader, this test's or a last one's,
        // writes one while a list decodes it: Robolectric's decoder throws on a half-written PNG.
        for (SoftStoreHandler.SoftApp app : SoftStoreHandler.apps) {
            String url = SoftStoreHandler.FILES + "/icons/" + app.packageName + ".png";
            // The cache file name is the icon URL run through FileUtils.sanitizeName, appended to
            // downloadCacheDir.
            FileOutputStream out = new FileOutputStream(DownloadService.downloadCacheDir + FileUtils.sanitizeName(url));
            out.write(ShopCatalogue.png(app.packageName + "i", 16, 16));
            out.close();
        }
    }

    private static SoftItem item(ListView list, int position) {
        return (SoftItem) list.getAdapter().getItem(position);
    }

    @Test
    public void requiredListPagesAndSortsByGrade() throws Exception {
        final SoftMgrReqSoftActivity activity = Robolectric.buildActivity(SoftMgrReqSoftActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_required_list);
        // Ten rows out of twelve apps: the first page holds ten, leaving two for loadMore.
        ShopTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertFalse(activity.errorText.isShown());
        // App 7 leads because its rating of 5 is the only one above 3.
        assertEquals("com.example.app7", item(list, 0).getPackageName());
        assertEquals(5, item(list, 0).getStars());

        SoftMgrReqSoftActivity.loadMore(activity);
        // Ten plus the remaining two gives twelve; loading must also be false so the page fetch
        // has finished.
        ShopTesting.waitFor(() -> list.getAdapter().getCount() == 12 && !activity.loading);
    }

    @Test
    public void libraryListsCategoriesAndOpensOne() throws Exception {
        // An empty publishDate for app3 gives the update-date sort its edge case.
        SoftStoreHandler.find("com.example.app3").publishDate = "";
        SoftMgrSoftLibActivity activity = Robolectric.buildActivity(SoftMgrSoftLibActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_softlib_list);
        ShopTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Sorting by update date puts an app without a date first.
        activity.findViewById(R.id.tv_sort_update).performClick();
        assertEquals("com.example.app3", item(list, 0).getPackageName());

        activity.findViewById(R.id.tv_all_soft).performClick();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_all_soft);
        ShopTesting.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_all_soft).getVisibility());

        // Position 2 is the category holding the i % 3 == 0 apps, since four rows follow, each
        // with a number divisible by 3.
        grid.performItemClick(null, 2, 2);
        ShopTesting.waitFor(() -> list.getAdapter().getCount() == 4 && !activity.loading);
        for (int i = 0; i < 4; i++) {
            // The number is the package suffix, e.g. com.example.app9 gives 9, and 9 % 3 is 0.
            int number = Integer.parseInt(item(list, i).getPackageName().substring("com.example.app".length()));
            assertEquals(0, number % 3);
        }

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoftMgrDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void searchFindsAppsByKeywordAndOpensDetail() throws Exception {
        SoftStoreHandler.addApp("99", "com.example.notes", "Notes", 1).useful = true;
        // The search screen gets category 11100 through the extra_search_cate extra.
        Intent start = new Intent(context, SoftMgrSearchActivity.class).putExtra("extra_search_cate", 11100);
        SoftMgrSearchActivity activity = Robolectric.buildActivity(SoftMgrSearchActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.et_keyword)).setText("note");
        activity.findViewById(R.id.tv_btn_search).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.lv_search_list);
        // Of App 0 to App 11 and Notes, only Notes matches the keyword, so the list must hold
        // exactly one row.
        ShopTesting.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("com.example.notes", item(list, 0).getPackageName());

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.notes", ((SoftItem) detail.getSerializableExtra("extra_downloaditem"))
                .getPackageName());
    }

    @Test
    public void detailShowsStoreInfoAndStartsDownload() throws Exception {
        SoftStoreHandler.SoftApp chess = SoftStoreHandler.addApp("77", "com.example.chess", "Chess", 2);
        chess.language = "Esperanto";
        chess.downloads = 4321;
        // The SoftItem is built from a page fetched and parsed by SoftwareUpdateUtil.fetchAppPage
        // with keyword=chess. Its first item is handed to the detail screen under
        // extra_downloaditem.
        SoftItem item = (SoftItem) SoftwareUpdateUtil.fetchAppPage(
                "http://softstore.example/soft.ashx/CateSoftList?mt=4&fwv=40000&ps=10&pi=1&bcid=2&keyword=chess",
                context).items.get(0);
        Intent start = new Intent(context, SoftMgrDetailActivity.class).putExtra("extra_downloaditem", item);
        SoftMgrDetailActivity activity = Robolectric.buildActivity(SoftMgrDetailActivity.class, start).setup().get();
        final TextView intro = (TextView) activity.findViewById(R.id.tv_intro_main);
        // The intro text is filled after the screen loads, so the wait keys on the language before
        // the downloads count 4321 is checked.
        ShopTesting.waitFor(() -> intro.getText().toString().contains("Esperanto"));
        assertTrue(intro.getText().toString().contains("4321"));
        assertEquals("Chess for your phone.", ((TextView) activity.findViewById(R.id.tv_intro_detail)).getText()
                .toString());

        activity.findViewById(R.id.btn_left).performClick();
        // peekNextStartedService leaves the intent queued, so getNextStartedService below returns
        // the same one.
        ShopTesting.waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.example.chess",
                ((SoftItem) service.getSerializableExtra("extra_downloaditem")).getPackageName());
    }
}
