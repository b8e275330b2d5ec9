/*
 * Shows the running-apps view on a transparent black background, with a button that switches to
 * the quick view screen.
 */
package com.nd.android.moborobo.home.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.moborobo.home.activity.smartquick.SmartQuickViewActivity;
import com.nd.android.moborobo.home.data.DeviceIdStore;
import com.nd.android.moborobo.home.pandabox.view.RunningView;
import com.nd.android.moborobo.launcher.R;

public class RunningActivity extends Activity implements View.OnClickListener
{
	private RunningView runningView;

	@Override
	public void onClick(View v)
	{
		// Turns quick view on before leaving, then finishes this screen and opens
		// SmartQuickViewActivity.
		DeviceIdStore.getInstance();
		DeviceIdStore.setQuickViewEnabled(true);
		this.finish();
		Intent intent = new Intent(this, SmartQuickViewActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_box_running);
		runningView = (RunningView) findViewById(R.id.running_layout);
		runningView.setBackgroundColor(getResources().getColor(R.color.transparent_black));
		runningView.setActivity(this);
		runningView.refresh();
		this.findViewById(R.id.runing_to_quick).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// runningView is null until onCreate finds it, so until then keys get the default
		// handling.
		if (runningView == null)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			// The first back press only closes an open popup and is consumed. A later back press,
			// with no popup open, goes to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && runningView.isPopupShowing())
			{
				runningView.dismissPopup();
				return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}
}
