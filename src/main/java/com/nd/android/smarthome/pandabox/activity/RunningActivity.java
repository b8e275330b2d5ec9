/*
 * Shows the running-task view on a colored background and offers a link that switches to the quick
 * view screen.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.smartquick.SmartQuickViewActivity;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.pandabox.view.RunningView;

/**
 * 运行任务
 */
public class RunningActivity extends Activity implements View.OnClickListener {
	private RunningView runningView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_box_running);
		runningView = (RunningView) findViewById(R.id.running_layout);
		runningView.setBackgroundColor(getResources().getColor(R.color.transparent_black));
		runningView.setActivity(this);
		runningView.refresh();
		((View) findViewById(R.id.runing_to_quick)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Switching records setShowQuick(true) in ConfigPrefs, closes this screen and opens
		// SmartQuickViewActivity. Calling finish first does not stop the start request.
		ConfigPrefs config = ConfigPrefs.getInstance();
		config.setShowQuick(true);
		finish();
		startActivity(new Intent(this, SmartQuickViewActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (runningView == null) {
			return super.onKeyDown(keyCode, event);
		}
		// Back first closes an open popup and is consumed. Only when no popup is showing does Back
		// reach the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && runningView.isPopupShowing()) {
			runningView.dismissPopup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
