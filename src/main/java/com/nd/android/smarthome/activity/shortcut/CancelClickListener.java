/*
 * Reset button handler that closes the screen without calling setResult, so no selection is
 * returned.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.view.View;

/**
 * 重置按钮点击监听器
 */
final class CancelClickListener implements View.OnClickListener {
	private AppSoftShortCutActivity activity;

	CancelClickListener(AppSoftShortCutActivity activity) {this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
