/*
 * Sends theme management requests straight to the receiver and checks the result broadcasts it
 * sends back. Type 4 with a path writes an XML list of themes to that path and replies with the
 * type, a result of 1 and the same path. Type 2 with a theme id replies with the type and the same
 * id. Each test polls for the reply while running the main looper, since the receiver's work may
 * finish on another thread.
 */
package com.nd.android.smarthome.activity.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.nd.android.smarthome.activity.AppFixtures;
import com.nd.android.smarthome.activity.TestLoopers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J107: another app asks for the installed themes and gets the list as XML plus a result broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerReceiverTest {

    @Test
    public void exportWritesTheThemeListAndReportsIt() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The export target sits in a subdirectory under external storage that the receiver has to
        // produce.
        File out = new File(Environment.getExternalStorageDirectory(), "export/themes.xml");

        app.sendBroadcast(new Intent().setClass(app, ThemeManagerReceiver.class)
                .putExtra("type", 4).putExtra("path", out.getPath()));
        // The reply broadcast is the signal that the receiver's work is done, so the test waits
        // for it rather than for the file.
        TestLoopers.idleUntil(() -> AppFixtures.lastBroadcast(app, "com.nd.android.moborobo.home.manage_theme_result") != null);

        Intent reply = AppFixtures.lastBroadcast(app, "com.nd.android.moborobo.home.manage_theme_result");
        assertEquals(4, reply.getIntExtra("type", -1));
        // A result of 1 is what the test expects for a successful export.
        assertEquals(1, reply.getIntExtra("result", -1));
        assertEquals(out.getPath(), reply.getStringExtra("path"));
        String xml = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // The whole XML is passed as the failure message, so a mismatch shows what was written.
        assertTrue(xml, xml.contains("<currenttheme>0</currenttheme>"));
    }

    @Test
    public void deleteReplyNamesTheThemeAsTheCallerDid() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();

        // Theme t1 is not installed; the test checks only that the reply echoes the id as given.
        app.sendBroadcast(new Intent().setClass(app, ThemeManagerReceiver.class)
                .putExtra("type", 2).putExtra("themeId", "t1"));
        TestLoopers.idleUntil(() -> AppFixtures.lastBroadcast(app, "com.nd.android.moborobo.home.manage_theme_result") != null);

        Intent reply = AppFixtures.lastBroadcast(app, "com.nd.android.moborobo.home.manage_theme_result");
        assertEquals(2, reply.getIntExtra("type", -1));
        assertEquals("t1", reply.getStringExtra("themeId"));
    }
}
