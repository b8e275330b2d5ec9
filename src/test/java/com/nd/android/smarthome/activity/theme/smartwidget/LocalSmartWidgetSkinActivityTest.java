/*
 * Opens the widget-skin hub and checks which component skin screen each button starts, told apart
 * by the component_type extra: 2 for the menu and 4 for the lockscreen. The lockscreen case first
 * installs its package at version 1 through the shadow package manager and stores a version 2
 * hint, and the hub then shows a download marker for it.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinChangeActivity;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;
import com.nd.android.smarthome.webconnect.upgradhint.UpgradeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** J58: the widget-skin hub opens the component skin screen for the menu. */
@RunWith(RobolectricTestRunner.class)
public class LocalSmartWidgetSkinActivityTest {

    @Test
    public void menuButtonOpensMenuSkins() {
        LocalSmartWidgetSkinActivity activity =
                Robolectric.buildActivity(LocalSmartWidgetSkinActivity.class).setup().get();
        activity.findViewById(R.id.component_menu).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComponentSkinChangeActivity.class.getName(), next.getComponent().getClassName());
        // Reading with a default of 0 makes a missing extra fail rather than match.
        assertEquals(2, next.getIntExtra("component_type", 0));
    }

    @Test
    public void installedLockscreenWithUpgradeOpensItsSkins() {
        PackageInfo lock = new PackageInfo();
        lock.packageName = "com.nd.android.pandalock";
        // The installed version 1 is older than the hint's version 2.
        lock.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lock);
        UpgradeItem hint = new UpgradeItem();
        hint.type = 5;
        hint.identifier = "com.nd.android.pandalock";
        hint.versionCode = "2";
        // Replaces all type 5 hints with this one, the type set on the item.
        LauncherHintDao.replaceHints(5, Collections.singletonList(hint));

        LocalSmartWidgetSkinActivity activity =
                Robolectric.buildActivity(LocalSmartWidgetSkinActivity.class).setup().get();
        // The marker shows for the upgrade, yet the click below still opens the skin screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_widget_lockscreen_download).getVisibility());
        activity.findViewById(R.id.local_widget_lockscreen).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComponentSkinChangeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("component_type", 0));
    }
}
