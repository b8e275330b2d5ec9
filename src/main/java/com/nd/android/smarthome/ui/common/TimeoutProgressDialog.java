package com.nd.android.smarthome.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * Progress dialog that shows itself on construction and starts a ClickWithDismissThread with the
 * listener.
 */
public final class TimeoutProgressDialog extends ProgressDialog {
	private ClickWithDismissThread timer;
	private View.OnClickListener listener;
	private long timeout;
	
	/**
	 * Create a non-cancelable progress dialog without a title.
	 * 
	 * @param context application context.
	 * @param defaultMessage the message to show.
	 * @param listener click listener handed to the timer thread.
	 */
	public TimeoutProgressDialog(
			final Context context,
			final String defaultMessage,
			final View.OnClickListener listener) {
		// Passes a null title to the non-cancelable form.
		this(context, null, defaultMessage, listener, (byte) 0);
	}
	
	/**
	 * Create a cancelable progress dialog with an optional title.
	 * 
	 * @param context application context.
	 * @param defaultTitle a title which can be omitted.
	 * @param defaultMessage the message to show.
	 * @param listener click listener handed to the timer thread.
	 */
	public TimeoutProgressDialog(
			final Context context,
			final String defaultTitle,
			final String defaultMessage,
			final View.OnClickListener listener) {
		super(context);
		this.timer = null;
		this.setCancelable(true);
		this.listener = listener;
		if (null != defaultTitle) this.setTitle(defaultTitle);
		this.setMessage(defaultMessage);
		startTimer();
	}
	
	/**
	 * Create a non-cancelable progress dialog with an optional title.
	 * 
	 * @param context application context.
	 * @param defaultTitle a title which can be omitted.
	 * @param defaultMessage the message to show.
	 * @param listener click listener handed to the timer thread.
	 */
	public TimeoutProgressDialog(
			final Context context,
			final String defaultTitle,
			final String defaultMessage,
			final View.OnClickListener listener,
			final byte flag) {
		// The byte only selects this non-cancelable overload.
		super(context);
		this.timer = null;
		this.setCancelable(false);
		this.listener = listener;
		if (null != defaultTitle) this.setTitle(defaultTitle);
		this.setMessage(defaultMessage);
		startTimer();
	}
	
	/**
	 * Shared by all constructors: show first, then start a new thread bound to this dialog and the
	 * listener.
	 */
	private void startTimer() {
		this.show();
    	this.timer = new ClickWithDismissThread(this, this.listener);
    	this.timer.start();
	}
	
	public final long getTimeout() {
		return this.timeout;
	}
}
