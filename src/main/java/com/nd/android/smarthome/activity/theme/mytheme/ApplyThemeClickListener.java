/*
 * Click handler for the preview screen's apply button. It passes the theme id fixed at
 * construction to ThemeApplier.showApplyDialog, using the preview activity's context.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.view.View;

import com.nd.android.smarthome.theme.ThemeApplier;

/**
 * 应用指定主题
 *
 */
final class ApplyThemeClickListener implements View.OnClickListener {
	
	private final String themeId;
	
	private ThemePreviewActivity previewActivity;
	
	ApplyThemeClickListener(ThemePreviewActivity activity, String themeId) {
		this.previewActivity = activity;
		this.themeId = themeId;
	}
	
	@Override
	public final void onClick(View v) {
		ThemeApplier.showApplyDialog(previewActivity.context, themeId);
	}
	
}
