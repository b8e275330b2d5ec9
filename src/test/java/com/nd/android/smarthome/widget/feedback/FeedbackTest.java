/*
 * Drives the feedback screens end to end under Robolectric. The first test fills in a contact and
 * a text, clicks confirm, and waits until FeedbackHandler has recorded the upload. It then checks
 * the stored contact and device id, follows the host-feedback link to FeedbackReplyActivity, and
 * downloads the URL its WebView last loaded to find the submitted text. The second test drives the
 * reply page's WebViewClient through two starts and one finish, then checks that no dialog it
 * showed is still showing.
 */
package com.nd.android.smarthome.widget.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.SoftMgrTesting;
import com.nd.android.smarthome.onlineshop.ShopTesting;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.FeedbackHandler;

/** J98: feedback sent to the feedback server, then listed on the reply page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackIsStoredAndShownOnReplyPage() throws Exception {
        SoftMgrTesting.setUp();
        // FeedbackHandler.received is a static list shared by every test in the JVM. Clearing it
        // keeps an earlier submission from satisfying the wait and the get(0) reads below.
        FeedbackHandler.received.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Grants the phone permission and fixes the device id through TelephonyManager's shadow.
        // The handler stores the request's imei and lists only entries with a matching imei, so
        // the assertion and the reply page both depend on this value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_email)).setText("me@example.com");
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("The clock stops at night");
        activity.findViewById(R.id.tv_feedback_confirm).performClick();
        // The upload completes asynchronously, so the test polls the handler's list. The handler
        // adds an entry only when the request's sign matches its parameters and bugcontent is not
        // blank. A wrong sign or empty content therefore leaves the list empty.
        ShopTesting.waitFor(() -> !FeedbackHandler.received.isEmpty());
        assertEquals("me@example.com", FeedbackHandler.received.get(0).contact);
        assertEquals("860001", FeedbackHandler.received.get(0).imei);

        activity.findViewById(R.id.tv_host_feedback).performClick();
        // Robolectric records the Intent instead of launching it. The reply activity is then built
        // from that same Intent, so it gets the extras the feedback screen put in.
        Intent replies = shadowOf(activity).getNextStartedActivity();
        FeedbackReplyActivity reply = Robolectric.buildActivity(FeedbackReplyActivity.class, replies).setup().get();
        String url = shadowOf((WebView) reply.findViewById(R.id.wv_reply)).getLastLoadedUrl();
        // Robolectric's WebView does not fetch pages, so the test opens the URL itself. The
        // handler answers an unsigned list request with 403, which makes openStream throw an
        // IOException instead of returning a page.
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // response as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("The clock stops at night"));
    }

    @Test
    public void replyPageLeavesNoLoadingDialogAfterRedirect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeedbackReplyActivity reply = Robolectric.buildActivity(FeedbackReplyActivity.class).setup().get();
        WebView page = (WebView) reply.findViewById(R.id.wv_reply);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, FeedbackHelper.feedbackListUrl, null);
        // A second start, for the ?lan=en URL, comes before the single finish. Any dialog opened
        // on a start must therefore be closed by that one finish.
        client.onPageStarted(page, FeedbackHelper.feedbackListUrl + "?lan=en", null);
        client.onPageFinished(page, FeedbackHelper.feedbackListUrl + "?lan=en");
        // getShownDialogs also keeps dismissed dialogs, so the test checks isShowing on each one
        // instead of checking that the list is empty. An empty list passes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
