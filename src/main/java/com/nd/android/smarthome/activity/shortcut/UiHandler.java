/*
 * Runs on the main thread and applies AppLoader's progress. Message 18 refreshes and shows the
 * list, 17 dismisses the loading dialog, and other codes are ignored.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UiHandler extends Handler {
	private AppSoftShortCutActivity activity;

	UiHandler(AppSoftShortCutActivity activity) {this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 18: // 列表数据已加入
			activity.adapter.notifyDataSetChanged();
			activity.listView.setVisibility(View.VISIBLE);
			break;
		case 17: // 加载完成
			activity.loadingDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
