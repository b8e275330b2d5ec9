package com.nd.android.smarthome.activity.theme.smartwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(2, next.getIntExtra("component_type", 0));
    }
}
