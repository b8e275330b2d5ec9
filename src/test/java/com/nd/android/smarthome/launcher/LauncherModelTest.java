/*
 * Drives the launcher model's loader against packages installed into Robolectric's package
 * manager, then checks what it stores in the favorites provider and group tables and what it binds
 * to a recording listener. Each test installs launchable activities with install, then runs load.
 * load registers the Recorder as callbacks, starts the loader and polls until finishBinding sets
 * recorder.finished. Package changes arrive as ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED
 * broadcasts, and the main looper is idled so the model's posted work reaches the Recorder. Stored
 * group membership and install order are read back through AppGroupLoader, with a DBUtil opened
 * and closed per query.
 */
package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.database.AppsGrouper;
import com.nd.android.smarthome.model.SortableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** J1/J5: favorites seeded from default_workspace and the apps grouped on the first load; J16. */
@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {

    /**
     * The model is reached through the application object, so the loader and the Recorder share
     * its launcherModel, allAppsList and iconCache across every load within one test.
     */
    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
    /**
     * One Recorder per test instance; load resets only its finished flag, so the other lists keep
     * what earlier loads bound unless a bind call or the test clears them.
     */
    private final Recorder recorder = new Recorder();

    @Test
    public void firstLoadBindsDefaultDesktopAndGroupsInstalledApps() {
        // Settings and Clock get FLAG_SYSTEM and Notes does not; the assertions below expect them
        // in groups 1, 4 and 2 respectively.
        install("com.android.settings", "com.android.settings.Settings", "Settings", true);
        install("com.example.notes", "com.example.notes.Main", "Notes", false);
        install("com.example.clock", "com.example.clock.Alarm", "Clock", true);

        // A full load (desktopOnly false) on a fresh database, so the favorites are seeded and the
        // apps grouped on this run.
        load(false);

        // Five favorites rows are stored; of these the Recorder gets one desktop shortcut through
        // moveItems, and widgets carrying the item types checked below.
        assertEquals(5, count(FavoritesContract.CONTENT_URI));
        ShortcutInfo settings = (ShortcutInfo) recorder.desktop.get(0);
        assertEquals(1, recorder.desktop.size());
        assertEquals("Settings", settings.title.toString());
        assertEquals(2, settings.screen);
        assertEquals(3, settings.cellX);
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"),
                settings.intent.getComponent());
        List<Integer> widgetTypes = new ArrayList<Integer>();
        for (LauncherAppWidgetInfo widget : recorder.widgets)
            widgetTypes.add(widget.itemType);
        // containsAll only requires these four widget item types to be present, so extra types or
        // repeats do not fail it.
        assertTrue(widgetTypes.containsAll(java.util.Arrays.asList(2012, 2013, 2016, 2017)));

        // removeItems replaces labels wholesale, so this counts the labels from the last such
        // call.
        assertEquals(7, recorder.labels.size());
        assertEquals("[Settings]", titles(recorder.groups.get(1)));
        assertEquals("[Notes]", titles(recorder.groups.get(2)));
        assertEquals("[Clock]", titles(recorder.groups.get(4)));
        // The stored group of Notes is read only once AppsGrouper.isGrouped reports true, polled
        // with the main looper idling between checks.
        waitUntil(new Condition() {
            public boolean met() {
                return AppsGrouper.isGrouped(app);
            }
        });
        assertEquals(2, groupOf("com.example.notes", "com.example.notes.Main"));

        // A later load reads the stored groups instead of grouping again.
        recorder.groups.clear();
        // groups was cleared just before, so the Notes entry checked next can only have been bound
        // by this second load.
        load(false);
        assertEquals("[Notes]", titles(recorder.groups.get(2)));
    }

    @Test
    public void addedPackageJoinsItsGroupAndLatestAndRemovedOneLeaves() {
        install("com.example.notes", "com.example.notes.Main", "Notes", false);
        load(false);
        // The broadcasts below are sent only after grouping is recorded, so Chess is placed into
        // an already grouped database.
        waitUntil(new Condition() {
            public boolean met() {
                return AppsGrouper.isGrouped(app);
            }
        });

        // Chess is installed in the package manager before the broadcast so the model can find its
        // launcher activity when it handles the package: URI.
        install("com.example.chess", "com.example.chess.Play", "Chess", false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        // Idling the main looper runs the receiver and what it posts, so addItems has reached the
        // Recorder before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[Chess]", titles(recorder.added));
        // Chess, a non-system app like Notes, is expected in group 2.
        assertEquals(2, groupOf("com.example.chess", "com.example.chess.Play"));
        // The install-time list puts the newest app first: Chess before Notes.
        assertEquals("[Chess, Notes]", titles(latest()));

        // The package is removed from the package manager first, so it is already gone when the
        // model handles ACTION_PACKAGE_REMOVED.
        shadowOf(app.getPackageManager()).removePackage("com.example.chess");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
        shadowOf(Looper.getMainLooper()).idle();

        // deleteItems receives the LauncherApplicationInfo of the removed activity, matched here
        // by its component.
        assertEquals(new ComponentName("com.example.chess", "com.example.chess.Play"),
                ((LauncherApplicationInfo) recorder.deleted.get(0)).componentName);
        // Chess also leaves the install-time list, leaving only Notes.
        assertEquals("[Notes]", titles(latest()));
    }

    @Test
    public void uninstalledPackageLeavesTheAllAppsList() {
        // No load runs in this test; Chess reaches allAppsList.data through the
        // ACTION_PACKAGE_ADDED broadcast alone.
        install("com.example.chess", "com.example.chess.Play", "Chess", false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chess")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Chess]", titles(app.launcherModel.allAppsList.data));

        shadowOf(app.getPackageManager()).removePackage("com.example.chess");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chess")));
        shadowOf(Looper.getMainLooper()).idle();

        // titles of an empty list prints as [], so this checks that no entry is left.
        assertEquals("[]", titles(app.launcherModel.allAppsList.data));
    }

    /** A desktop-only reload asked for while the first load runs (a mounted SD card) still loads the groups. */
    @Test
    public void desktopReloadDuringTheFirstLoadStillLoadsTheGroups() {
        install("com.example.notes", "com.example.notes.Main", "Notes", false);
        app.launcherModel.setCallbacks(recorder);
        // The full load is started but not waited on, so the desktop-only request made by load
        // arrives while it runs; group 2 must still be bound.
        app.launcherModel.startLoader(app, true, false);
        load(true);

        assertEquals("[Notes]", titles(recorder.groups.get(2)));
    }

    /**
     * Registers the Recorder, starts the loader with desktopOnly as its third argument and blocks
     * until finishBinding is called.
     */
    private void load(boolean desktopOnly) {
        // Reset first, or a flag left from an earlier load would end the wait at once.
        recorder.finished = false;
        app.launcherModel.setCallbacks(recorder);
        app.launcherModel.startLoader(app, true, desktopOnly);
        waitUntil(new Condition() {
            public boolean met() {
                return recorder.finished;
            }
        });
    }

    /**
     * Registers a package with one activity that answers ACTION_MAIN in CATEGORY_LAUNCHER, the
     * query used to find launchable apps; system sets FLAG_SYSTEM on the application.
     */
    private void install(String pkg, String cls, String label, boolean system) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = pkg;
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ActivityInfo activity = new ActivityInfo();
        activity.name = cls;
        activity.packageName = pkg;
        activity.nonLocalizedLabel = label;
        // The activity shares the package's ApplicationInfo, so the system flag is seen through
        // the activity too.
        activity.applicationInfo = packageInfo.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
    }

    /**
     * Counts every row of the table behind uri; the cursor is closed in finally even if getCount
     * throws.
     */
    private int count(Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Opens a DBUtil per call and closes it in finally, so no database handle outlives the lookup.
     */
    private int groupOf(String pkg, String cls) {
        DBUtil db = new DBUtil(app);
        try {
            return com.nd.android.smarthome.appgroup.AppGroupLoader.getGroupId(db, pkg, cls);
        } finally {
            db.close();
        }
    }

    private List latest() {
        DBUtil db = new DBUtil(app);
        try {
            return com.nd.android.smarthome.appgroup.AppGroupLoader.getAppsByInstallTime(db, app.iconCache);
        } finally {
            db.close();
        }
    }

    /**
     * Casts each element to LauncherApplicationInfo, so a list of another type fails with
     * ClassCastException; the result reads like [Chess, Notes].
     */
    private static String titles(List apps) {
        List<String> titles = new ArrayList<String>();
        for (Object o : apps)
            titles.add(String.valueOf(((LauncherApplicationInfo) o).title));
        return titles.toString();
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Checks up to 500 times, idling the main looper and sleeping 10 ms after each failed check,
     * so roughly 5 seconds of wall time; a condition still false after the final check fails with
     * timed out.
     */
    private static void waitUntil(Condition condition) {
        for (int i = 0; i < 500 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This last idle runs messages posted during the final sleep before the condition is
        // checked once more.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.met());
    }

    /** Stands in for the Launcher as the model's listener and keeps what is bound. */
    private static final class Recorder implements LauncherDataListener {
        /**
         * Filled only by moveItems and cleared by bindAllItems, so it holds the desktop items
         * bound since the last bindAllItems.
         */
        final List<LauncherItemInfo> desktop = new ArrayList<LauncherItemInfo>();
        final List<LauncherAppWidgetInfo> widgets = new ArrayList<LauncherAppWidgetInfo>();
        final List<SortableItem> labels = new ArrayList<SortableItem>();
        /**
         * Keyed by group id; updateScreenItems and addItemsToScreen both copy the list, so later
         * changes to the model's own list don't show here.
         */
        final HashMap<Integer, List> groups = new HashMap<Integer, List>();
        final List added = new ArrayList();
        final List deleted = new ArrayList();
        /**
         * Set by finishBinding and polled by load, which is also the only place it is reset.
         */
        boolean finished;

        public void finishBinding() {
            finished = true;
        }

        public void bindFolders(HashMap folders) {
        }

        public void startBinding() {
        }

        public void bindAllItems() {
            desktop.clear();
            widgets.clear();
        }

        public void deleteItems(ArrayList<LauncherItemInfo> items) {
            deleted.addAll(items);
        }

        public void removeItems(List items) {
            labels.clear();
            labels.addAll(items);
        }

        public void moveItems(ArrayList<LauncherItemInfo> items, int start, int end) {
            // Only the slice from start up to but excluding end is kept, so items are appended
            // batch by batch.
            desktop.addAll(items.subList(start, end));
        }

        public void updateScreenItems(int group, List items) {
            groups.put(group, new ArrayList(items));
        }

        public void addItems(ArrayList<LauncherItemInfo> items) {
            added.addAll(items);
        }

        /**
         * Reports two screens to the model regardless of what was bound.
         */
        public int getScreenCount() {
            return 2;
        }

        public void addWidget(LauncherAppWidgetInfo widget) {
            widgets.add(widget);
        }

        public void addItemsToScreen(List items, int group) {
            groups.put(group, new ArrayList(items));
        }
    }
}
