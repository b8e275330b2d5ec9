/*
 * Shows a loading dialog while the reply WebView loads a page and dismisses it when loading ends;
 * on a load error it also writes the page-unavailable text into the activity's tip view.
 */
package com.nd.android.smarthome.widget.feedback;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.moborobo.launcher.R;

final class ReplyPageClient extends WebViewClient {
	private FeedbackReplyActivity activity;

	ProgressDialog loadingDialog;
	
	ReplyPageClient(FeedbackReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		loadingDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap favicon) {
		// Each page start dismisses any dialog still showing before making a new one, so an
		// earlier dialog is never left on screen.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
		this.loadingDialog = new ProgressDialog(activity);
		this.loadingDialog.setMessage(activity.getString(R.string.user_feedback_loading));
		this.loadingDialog.show();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		loadingDialog.dismiss();
		activity.tipView.setText(activity.getString(R.string.user_feedback_page_unvailable));
	}
}
