/*
 * Turns the screen into a white light: a full-screen, title-less white view at maximum window
 * brightness, kept on by a wake lock that onCreate takes and onDestroy releases along with
 * restoring the brightness.
 */
package com.nd.android.moborobo.home.activity.flashlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nd.android.moborobo.launcher.R;

public class FlashLightByScreenActivity extends Activity{
	
	private WakeLock wakeLock;
	private View background;
	private int originalBrightness = 0;
	
	/**
	 * Window screenBrightness is a float where 0 to 1 sets a level and a negative value follows
	 * the system setting; the int passed in is widened, so 1 gives full brightness.
	 */
	private void setScreenBrightness(int brightness) {
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.screenBrightness = brightness;
		getWindow().setAttributes(attributes);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flashlight_by_screen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		background = findViewById(R.id.window);
		// Saved before the override so onDestroy can put it back; the float value is cast to int
		// when stored.
		originalBrightness = (int)getWindow().getAttributes().screenBrightness;
		background.setBackgroundColor(Color.WHITE);
		setScreenBrightness(1);
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held; the string
        // tag only labels the lock.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "FlashLightByScreenActivity");
        wakeLock.acquire();

	}
        

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each onCreate acquires the lock once, so this single release in onDestroy balances it.
		setScreenBrightness(originalBrightness);
		wakeLock.release();   
	}
}
