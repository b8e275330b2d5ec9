/*
 * Installs one generated theme, opens the component skin picker for component type 2, selects that
 * theme and applies it, then checks that only the menu component switched. Results are polled with
 * TestThemes.waitFor rather than asserted at once, because the list and the apply complete after
 * the calls that start them.
 */
package com.nd.android.smarthome.activity.theme.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.TestThemes;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme3.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J57: a theme is picked for the menu component only. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentSkinChangeActivityTest {

    @Test
    public void applyingSetsTheMenuSkinOnly() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final String id = ThemeManager.installAptTheme(
                TestThemes.writeTheme(app.getCacheDir(), "menuskin.apt", "MenuSkin", Color.CYAN).getPath());
        final ComponentSkinChangeActivity activity = Robolectric.buildActivity(ComponentSkinChangeActivity.class,
                new Intent(app, ComponentSkinChangeActivity.class).putExtra("component_type", 2)).setup().get();
        // The picker's own adapter must be attached and hold two entries, so that index 1 exists
        // for the selection below.
        TestThemes.waitFor(() -> activity.gridView.getAdapter() == activity.adapter && activity.adapter.getCount() == 2);

        // Index 1 is the theme installed above, which the next wait expects to find under its id.
        activity.currentSelected = 1;
        activity.findViewById(R.id.btn_apply_change).performClick();
        TestThemes.waitFor(() -> id.equals(ComponentSkinDbUtil.getThemeIdByComponentId(app, 2)));

        // The menu text colour comes from the theme; the icons keep the global theme.
        TestThemes.waitFor(() -> "#123456".equals(ThemeSettings.getInstance().getMenuTextColor()));
        // The global theme and component 1 keep id 0, which shows the apply touched component 2
        // alone.
        assertEquals("0", ThemeSettings.getInstance().getCurrentThemeId());
        assertEquals("0", ComponentSkinDbUtil.getThemeIdByComponentId(app, 1));
    }
}
