/*
 * Covers the local theme manager: listing and deleting an installed theme, adding a picked theme
 * file, and starting an upgrade download from a shop hint. It also covers ignoring apply with
 * nothing selected, resetting recycled rows, and the file browser's long-press callback. Themes
 * are made with TestThemes.writeTheme and registered with ThemeManager.installAptTheme before the
 * activity opens. Installed themes appear from adapter index 1, and tests set package-visible
 * fields such as currentIndex directly instead of tapping grid cells.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.theme.download.ThemeDownloadService;
import com.nd.android.smarthome.theme.TestThemes;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.utils.fileselector.FileBrowserDialog;
import com.nd.android.smarthome.utils.fileselector.FileEntry;
import com.nd.android.smarthome.utils.fileselector.FileLongClickListener;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;
import com.nd.android.smarthome.webconnect.upgradhint.UpgradeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Collections;

/** J51 list and delete, J52 add a theme file, J53 upgrade download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalThemeManageActivityTest {
    /**
     * The Robolectric application, used for cache files, theme lookups and reading started
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Waits for a count above 1, so it only returns once at least one installed theme is listed;
     * call it after installing one.
     */
    private LocalThemeManageActivity open() throws Exception {
        final LocalThemeManageActivity activity =
                Robolectric.buildActivity(LocalThemeManageActivity.class).setup().get();
        TestThemes.waitFor(() -> activity.themeGrid.getAdapter() == activity.themeAdapter
                && activity.themeAdapter.getCount() > 1);
        return activity;
    }

    /** Installs the Red theme and a hint that version 2 of it is in the shop. */
    private void installRedWithUpgradeHint() throws Exception {
        ThemeManager.installAptTheme(
                TestThemes.writeTheme(app.getCacheDir(), "red.apt", "Red", Color.RED).getPath());
        UpgradeItem hint = new UpgradeItem();
        hint.type = 2;
        // The hint must match the installed Red theme for row 1's thumbnail to be visible, which
        // the upgrade test checks before downloading.
        hint.identifier = "Red.pkg";
        hint.versionCode = "2";
        hint.itemId = "77";
        hint.name = "Red";
        // The download service later receives this address, checked with startsWith in the upgrade
        // test.
        hint.downloadUrl = "http://themes-main.example/red.apt";
        hint.posterUrl = "http://themes-main.example/red.jpg";
        // Stores this single hint as the whole set for type 2, the same type set on the item.
        LauncherHintDao.replaceHints(2, Collections.singletonList(hint));
    }

    @Test
    public void listsInstalledThemeAndDeletesIt() throws Exception {
        String id = ThemeManager.installAptTheme(
                TestThemes.writeTheme(app.getCacheDir(), "blue.apt", "Blue", Color.BLUE).getPath());
        LocalThemeManageActivity activity = open();
        // Two rows: index 0, and Blue at index 1.
        assertEquals(2, activity.themeAdapter.getCount());
        assertEquals(id, activity.themeAdapter.getItem(1).id);
        assertEquals("Blue", activity.themeAdapter.getItem(1).enName);

        // Selects Blue directly instead of tapping its grid cell.
        activity.currentIndex = 1;
        // Delete asks for confirmation first, and the positive button on the next line gives it.
        activity.findViewById(com.nd.android.moborobo.launcher.R.id.delete_selected_theme).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes first, then the files, behind the progress dialog.
        TestThemes.waitFor(() -> !ThemeManager.isThemeIdPresent(app, "blue")
                && !new File(AppEnvironment.themesDir + "blue").exists());
    }

    @Test
    public void addThemeInstallsThePickedFile() throws Exception {
        File file = TestThemes.writeTheme(new File(AppEnvironment.rootDir), "green.zip", "Green", Color.GREEN);
        final LocalThemeManageActivity activity =
                Robolectric.buildActivity(LocalThemeManageActivity.class).setup().get();
        // Calls the chooser's result callback directly, with the grid as the source view, as if
        // green.zip had been picked in the file browser.
        activity.onFileChosen(activity.findViewById(com.nd.android.moborobo.launcher.R.id.local_theme_grid), file.getPath());
        // The theme is recorded under the id green/NOID and its files are unpacked into
        // themesDir/green.
        TestThemes.waitFor(() -> ThemeManager.isThemeIdPresent(app, "green/NOID"));
        assertTrue(new File(AppEnvironment.themesDir + "green/panda_theme.xml").exists());
        TestThemes.waitFor(() -> activity.themeAdapter.getCount() == 2);
    }

    @Test
    public void upgradeHintDownloadsTheNewVersion() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installRedWithUpgradeHint();

        LocalThemeManageActivity activity = open();
        // A fresh row for Red, built with no view to recycle.
        View row = activity.themeAdapter.getView(1, null, activity.themeGrid);
        ThemeViewHolder holder = (ThemeViewHolder) row.getTag();
        // A visible thumbnail is what this row shows for a theme that has an upgrade hint.
        assertEquals(View.VISIBLE, holder.thumbnail.getVisibility());
        activity.downloadTheme(holder);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ThemeDownloadService.class.getName(), service.getComponent().getClassName());
        // startsWith allows the address the service receives to carry more after the hint's
        // download address.
        assertTrue(service.getStringExtra("url").startsWith("http://themes-main.example/red.apt"));
        assertTrue(service.getBooleanExtra("isUpgrade", false));
    }

    @Test
    public void applyBeforeTheListIsLoadedDoesNothing() throws Exception {
        final LocalThemeManageActivity activity =
                Robolectric.buildActivity(LocalThemeManageActivity.class).setup().get();
        TestThemes.waitFor(() -> activity.themeGrid.getAdapter() == activity.themeAdapter
                && activity.themeAdapter.getCount() == 1);
        // -1 means no theme is selected, so the apply click must leave the activity open.
        activity.currentIndex = -1;
        activity.findViewById(com.nd.android.moborobo.launcher.R.id.btn_apply_theme).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recycledRowDropsTheUpgradeOfTheThemeBefore() throws Exception {
        installRedWithUpgradeHint();

        LocalThemeManageActivity activity = open();
        View row = activity.themeAdapter.getView(1, null, activity.themeGrid);
        // Red's row is passed back as the convert view for index 0, so any upgrade state left from
        // Red must be cleared.
        row = activity.themeAdapter.getView(0, row, activity.themeGrid);
        ThemeViewHolder holder = (ThemeViewHolder) row.getTag();
        assertEquals(View.GONE, holder.thumbnail.getVisibility());
        // A null package name shows the holder no longer points at Red's upgrade.
        assertEquals(null, holder.packageName);
    }

    /** A host that hears of a long-pressed directory. */
    public static class LongPressHost extends Activity implements FileLongClickListener {
        /**
         * Last path handed to this host; it stays null until a long press arrives.
         */
        Object pressedPath;

        /**
         * Only records the path; this test never reads the null return.
         */
        public Object onFileLongClicked(View view, Object path) {
            pressedPath = path;
            return null;
        }
    }

    @Test
    public void longPressedDirectoryIsPassedToTheHost() throws Exception {
        LongPressHost host = Robolectric.buildActivity(LongPressHost.class).setup().get();
        File dir = new File(AppEnvironment.rootDir);
        dir.mkdirs();
        FileBrowserDialog dialog = new FileBrowserDialog(host, "Pick", dir.getPath(), null);
        ListView list = new ListView(host);
        // A one-entry adapter gives the dialog the directory at position 0.
        list.setAdapter(new ArrayAdapter<FileEntry>(host, 0, Collections.singletonList(new FileEntry(dir))));
        // The list is passed both as the parent and as the pressed view; only the position selects
        // the entry.
        dialog.onItemLongClick(list, list, 0, 0);
        // The host receives the directory's absolute path as a string, not the FileEntry.
        assertEquals(dir.getAbsolutePath(), host.pressedPath);
    }
}
