/*
 * Writes a small image into the camera folder, opens the wallpaper preview for that path, and
 * presses save and apply. It checks three results: a copy in the pictures folder, a
 * wallpaper-apply broadcast naming that copy, and the activity finishing. The checks run right
 * after the click with no wait, so the copy and the broadcast must be done by the time the click
 * returns.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.TestThemes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** J61: a camera photo previewed and saved lands in My wallpapers and is applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreviewActivityTest {

    @Test
    public void saveCopiesThePhotoAndAppliesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera folder may not exist yet, and FileOutputStream does not create directories.
        new File(AppEnvironment.cameraDir).mkdirs();
        String photo = AppEnvironment.cameraDir + "IMG_1.jpg";
        FileOutputStream out = new FileOutputStream(photo);
        // The bytes are a PNG even though the name ends in .jpg.
        out.write(TestThemes.png(60, 40, Color.GREEN));
        out.close();

        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class,
                new Intent(app, WallpaperPreviewActivity.class).putExtra("picPath", photo)).setup().get();
        activity.findViewById(R.id.btn_save_apply).performClick();

        // The copy keeps the full source name and gains another .jpg, so IMG_1.jpg becomes
        // IMG_1.jpg.jpg.
        String saved = AppEnvironment.picturesDir + "IMG_1.jpg.jpg";
        assertTrue(new File(saved).exists());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent first.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals("com.nd.android.pandahomepro.wallpaper_apply", apply.getAction());
        assertEquals(saved, apply.getStringExtra("wallpaper_path"));
        assertTrue(activity.isFinishing());
    }
}
