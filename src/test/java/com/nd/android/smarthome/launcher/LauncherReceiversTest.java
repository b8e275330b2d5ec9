package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.ui.smartgroup.SmartGroup2D;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J105, J106, J110: what other apps and the launcher's own screens tell the running home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherReceiversTest {

    private static final String REFRESH = "com.nd.android.moborobo.launcher.refreshlauncher";
    private final Application app = RuntimeEnvironment.getApplication();

    /** J105: a widget app asking for the current home gets this home's package, which it then addresses. */
    @Test
    public void askedHomeAnswersWithItsPackage() {
        Robolectric.setupActivity(Launcher.class);

        app.sendBroadcast(new Intent("widget_ask_current_home"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getPackageName(), AppFixtures.lastBroadcast(app, "widget_answer_current_home").getStringExtra("pck"));
    }

    /** J106: a theme named in the start intent is the one the launcher offers. */
    @Test
    public void themeNamedByTheStartIntentIsOffered() {
        Intent start = new Intent(app, Launcher.class).putExtra("from", "pandatheme:ocean");
        Launcher launcher = Robolectric.buildActivity(Launcher.class, start).setup().get();

        assertEquals("ocean", launcher.getThemeName());
    }

    /** J110: a group saved by the group editor becomes the shown group of the running home screen. */
    @Test
    public void newGroupBroadcastSwitchesTheShownGroup() {
        HomeFixture.install("com.example.maps", "com.example.maps.Main", "Maps");
        Launcher launcher = HomeFixture.start();
        int[] group = AppGroupOperator.insertGroup(app, new ArrayList<LauncherApplicationInfo>(), "Travel",
                "smart_label_app");

        app.sendBroadcast(new Intent(REFRESH)
                .putExtra("type", 1).putExtra("newgroupid", group[0]));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(group[0], launcher.currentGroupId);
        assertNotNull(launcher.findViewById(R.id.smart_groups_labels).findViewById(group[0]));
    }

    /** J110: a deleted group's apps show in the group that takes them, and its label goes. */
    @Test
    public void deletedGroupBroadcastShowsItsAppsInTheTargetGroup() {
        HomeFixture.install("com.example.maps", "com.example.maps.Main", "Maps");
        Launcher launcher = HomeFixture.start();
        LauncherApplicationInfo maps = new LauncherApplicationInfo();
        maps.componentName = new ComponentName("com.example.maps", "com.example.maps.Main");
        int[] group = AppGroupOperator.insertGroup(app, Collections.singletonList(maps), "Travel",
                "smart_label_app");
        app.sendBroadcast(new Intent(REFRESH).putExtra("type", 1).putExtra("newgroupid", group[0]));
        HomeFixture.idle();

        GroupManager.replaceGroupItems(app, group[0], 2);
        app.sendBroadcast(new Intent(REFRESH).putExtra("type", 3).putExtra("delgroupid", group[0])
                .putExtra("togroupid", 2));
        HomeFixture.idle();

        assertNull(launcher.findViewById(R.id.smart_groups_labels).findViewById(group[0]));
        SmartGroup2D shown = HomeFixture.shownGroup(launcher);
        assertEquals(2, shown.getSourceGroup());
        assertEquals(1, shown.getAdapter().getCount());
    }
}
