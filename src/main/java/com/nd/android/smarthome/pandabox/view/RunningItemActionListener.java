/*
 * Carries out the action chosen from a running app's popup, such as close, lock, unlock, open or
 * show details. It acts on runningView.clickState, which holds the tapped item and its row view.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.widget.memory.AppMemoryManager;

final class RunningItemActionListener implements View.OnClickListener{

	private RunningView runningView;
	
	RunningItemActionListener(RunningView runningView){
		this.runningView = runningView;
	}
	
	public final void onClick(View v) {
		// The popup is dismissed whatever was chosen.
		runningView.popupWindow.dismiss();
		// The clicked view is matched by reference against each of the popup's text views.
		if (v == runningView.closeText) {
			// 结束
			if(runningView.appsSlidingView.getSelectedKeys().contains(runningView.clickState.item.componentName.toString())){
				Context context = runningView.context;
				Toast toast = Toast.makeText(context, R.string.smart_widget_memory_close_tip, Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
				RunningView.closeApp(runningView, runningView.clickState.item);
				runningView.updateCloseAllText();
			}
		} else if (v == runningView.lockText) {
			// 锁定
			runningView.appsSlidingView.getSelectedKeys().add(runningView.clickState.item.componentName.toString());
			((AppViewHolder)runningView.clickState.itemView.getTag()).lockedIcon.setVisibility(View.VISIBLE);
			// The lock is saved with the value 1. Unlocking below saves 0. The row's lock icon and
			// the in-memory key set are updated to match.
			AppMemoryManager.updateLockedApp(runningView.context, runningView.clickState.item.componentName.toString(), 1);
		} else if (v == runningView.unlockText) {
			// 解锁
			runningView.appsSlidingView.getSelectedKeys().remove(runningView.clickState.item.componentName.toString());
			((AppViewHolder)runningView.clickState.itemView.getTag()).lockedIcon.setVisibility(View.INVISIBLE);
			AppMemoryManager.updateLockedApp(runningView.context, runningView.clickState.item.componentName.toString(), 0);
		} else if (v == runningView.gotoText) {
			// 前往
			Context context = runningView.context;
			Intent intent = runningView.clickState.item.intent;
			try {
				// setFlags replaces any flags the item's intent already had with CLEAR_TOP alone.
				// The change is made to the item's own intent object.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} catch (Exception e) {
				// Any failure while starting the app is shown to the user as a toast and not
				// thrown.
				Toast toast = Toast.makeText(context, R.string.process_change_failed, Toast.LENGTH_SHORT);
				toast.show();
			}
		} else if (v == runningView.infoText) {
			// 详情
			Context context = runningView.context;
			String packageName = runningView.clickState.item.intent.getPackage();
	        Intent intent = new Intent();
	        final int apiLevel = Build.VERSION.SDK_INT;
	        if (apiLevel >= 9) { // 2.3(ApiLevel 9)以上，使用SDK提供的接口
	            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
	            Uri uri = Uri.fromParts("package", packageName, null);
	            intent.setData(uri);
	        } else { // 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
	            // 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
	            final String appPkgName = (apiLevel == 8 ? "pkg"
	                    : "com.android.settings.ApplicationPkgName");
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setClassName("com.android.settings",
	                    "com.android.settings.InstalledAppDetails");
	            intent.putExtra(appPkgName, packageName);
	        }
	        context.startActivity(intent);
		} 
	}
}
