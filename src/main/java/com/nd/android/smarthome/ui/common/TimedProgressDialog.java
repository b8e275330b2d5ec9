/*
 * ProgressDialog that shows itself as soon as it is constructed and starts a ClickAndDismissThread
 * with itself and its listeners. The two- and three-listener-free constructors give a cancelable
 * dialog with no after-dismiss listener. The title constructor gives a non-cancelable dialog and
 * keeps the second listener.
 */
package com.nd.android.smarthome.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

public final class TimedProgressDialog extends ProgressDialog {
	/**
	 * Created and started by showAndStart; it stays null until then.
	 */
	private ClickAndDismissThread timer;
	private View.OnClickListener listener;
	private View.OnClickListener afterDismissListener;
	
	public TimedProgressDialog(
			final Context context,
			final String tip,
			final View.OnClickListener listener) {
		super(context);
		
		this.timer = null;
		this.setCancelable(true);
		this.listener = listener;
		this.afterDismissListener = null;
		
		this.setMessage(tip);
		showAndStart();
	}
	
	public TimedProgressDialog(
			final Context context,
			final String tip,
			final View.OnClickListener listener,
			final byte flag) {
		super(context);
		
		this.timer = null;
		this.setCancelable(true);
		this.listener = listener;
		this.afterDismissListener = null;
		
		this.setMessage(tip);
		showAndStart();
	}
	
	public TimedProgressDialog(
			final Context context,	
			final String title,
			final String tip,
			final View.OnClickListener listener ,
			final View.OnClickListener afterDismissListener) {
		super(context);
		
		this.timer = null;
		// Not cancelable, and the title is set only when it is non-null.
		this.setCancelable(false);
		this.listener = listener ;
		this.afterDismissListener = afterDismissListener;
		if (null != title) 
			this.setTitle(title);
		this.setMessage(tip);
		showAndStart();
	}
	
    /**
     * Every constructor ends here, so the dialog is shown before the thread starts.
     */
    private void showAndStart() {
    	this.show();
    	timer = new ClickAndDismissThread(this, listener, afterDismissListener);
    	timer.start();
	}
}
