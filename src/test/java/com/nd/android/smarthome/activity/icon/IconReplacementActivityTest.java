/*
 * Walks the icon replacement screen from the gallery tab through picking and cropping a picture to
 * saving it as an app's icon. A Mail row is inserted into AppGroupTable and a matching entry with
 * a blank 48x48 bitmap is cached, so the grid of current icons has an item. The pick request and
 * the crop request are checked field by field. The crop result is then simulated by writing a
 * yellow PNG to the requested output path before delivering result 1000. After saving, the Mail
 * row must hold an icon blob and cancel must close the screen.
 */
package com.nd.android.smarthome.activity.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.onlineshop.ShopTesting;
import com.nd.android.smarthome.theme.TestThemes;
import com.nd.android.smarthome.utils.cropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** J63: a gallery picture, cropped square, replaces an app icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconReplacementActivityTest {

    @Test
    public void galleryPictureReplacesTheIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One grouped app with a cached icon fills the grid of current icons.
        DBUtil db = new DBUtil(app);
        // The insert leaves the icon column out of the written values; the blob check further down
        // reads that column back.
        db.execSqlWithArgs("insert into AppGroupTable(cls, pck, title, group_id, pos) values (?, ?, ?, 1, 0)",
                new Object[] { "com.example.mail.Inbox", "com.example.mail", "Mail" });
        db.close();
        LauncherApplicationInfo mail = new LauncherApplicationInfo();
        mail.componentName = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        mail.title = "Mail";
        // A blank 48x48 bitmap is enough for the cache entry; only its presence in the grid is
        // needed.
        mail.iconBitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        mail.visible = true;
        ((LauncherApplication) app).iconCache.cacheItem(mail);

        final IconReplacementActivity activity = Robolectric.buildActivity(IconReplacementActivity.class).setup().get();
        activity.findViewById(R.id.tab_item_gallery_icon).performClick();
        // The gallery tab loads its content asynchronously, so the test waits for the wait layout
        // to be hidden before touching its buttons.
        ShopTesting.waitFor(() -> activity.fetchWaitLayout.getVisibility() == View.GONE);
        activity.findViewById(R.id.icon_btn_take_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Joining action, MIME type and request code into one string shows all three in a single
        // failure message; the code must be 1 to match the result sent below.
        assertEquals(Intent.ACTION_PICK + " vnd.android.cursor.dir/image 1", pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
        // The picture file is never written; only its path travels into the crop request.
        File picture = new File(app.getCacheDir(), "face.jpg");

        // Request code 1 matches the pick request, so the screen treats this as the gallery result
        // and moves on to cropping.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("image-path"));
        // The defaults 0 and -1 differ, so this passes only when both aspect extras are present
        // and equal, which makes the crop square.
        assertEquals(crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", -1));
        assertTrue(crop.getBooleanExtra("saveAsIcon", false));
        // The crop output must land under the icons directory, where the save step reads it.
        assertTrue(crop.getStringExtra("output").startsWith(AppEnvironment.iconsDir));

        // The crop comes back as a file among the icons; it replaces the app's icon on save.
        new File(AppEnvironment.iconsDir).mkdirs();
        FileOutputStream out = new FileOutputStream(crop.getStringExtra("output"));
        out.write(TestThemes.png(48, 48, Color.YELLOW));
        out.close();
        // Request code 1000 is delivered as the crop result with no data; the screen must find the
        // crop in the file it named.
        activity.onActivityResult(1000, Activity.RESULT_OK, null);
        activity.saveIconChanges();

        db = new DBUtil(app);
        // The saved icon is read back from the database rather than from the screen, proving the
        // change was persisted.
        Cursor cursor = db.query("select icon from AppGroupTable where pck = 'com.example.mail'");
        assertTrue(cursor.moveToFirst());
        assertNotNull(cursor.getBlob(0));
        cursor.close();
        db.close();
        // Cancel after saving still closes the screen.
        activity.findViewById(R.id.icon_btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
