package com.nd.android.smarthome.activity.theme.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.os.Environment;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.theme.TestThemes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** J60: a saved picture is set as the wallpaper and the home screen comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticWallpaperActivityTest {

    @Test
    public void setMakesThePictureTheWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(AppEnvironment.picturesDir).mkdirs();
        FileOutputStream out = new FileOutputStream(AppEnvironment.picturesDir + "sea.png");
        out.write(TestThemes.png(60, 40, Color.BLUE));
        out.close();

        StaticWallpaperActivity activity = Robolectric.buildActivity(StaticWallpaperActivity.class).setup().get();
        assertEquals(1, activity.wallpapers.size());
        activity.findViewById(R.id.set).performClick();

        final WallpaperManager manager = WallpaperManager.getInstance(app);
        TestThemes.waitFor(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(Launcher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
