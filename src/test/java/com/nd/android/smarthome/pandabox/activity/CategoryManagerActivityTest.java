/*
 * Drives the group manager screen and its dialogs against two seeded groups, Work (id 1, holding
 * Mail) and Games (id 2, holding Chess). Most tests follow the same path. They start the manager
 * and click a control that starts a dialog for a result. Then they build that dialog from the
 * captured intent, act on it, and pass its result code and intent back to the manager through its
 * shadow. Assertions then read the manager's group views or the stored membership through
 * AppFixtures. The main looper is idled after each dialog is built, so work the dialog posts while
 * loading has run before the test touches its views.
 */
package com.nd.android.smarthome.pandabox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.pandabox.view.CategoryItemView;
import com.nd.android.smarthome.pandabox.view.IconSelectorSlidingView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J44-J48: the group manager and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CategoryManagerActivityTest {

    /**
     * Seeded again in setUp before every test, so each test starts from the same two groups and
     * two apps.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The ids 1 and 2 given here are the ones later tests pass as categoryId and read back
        // with AppFixtures.titlesIn.
        AppFixtures.addGroup(app, 1, "Work", 1);
        AppFixtures.addGroup(app, 2, "Games", 2);
        // Mail goes into group 1 and Chess into group 2, so any move of Work's apps shows up as
        // Mail appearing in group 2.
        AppFixtures.addApp(app, "com.example.mail", "com.example.mail.Main", "Mail", 1);
        AppFixtures.addApp(app, "com.example.chess", "com.example.chess.Main", "Chess", 2);
    }

    /**
     * Keeps only the CategoryItemView children of the manager's list, in screen order, and skips
     * children of any other type, so the returned size counts groups alone.
     */
    private static List<CategoryItemView> groups(Activity manager) {
        ViewGroup container = (ViewGroup) manager.findViewById(R.id.category_items_view);
        List<CategoryItemView> items = new ArrayList<CategoryItemView>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CategoryItemView) {
                items.add((CategoryItemView) container.getChildAt(i));
            }
        }
        return items;
    }

    /** Runs the dialog the manager started for a result and hands its result back. */
    private static Activity answer(Activity manager, Class<? extends Activity> dialogClass,
            java.util.function.Consumer<Activity> user) {
        // Takes the next start-for-result the manager has made that was not yet read; if no dialog
        // was started, it is null and the next line fails on request.intent.
        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        // Checks the started class first, so a wrong dialog fails here rather than in a confusing
        // later assertion.
        assertEquals(dialogClass.getName(), request.intent.getComponent().getClassName());
        // The dialog is built from the manager's own intent, so it sees the same extras, and
        // setup() takes it through create, start and resume until visible.
        Activity dialog = Robolectric.buildActivity(dialogClass, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The caller's action, for example a confirm click, is what sets the dialog's result.
        user.accept(dialog);
        // Delivers the dialog's result to the manager under the request code recorded for that
        // intent; a dialog that set no result reports RESULT_CANCELED.
        shadowOf(manager).receiveResult(request.intent, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        return dialog;
    }

    /** J44: tapping a group header opens the group with its apps. */
    @Test
    public void groupOpensWithItsApps() {
        Activity manager = Robolectric.setupActivity(CategoryManagerActivity.class);
        List<CategoryItemView> items = groups(manager);
        // Two groups were seeded and Work must come first, so items.get(0) below is Work.
        assertEquals(2, items.size());
        assertEquals("Work", items.get(0).getTitle());

        // The app list is read only after the header click, since opening the group is what this
        // test checks.
        items.get(0).getHeaderLayout().performClick();

        List<?> apps = items.get(0).getContentLayout().getItems();
        assertEquals("Mail", String.valueOf(((com.nd.android.smarthome.launcher.LauncherApplicationInfo) apps.get(0)).title));
    }

    /** J45: adding a group takes a name and a tapped header icon, and the new group is listed. */
    @Test
    public void addedGroupGetsTheTappedIcon() throws Exception {
        Activity manager = Robolectric.setupActivity(CategoryManagerActivity.class);
        ViewGroup container = (ViewGroup) manager.findViewById(R.id.category_items_view);
        // The last child of the list opens the add dialog; the group views come before it.
        container.getChildAt(container.getChildCount() - 1).performClick();

        ShadowActivity.IntentForResult request = shadowOf(manager).getNextStartedActivityForResult();
        ActivityController<AddOrRenameCategoryActivity> controller = Robolectric
                .buildActivity(AddOrRenameCategoryActivity.class, request.intent).setup().windowFocusChanged(true);
        AddOrRenameCategoryActivity dialog = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.nameEdit.setText("Travel");
        IconSelectorSlidingView icons = dialog.iconsView;
        // Position 1 is tapped rather than 0, so the position check further down cannot pass on a
        // selection left at 0.
        android.view.View icon = icons.getViewAt(1);
        // The tap lands at the icon's centre in the grid's coordinates: an icon with left 80 and
        // width 60 is hit at x = 80 + 30 = 110.
        float x = icon.getLeft() + icon.getWidth() / 2f;
        float y = icon.getTop() + icon.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap rather than a drag.
        icons.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        icons.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling for one second lets any delayed tap handling run before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The selected key is kept so it can be compared with the icon name of the new group.
        String key = icons.getSelectedKey();
        assertEquals(1, icons.getSelectedIconPosition());

        dialog.findViewById(R.id.name_category_confirm_btn).performClick();
        shadowOf(manager).receiveResult(request.intent, shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());

        List<CategoryItemView> items = groups(manager);
        // The added group is expected last in the list.
        CategoryItemView added = items.get(items.size() - 1);
        assertEquals("Travel", added.getTitle());
        assertEquals(key, added.getIconName());
    }

    /** Loading the icon list again after the grid was laid out still shows the icons. */
    @Test
    public void reloadedIconsStayOnScreen() {
        // Built with a bare intent and no extras.
        AddOrRenameCategoryActivity dialog = Robolectric.buildActivity(AddOrRenameCategoryActivity.class,
                new Intent(app, AddOrRenameCategoryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Runs the loader again on the test thread after the grid has been laid out once, then
        // idles so whatever the load posts has run.
        new CategoryListLoader(dialog).run();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View icon = dialog.iconsView.getViewAt(1);
        // Fails if the reload leaves the icon views detached from the window.
        assertTrue(icon != null && icon.isAttachedToWindow());
    }

    /** When the page count changes, only the dot of the new page stays lit. */
    @Test
    public void pageDotsLightOnlyTheCurrentPage() {
        AddOrRenameCategoryActivity dialog = Robolectric.buildActivity(AddOrRenameCategoryActivity.class,
                new Intent(app, AddOrRenameCategoryActivity.class)).setup().get();
        com.nd.android.smarthome.pandabox.view.AppsLightbar bar =
                (com.nd.android.smarthome.pandabox.view.AppsLightbar) dialog.findViewById(R.id.rename_category_icons_lighter);
        // Three dots with dot 0 lit, then dot 2 is lit.
        bar.setItemCount(3, 0);
        bar.setSelectedIndex(2);

        // Growing to four dots with page 1 current must light only dot 1. Dot 2, lit before, must
        // now show the same unlit bitmap object as dot 0.
        bar.setItemCount(4, 1);

        assertNotSame(bitmap(bar, 1), bitmap(bar, 2));
        assertSame(bitmap(bar, 0), bitmap(bar, 2));
    }

    /**
     * Reads the bitmap shown by the i-th dot; the assertions compare bitmap identity, not pixels.
     */
    private static android.graphics.Bitmap bitmap(android.view.ViewGroup bar, int i) {
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) bar.getChildAt(i)).getDrawable()).getBitmap();
    }

    /** J46: deleting a group moves its apps to the group chosen in the dialog. */
    @Test
    public void deletedGroupHandsItsAppsOn() {
        Activity manager = Robolectric.setupActivity(CategoryManagerActivity.class);
        // Deletes Work, the first group, which holds Mail.
        groups(manager).get(0).getDeleteButton().performClick();

        // OK is pressed without picking a group, and Mail is expected in group 2, the only group
        // left.
        answer(manager, DeleteCategoryActivity.class, dialog -> dialog.findViewById(R.id.btn_ok).performClick());

        assertEquals(1, groups(manager).size());
        assertTrue(AppFixtures.titlesIn(app, 2).contains("Mail"));
    }

    /** J47: the apps ticked in the move dialog end up in the chosen group. */
    @Test
    public void movedAppsLandInTheTargetGroup() {
        // Builds the move dialog directly with the extras describing Work, so no manager screen is
        // involved.
        Intent request = new Intent(app, MoveAppsActivity.class).putExtra("categoryId", 1)
                .putExtra("categoryType", "C").putExtra("categoryTitle", "Work")
                .putExtra("categoryHeaderIconName", "smart_label_app");
        MoveAppsActivity dialog = Robolectric.buildActivity(MoveAppsActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.nd.android.smarthome.pandabox.view.AppsSlidingView apps = dialog.categoryItemView.getContentLayout();
        // Ticks row 0 by a click with a freshly made row view at position 0 and id 0.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);

        dialog.findViewById(R.id.move_apps_confirm_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Mail, Work's only app, is expected in Games after the confirm.
        assertTrue(AppFixtures.titlesIn(app, 2).contains("Mail"));
    }

    /** J48: the apps ticked in the add dialog join the group. */
    @Test
    public void addedAppsJoinTheGroup() {
        // Opens the add dialog for Games; row 0 is ticked, and Mail is expected to be the app it
        // adds.
        AddAppsActivity dialog = Robolectric.buildActivity(AddAppsActivity.class,
                new Intent(app, AddAppsActivity.class).putExtra("categoryId", 2)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.appsView.performItemClick(dialog.appsView.getAdapter().getView(0, null, dialog.appsView), 0, 0);

        dialog.findViewById(R.id.add_apps_confirm_btn).performClick();

        // -1 is returned when the extra is missing, so a result without a target id fails here.
        assertEquals(2, shadowOf(dialog).getResultIntent().getIntExtra("targetCategoryId", -1));
        assertTrue(AppFixtures.titlesIn(app, 2).contains("Mail"));
    }
}
