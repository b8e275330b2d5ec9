/*
 * Receives the message ScreenCutter sends after a capture attempt and ignores its content. It
 * dismisses the progress dialog, then reads ScreenCutter's static state. On success it shows a
 * toast and opens ShowScreenCutActivity with a fast fade; otherwise it shows the failure toast.
 */
package com.nd.android.smarthome.activity.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class ScreenCutResultHandler extends Handler {
	
	private final ProgressDialog progressDialog;
	
	ScreenCutResultHandler(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public final void handleMessage(Message message) {
		progressDialog.dismiss();
		if(ScreenCutter.captureSucceeded) {
			Toast.makeText(ScreenCutter.launcher, ScreenCutter.launcher.getText(R.string.screen_cut_success), Toast.LENGTH_SHORT).show();
			Intent i = new Intent(ScreenCutter.launcher, ShowScreenCutActivity.class);
			ScreenCutter.launcher.startActivity(i);
			ScreenCutter.launcher.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
		}else {
			Toast.makeText(ScreenCutter.launcher, ScreenCutter.launcher.getText(R.string.screen_cut_failed), Toast.LENGTH_SHORT).show();
		}
	}
	

}
