/*
 * Closes the preview activity it was built with when the bound view, the preview's return button,
 * is clicked.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	
	private ThemePreviewActivity previewActivity;
	
	FinishClickListener(ThemePreviewActivity activity) {
		this.previewActivity = activity;
	}

	@Override
	public final void onClick(final View v) {
		previewActivity.finish();
	}

}
