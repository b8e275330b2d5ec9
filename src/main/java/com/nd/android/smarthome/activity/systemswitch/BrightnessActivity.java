/*
 * Steps the screen brightness up one level each time it is launched, writes the new level to the
 * system settings and to its own window, and records it in the shared switch preferences. It then
 * closes as soon as its window focus changes. Because the level is stored under the "brightness"
 * key, an open SystemSwitcher, which watches that key, redraws its brightness icon.
 */
package com.nd.android.smarthome.activity.systemswitch;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.SystemSwitchUtil;

public class BrightnessActivity extends Activity {

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ContentResolver cr = getContentResolver();
			// getInt without a default throws when the setting is missing; the catch below then
			// shows the exception message as a toast, and nothing is written.
			int brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
			// A missing mode setting reads as automatic, so it is also switched to manual;
			// otherwise automatic mode would keep overriding the level written below.
			if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)) {
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			// cycle the brightness through 30% -> 60% -> 100% -> 30%
			if (brightness < 153) {
				Toast.makeText(this,
						getResources().getString(R.string.sys_brightness) + "60%", Toast.LENGTH_SHORT)
						.show();
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 153);
				// Sets the window's own brightness (0.0 to 1.0) as well, so the new level shows in
				// this window straight away.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = (float) 0.6;
				getWindow().setAttributes(lp);
				brightness = 153;
			} else if (brightness >= 102 && brightness < 255) {
				// Only values from 153 to 254 get here, because lower ones took the first branch;
				// for example, 153 becomes 255.
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
				Toast.makeText(this,
						getResources().getString(R.string.sys_brightness) + "100%", Toast.LENGTH_SHORT)
						.show();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = (float) 1.0;
				getWindow().setAttributes(lp);
				brightness = 255;
			} else {
				// Reached only for 255 or more; for example, 255 drops to 77, and the next launch
				// raises 77 to 153.
				Toast.makeText(this,
						getResources().getString(R.string.sys_brightness) + "30%", Toast.LENGTH_SHORT)
						.show();
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 77);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = (float) 0.3;
				getWindow().setAttributes(lp);
				brightness = 77;
			}
			// Records the level just chosen, not the one read, under the key SystemSwitcher
			// listens for.
			SystemSwitchUtil.getPrefs(this).edit().putInt("brightness", brightness).commit();
		} catch (Throwable th) {
			Toast.makeText(this, th.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Any focus change, gained or lost, ends the activity, so it closes right after its window
		// first gets focus.
		finish();
	}

}
