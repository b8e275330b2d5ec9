/*
 * UI tests of the dock: its five built-in slots, the menu dialog a slot opens, and the SMS slot's
 * resolver intents. They also cover filling an empty slot with a picked app and clearing it, and
 * the surface actions chosen from a second dialog. Each test starts the launcher through
 * HomeFixture with one installed mail app. Slots are located by the state of the LauncherItem
 * tagged on each SmartDockMaskImageViewGroup. The tests then check started intents, DockbarTable
 * rows or view state.
 */
package com.nd.android.smarthome.ui.dockbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.dialog.AppResolverSelectActivity;
import com.nd.android.smarthome.activity.dockbar.SelectApplicationActivity;
import com.nd.android.smarthome.activity.flashlight.FlashLightByScreenActivity;
import com.nd.android.smarthome.activity.theme.PandaDockThemeEntranceListActivity;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.model.LauncherItem;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.ui.HomeFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J24-J28: the dock, its menu dialog, the app resolver it opens, and its surface actions. */
@RunWith(RobolectricTestRunner.class)
public class SmartDockbarTest {

    private Launcher start() {
        // The mail app is installed before start so that it is among the loaded apps and can be
        // picked into a slot.
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        return HomeFixture.start();
    }

    /** The dock slot whose item has the given state (0..4 built in, -1 empty, else a row id). */
    private static View slot(Launcher launcher, int state) {
        // Fails the test, rather than returning null, when no slot has that state.
        View found = find((ViewGroup) launcher.findViewById(R.id.smart_dock_bar), state);
        assertNotNull(found);
        return found;
    }

    /**
     * Depth-first search through nested view groups; the first matching slot in child order wins.
     * A SmartDockMaskImageViewGroup is matched but never descended into, and its tag is cast to
     * LauncherItem without a check.
     */
    private static View find(ViewGroup group, int state) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SmartDockMaskImageViewGroup && ((LauncherItem) child.getTag()).state == state)
                return child;
            if (child instanceof ViewGroup && !(child instanceof SmartDockMaskImageViewGroup)) {
                View inner = find((ViewGroup) child, state);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    private static int dockRows(Launcher launcher, String where) {
        // The where text is appended to the SQL as given, so callers quote string values
        // themselves, as the tests here do.
        return AppFixtures.count(launcher, "select count(*) from DockbarTable where " + where);
    }

    /** Opens the dock menu (dialog 3) from the given slot and picks a row. */
    private static void chooseInDockMenu(View slot, boolean longPress, int row) {
        // After the click the looper is idled so the dialog exists before getLatestDialog reads
        // it; clickOnItem takes a zero-based row index.
        if (longPress)
            slot.performLongClick();
        else
            slot.performClick();
        HomeFixture.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(row);
        HomeFixture.idle();
    }

    @Test
    public void dockShowsBuiltInSlotsAndThemeSlotOpensThemes() {
        Launcher launcher = start();

        // States 0 to 4 are the built-in slots; isShown is true only if the slot and all its
        // ancestors are visible.
        for (int state = 0; state < 5; state++)
            assertTrue(slot(launcher, state).isShown());
        // Slot state 4 is the one whose click starts the theme entrance list.
        slot(launcher, 4).performClick();

        assertEquals(PandaDockThemeEntranceListActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void themeListOpensShopOnLargeScreen() {
        // start only brings the launcher up with the mail app installed; the theme list is then
        // built as its own activity.
        start();
        PandaDockThemeEntranceListActivity list = Robolectric.buildActivity(PandaDockThemeEntranceListActivity.class).setup().get();
        // The handler is called with null parent and view, so on this path it reads only the
        // position and id, both 3.
        list.onItemClick(null, null, 3, 3);
        assertEquals(ShopMainPageActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsSlotOpensAppResolverAndLongPressAsksAgain() {
        Launcher launcher = start();
        View sms = slot(launcher, 1);

        // The tap and the long press each queue one started intent, read back in the same order.
        sms.performClick();
        Intent tap = shadowOf(launcher).getNextStartedActivity();
        sms.performLongClick();
        Intent longPress = shadowOf(launcher).getNextStartedActivity();

        ComponentName resolver = new ComponentName(launcher, AppResolverSelectActivity.class);
        assertEquals(resolver, tap.getComponent());
        assertEquals("content://mms-sms/", tap.getDataString());
        // Each getBooleanExtra default is the opposite of the expected value, so a missing extra
        // fails the assert instead of passing.
        assertFalse(tap.getBooleanExtra("is_always_select", true));
        assertEquals(resolver, longPress.getComponent());
        assertTrue(longPress.getBooleanExtra("is_always_select", false));
    }

    @Test
    public void emptySlotFilledWithAppThenClearedByDefault() {
        Launcher launcher = start();

        // Row 0 of the empty slot's menu starts SelectApplicationActivity, whose result fills the
        // slot.
        chooseInDockMenu(slot(launcher, -1), false, 0);
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SelectApplicationActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName("com.example.mail", "com.example.mail.Main"));
        // receiveResult hands the picked component back as the picker's result; exactly one
        // DockbarTable row with that pck and cls must follow.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, picked);
        HomeFixture.idle();
        assertEquals(1, dockRows(launcher, "pck = 'com.example.mail' and cls = 'com.example.mail.Main'"));

        // findMail matches a title equal to the package name, not the label Mail. The filled slot
        // is then found again by its new state, which is a row id instead of -1.
        View filled = find((ViewGroup) launcher.findViewById(R.id.smart_dock_bar),
                ((LauncherItem) findMail(launcher).getTag()).state);
        filled.performClick();
        assertEquals("com.example.mail.Main",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Long press and row 3 clear the slot: its DockbarTable row is deleted and the same view's
        // tag reports state -1 again.
        chooseInDockMenu(filled, true, 3);
        assertEquals(0, dockRows(launcher, "pck = 'com.example.mail'"));
        assertEquals(-1, ((LauncherItem) filled.getTag()).state);
    }

    @Test
    public void pickedIntentWithoutComponentLeavesSlotEmpty() {
        Launcher launcher = start();
        View empty = slot(launcher, -1);

        chooseInDockMenu(empty, false, 0);
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        // A result intent with no component must leave the slot empty at state -1.
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_MAIN));
        HomeFixture.idle();

        assertEquals(-1, ((LauncherItem) empty.getTag()).state);
    }

    private static View findMail(Launcher launcher) {
        return findTitle((ViewGroup) launcher.findViewById(R.id.smart_dock_bar), "com.example.mail");
    }

    /**
     * Same traversal as find, but it matches LauncherItem.title instead of state.
     */
    private static View findTitle(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SmartDockMaskImageViewGroup && title.equals(((LauncherItem) child.getTag()).title))
                return child;
            if (child instanceof ViewGroup && !(child instanceof SmartDockMaskImageViewGroup)) {
                View inner = findTitle((ViewGroup) child, title);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    /** Picks entry which of the dock's surface chooser for an empty slot and returns that slot. */
    private static View addSurfaceAction(Launcher launcher, int which) {
        // Row 2 of the empty slot's menu opens a second dialog of surface actions, in which which
        // is a zero-based entry.
        View empty = slot(launcher, -1);
        chooseInDockMenu(empty, false, 2);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(which);
        HomeFixture.idle();
        return empty;
    }

    @Test
    public void workspaceSurfaceActionTogglesDesktopLayer() {
        Launcher launcher = start();
        View action = addSurfaceAction(launcher, 1);
        // Entry 1 is stored with row 11.
        assertEquals(11, ((LauncherItem) action.getTag()).row);

        // Each click flips both the workspace layer visibility and
        // AppEnvironment.workspaceVisible, so two clicks restore the starting state.
        action.performClick();
        assertEquals(View.INVISIBLE, launcher.workspaceLayer.getVisibility());
        assertFalse(AppEnvironment.workspaceVisible);
        action.performClick();
        assertEquals(View.VISIBLE, launcher.workspaceLayer.getVisibility());
        assertTrue(AppEnvironment.workspaceVisible);
    }

    @Test
    public void screenOffSurfaceActionInstallsItsApp() {
        Launcher launcher = start();
        // The click shows a dialog, and its positive button starts the install intent that is
        // checked below.
        addSurfaceAction(launcher, 2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeFixture.idle();
        Intent install = shadowOf(launcher).getNextStartedActivity();
        // Action, file name and MIME type are joined with spaces so one assert checks all three.
        assertEquals(Intent.ACTION_VIEW + " OnekeyOffScreen.apk application/vnd.android.package-archive",
                install.getAction() + " " + install.getData().getLastPathSegment() + " " + install.getType());
    }

    @Test
    public void flashlightSurfaceActionWithoutTorchLightsScreen() {
        Launcher launcher = start();
        View action = addSurfaceAction(launcher, 3);

        // Under Robolectric this click starts the activity that lights the screen.
        action.performClick();

        assertEquals(FlashLightByScreenActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
