/*
 * Checks that ticked apps in the shortcut picker come back as explicit launch intents. One app
 * with a MAIN/LAUNCHER filter is registered with the package manager, and the activity is started
 * with a count extra of 3. After waiting for the list to show and its checked states to exist, the
 * test ticks row 0 and submits. It expects an OK result whose "intents" extra holds exactly one
 * intent naming that app's component.
 */
package com.nd.android.smarthome.activity.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.TestLoopers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** J36: the checked apps come back as explicit intents, one desktop shortcut each. */
@RunWith(RobolectricTestRunner.class)
public class AppSoftShortCutActivityTest {

    @Test
    public void checkedAppsAreReturnedAsIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The LAUNCHER filter is what makes the app show up in the picker's list.
        pm.addIntentFilterForActivity(notes, launcher);

        final AppSoftShortCutActivity activity = Robolectric
                .buildActivity(AppSoftShortCutActivity.class, new Intent().putExtra("count", 3)).setup().get();
        // Both conditions are needed: the list may be visible before the adapter's checked states
        // are built, and clicking before that would have nothing to record.
        TestLoopers.idleUntil(() -> activity.listView.getVisibility() == View.VISIBLE
                && activity.adapter.checkedStates != null);

        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A fresh row view for position 0 is built and passed in, since the list has no laid-out
        // children to click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.submit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<?> intents = (List<?>) shadowOf(activity).getResultIntent().getExtras().getSerializable("intents");
        // Exactly one intent comes back because only one app was ticked.
        assertEquals(1, intents.size());
        assertEquals(notes, ((Intent) intents.get(0)).getComponent());
    }
}
