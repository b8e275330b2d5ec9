/*
 * Tests the quick panel's three areas: contacts, other shortcuts and switches. start() registers a
 * test contacts provider, sets the allowed location providers to "network" for the GPS switch,
 * builds the activity and idles the home fixture. The contact test taps the last item, answers the
 * pick with contact 7 and expects one more item plus a stored row named 'Ann Lee'. The shortcut
 * test follows the three-step pick, create and result flow and then taps the new item. The Wi-Fi
 * test finds the switch by tag and expects its click to flip the Wi-Fi state.
 */
package com.nd.android.smarthome.activity.smartquick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.ui.smartquick.SmartQuickContactView;
import com.nd.android.smarthome.ui.smartquick.SmartQuickOthersView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29-J31: the quick panel's contacts, shortcuts and switches. */
@RunWith(RobolectricTestRunner.class)
public class SmartQuickViewActivityTest {

    private static SmartQuickViewActivity start() {
        // The provider must be registered before the activity is built, since the contact picked
        // later is read from it.
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        // The phone's location providers, as the GPS switch reads them.
        android.provider.Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, "network");
        // Items load through the looper, so the fixture is idled before any test reads them.
        SmartQuickViewActivity activity = Robolectric.buildActivity(SmartQuickViewActivity.class).setup().get();
        HomeFixture.idle();
        return activity;
    }

    /** The laid-out child of the page group whose tag equals tag. */
    private static View withTag(ViewGroup group, Object tag) {
        // Depth-first in child order: the first match wins, and null comes back when no descendant
        // carries the tag.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Calling equals on the wanted tag keeps children with no tag from throwing.
            if (tag.equals(child.getTag()))
                return child;
            if (child instanceof ViewGroup) {
                View inner = withTag((ViewGroup) child, tag);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    @Test
    public void contactPickedFromContactsJoinsQuickContacts() {
        SmartQuickViewActivity activity = start();
        SmartQuickContactView contacts = (SmartQuickContactView) activity.findViewById(R.id.quick_contact);
        // The item count before the pick is the baseline for the growth check.
        int before = contacts.items.size();

        // The last item is the one that opens the contact picker.
        contacts.getItemView(before - 1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath("7").build()));
        HomeFixture.idle();

        assertEquals(before + 1, contacts.items.size());
        // The stored row needs both the id and the name read from the provider.
        assertEquals(1, AppFixtures.count(activity, "select count(*) from QuickContactTable where id = 7 and name = 'Ann Lee'"));
    }

    @Test
    public void shortcutPickedJoinsQuickShortcutsAndOpensOnTap() {
        SmartQuickViewActivity activity = start();
        SmartQuickOthersView others = (SmartQuickOthersView) activity.findViewById(R.id.quick_others);
        int before = others.items.size();

        // Tapping the last item asks for an activity to pick, the first of three steps.
        others.getItemView(before - 1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
        Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(new ComponentName("com.example.notes", "com.example.notes.NewNote"));
        // Returning the creator component makes the panel start that creator next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, creator);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(creator.getComponent(), create.getComponent());
        Intent note = new Intent(Intent.ACTION_VIEW).setComponent(
                new ComponentName("com.example.notes", "com.example.notes.Note"));
        // The creator's reply carries the shortcut's intent and name, which the panel stores.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, note).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Note"));
        HomeFixture.idle();

        assertEquals(before + 1, others.items.size());
        assertEquals(1, AppFixtures.count(activity, "select count(*) from QuickOthersTable where pck = 'com.example.notes'"));
        ((ViewGroup) others.getItemView(before - 1)).getChildAt(0).performClick();
        assertEquals(note.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void wifiSwitchTogglesWifi() {
        SmartQuickViewActivity activity = start();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The starting state is recorded so the check works whether Wi-Fi began on or off.
        boolean was = wifi.isWifiEnabled();
        // The switch is tagged with the boxed id, so the search compares Integer values.
        View wifiSwitch = withTag((ViewGroup) activity.findViewById(R.id.quick_toggle), Integer.valueOf(R.id.sw_item_wifi));
        assertNotNull(wifiSwitch);

        wifiSwitch.performClick();

        assertNotEquals(was, wifi.isWifiEnabled());
    }
}
