/*
 * Tests the settings screen by calling its preference listeners directly and checking what they
 * leave behind: stored shared preferences, broadcasts, started activities, toasts, files and a
 * killed process. setUp marks external storage mounted before the activity starts, so the backup
 * rows work against Robolectric's external storage directory. Several actions finish in the
 * background, so those tests wait on a visible sign, a toast text or a summary, with
 * TestLoopers.idleUntil.
 */
package com.nd.android.smarthome.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.TestLoopers;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.Workspace;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.utils.DateUtils;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J38-J43: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeSettingActivityTest {

    private Application app;
    /**
     * Started fresh in setUp for each test.
     */
    private SmartHomeSettingActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before the activity is created, so the screen sees the card mounted from its first
        // lifecycle call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(SmartHomeSettingActivity.class);
    }

    /**
     * Asks the preference's change listener first and stores the value only if it returns true, as
     * a real pick would; a false answer leaves the old value. Any preference that is not a
     * ListPreference must be a CheckBoxPreference given a Boolean, or the cast fails.
     */
    private void choose(Preference preference, Object value) {
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            if (preference instanceof ListPreference) {
                ((ListPreference) preference).setValue((String) value);
            } else {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
            }
        }
    }

    /** J38: the date format the user picks is what the home screen's clock reads, and it is told. */
    @Test
    public void dateFormatIsStoredForTheHomeScreen() {
        choose(activity.findPreference("setting_date_format"), "12");

        // The pick lands in the application preferences file under the same key, where the home
        // screen reads it.
        assertEquals("12", app.getSharedPreferences("application", 0).getString("setting_date_format", null));
        assertTrue(AppFixtures.lastBroadcast(app, "com.nd.android.smarthome.DATE_FORMAT_CHANGED") != null);
    }

    /** J38: the desktop scroll effect the user picks is drawn while the screens move. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deskEffectIsDrawnWhileTheScreensMove() {
        // Effect 3 is picked before the launcher starts; effect 0 is picked later for comparison.
        choose(activity.findPreference("setting_desk_special_effect"), "3");
        Workspace workspace = Robolectric.setupActivity(Launcher.class).getWorkspace();
        HomeFixture.idle();
        // A down at x 200 and moves to x 100 drag the screens 100 pixels sideways, and the frame
        // is drawn while the drag is under way.
        HomeFixture.touch(workspace, MotionEvent.ACTION_DOWN, 200, 300);
        HomeFixture.touch(workspace, MotionEvent.ACTION_MOVE, 100, 300);
        HomeFixture.touch(workspace, MotionEvent.ACTION_MOVE, 100, 300);
        Bitmap pageTurn = drawn(workspace.getRootView());
        // After switching to effect 0, a new down must draw a different frame; sameAs compares
        // pixels, so the test fails if the effect changes nothing on screen.
        choose(activity.findPreference("setting_desk_special_effect"), "0");
        HomeFixture.touch(workspace, MotionEvent.ACTION_DOWN, 100, 300);
        assertFalse(pageTurn.sameAs(drawn(workspace.getRootView())));
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; NATIVE graphics mode makes
     * the pixels real, and a zero width or height makes createBitmap throw.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** J39: the lock-screen switch asks the lock app to start, and follows the lock app's answer. */
    @Test
    public void lockScreenSwitchTalksToTheLockApp() {
        // Installs a bare package under the lock app's package name, so the screen finds it
        // installed.
        PackageInfo lock = new PackageInfo();
        lock.packageName = "com.nd.android.pandalock";
        shadowOf(app.getPackageManager()).installPackage(lock);
        CheckBoxPreference lockPref = (CheckBoxPreference) activity.findPreference("lockscreen_setting");

        choose(lockPref, true);
        Intent ask = AppFixtures.lastBroadcast(app, "com.nd.android.smarthome.lock");
        assertEquals("com.nd.android.pandalock", ask.getStringExtra("_pack"));
        // The request must carry exactly one action, 1.
        assertArrayEquals(new int[] {1}, ask.getIntArrayExtra("_actions"));

        // The lock app's OFF answer must untick the switch once the main looper runs the receiver.
        app.sendBroadcast(new Intent("com.nd.android.smarthome.lockscreen.OFF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lockPref.isChecked());
    }

    /** J40: a backup on the SD card brings the settings back after they changed. */
    @Test
    public void restoreBringsBackTheBackedUpSettings() throws Exception {
        // Opening and closing DBUtil creates the launcher's database files, so the backup has data
        // to copy.
        new DBUtil(app).close();
        app.getSharedPreferences("config", 0).edit().putBoolean("isShowDophi", false).commit();
        app.getSharedPreferences("application", 0).edit().putString("setting_date_format", "12").commit();

        ((SmartDialogPreference) activity.findPreference("tobackup")).onDialogClosed(true);
        // Backup ends in the background; its success toast marks that it is done.
        final String backedUp = app.getString(R.string.setting_backup_success);
        TestLoopers.idleUntil(() -> backedUp.equals(ShadowToast.getTextOfLatestToast()));

        // The date format is changed after the backup, so the restore must bring back 12.
        app.getSharedPreferences("application", 0).edit().putString("setting_date_format", "24").commit();
        ((SmartDialogPreference) activity.findPreference("torestore")).onDialogClosed(true);
        final String restored = app.getString(R.string.setting_backup_restore_success);
        TestLoopers.idleUntil(() -> restored.equals(ShadowToast.getTextOfLatestToast()));

        // Reads the preferences XML on disk rather than through getSharedPreferences, whose values
        // are cached in memory and could hide a missed restore.
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs/application.xml");
        String xml = new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8);
        // The XML is passed as the failure message, so a failing run shows what was written.
        assertTrue(xml, xml.contains("name=\"setting_date_format\">12<"));
    }

    /** J40: an old backup at the SD card root is kept when it cannot be moved into the backup folder. */
    @Test
    public void oldBackupIsKeptWhenItCannotBeMoved() throws Exception {
        // Empties the backup folder, so the file placed at the storage root is the only backup.
        FileUtils.deleteRecursively(AppEnvironment.backupDir);
        File old = new File(Environment.getExternalStorageDirectory(), "smarthome_config.db");
        Files.write(old.toPath(), "config".getBytes(StandardCharsets.UTF_8));
        // A fixed modification time gives a known date for the restore row's summary.
        old.setLastModified(1300000000000L);
        final Preference restore = activity.findPreference("torestore");
        final String summary = app.getString(R.string.setting_backup_lastest_time)
                + DateUtils.formatDate(new Date(1300000000000L));

        Preference importOld = activity.findPreference("setting_backup");
        // The import runs in the background; the restore row showing the old file's date is the
        // sign it has finished.
        importOld.getOnPreferenceClickListener().onPreferenceClick(importOld);
        TestLoopers.idleUntil(() -> summary.equals(String.valueOf(restore.getSummary())));

        // The file at the root must still be there afterwards.
        assertTrue(old.exists());
    }

    /** J41: reset deletes the launcher's databases and ends the process. */
    @Test
    public void resetDeletesTheDataAndEndsTheProcess() {
        // Creates data.db, so the test can see reset delete it.
        new DBUtil(app).close();
        File dataDb = app.getDatabasePath("data.db");
        assertTrue(dataDb.exists());

        ((SmartDialogPreference) activity.findPreference("reset")).onDialogClosed(true);

        assertFalse(dataDb.exists());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** J42: exit asks the launcher to finish and closes the settings. */
    @Test
    public void exitAsksTheLauncherToFinish() {
        Preference exit = activity.findPreference("exist_launcher");
        // Calls the row's click listener directly instead of tapping the row.
        exit.getOnPreferenceClickListener().onPreferenceClick(exit);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), started.getComponent().getClassName());
        assertEquals("exist", started.getStringExtra("action"));
        assertTrue(activity.isFinishing());
    }

    /** J43: rating opens this app's market page; feedback opens a mail to the feedback address. */
    @Test
    public void aboutRowsOpenMarketAndMail() {
        Preference market = activity.findPreference("market");
        market.getOnPreferenceClickListener().onPreferenceClick(market);
        // The market link is built from this application's own package name.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());

        // Feedback is reached through onPreferenceTreeClick rather than a click listener, and its
        // intent is read from the application's started activities, not the activity's.
        activity.onPreferenceTreeClick(activity.getPreferenceScreen(), activity.findPreference("feedback"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }
}
