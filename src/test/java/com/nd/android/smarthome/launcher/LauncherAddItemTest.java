/*
 * Starts the launcher and, before each test, long-presses the first free cell of the current
 * screen, then drives the add menu that appears. Each picker is answered with a faked activity
 * result through ShadowActivity. The test then finds the view placed in the pressed cell and
 * checks its row in the favorites provider. chooseRow and next assert the request code of each
 * started activity (7 shortcut pick, 9 widget pick, 8 folder pick, 1 and 4 for the creators
 * started after), so a wrong code fails before any placement is checked. The fields screen, cellX
 * and cellY, written by longPress, are the shared state that viewAt and the assertions read. The
 * folder tests install ManagedDialogsShadow so the rename dialog has its views when it is
 * prepared.
 */
package com.nd.android.smarthome.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/** J7-J10: the add menu of an empty desktop cell and what each of its pickers puts on the desktop. */
@RunWith(RobolectricTestRunner.class)
public class LauncherAddItemTest {

    /**
     * Written by longPress: the screen shown, and the column and row of the pressed cell.
     */
    private Launcher launcher;
    private CellLayout screen;
    private int cellX;
    private int cellY;

    @Before
    public void longPressEmptyCell() {
        launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        // Waits for the loader before the press, so the occupied cells reflect the loaded desktop.
        HomeFixture.awaitLoader();
        longPress();
    }

    private void longPress() {
        Workspace workspace = launcher.getWorkspace();
        screen = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
        // The occupied flags are scanned from index 0, so the first free cell in row order is
        // chosen.
        boolean[] occupied = screen.getOccupiedCells();
        int free = 0;
        while (occupied[free]) {
            free++;
        }
        // Row-major index to cell: with 4 columns, index 6 gives cellX 2 and cellY 1.
        cellX = free % screen.getCountX();
        cellY = free / screen.getCountX();
        int[] layerAt = new int[2];
        launcher.getDragLayer().getLocationOnScreen(layerAt);
        int[] screenAt = new int[2];
        screen.getLocationOnScreen(screenAt);
        // Centre of the chosen cell in drag-layer coordinates: the screen's offset from the drag
        // layer, plus whole cells with their gaps, plus half a cell. For example, cellX 2 with
        // cellWidth 80 and no gap gives 2*80+40 = 200 px past the screen's left edge.
        float x = screenAt[0] - layerAt[0] + cellX * (screen.getCellWidth() + screen.getWidthGap())
                + screen.getCellWidth() / 2;
        float y = screenAt[1] - layerAt[1] + cellY * (screen.getCellHeight() + screen.getHeightGap())
                + screen.getCellHeight() / 2;
        // The down event passes through the drag layer before performLongClick, so the pressed
        // position is known when the long click runs. The up event after it ends the gesture.
        touch(MotionEvent.ACTION_DOWN, x, y);
        assertTrue(screen.performLongClick());
        touch(MotionEvent.ACTION_UP, x, y);
        // Runs the posted work that shows the add menu.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J7: a long press on an empty cell opens the add menu with its six rows. */
    @Test
    public void longPressOnEmptyCellShowsAddMenu() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Row count and each row's text are checked in order against the six strings.
        ListAdapter rows = dialog.getListView().getAdapter();
        int[] names = {R.string.group_shortcuts, R.string.group_widgets, R.string.smart_widget_name,
                R.string.group_live_folders, R.string.group_wallpapers, R.string.group_applications};
        assertEquals(names.length, rows.getCount());
        for (int i = 0; i < names.length; i++) {
            TextView row = (TextView) rows.getView(i, null, dialog.getListView());
            assertEquals(launcher.getString(names[i]), row.getText().toString());
        }
    }

    /** J8: Shortcuts, a shortcut creator, its result: the shortcut sits in the pressed cell and the favorites. */
    @Test
    public void createdShortcutLandsInThePressedCell() {
        // Row 0 starts an activity picker for result with code 7.
        Intent picker = chooseRow(0, 7);
        assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
        Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(new ComponentName("com.example.bookmarks", "com.example.bookmarks.Create"));
        // Answering the picker with a creator makes the launcher start that creator with code 1.
        reply(picker, creator);
        Intent startedCreator = next(1);
        assertEquals(creator.getComponent(), startedCreator.getComponent());

        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
        // The creator's result supplies the target intent and the name from which the shortcut is
        // built.
        reply(startedCreator, new Intent().putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example"));

        View icon = viewAt(cellX, cellY);
        assertEquals("Example", ((TextView) icon).getText().toString());
        ShortcutInfo info = (ShortcutInfo) icon.getTag();
        // The stored row carries the title, the pressed cell, and the intent in toUri(0) form.
        assertRow(info.itemId, "title", "Example");
        assertRow(info.itemId, "cellX", String.valueOf(cellX));
        assertRow(info.itemId, "cellY", String.valueOf(cellY));
        assertRow(info.itemId, "intent", target.toUri(0));
    }

    /** J9: Widgets, a picked widget without configure step: placed at once, its span capped at 4. */
    @Test
    public void pickedWidgetIsPlacedWithSpanCapped() {
        Intent picker = chooseRow(1, 9);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());
        // The picker carries the widget id the launcher allocated; -1 means the extra was missing.
        int appWidgetId = picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        // A minWidth of 2000 is wider than any screen, so the computed span passes 4 and the cap
        // applies. A minHeight of 1 gives spanY 1.
        provider.minWidth = 2000;
        provider.minHeight = 1;
        // Binds the provider to the allocated id. It has no configure activity, so the reply below
        // should place the widget at once.
        shadowOf(AppWidgetManager.getInstance(launcher)).addBoundWidget(appWidgetId, provider);

        reply(picker, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));

        View hostView = viewAt(cellX, cellY);
        LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) hostView.getTag();
        assertEquals(appWidgetId, info.widgetId);
        // Both the layout params and the stored row show the capped span of 4.
        assertEquals(4, ((CellLayout.LayoutParams) hostView.getLayoutParams()).spanX);
        assertRow(info.itemId, "appWidgetId", String.valueOf(appWidgetId));
        assertRow(info.itemId, "spanX", "4");
        assertRow(info.itemId, "spanY", "1");
    }

    /** J10: Folders, the new-folder entry: the folder opens and closes; a rename reaches its icon and row. */
    @Test
    @Config(shadows = ManagedDialogsShadow.class)
    public void newFolderOpensClosesAndIsRenamed() {
        // Row 3 is Folders; its picker is started with code 8.
        Intent picker = chooseRow(3, 8);
        // A result carrying only the folder-group name and no creator component makes a user
        // folder.
        reply(picker, new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_folder)));
        FolderIcon icon = (FolderIcon) viewAt(cellX, cellY);
        FolderInfo info = (FolderInfo) icon.getTag();
        // Stored as itemType 2, against 3 for the live folder in the next test.
        assertRow(info.itemId, "itemType", "2");

        icon.performClick();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertNotNull(folder);
        assertTrue(folder instanceof UserFolder);
        assertTrue(folder.isShown());
        // Tapping the close button closes the folder and clears the folder info's opened flag.
        folder.closeButton.performClick();
        assertNull(launcher.getWorkspace().getOpenFolder());
        assertFalse(info.opened);

        icon.performClick();
        // A long press on the close button closes the folder and brings up the rename dialog that
        // rename() fills.
        launcher.getWorkspace().getOpenFolder().closeButton.performLongClick();
        assertNull(launcher.getWorkspace().getOpenFolder());
        rename("Games");

        assertEquals("Games", icon.getText().toString());
        assertRow(info.itemId, "title", "Games");
    }

    /** J10: a live folder from its creator opens on a tap and is renamed like a user folder. */
    @Test
    @Config(shadows = ManagedDialogsShadow.class)
    public void liveFolderOpensAndIsRenamed() {
        Intent picker = chooseRow(3, 8);
        // A live-folder creator picked from the same menu is started with code 4.
        Intent creator = new Intent("android.intent.action.CREATE_LIVE_FOLDER")
                .setComponent(new ComponentName("com.example.contacts", "com.example.contacts.Starred"));
        reply(picker, creator);
        // The result's data URI and name extra become the live folder's source and title.
        reply(next(4), new Intent().setData(Uri.parse("content://com.example.contacts/starred"))
                .putExtra("android.intent.extra.livefolder.NAME", "Starred"));
        LiveFolderIcon icon = (LiveFolderIcon) viewAt(cellX, cellY);
        LiveFolderInfo info = (LiveFolderInfo) icon.getTag();
        assertRow(info.itemId, "itemType", "3");

        icon.performClick();
        Folder folder = launcher.getWorkspace().getOpenFolder();
        assertTrue(folder instanceof LiveFolder);
        folder.closeButton.performLongClick();
        assertNull(launcher.getWorkspace().getOpenFolder());
        rename("Friends");

        assertEquals("Friends", icon.getText().toString());
        assertRow(info.itemId, "title", "Friends");
    }

    /** J95: a built-in smart widget from the add menu awaits no result, so the next long press works. */
    @Test
    public void smartWidgetFromMenuLeavesLongPressWorking() {
        // Row 2 is the smart widget; item 0 of the dialog that follows picks the first one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A second long press must raise the add menu again, identified by its title.
        longPress();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        assertEquals(launcher.getString(R.string.launcher_menu_add), shadowOf(menu).getTitle().toString());
    }

    /**
     * Shows managed dialogs as the platform does: a new dialog is created (its views installed)
     * before onPrepareDialog, which runs on every show. Robolectric prepares it uncreated.
     */
    @Implements(Activity.class)
    public static class ManagedDialogsShadow extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Override
        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            // ShadowActivity's own map of dialogs by id, read by reflection so this override
            // shares its cache instead of keeping a second one.
            Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
            Dialog dialog = dialogs.get(id);
            // The first show of an id builds the dialog through onCreateDialog and calls create(),
            // so its views exist before onPrepareDialog. Later shows reuse the cached dialog.
            if (dialog == null) {
                dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                        ClassParameter.from(int.class, id));
                dialog.create();
                dialogs.put(id, dialog);
            }
            // Prepared on every show, whether the dialog is new or reused.
            ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog));
            dialog.show();
            return true;
        }
    }

    /**
     * Works on the latest dialog: it must be showing, and folder_name is found only because the
     * dialog was created. Confirming and idling lets the new title reach the icon and the row.
     */
    private static void rename(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.folder_name)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the menu row and returns the intent the launcher then started for result, after
     * checking its request code.
     */
    private Intent chooseRow(int row, int requestCode) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(row);
        return next(requestCode);
    }

    private Intent next(int requestCode) {
        // Each call takes the next entry from the shadow's queue of activities started for result;
        // null means nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void reply(Intent request, Intent result) {
        // Delivers RESULT_OK for the given request intent, then runs the work the launcher posted
        // in response.
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the child whose layout params start at the given cell, so a widget spanning several
     * cells matches by its origin cell. Throws AssertionError when nothing is there.
     */
    private View viewAt(int x, int y) {
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX == x && lp.cellY == y) {
                return child;
            }
        }
        throw new AssertionError("nothing at " + x + "," + y);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same instant; metaState 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Reads one column of the favorites row with the given id as a string, so numbers compare as
     * text such as "4". A missing row fails on moveToFirst.
     */
    private static void assertRow(long id, String column, String expected) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesContract.getItemUri(id), new String[] {column}, null, null, null);
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals(expected, cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
