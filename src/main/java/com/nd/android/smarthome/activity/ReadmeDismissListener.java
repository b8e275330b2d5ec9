/*
 * Closes a ReadmeActivity when ticked: it fades out and hides the activity's readmeView, leaves
 * fullscreen, then finishes the activity.
 */
package com.nd.android.smarthome.activity;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.view.Tickable;

final class ReadmeDismissListener implements Tickable {
	private ReadmeActivity readmeActivity;

	ReadmeDismissListener(ReadmeActivity readmeActivity) {
		// tick reads readmeView from this activity directly, so that field must be set before any
		// tick, or a NullPointerException follows.
		this.readmeActivity = readmeActivity;
	}

	@Override
	public final void tick() {
		Animation fadeAnimation = AnimationUtils.loadAnimation(readmeActivity, R.anim.fade_out_slow);
		readmeActivity.readmeView.setAnimation(fadeAnimation);
		readmeActivity.readmeView.setVisibility(View.GONE);

		readmeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		readmeActivity.finish();
	}
}
