/*
 * Runs on the main thread to finish a feedback submit: it always dismisses the progress dialog
 * first, then shows a success toast for what 1 or a failure toast for what 2, as
 * FeedbackSubmitTask sends them.
 */
package com.nd.android.smarthome.widget.feedback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class FeedbackHandler extends Handler {
	private FeedbackActivity activity;
	FeedbackHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		switch (msg.what) {
			case 1:
				Toast.makeText(activity, activity.getString(R.string.user_feedback_submit_success),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity, activity.getString(R.string.user_feedback_submit_failed),
						Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
