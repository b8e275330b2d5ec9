/*
 * Layout that opens the feedback screen when its inner ll_main layout is clicked. Listeners go on
 * ll_main in onFinishInflate, once the child exists. A long press on ll_main is re-raised as a
 * long click on this view, so this view's own long-click handling sees it.
 */
package com.nd.android.smarthome.widget.feedback;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.moborobo.launcher.R;

public class FeedbackView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private LinearLayout mainLayout;
	private Context context;

	public FeedbackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * ------------------------------------------------------
	 * OnClickListener
	 * ------------------------------------------------------
	 * */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * ------------------------------------------------------
	 * System Callback
	 * ------------------------------------------------------
	 * */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		mainLayout.setOnClickListener(this);
		mainLayout.setOnLongClickListener(this);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The result tells ll_main whether this view handled the long click, and so whether the
		// press is consumed.
		return performLongClick();
	}

	
}
