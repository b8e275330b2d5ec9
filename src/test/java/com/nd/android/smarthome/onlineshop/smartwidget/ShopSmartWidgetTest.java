/*
 * Checks the widget shop screens under Robolectric. Each test adds skins or adverts to
 * ShopCatalogue, builds the activity or service, and then polls with waitFor, because loading
 * happens off the main thread. The first test checks the shop front and where its Download button
 * leads for the weather widget package. The second follows the skin list to the detail and then to
 * WidgetSkinDownloadService, and also checks worker delivery, executor shutdown and starting
 * offline. The third runs the download service directly and looks the skin up through
 * LocalSkinDao.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import static com.nd.android.smarthome.onlineshop.ShopTesting.runOnWorker;
import static com.nd.android.smarthome.onlineshop.ShopTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSkinDao;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.onlineshop.smartwidget.download.WidgetSkinDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.ShopCatalogue;

/** J78-J80: the widget shop, its skin list and detail, and the skin download against the stand-in shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopSmartWidgetTest {

    /**
     * Package name of the weather widget: the market link must name it, and the downloaded skin is
     * stored and looked up under it.
     */
    private static final String WEATHER = "com.nd.android.widget.pandahome.clockweather";

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Every test uses the Context returned here, and the service checks cast it to Application
        // so that its shadow can record started services.
        context = ShopTesting.setUp();
    }

    /** J78: adverts and the skin count come from the shop; without the widget app Download opens its link. */
    @Test
    public void widgetShopShowsAdvertsCountAndDownloadLink() throws Exception {
        ShopCatalogue.addSkin("11", "Sun");
        ShopCatalogue.addSkin("12", "Moon");
        ShopCatalogue.addAdvert("21", "one", "http://shop.example/Pic/21.html");
        ShopCatalogue.addAdvert("22", "two", "http://shop.example/Pic/22.html");
        final ShopSmartWidgetActivity shop = Robolectric.buildActivity(ShopSmartWidgetActivity.class).setup().get();
        final TextView weather = (TextView) shop.findViewById(R.id.online_shop_widget_weather_txt);
        // Loading finishes on a worker, so the test polls until the weather label ends with the
        // skin count ("( 2 ) " for the two skins added above) and adCount matches the two adverts.
        waitFor(() -> weather.getText().toString().endsWith("( 2 ) ") && shop.adCount == 2);

        // The expected result is a browser ACTION_VIEW intent to the market link that carries the
        // widget's package, not an in-app download.
        shop.findViewById(R.id.online_shop_widget_weather_download).performClick();
        Intent browser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://market.example/soft.ashx/SoftUrl?"));
        assertTrue(browser.getDataString().contains("packagename=" + WEATHER));
    }

    /** J79: the skin grid lists the shop's skins, and a skin's Download hands it to the download service. */
    @Test
    public void skinListThenDetailStartsDownload() throws Exception {
        // The author is set so it can be traced through to the SkinInfo that the download service
        // receives as a serializable extra.
        ShopCatalogue.addSkin("31", "Leaf").author = "Kim";
        // The list reads the tag, display name and package of the widget whose skins it shows.
        Intent intent = new Intent(context, ShopSmartWidgetListActivity.class).putExtra("smart_widget_tag", 0)
                .putExtra("smart_widget_name", "Weather").putExtra("smart_widget_package_name", WEATHER);
        ActivityController<ShopSmartWidgetListActivity> controller = Robolectric.buildActivity(
                ShopSmartWidgetListActivity.class, intent).setup();
        final ShopSmartWidgetListActivity list = controller.get();
        // skinList is static, so after this wait it is also what the later reload and offline
        // checks read; done means the wait view is GONE and the single skin is listed.
        waitFor(() -> list.waitLayout.getVisibility() == View.GONE && ShopSmartWidgetListActivity.skinList.size() == 1);
        GridView grid = (GridView) list.findViewById(R.id.shop_smart_widget_grid);
        // Position 0 and row id 0 select the first and only skin.
        grid.performItemClick(grid, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShopSmartWidgetSkinDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        final ShopSmartWidgetSkinDetailActivity detail = Robolectric.buildActivity(
                ShopSmartWidgetSkinDetailActivity.class, detailIntent).setup().get();
        // downloaded turns true once the detail has its data, and only then is the button clicked.
        waitFor(() -> detail.downloaded);
        detail.findViewById(R.id.widget_skin_download_button).performClick();
        // The service is started through the application, so it is the application's shadow that
        // records it.
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(WidgetSkinDownloadService.class.getName(), service.getComponent().getClassName());
        // Extras are indexed from 0 for the first queued skin; the URL ends with the skin id, 31.
        assertEquals("http://shop.example/down.aspx?type=skin&id=31", service.getStringExtra("url0"));
        assertEquals("Kim", ((SkinInfo) service.getSerializableExtra("object0")).author);
        // Skins fetched on a worker reach the list on the UI thread only.
        runOnWorker(() -> ShopSmartWidgetListActivity.loadSkins(list));
        // Still exactly one skin, so the reload on a worker neither duplicated nor dropped it.
        assertEquals(1, ShopSmartWidgetListActivity.skinList.size());
        // Closing the list ends its thumbnail pool.
        controller.destroy();
        assertTrue(list.executor.isShutdown());
        // Offline, the wait view is hidden at once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Same intent with no active network: setup has to return with the wait view already GONE,
        // with no polling.
        ShopSmartWidgetListActivity offline = Robolectric.buildActivity(ShopSmartWidgetListActivity.class, intent).setup().get();
        assertEquals(View.GONE, offline.waitLayout.getVisibility());
    }

    /** J80: the queued skin is downloaded through its redirect and recorded as a local skin. */
    @Test
    public void skinDownloadRecordsTheSkin() throws Exception {
        ShopCatalogue.addSkin("41", "Cloud").author = "Lee";
        // The first item of the widget list fetched from the shop is the Cloud skin, and its
        // downloadUrl becomes url0.
        SkinInfo skin = (SkinInfo) SmartWidgetRepository.fetchWidgetList(true).get(0);
        // count 1 matches the single set of index-0 extras: url0, packagename0 and object0.
        Intent intent = new Intent(context, WidgetSkinDownloadService.class).putExtra("count", 1)
                .putExtra("url0", skin.downloadUrl.toString()).putExtra("packagename0", WEATHER)
                .putExtra("object0", skin);
        // startCommand passes flags 0 and start id 1, as for a first start.
        Robolectric.buildService(WidgetSkinDownloadService.class, intent).create().startCommand(0, 1);
        // The skin download broadcast marks the end; after it the skin must be stored under the
        // widget package with its name and author.
        waitFor(() -> AppFixtures.lastBroadcast(context, "nd.smarthome.widget.skin.download") != null);
        assertTrue(new LocalSkinDao(context).skinExists(WEATHER, "Cloud", "Lee"));
    }

}
