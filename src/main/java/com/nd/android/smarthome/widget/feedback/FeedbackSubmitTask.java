/*
 * Runnable, run on a worker thread, that submits one piece of feedback through the activity's
 * helper and posts the result to its handler: what 1 on success, 2 on failure.
 */
package com.nd.android.smarthome.widget.feedback;

import android.os.Message;

final class FeedbackSubmitTask implements Runnable {
	private final String content;
	private final String contact;
	private FeedbackActivity activity;

	FeedbackSubmitTask(FeedbackActivity activity, String content,
			String contact) {
		this.activity = activity;
		this.content = content;
		this.contact = contact;
	}

	@Override
	public final void run() {
		// Skips the whole submit if another one is marked as running.
		if (activity.submitting) {
			return;
		}
		activity.submitting = true;
		boolean success = activity.helper.submitFeedback(this.content, this.contact);
		activity.submitting = false;
		//通知变化
	    Message msg = new Message();
		if (success) {
			msg.what = 1;
		} else {
			msg.what = 2;
		}
		activity.handler.sendMessage(msg);
	}
}
