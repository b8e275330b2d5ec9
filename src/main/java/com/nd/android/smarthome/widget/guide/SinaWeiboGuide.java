/*
 * Desktop placeholder for a widget download. Clicking it dims its image for one second through
 * SinaWeiboResetTask. It then opens the launcher's smart widget dialog, or shows a download hint
 * toast when no launcher has been set.
 */
package com.nd.android.smarthome.widget.guide;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.SmartWidgetDialog;
import com.nd.android.smarthome.utils.AppUtils2;

public class SinaWeiboGuide extends LinearLayout implements View.OnClickListener {

	private Handler handler = new Handler();
	private Runnable resetAlphaTask = new SinaWeiboResetTask(this);

	private Launcher launcher;

	public SinaWeiboGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Alpha 55 of 255 marks the press; the reset task brings it back to 255 after 1000 ms.
		ImageView iv = (ImageView) this.getChildAt(0);
		iv.setAlpha(55);
		handler.postDelayed(resetAlphaTask, 1000);
		if (launcher == null) {
			AppUtils2.showLongToast(mContext, R.string.widget_download_hint);
		} else {
			// Saves the launcher's add-cell state first, then opens the dialog with this launcher.
			launcher.saveAddCellState();
			SmartWidgetDialog.showSmartWidgetDialog(launcher);
		}
	}
}
