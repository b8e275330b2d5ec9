/*
 * Desktop placeholder for the SMS manager widget. Once that package is installed, it deletes its
 * own stored item and asks the launcher to add the real widget in the same cell. This happens at
 * attach time, or through SmsPackageReceiver while the view is attached. Clicking it dims its
 * image, schedules NdSmsResetTask to undo the dimming, and offers a download through
 * SmsDownloadListener.
 */
package com.nd.android.smarthome.widget.guide;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.CellInfo;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherAppWidgetInfo;
import com.nd.android.smarthome.launcher.LauncherModel;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.ui.common.DialogFactory;
import com.nd.android.smarthome.utils.PandaHomeUtils;

/**
 * 短信插件引导视图
 */
public class NdSmsGuide extends LinearLayout implements View.OnClickListener {
	/**
	 * Package-private so SmsDownloadListener and SmsPackageReceiver can read it; setLauncher must
	 * be called before the view is attached.
	 */
	Launcher launcher;
	private Handler handler = new Handler();
	private SmsPackageReceiver packageReceiver = new SmsPackageReceiver(this);
	private Runnable resetAlphaTask = new NdSmsResetTask(this);

	public NdSmsGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// Listens for newly added packages only while attached; the matching unregister is in
		// onDetachedFromWindow.
		mContext.registerReceiver(packageReceiver, filter);
		this.setOnClickListener(this);

		if (FormatUtil.isPackageInstalled(getContext(),
				"com.nd.android.widget.pandahome.smsmanage")) {
			// The tag must be the LauncherAppWidgetInfo that holds this guide's screen, cell and
			// span.
			LauncherAppWidgetInfo guideInfo = (LauncherAppWidgetInfo) getTag();
			LauncherModel.removeItem(mContext, guideInfo);
			CellInfo add = new CellInfo();
			add.screen = guideInfo.screen;
			add.cellX = guideInfo.cellX;
			add.cellY = guideInfo.cellY;
			add.spanX = guideInfo.spanX;
			add.spanY = guideInfo.spanY;
			add.valid = true;
			try {
				launcher.setAddInfo(add);
				launcher.addWidgetFromPackage("com.nd.android.widget.pandahome.smsmanage",
						"sms_widget");
				launcher.getWorkspace().getScreenAt(guideInfo.screen).removeView(this);
				PandaHomeUtils.recordPackage("com.nd.android.widget.pandahome.smsmanage");
			} catch (Exception e) {
				e.printStackTrace();
				// If adding the widget fails, the guide's info is still dropped from the
				// launcher's desktop items.
				launcher.getDesktopItems().remove(guideInfo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		ImageView iv = (ImageView) this.getChildAt(0);
		// Alpha 55 of 255 dims the image as press feedback; NdSmsResetTask restores it after 1000
		// ms.
		iv.setAlpha(55);
		handler.postDelayed(resetAlphaTask, 1000);
		DialogFactory.createConfirmDialog(R.string.nd_sms_91,
				R.string.nd_sms_91_download, mContext,
				new SmsDownloadListener(this), R.string.common_button_confirm,
				R.string.common_button_cancel).show();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(packageReceiver);
	}
}
