/*
 * Uses the screen as a light: a full-screen white view at maximum window brightness, kept on by a
 * wake lock. onCreate saves the window's brightness, raises it to 1 and acquires the lock.
 * onDestroy puts the saved value back and releases the lock, so these two steps must stay paired.
 */
package com.nd.android.smarthome.activity.flashlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.moborobo.launcher.R;

public class FlashLightByScreenActivity extends Activity {
	
	private View windowView;
	
	private int savedBrightness = 0;
	private PowerManager.WakeLock wakeLock;
	
	private void setBrightness(int brightness) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window field is a float where 0 to 1 sets a level and a negative value defers to the
		// system setting; an int argument covers only whole values such as 1 for full or -1 for
		// the default.
		lp.screenBrightness = (float)brightness;
		getWindow().setAttributes(lp);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flashlight_by_screen);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		windowView = findViewById(R.id.window);
		savedBrightness = (int)getWindow().getAttributes().screenBrightness;
		windowView.setBackgroundColor(Color.WHITE);
		setBrightness(1);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FlashLightByScreenActivity");
		wakeLock.acquire();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setBrightness(savedBrightness);
		wakeLock.release();
	}
}
