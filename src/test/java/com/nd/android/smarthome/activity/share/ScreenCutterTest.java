/*
 * Tests the share-by-screenshot flow from the home screen menu through the preview screen. The
 * first test installs one app, starts the launcher, sets a solid blue 2000x1000 wallpaper and
 * triggers Share from the options popup. It expects a JPEG capture on external storage with the
 * wallpaper showing at its right edge, and a preview activity whose share button sends the
 * capture's file URI. The second test writes a capture file itself and checks that the shared
 * intent is typed image/jpeg. ShadowWallpaperDrawable makes WallpaperManager.getDrawable return
 * the bitmap set here.
 */
package com.nd.android.smarthome.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.HomeFixture;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J23: menu Share captures the home screen over the wallpaper; the preview shares the capture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperDrawable.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCutterTest {

    @Test
    public void menuShareSavesCaptureOverWallpaperAndPreviewSharesIt() throws Exception {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        // A solid blue wallpaper makes the background easy to detect in the capture.
        Bitmap wallpaper = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.BLUE);
        WallpaperManager.getInstance(launcher).setBitmap(wallpaper);

        // Opening the options panel shows the launcher's menu as a popup window, the latest one
        // the application recorded.
        launcher.onMenuOpened(android.view.Window.FEATURE_OPTIONS_PANEL, null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.menu_layout_item_5).performClick();
        HomeFixture.idle();

        File capture = new File(Environment.getExternalStorageDirectory(), "ScreenCutPicture/hiLauncher_share.jpg");
        Bitmap image = BitmapFactory.decodeFile(capture.getPath());
        // The pixel is taken from the right edge at mid height, a spot the test expects the
        // wallpaper to show through.
        int edge = image.getPixel(image.getWidth() - 1, image.getHeight() / 2);
        // The loose bounds absorb JPEG loss; the hex colour is the failure message.
        assertTrue(Integer.toHexString(edge), Color.blue(edge) > 200 && Color.red(edge) < 50);
        Intent preview = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShowScreenCutActivity.class.getName(), preview.getComponent().getClassName());

        ShowScreenCutActivity show = Robolectric.buildActivity(ShowScreenCutActivity.class, preview).setup().get();
        show.findViewById(R.id.btn_SC_share).performClick();
        // The preview starts a chooser, so the real send intent sits in EXTRA_INTENT.
        Intent send = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(capture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOffersTheCaptureAsAnImage() throws Exception {
        // The capture is written by hand at the path the preview reads, so no launcher is needed.
        File capture = new File(Environment.getExternalStorageDirectory(), "ScreenCutPicture/hiLauncher_share.jpg");
        capture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(capture);
        Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        ShowScreenCutActivity show = Robolectric.buildActivity(ShowScreenCutActivity.class).setup().get();
        show.findViewById(R.id.btn_SC_share).performClick();
        Intent send = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The type must be image/jpeg, matching the JPEG written above.
        assertEquals("image/jpeg", send.getType());
    }
}
