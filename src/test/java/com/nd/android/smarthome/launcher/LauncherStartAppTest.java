/*
 * Starts the home activity under Robolectric and checks what it launches: a what's-new dialog at
 * start, an app from a tapped desktop shortcut and the global search from keys typed on the
 * desktop. start builds the activity with a HOME intent and waits for the loader through
 * HomeFixture. nextStarted and the empty while loops drain the queue of started intents, so each
 * assertion sees only what the step under test launched. The saved version is set in the config
 * database and use counts are read from the group database.
 */
package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ISearchManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.core.ConfigDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.webconnect.versionupdate.SoftUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/** J4, J6, J15: what the home screen starts by itself, on a tap and on typing. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartAppTest {

    /**
     * Returns only after HomeFixture.awaitLoader, so the desktop is bound before a test adds to it
     * or taps it.
     */
    private static Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        HomeFixture.awaitLoader();
        return launcher;
    }

    /**
     * Pops started intents from the application until one targets cls by class name; every intent
     * popped before it, and all of them when none matches, are consumed and gone for later reads.
     */
    private static Intent nextStarted(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
            if (started.getComponent() != null && cls.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** J4: after an app version change the home screen opens the what's-new dialog; I know closes it. */
    @Test
    public void versionChangeOpensWhatIsNewDialog() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigDbUtil config = new ConfigDbUtil(app);
        // Setting oldVersion to 0.9 makes the next start see a version change, which opens
        // SoftUpdateDialog.
        config.execSqlWithArgs("update Smart_Config set Value = ? where id = 'oldVersion'", new Object[] {"0.9"});
        config.close();

        start();
        Intent started = nextStarted(SoftUpdateDialog.class);
        assertNotNull(started);

        SoftUpdateDialog dialog = Robolectric.buildActivity(SoftUpdateDialog.class, started).setup().get();
        String text = ((TextView) dialog.findViewById(R.id.update_content)).getText().toString();
        assertTrue(text.length() > 0);
        // The dialog text must equal what readReadmeText returns for the same context, not merely
        // be non-empty.
        assertEquals(AppUtils2.readReadmeText(dialog), text);
        dialog.findViewById(R.id.btn_iknow).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** J6: tapping a desktop shortcut starts its app in a new task; its use is counted, so it joins Often. */
    @Test
    public void tappingShortcutStartsAppAndCountsUse() {
        Context app = RuntimeEnvironment.getApplication();
        Launcher launcher = start();
        // Notes is registered through AppFixtures so its use can be counted; the shortcut below
        // targets the same component.
        AppFixtures.addApp(app, "com.example.notes", "com.example.notes.Main", "Notes", 2);
        ShortcutInfo shortcut = new ShortcutInfo();
        shortcut.title = "Notes";
        shortcut.intent = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.example.notes", "com.example.notes.Main"));
        shortcut.icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        CellInfo cell = new CellInfo();
        cell.screen = launcher.getWorkspace().getCurrentScreen();
        cell.cellX = 3;
        cell.cellY = 3;
        launcher.getWorkspace().addApplicationShortcut(shortcut, cell, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains intents started during setup and the add, so the tap's intent is the next one
        // read.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }

        View icon = launcher.getWorkspace().getViewForTag(shortcut);
        icon.performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(shortcut.intent.getComponent(), started.getComponent());
        // FLAG_ACTIVITY_NEW_TASK must be set on the intent the tap launched.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DBUtil db = new DBUtil(app);
        // Often is read with getAppsByUsedTime; the single counted tap makes Notes its only entry.
        ArrayList often = AppGroupLoader.getAppsByUsedTime(db, launcher.dataProvider);
        db.close();
        assertEquals(1, often.size());
        assertEquals("Notes", String.valueOf(((LauncherApplicationInfo) often.get(0)).title));
    }

    /** J15: letters typed on the desktop open the system search with that text. */
    @Test
    public void typingOnDesktopStartsSearchWithTypedText() {
        // A desktop without the quick-find widget, whose text box would take the keys.
        RuntimeEnvironment.getApplication().getContentResolver().delete(FavoritesContract.CONTENT_URI_NO_NOTIFY,
                "itemType = ?", new String[] {"2013"});
        Launcher launcher = start();
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        // The system search names its global search activity.
        final ComponentName globalSearch = new ComponentName("com.example.search", "com.example.search.Global");
        // A dynamic proxy answers getGlobalSearchActivity with globalSearch and returns null for
        // any other call.
        Object service = Proxy.newProxyInstance(ISearchManager.class.getClassLoader(),
                new Class<?>[] {ISearchManager.class},
                (proxy, method, args) -> "getGlobalSearchActivity".equals(method.getName()) ? globalSearch : null);
        // Replaces the SearchManager's mService field by reflection so its calls reach the proxy.
        ReflectionHelpers.setField(launcher.getSystemService(Context.SEARCH_SERVICE), "mService", service);

        // One key press of N, down then up; the expected query is the lowercase n.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_N));
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals(globalSearch, search.getComponent());
        assertEquals("n", search.getStringExtra(SearchManager.QUERY));
        // APP_DATA must carry a bundle whose source is launcher-search.
        assertEquals("launcher-search", search.getBundleExtra(SearchManager.APP_DATA).getString("source"));
    }
}
