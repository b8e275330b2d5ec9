package com.nd.android.smarthome.activity.theme.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.widget.ImageView;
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

/** J60: setting a saved picture as the wallpaper returns to the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticWallpaperActivityTest {

    @Test
    public void setMakesThePictureTheWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(AppEnvironment.picturesDir);
        pictures.mkdirs();
        // External storage outlives a test, so pictures other tests saved are cleared first.
        for (File old : pictures.listFiles()) {
            old.delete();
        }
        FileOutputStream out = new FileOutputStream(AppEnvironment.picturesDir + "sea.png");
        out.write(TestThemes.png(60, 40, Color.BLUE));
        out.close();

        final StaticWallpaperActivity activity = Robolectric.buildActivity(StaticWallpaperActivity.class).setup().get();
        assertEquals(1, activity.wallpapers.size());
        // The picture is loaded into the large view once the gallery selects it.
        TestThemes.waitFor(() -> activity.switcher.getCurrentView() instanceof ImageView
                && ((ImageView) activity.switcher.getCurrentView()).getDrawable() != null);
        activity.findViewById(R.id.set).performClick();

        // The wallpaper is written on a thread of its own; the home screen comes back at once.
        assertEquals(Launcher.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
