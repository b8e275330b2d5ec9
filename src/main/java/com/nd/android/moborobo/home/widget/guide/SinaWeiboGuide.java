/*
 * A desktop placeholder for a Weibo widget. A click dims the first child image and schedules its
 * restore one second later. With no launcher bound, the click only shows a download hint toast;
 * otherwise it captures the launcher's add state and opens the Weibo widget flow through
 * WeiboWidgetHelper. The click listener is installed each time the view is attached.
 */
package com.nd.android.moborobo.home.widget.guide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.launcher.WeiboWidgetHelper;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

/**
 * 新浪微博引导
 */
public class SinaWeiboGuide extends LinearLayout implements android.view.View.OnClickListener {
	private Launcher launcher;
	private Handler handler = new Handler();
	private Runnable resetTask = new WeiboResetAlphaTask(this);

	public SinaWeiboGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绑定Launcher
	 */
	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		((ImageView) getChildAt(0)).setAlpha(55);
		handler.postDelayed(resetTask, 1000);
		// setLauncher may never have been called, so a null launcher falls back to the toast
		// instead of the add flow.
		if (launcher == null) {
			PackageUtils.showToast(getContext(), R.string.widget_download_hint);
		} else {
			// The add state is captured first so the helper's flow has it available when it places
			// the widget.
			launcher.captureAddState();
			WeiboWidgetHelper.openWeiboWidget(launcher);
		}
	}
}
