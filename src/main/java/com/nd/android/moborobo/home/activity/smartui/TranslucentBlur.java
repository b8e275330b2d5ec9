/*
 * Sets the blur-behind flag on its window when created and finishes itself in onResume, so it is
 * on screen only briefly and shows no content of its own.
 */
package com.nd.android.moborobo.home.activity.smartui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

//启动半透明activity以实现模糊效果 (测试)
public class TranslucentBlur extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Window window = this.getWindow();
	    window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	@Override
	protected void onResume() {
		super.onResume();
		this.finish();
	}

}
