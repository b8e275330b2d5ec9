/*
 * Closes as soon as it is created and returns RESULT_OK to its caller without showing anything.
 */
package com.nd.android.moborobo.home.activity.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * 空Activity，用于返回RESULT_OK
 */
public class DoCutActivity extends Activity{
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.setResult(RESULT_OK);
		this.finish();
	}
}
