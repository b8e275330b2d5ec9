/*
 * Shows the server's feedback reply page in a WebView with JavaScript enabled. The page url is
 * feedbackListUrl with a lan parameter chosen by locale, passed through buildUrl with no contact
 * or content, so it carries only the device and version parameters and the sign. ReplyPageClient
 * shows a loading dialog and writes an unavailable message to tipView on error. Without a network
 * the screen only shows a toast.
 */
package com.nd.android.smarthome.widget.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;

public class FeedbackReplyActivity extends Activity implements View.OnClickListener {

	private TextView backView;
	private WebView replyWebView;
	private FeedbackHelper helper;

	private boolean isChinese;
	/**
	 * Package-private so ReplyPageClient can set its error text.
	 */
	TextView tipView;
	
	/**
	 * ------------------------------------------------------
	 * OnClickListener
	 * ------------------------------------------------------
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				this.finish();
				break;
		}
	}

	/**
	 * ------------------------------------------------------
	 * System Callback
	 * ------------------------------------------------------
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_feedback_reply);

		helper = new FeedbackHelper(this);
		backView = (TextView) findViewById(R.id.tv_back);
		replyWebView = (WebView) findViewById(R.id.wv_reply);
		tipView = (TextView)findViewById(R.id.tv_showtip);

		ReplyPageClient pageClient = new ReplyPageClient(this);
		replyWebView.getSettings().setJavaScriptEnabled(true);
		replyWebView.setWebViewClient(pageClient);
		
		backView.setOnClickListener(this);
		isChinese = NetworkUtils.isChineseLocale(this);
		if(!FeedbackHelper.isNetworkAvailable(this)){
			Toast.makeText(this, this.getString(R.string.user_feedback_no_internet), Toast.LENGTH_SHORT).show();
		}
		else {
			String url = FeedbackHelper.feedbackListUrl;
			// lan comes first after ?, so every parameter buildUrl adds is joined with &.
			url = helper.buildUrl(null, null,  (isChinese ? url + "?lan=zh" : url + "?lan=en"));
			replyWebView.loadUrl(url);
		}
	}

}
