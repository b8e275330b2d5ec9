package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.ui.HomeFixture;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J105, J106, J110: what other apps and the launcher's own screens tell the running home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** J105: a widget app asking for the current home gets this home's package, which it then addresses. */
    @Test
    public void askedHomeAnswersWithItsPackage() {
        Robolectric.setupActivity(Launcher.class);

        app.sendBroadcast(new Intent("widget_ask_current_home"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getPackageName(), lastBroadcast("widget_answer_current_home").getStringExtra("pck"));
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

        app.sendBroadcast(new Intent("com.nd.android.moborobo.launcher.refreshlauncher")
                .putExtra("type", 1).putExtra("newgroupid", group[0]));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(group[0], launcher.currentGroupId);
    }
}
