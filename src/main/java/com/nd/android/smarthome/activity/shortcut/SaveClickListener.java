/*
 * Save button handler. It turns every checked row into an explicit Intent naming the app's package
 * and class, puts that list under the intents extra of the launching intent, and returns it with
 * RESULT_OK before finishing.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存按钮点击监听器
 */
final class SaveClickListener implements View.OnClickListener {
	private AppSoftShortCutActivity activity;

	SaveClickListener(AppSoftShortCutActivity activity) {this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectedIntents = new ArrayList<Object>();
		int length = activity.adapter.checkedStates.length;
		if (activity.adapter.checkedStates != null
				&& length != 0) {
			// Index i of checkedStates pairs with appList entry i, because AppLoader sizes the
			// array from appList.
			for (int i = 0; i < length; i++) {
				if (activity.adapter.checkedStates[i]) {
					activity.intent = new Intent();
					activity.intent
							.setClassName(
									((AppInfo) activity.appList
											.get(i)).packageName,
									((AppInfo) activity.appList
											.get(i)).className);
					activity.selectedIntents.add(activity.intent);
				}
			}
		}
		Intent intent = activity.getIntent();
		Bundle bundle = new Bundle();
		// The list is an ArrayList, which is Serializable, so the cast holds.
		bundle.putSerializable("intents",
				(Serializable) activity.selectedIntents);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
