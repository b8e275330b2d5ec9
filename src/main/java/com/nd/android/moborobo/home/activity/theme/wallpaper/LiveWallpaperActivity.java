/*
 * Activity with no behaviour beyond the default creation step; it sets no layout.
 */
package com.nd.android.moborobo.home.activity.theme.wallpaper;

import android.app.Activity;
import android.os.Bundle;

public class LiveWallpaperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
