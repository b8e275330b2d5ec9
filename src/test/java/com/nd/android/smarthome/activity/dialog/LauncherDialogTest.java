/*
 * Clicks the market button of the browser prompt and checks the intent it starts. The next started
 * activity must be the download dialog. Its URL extra must contain the Dolphin package name and
 * its NAME extra must match the app-name string. The prompt must be finishing afterwards.
 */
package com.nd.android.smarthome.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.webconnect.versionupdate.WaitForDownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J32: the browser prompt's download button fetches Dolphin through the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class LauncherDialogTest {

    @Test
    public void downloadHandsTheDolphinUrlAndNameToTheDownloadDialog() {
        LauncherDialog dialog = Robolectric.setupActivity(LauncherDialog.class);

        dialog.findViewById(R.id.btn_market).performClick();

        // Only the first started activity is inspected; any later ones are not checked.
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(WaitForDownloadDialog.class.getName(), next.getComponent().getClassName());
        // The check is a substring match, so the rest of the URL may carry other parameters.
        assertTrue(next.getStringExtra("URL").contains("packagename=com.dolphin.browser.cn"));
        assertEquals(dialog.getString(R.string.dolphin_appname), next.getStringExtra("NAME"));
        assertTrue(dialog.isFinishing());
    }
}
