package com.nd.android.smarthome.pandabox.view;

import android.widget.AdapterView;

/**
 * 选中回调接口
 */
public interface AdapterChosenCallback {

	/**
	 * 选中回调接口
	 */
	void onAdapterChosen(AdapterView parent);
}
