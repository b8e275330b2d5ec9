/*
 * Tests the app search panel that opens when label 6 is tapped. The first test installs an app
 * with a Chinese title and one named Mail, and waits until RawAppDao holds both. It types queries
 * and waits for the adapter count, checking that a single letter, the pinyin initials and the full
 * pinyin each find only the Chinese-titled app. It then checks that clicking the first result
 * launches that app. The second test checks that hide with no focused view closes the panel and
 * leaves the workspace visible.
 */
package com.nd.android.smarthome.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.rawapp.RawAppDao;
import com.nd.android.smarthome.ui.HomeFixture;
import com.nd.android.smarthome.ui.smartlabels.v2.SmartSortViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21: the app search opened from the Often label. */
@RunWith(RobolectricTestRunner.class)
public class SearchPanelTest {

    @Test
    public void searchByPinyinInitialsAndLaunch() throws InterruptedException {
        HomeFixture.install("com.example.weixin", "com.example.weixin.Main", "\u5fae\u4fe1");
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        SearchPanel panel = openSearch(launcher);
        // Waits up to about 3 s (300 × 10 ms) for both apps to be stored; there is no assert here,
        // so a short count shows up as a failed search later.
        for (int i = 0; i < 300 && RawAppDao.getCount(launcher) < 2; i++)
            Thread.sleep(10);
        HomeFixture.idle();

        EditText input = (EditText) launcher.findViewById(R.id.input);
        // Robolectric answers getCurrentFocus from its own field.
        shadowOf(launcher).setCurrentFocus(input);
        // "x" must give exactly one result, the Chinese-titled app and not Mail.
        assertEquals("com.example.weixin", search(panel, input, "x", 1));
        // Initials and the whole pinyin find the Chinese title too; "q" matches nothing in between.
        search(panel, input, "q", 0);
        assertEquals("com.example.weixin", search(panel, input, "wx", 1));
        search(panel, input, "q", 0);
        assertEquals("com.example.weixin", search(panel, input, "weixin", 1));

        ListView list = (ListView) launcher.findViewById(R.id.appList);
        // The clicked view is built from the adapter's getView, not taken from the list's laid-out
        // children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.weixin.Main", started.getComponent().getClassName());
    }

    @Test
    public void hideWithNothingFocusedClosesPanel() {
        HomeFixture.install("com.example.mail", "com.example.mail.Main", "Mail");
        Launcher launcher = HomeFixture.start();
        SearchPanel panel = openSearch(launcher);

        panel.hide();

        assertFalse(panel.isShown());
        assertEquals(View.VISIBLE, launcher.getWorkspace().getVisibility());
    }

    /** Taps the Often label, which opens the search panel. */
    private static SearchPanel openSearch(Launcher launcher) {
        SmartSortViewGroup labels = (SmartSortViewGroup) launcher.findViewById(R.id.smart_groups_labels);
        labels.findViewById(6).performClick();
        // getTipPopup gives the panel that the tap opened, which must be shown.
        SearchPanel panel = labels.getTipPopup();
        assertTrue(panel.isShown());
        return panel;
    }

    /** Types the query, waits for that many results and gives the first one's package. */
    private static String search(SearchPanel panel, EditText input, String query, int count)
            throws InterruptedException {
        input.setText(query);
        // Waits up to 1000 rounds of 10 ms for the adapter count to equal count, idling the main
        // looper each round so results posted to it are applied.
        for (int i = 0; i < 1000 && panel.adapter.getCount() != count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The query is the failure message, so a failed wait names the query that failed.
        assertEquals(query, count, panel.adapter.getCount());
        // With a count of 0 there is no first item, so null is returned.
        return count == 0 ? null
                : ((LauncherApplicationInfo) panel.adapter.getItem(0)).componentName.getPackageName();
    }
}
