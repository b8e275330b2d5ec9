/*
 * Saves one skin for the clock weather widget in the local skin database and opens the skin list
 * filtered to that package. It then taps the skin, picks the first option of the dialog that
 * follows, and reads the last broadcast sent. That broadcast must name the package and the skin
 * file so the widget app can apply it.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J59: a downloaded weather skin is applied through a broadcast to the widget app. */
@RunWith(RobolectricTestRunner.class)
public class LocalSmartWidgetSkinListActivityTest {
    /**
     * One package name ties together the installed package, the saved skin, the list filter and
     * the broadcast extra.
     */
    private static final String WEATHER = "com.nd.android.widget.pandahome.clockweather";

    @Test
    public void applyBroadcastsTheSkinFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weather = new PackageInfo();
        weather.packageName = WEATHER;
        // The widget package is installed through the shadow package manager before the list
        // opens.
        shadowOf(app.getPackageManager()).installPackage(weather);
        SkinItem skin = new SkinItem();
        skin.setPackageName(WEATHER);
        skin.setTitle("Rain");
        skin.setAuthor("me");
        skin.setSkinFile("/sdcard/MoboroboHome/Widgets/skins/rain.skin");
        // The row goes straight into the database; the test never creates a file at the skin path.
        new LocalSkinDao(app).insertSkin(skin);

        final LocalSmartWidgetSkinListActivity activity = Robolectric.buildActivity(LocalSmartWidgetSkinListActivity.class,
                new Intent(app, LocalSmartWidgetSkinListActivity.class).putExtra("packageName", WEATHER)).setup().get();
        final GridView grid = activity.skinGrid;
        // Polls until the list shows the single saved skin.
        com.nd.android.smarthome.theme.TestThemes.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Option 0 of the dialog is taken as the apply action.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Earlier broadcasts may exist, so only the last one is checked.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals("nd.smarthome.widget.skin.apply", apply.getAction());
        assertEquals(WEATHER, apply.getStringExtra("packagename"));
        assertEquals("/sdcard/MoboroboHome/Widgets/skins/rain.skin", apply.getStringExtra("skinfile"));
    }
}
