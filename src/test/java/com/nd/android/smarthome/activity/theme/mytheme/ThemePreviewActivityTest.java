/*
 * Installs a theme generated from Color.MAGENTA, opens the preview activity for its id with type
 * 0, and reads one pixel from the wallpaper view. Native graphics mode gives bitmaps real pixel
 * data, which the colour check depends on.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.TestThemes;
import com.nd.android.smarthome.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J54: the preview shows the theme's wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePreviewActivityTest {

    @Test
    public void previewShowsTheThemeWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = ThemeManager.installAptTheme(
                TestThemes.writeTheme(app.getCacheDir(), "preview.apt", "Preview", Color.MAGENTA).getPath());
        Intent intent = new Intent(app, ThemePreviewActivity.class)
                .putExtra("themeId", id).putExtra("type", 0);
        ThemePreviewActivity activity =
                Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();

        ImageView preview = (ImageView) activity.findViewById(R.id.theme_preview_wallpaper);
        // The cast expects the preview to hold a bitmap drawable; any other drawable type fails
        // here with a ClassCastException.
        BitmapDrawable shown = (BitmapDrawable) preview.getDrawable();
        // One interior pixel is enough, since the wallpaper is expected to be a single colour.
        assertEquals(Color.MAGENTA, shown.getBitmap().getPixel(1, 1));
    }
}
