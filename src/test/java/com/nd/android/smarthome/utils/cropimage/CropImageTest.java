/*
 * Runs the CropImage activity end to end on a real picture. The test writes a 200×120 red PNG to
 * the cache directory, starts the activity with crop extras that name that file and an output
 * path, then presses save. Native graphics mode lets the written and saved files be encoded and
 * decoded as real bitmaps. The result must be RESULT_OK, and the saved file's width and height
 * must both equal the app_icon_size dimension.
 */
package com.nd.android.smarthome.utils.cropimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.TestThemes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** J37: a picked picture is cropped square and saved as an icon to the output path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    @Test
    public void saveWritesTheCropAsAnIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "pick.png");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(TestThemes.png(200, 120, Color.RED));
        out.close();
        // The test does not create the icons subdirectory, so the save step has to produce the
        // file under it by itself.
        File output = new File(app.getCacheDir(), "icons/gallery_icon_1.jpg");

        Intent intent = new Intent(app, CropImage.class)
                .putExtra("image-path", picture.getPath())
                .putExtra("output", output.getPath())
                .putExtra("aspectX", 4).putExtra("aspectY", 4)
                .putExtra("crop", true).putExtra("scale", false)
                .putExtra("saveAsIcon", true).putExtra("noFaceDetection", true);
        CropImage activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        // Equal aspect values ask for a square crop, and the activity is expected to open with
        // exactly one highlight box on the 200×120 picture.
        assertEquals(1, activity.imageView.highlights.size());

        activity.saveButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        int size = (int) app.getResources().getDimension(R.dimen.app_icon_size);
        assertEquals(size, saved.getWidth());
        assertEquals(size, saved.getHeight());
    }
}
