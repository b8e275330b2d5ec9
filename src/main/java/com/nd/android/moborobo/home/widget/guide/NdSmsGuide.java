/*
 * A desktop placeholder view that promotes an SMS widget. A click dims its first child image,
 * schedules that image's reset one second later, and shows a confirm-download dialog. While the
 * view is attached it listens for package-added broadcasts. On attach, if the SMS widget package
 * is already installed, it deletes its own item record, asks the launcher to fill a cell with the
 * same screen, position and span, and removes itself from the workspace. setLauncher has to run
 * before attach, because that replacement path calls into the launcher.
 */
package com.nd.android.moborobo.home.widget.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.moborobo.home.launcher.CellInfo;
import com.nd.android.moborobo.home.launcher.ItemInfo;
import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.launcher.LauncherModel;
import com.nd.android.moborobo.home.pandabox.util.AppUtils;
import com.nd.android.moborobo.home.ui.dialog.DialogFactory;
import com.nd.android.moborobo.home.utils.GuideUtils;
import com.nd.android.moborobo.launcher.R;

/**
 * sms 引导
 */
public class NdSmsGuide extends LinearLayout implements android.view.View.OnClickListener {
	Launcher launcher;
	private Handler handler = new Handler();
	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so each attach is
	 * paired with exactly one detach.
	 */
	private PackageAddedReceiver receiver = new PackageAddedReceiver(this);
	/**
	 * Posted one second after a click to undo the dimming applied in onClick.
	 */
	private Runnable resetTask = new SmsResetAlphaTask(this);

	public NdSmsGuide(Context context, AttributeSet attrs) {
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
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// The "package" data scheme is required for ACTION_PACKAGE_ADDED to match, since those
		// broadcasts carry a package: URI.
		getContext().registerReceiver(receiver, filter);
		setOnClickListener(this);
		// 短信小部件已安装时，用真正的小部件替换本引导
		if (AppUtils.isInstalled(getContext(), "com.nd.android.widget.pandahome.smsmanage")) {
			Launcher launcher = this.launcher;
			// The tag is expected to hold the ItemInfo that records this view's desktop slot; its
			// coordinates are copied into the replacement cell.
			ItemInfo itemInfo = (ItemInfo) getTag();
			// The placeholder's record is removed from the model before the real widget is placed
			// into the same slot.
			LauncherModel.deleteItem(getContext(), itemInfo);
			CellInfo cellInfo = new CellInfo();
			cellInfo.screen = itemInfo.screen;
			cellInfo.cellX = itemInfo.cellX;
			cellInfo.cellY = itemInfo.cellY;
			cellInfo.spanX = itemInfo.spanX;
			cellInfo.spanY = itemInfo.spanY;
			cellInfo.valid = true;
			try {
				launcher.addCellToWorkspace(cellInfo);
				launcher.recordWidgetAdded("com.nd.android.widget.pandahome.smsmanage", "sms_widget");
				launcher.getWorkspace().getGroupView(itemInfo.screen).removeView(this);
				GuideUtils.markGuideRemoved("com.nd.android.widget.pandahome.smsmanage");
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the item is also dropped from the launcher's in-memory desktop list,
				// so the list matches the record already deleted above.
				launcher.getDesktopItems().remove(itemInfo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		((ImageView) getChildAt(0)).setAlpha(55);
		handler.postDelayed(resetTask, 1000);
		Dialog dialog = DialogFactory
				.showConfirmDialog(R.string.nd_sms_91, R.string.nd_sms_91_download,
						getContext(), new ConfirmDownloadListener(this),
						R.string.common_button_confirm, R.string.common_button_cancel);
		dialog.show();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
		// Drops the launcher reference so a detached view does not keep it alive.
		launcher = null;
	}

}
