/*
 * Exercises smart widgets on a running Launcher: the widget menu dialog, the memory widget's clean
 * button and animation, quick find, and the SMS guide that gives way to an installed widget. setUp
 * prepares the soft-manager environment, installs an app named Notes and starts the Launcher. The
 * tests then find placed widgets by scanning the current workspace screen with placed. The
 * cleaning tests feed processes or tasks into the shadow ActivityManager, lock one package through
 * the launcher_lock_app table and read which package was last killed.
 */
package com.nd.android.smarthome.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherAppWidgetInfo;
import com.nd.android.smarthome.launcher.SmartWidgetDialog;
import com.nd.android.smarthome.softmgr.SoftMgrTesting;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.widget.custom.activity.ClockWidgetsChoose;
import com.nd.android.smarthome.widget.guide.NdSmsGuide;
import com.nd.android.smarthome.widget.memory.CleanAnimationImageView;
import com.nd.android.smarthome.widget.memory.MemoryWidget;
import com.nd.android.smarthome.widget.pandawidget.PandaWidgetViewContainer;
import com.nd.android.smarthome.widget.pandawidget.WidgetDao;
import com.nd.android.smarthome.widget.pandawidget.WidgetInfo;
import com.nd.android.smarthome.widget.quickfind.QuickFindWidget;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J95 the smart widget menu, J96 quick clean, J97 quick find and J99 the SMS guide, each placed on
 * the Launcher's desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartWidgetsTest {

    /**
     * Context from SoftMgrTesting.setUp, used for system services, strings and the databases.
     */
    private Context context;
    /**
     * The Launcher started in setUp, which hosts the dialogs and the workspace these tests
     * inspect.
     */
    private Launcher launcher;

    @Before
    public void setUp() throws Exception {
        context = SoftMgrTesting.setUp();
        HomeFixture.install("com.example.notes", "com.example.notes.Main", "Notes");
        launcher = HomeFixture.start();
        launcher.saveAddCellState();
    }

    /**
     * Looks only at the direct children of the workspace's current screen and returns the first
     * one of the given type, or null. A widget on another screen or nested deeper is not found,
     * and the SMS test uses the null result to check that the guide is gone.
     */
    private <T extends View> T placed(Class<T> type) {
        ViewGroup screen = launcher.getWorkspace().getScreenAt(launcher.getWorkspace().getCurrentScreen());
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (type.isInstance(screen.getChildAt(i))) {
                return type.cast(screen.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Marks com.example.locked as locked by inserting a row into launcher_lock_app. The row uses
     * the same component and package names as the processes and tasks that the clean tests create.
     */
    private void lockLockedApp() {
        DatabaseHelper db = new DatabaseHelper(context);
        db.execSqlWithArgs("insert into launcher_lock_app(component_name, pkg_name) values(?, ?)",
                new Object[] {"com.example.locked/.Main", "com.example.locked"});
        db.close();
    }

    /**
     * Opens the smart widget menu and picks its first row, which is expected to add the memory
     * widget to the current screen; returns null if the widget did not land there.
     */
    private MemoryWidget placeMemoryWidget() {
        SmartWidgetDialog.showSmartWidgetDialog(launcher);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        return placed(MemoryWidget.class);
    }

    /**
     * Registers a package whose process name and uid match a RunningAppProcessInfo built in the
     * test, so each running process lines up with an installed package.
     */
    private static void installProcess(Context context, String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void menuListsBuiltInCatalogAndClockWidgets() {
        SmartWidgetDialog.showSmartWidgetDialog(launcher);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        // Five rows are expected: the clock entry at index 3 and the weather entry at index 4,
        // whose status image is visible.
        assertEquals(5, rows.getCount());
        View clocks = rows.getView(3, null, dialog.getListView());
        assertEquals(context.getString(R.string.smart_widget_clock_name),
                ((TextView) clocks.findViewById(R.id.widget_name)).getText().toString());
        View weather = rows.getView(4, null, dialog.getListView());
        assertEquals(context.getString(R.string.online_shop_smart_widget_weather),
                ((TextView) weather.findViewById(R.id.widget_name)).getText().toString());
        assertEquals(View.VISIBLE, weather.findViewById(R.id.status_img).getVisibility());

        // Picking the clock row is expected to start ClockWidgetsChoose from the Launcher.
        shadowOf(dialog).clickOnItem(3);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ClockWidgetsChoose.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void quickCleanShowsMemoryAndCleansUnlockedApps() throws Exception {
        // Two installed apps, each with a running process that matches it by name and uid; after
        // lockLockedApp below, only com.example.music stays unlocked.
        installProcess(context, "com.example.music", 10051);
        installProcess(context, "com.example.locked", 10052);
        ActivityManager.RunningAppProcessInfo music = new ActivityManager.RunningAppProcessInfo(
                "com.example.music", 4001, null);
        music.uid = 10051;
        ActivityManager.RunningAppProcessInfo locked = new ActivityManager.RunningAppProcessInfo(
                "com.example.locked", 4002, null);
        locked.uid = 10052;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(music, locked));
        lockLockedApp();

        MemoryWidget widget = placeMemoryWidget();
        assertNotNull(widget);
        String memory = ((TextView) widget.findViewById(R.id.proportion)).getText().toString();
        // Only the prefix, the quick_clean_used string, is checked, so the memory figures after it
        // may vary.
        assertTrue(memory, memory.startsWith(context.getString(R.string.quick_clean_used)));

        widget.findViewById(R.id.btn_clean).performClick();
        // getBackgroundPackage reports the last package passed to killBackgroundProcesses, so this
        // checks that the final kill went to the unlocked app.
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void quickCleanKeepsLockedAppWithTwoEmptyTasks() throws Exception {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike the previous test, no process list is set. Each task carries only a baseActivity,
        // one for music and two for the locked package, and the same last-killed check applies.
        ActivityManager.RunningTaskInfo[] tasks = new ActivityManager.RunningTaskInfo[3];
        String[] packages = {"com.example.music", "com.example.locked", "com.example.locked"};
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new ActivityManager.RunningTaskInfo();
            tasks[i].baseActivity = new ComponentName(packages[i], packages[i] + ".Main");
        }
        shadowOf(am).setTasks(Arrays.asList(tasks));
        lockLockedApp();

        placeMemoryWidget().findViewById(R.id.btn_clean).performClick();
        assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void cleanAnimationEndsOnUsedMemory() {
        MemoryWidget widget = placeMemoryWidget();
        CleanAnimationImageView mask =
                (CleanAnimationImageView) widget.findViewById(R.id.widget_memory_background_mask);
        // The mask gets a fixed 160×20 layout and a bitmap canvas of the same size, so drawing
        // works without a measure pass.
        mask.layout(0, 0, 160, 20);
        mask.setTotal(100);
        mask.setSuffix("M");
        mask.setOffset(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(160, 20, Bitmap.Config.ARGB_8888));
        // One draw comes before start and 100 after it. The test relies on those frames to reach
        // the end state, where total 100 with suffix "M" leaves "100M" in the clean label.
        mask.draw(canvas);
        mask.start();
        for (int frame = 0; frame < 100; frame++) {
            mask.draw(canvas);
        }
        assertEquals("100M", ((TextView) widget.findViewById(R.id.clean)).getText().toString());
    }

    @Test
    public void quickFindShowsTypedAppInItsGroup() throws Exception {
        launcher.showQuickFindWidget();
        QuickFindWidget widget = placed(QuickFindWidget.class);
        ((EditText) widget.findViewById(R.id.widget_quick_find_app_name)).setText("Notes");
        widget.findViewById(R.id.widget_quick_find).performClick();
        DBUtil db = new DBUtil(context);
        Cursor row = db.query("select group_id from AppGroupTable where pck = 'com.example.notes'");
        assertTrue(row.moveToFirst());
        int group = row.getInt(0);
        row.close();
        db.close();
        // currentGroupId is a private Launcher field read by name through reflection, so renaming
        // it breaks this test.
        assertEquals(group, (int) ReflectionHelpers.<Integer>getField(launcher, "currentGroupId"));
    }

    @Test
    public void quickFindLongPressReachesLauncherOnly() {
        // Inflated with no parent, this widget is not attached to the Launcher. performLongClick
        // returns whether the long press was handled: false here, and true once the widget sits on
        // the workspace.
        QuickFindWidget loose =
                (QuickFindWidget) LayoutInflater.from(launcher).inflate(R.layout.widget_quick_find, null);
        assertFalse(loose.findViewById(R.id.widget_quick_find).performLongClick());
        launcher.showQuickFindWidget();
        assertTrue(placed(QuickFindWidget.class).findViewById(R.id.widget_quick_find).performLongClick());
    }

    @Test
    public void smsGuideGivesWayToWidgetOnceInstalled() throws Exception {
        // The widget info spans 4 by 1 on the current screen; with item type 2017, the assertion
        // below expects it to appear as an NdSmsGuide.
        LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(0);
        info.itemType = 2017;
        info.spanX = 4;
        info.spanY = 1;
        info.screen = launcher.getWorkspace().getCurrentScreen();
        launcher.addWidget(info);
        // The main looper is idled so that any work addWidget posted has run before placed scans
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(placed(NdSmsGuide.class));

        // Installing the SMS manager package with resources from its .ap_ file, then broadcasting
        // PACKAGE_ADDED with a package: URI, is what the guide is expected to react to.
        SoftMgrTesting.installWithResources("com.nd.android.widget.pandahome.smsmanage", "SMS",
                "stubs/widget/smsmanage/smsmanage.ap_");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.nd.android.widget.pandahome.smsmanage")));
        shadowOf(Looper.getMainLooper()).idle();
        // After the broadcast, the guide is gone and a PandaWidgetViewContainer showing "SMS" is
        // on the same screen.
        assertEquals(null, placed(NdSmsGuide.class));
        PandaWidgetViewContainer sms = placed(PandaWidgetViewContainer.class);
        assertEquals("SMS", ((TextView) sms.getContentView()).getText().toString());
        // The widget id comes from the container's WidgetInfo tag and must resolve through
        // WidgetDao to the SMS package.
        int widgetId = ((WidgetInfo) sms.getTag()).widgetId;
        assertEquals("com.nd.android.widget.pandahome.smsmanage",
                WidgetDao.queryWidget(context, widgetId).packageName);
        // The favorites row for the new widget, itemType 2999 with that appWidgetId, must keep the
        // screen and cell held in info after addWidget, so the widget takes the guide's place.
        Cursor row = context.getContentResolver().query(
                Uri.parse("content://com.nd.android.moborobo.launcher.settings/favorites"),
                new String[] {"screen", "cellX", "cellY"}, "itemType = 2999 and appWidgetId = ?",
                new String[] {String.valueOf(widgetId)}, null);
        assertTrue(row.moveToFirst());
        assertEquals(Arrays.asList(info.screen, info.cellX, info.cellY),
                Arrays.asList(row.getInt(0), row.getInt(1), row.getInt(2)));
        row.close();
    }
}
