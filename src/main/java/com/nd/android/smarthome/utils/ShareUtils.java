/*
 * Starts two outgoing intents: a plain-text share chooser to recommend the app, and an email
 * compose screen for feedback. Both take their text from string resources through the given
 * Context.
 */
package com.nd.android.smarthome.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.nd.android.moborobo.launcher.R;

/**
 * 应用体系内分享和反馈的相关工具类.
 */
public final class ShareUtils {

    /**
     * 分享应用.
     * 
     * @param context
     *            Activity
     * @see Context
     */
    public static void shareApp(Context context) {
        // 分享的内容，可以交给用户选择
        Resources resources = context.getResources();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The same share text goes under "sms_body" and EXTRA_TEXT, so messaging apps that read
        // either key receive it.
        shareIntent.putExtra("sms_body", resources.getString(R.string.home_assistance_share_text));
        shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.home_assistance_share_text));
        // There is no try block here, so a failure in startActivity reaches the caller, unlike in
        // sendFeedback.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.home_apps_share_subject));

        // 弹出对话框，若用户选择，这里依用户的选择为准
        context.startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.home_apps_share_title)));
    }

    /**
     * 发送email反馈.
     * 
     * @param context
     *            上下文
     */
    public static void sendFeedback(Context context) {
        try {
            String mailTo = "feedback@mail.example";
            Uri uri = Uri.parse("mailto:" + mailTo);
            // ACTION_SENDTO with a mailto URI is answered only by email clients. If none is
            // installed, the exception is caught and printed.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.home_apps_feedback_subject));
            context.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
