/*
 * Screen where the user writes feedback and a contact, then submits it. A confirm click checks
 * network, contact and content on the UI thread, shows a progress dialog and starts a
 * FeedbackSubmitTask thread. That task calls helper and posts its result to handler, which
 * dismisses the dialog and shows a toast. The host feedback button opens the reply page.
 */
package com.nd.android.smarthome.widget.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.StringUtils;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private TextView backView;
	private TextView hostFeedbackView;
	private TextView confirmView;
	private EditText contentEdit;
	private EditText emailEdit;
	private TextView tipView;
	private ApplicationInfo appInfo;

	/**
	 * Shown on submit and dismissed by FeedbackHandler, which reads it from within this package.
	 */
	ProgressDialog progressDialog;
	FeedbackHelper helper;
	/**
	 * Set by FeedbackSubmitTask while a submit runs; a task that finds it already set returns
	 * without sending a result message.
	 */
	boolean submitting = false;

	/**
	 * Built along with the activity on the main thread, so its messages are handled there, where
	 * views and toasts may be touched.
	 */
	Handler handler = new FeedbackHandler(this);
	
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
			case R.id.tv_host_feedback:
				Intent i = new Intent(this, FeedbackReplyActivity.class);
				// If a reply screen is already in the task, CLEAR_TOP closes the activities above
				// it instead of stacking a second one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			case R.id.tv_feedback_confirm:
				if(!FeedbackHelper.isNetworkAvailable(this)){
					Toast.makeText(this, this.getString(R.string.user_feedback_no_internet), Toast.LENGTH_SHORT).show();
					break;
				}
				String email = emailEdit.getText().toString();
				String content = contentEdit.getText().toString();
				// The contact must be non-empty and look like an email address or a phone number;
				// each failed check shows a toast and stops the submit.
				boolean contactValid = !StringUtils.isEmpty(email) && (StringUtils.isEmailAddress(email) || StringUtils.isPhoneNumber(email));
				if(!contactValid){
					Toast.makeText(this, this.getString(R.string.user_feedback_contact_none), Toast.LENGTH_SHORT).show();
					break;
				}
				if(content == null || content.trim().length() == 0){
					Toast.makeText(this, this.getString(R.string.user_feedback_content_none), Toast.LENGTH_SHORT).show();
					break;
				}
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(this.getString(R.string.user_feedback_committing));
				progressDialog.show();
				// The network request runs off the UI thread; its result returns through handler.
				new Thread(new FeedbackSubmitTask(this, content, email)).start();
				break;
		}
	}

	/**
	 * ------------------------------------------------------
	 * System Callback
	 * ------------------------------------------------------
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_feedback);
		
		/* init components */
		appInfo = getApplication().getApplicationInfo();
		helper = new FeedbackHelper(this);
		backView = (TextView) findViewById(R.id.tv_back);
		hostFeedbackView = (TextView) findViewById(R.id.tv_host_feedback);
		confirmView = (TextView) findViewById(R.id.tv_feedback_confirm);
		contentEdit = (EditText) findViewById(R.id.et_feedback_content);
		emailEdit = (EditText) findViewById(R.id.et_feedback_email);
		tipView = (TextView)findViewById(R.id.tv_feedback_tip);
		String tip = this.getString(R.string.user_feedback_tip);
		// The "#" in the tip text is replaced with the app's label.
		tip = tip.replace("#", appInfo.loadLabel(getPackageManager()));
		tipView.setText(tip);
		
		/* bind on click listener */
		backView.setOnClickListener(this);
		hostFeedbackView.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}
	
}
