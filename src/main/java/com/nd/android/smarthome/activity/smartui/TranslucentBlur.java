package com.nd.android.smarthome.activity.smartui;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Blurs what is behind it and closes itself as soon as it is shown.
 */
public class TranslucentBlur extends Activity {

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The blur flag is set in onCreate, so it is already on the window when the window is
		// first shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The activity finishes on every resume, so the blur shows only briefly and the activity
		// never stays in front.
		finish();
	}

}
