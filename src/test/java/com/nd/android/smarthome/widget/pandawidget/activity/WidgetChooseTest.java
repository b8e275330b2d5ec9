/*
 * Follows the widget-catalog flow. From the launcher's smart-widget dialog, item 4 starts an
 * activity in the widget package. Its result carries index-aligned arrays of layout XML and
 * preview resources, and the launcher passes them on by starting WidgetChoose. WidgetChoose lists
 * one row per layout; a click broadcasts the chosen layout to the home and finishes. The second
 * test opens WidgetChoose directly with fewer previews than layouts and checks how a recycled row
 * is filled.
 */
package com.nd.android.smarthome.widget.pandawidget.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.SmartWidgetDialog;
import com.nd.android.smarthome.softmgr.SoftMgrTesting;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J104: a catalog widget's activity returns its widgets; the one chosen is sent to the home to place. */
@RunWith(RobolectricTestRunner.class)
public class WidgetChooseTest {

    private static final String WEATHER = "com.nd.android.widget.pandahome.clockweather";

    @Test
    public void chosenWidgetOfReturnedPackageIsSentToHome() throws Exception {
        Context context = SoftMgrTesting.setUp();
        SoftMgrTesting.installWithResources(WEATHER, "Weather");
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Runs the work the launcher's start left queued on the main looper before the add-cell
        // state is saved and the dialog is opened.
        shadowOf(Looper.getMainLooper()).idle();
        launcher.saveAddCellState();
        SmartWidgetDialog.showSmartWidgetDialog(launcher);
        // clickOnItem is 0-based, so 4 is the fifth entry. The next assertion confirms that it
        // starts a component in the installed WEATHER package.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        Intent catalogActivity = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WEATHER, catalogActivity.getComponent().getPackageName());

        // Layouts and previews are parallel arrays, both of length 2 here. Row i uses layouts[i]
        // and, when one exists, previews[i].
        int[] layouts = new int[] {R.xml.smart_clock_widget, R.xml.smart_widget_catalog};
        Intent chosen = new Intent().putExtra("widget_name", "Weather").putExtra("widget_package", WEATHER)
                .putExtra("widget_layout_resource", layouts)
                .putExtra("widget_preview_resource", new int[] {R.drawable.icon, R.drawable.icon});
        // Hands the launcher a RESULT_OK result as if the catalog activity had returned the chosen
        // extras. The launcher answers by starting WidgetChoose, which is read next.
        shadowOf(launcher).receiveResult(catalogActivity, Activity.RESULT_OK, chosen);
        Intent choose = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WidgetChoose.class.getName(), choose.getComponent().getClassName());

        WidgetChoose activity = Robolectric.buildActivity(WidgetChoose.class, choose).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Two layout entries give two rows.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 selects the second layout, R.xml.smart_widget_catalog. The broadcast's
        // pandaWidgetXmlRes must carry that value. The view is null and the id is 1.
        list.performItemClick(null, 1, 1);
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The placement broadcast is expected to be the last one sent, so the test reads the end
        // of the list instead of a fixed index.
        Intent place = sent.get(sent.size() - 1);
        assertEquals("nd.panda.custom.widget", place.getAction());
        assertEquals(WEATHER, place.getStringExtra("packageName"));
        assertEquals(R.xml.smart_widget_catalog, place.getIntExtra("pandaWidgetXmlRes", 0));
        assertEquals(context.getPackageName(), place.getStringExtra("home"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void widgetWithoutPreviewShowsNoneInRecycledRow() throws Exception {
        Context context = SoftMgrTesting.setUp();
        SoftMgrTesting.installWithResources(WEATHER, "Weather");
        Intent choose = new Intent(context, WidgetChoose.class).putExtra("widget_name", "Weather")
                .putExtra("widget_package", WEATHER)
                .putExtra("widget_layout_resource", new int[] {R.xml.smart_clock_widget, R.xml.smart_widget_catalog})
                .putExtra("widget_preview_resource", new int[] {R.drawable.icon});
        WidgetChoose activity = Robolectric.buildActivity(WidgetChoose.class, choose).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A null convertView makes the adapter create a fresh row for position 0, which has a
        // preview.
        ImageView row = (ImageView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getDrawable() != null);
        // Passing row 0 back as convertView makes the adapter reuse that view for position 1. The
        // assertion fails if the adapter keeps row 0's drawable instead of clearing it for the row
        // without a preview.
        row = (ImageView) list.getAdapter().getView(1, row, list);
        assertEquals(null, row.getDrawable());
    }
}
