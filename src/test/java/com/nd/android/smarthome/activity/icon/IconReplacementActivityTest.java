package com.nd.android.smarthome.activity.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.cropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J63: a gallery picture picked for an icon goes to the square crop, saved among the icons. */
@RunWith(RobolectricTestRunner.class)
public class IconReplacementActivityTest {

    @Test
    public void galleryPickOpensTheSquareCrop() {
        Application app = RuntimeEnvironment.getApplication();
        // One grouped app with a cached icon fills the grid of current icons.
        DBUtil db = new DBUtil(app);
        db.execSqlWithArgs("insert into AppGroupTable(cls, pck, title, group_id, pos) values (?, ?, ?, 1, 0)",
                new Object[] { "com.example.mail.Inbox", "com.example.mail", "Mail" });
        db.close();
        LauncherApplicationInfo mail = new LauncherApplicationInfo();
        mail.componentName = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        mail.title = "Mail";
        mail.iconBitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        mail.visible = true;
        ((LauncherApplication) app).iconCache.cacheItem(mail);

        IconReplacementActivity activity = Robolectric.buildActivity(IconReplacementActivity.class).setup().get();
        File picture = new File(app.getCacheDir(), "face.jpg");

        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("image-path"));
        assertEquals(crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", -1));
        assertTrue(crop.getBooleanExtra("saveAsIcon", false));
        assertTrue(crop.getStringExtra("output").startsWith(AppEnvironment.iconsDir));
    }
}
