/*
 * Runs the Launcher home activity under Robolectric and drives DesktopLayoutSwitcher through a
 * "shake_theme" intent. It checks the favorites provider and the desktop after a switch, a recover
 * and an apply. The tests depend on static state: the switcher's isPurdahShown and themeNames, and
 * ConfigPrefs. Between steps they call settle(), because the switch and the desktop reload finish
 * on the main looper and on loader threads. A third test builds a zip in memory, cuts it in half,
 * and expects ZipUtil.extractZipStream to throw IOException instead of returning.
 */
package com.nd.android.smarthome.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.ShortcutInfo;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.utils.ZipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J13: a shake under the curtain loads the bundled desktop layout; recover brings the old one back. */
@RunWith(RobolectricTestRunner.class)
public class DesktopLayoutSwitcherTest {

    /**
     * Both count and the direct insert below go through this favorites URI.
     */
    private static final Uri FAVORITES =
            Uri.parse("content://com.nd.android.moborobo.launcher.settings/favorites?notify=false");

    @Test
    public void switchLoadsBundledLayoutAndRecoverRestoresOwnDesktop() {
        HomeFixture.install("com.example.notes", "com.example.notes.Main", "Notes");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        Launcher launcher = controller.get();
        settle();
        // Row count of the freshly loaded desktop, taken before the own shortcut is added. After a
        // switch the table must hold exactly this many rows again.
        int bundled = count(null);
        // A shortcut row built by hand; the intent is stored in its toUri(0) string form.
        ContentValues own = new ContentValues();
        own.put("title", "Own shortcut");
        own.put("intent", new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")).toUri(0));
        own.put("itemType", 1);
        own.put("container", -100);
        own.put("screen", 1);
        own.put("cellX", 0);
        own.put("cellY", 0);
        // Inserted straight into the provider. Only the counts after the switch and the recover
        // show whether the switcher put it aside and brought it back.
        launcher.getContentResolver().insert(FAVORITES, own);

        // The "action" extra on a new intent to the running launcher raises the curtain that
        // isPurdahShown reports.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("action", "shake_theme"));
        assertTrue(DesktopLayoutSwitcher.isPurdahShown());
        // startSwitch leaves work on the looper and on threads, which settle() lets finish before
        // the table is counted.
        DesktopLayoutSwitcher.getInstance(launcher).startSwitch();
        settle();

        // Same row count as the first load, and no own row: the table now holds the bundled layout
        // alone.
        assertEquals(bundled, count(null));
        assertEquals(0, count("Own shortcut"));

        // requestExit shows a dialog. The neutral button is the choice that brings back the
        // previous desktop, as the assertions after settle() confirm.
        DesktopLayoutSwitcher.getInstance(launcher).requestExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();

        // Exactly one own row, so the restore does not duplicate it.
        assertEquals(1, count("Own shortcut"));
        // The row is also back among the launcher's in-memory desktop items, not only in the
        // table.
        assertTrue(onDesktop(launcher, "Own shortcut"));
        assertFalse(DesktopLayoutSwitcher.isPurdahShown());
    }

    @Test
    public void applyAfterTwoShakesKeepsTheSecondThemeAndOffersMore() {
        // Set before the launcher is built, so any storage check during the run sees external
        // storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeFixture.install("com.example.notes", "com.example.notes.Main", "Notes");
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        Launcher launcher = controller.get();
        settle();
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("action", "shake_theme"));
        // Two shakes in a row, each settled, so themeNames holds the own theme plus the two shaken
        // ones.
        DesktopLayoutSwitcher.getInstance(launcher).startSwitch();
        settle();
        DesktopLayoutSwitcher.getInstance(launcher).startSwitch();
        settle();

        // With the own theme at 0, index 1 is the first shaken theme and index 2 the second, the
        // one on screen when apply is clicked.
        String second = DesktopLayoutSwitcher.themeNames.get(2); // entry 0 is the own theme
        launcher.findViewById(R.id.btn_apply).performClick();

        // Fetched before the static getter below; the returned instance is not used.
        ConfigPrefs.getInstance();
        String kept = ConfigPrefs.getShakeDefaultTheme();
        assertEquals(second, kept);
        // The follow-up prompt must name the kept theme by its enName. That is the "offers more"
        // part of the test name.
        String prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(prompt.contains(ThemeManager.getThemeById(kept).enName));
        // Applying keeps the launcher running rather than finishing it.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void cutOffThemeZipFailsTheUnpack() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("theme/wallpaper.jpg"));
        // The fixed seed gives the same 4096 bytes each run, and random bytes barely deflate, so
        // the entry's data fills most of the archive.
        byte[] image = new byte[4096];
        new Random(1).nextBytes(image);
        out.write(image);
        out.close();
        // Keeping the first half ends the stream inside the entry data, before the archive's end
        // records. For example, an archive of about 4200 bytes keeps about 2100.
        byte[] cut = Arrays.copyOf(zip.toByteArray(), zip.size() / 2);
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/cut/";
        try {
            ZipUtil.extractZipStream(new ByteArrayInputStream(cut), dir);
            // fail throws AssertionError, which is not an IOException, so the catch below does not
            // swallow it.
            fail("a cut-off zip was taken for unpacked");
        } catch (IOException expected) {
        }
    }

    /** Lets the curtain slides, the switch task and the loader threads finish. */
    private static void settle() {
        // Waits for the launcher's loader first, so the looper rounds below see its posted
        // results.
        HomeFixture.awaitLoader();
        // Thirty rounds, each advancing the main looper's clock by 200 ms and sleeping 50 ms of
        // real time. That gives 6 s of simulated time and about 1.5 s for background threads to
        // post back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches only ShortcutInfo items. String.valueOf turns a null title into "null" instead of
     * throwing.
     */
    private static boolean onDesktop(Launcher launcher, String title) {
        for (Object item : launcher.getDesktopItems()) {
            if (item instanceof ShortcutInfo && title.equals(String.valueOf(((ShortcutInfo) item).title)))
                return true;
        }
        return false;
    }

    /**
     * A null title counts every favorites row; otherwise the title is bound into "title=?" and
     * only exact matches are counted.
     */
    private static int count(String title) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FAVORITES, null,
                title == null ? null : "title=?", title == null ? null : new String[] {title}, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
