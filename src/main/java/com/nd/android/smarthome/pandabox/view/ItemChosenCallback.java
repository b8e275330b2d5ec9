package com.nd.android.smarthome.pandabox.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中回调接口
 */
public interface ItemChosenCallback {

	/**
	 * 选中回调接口
	 */
	void onItemChosen(AdapterView parent, View view, int position);
}
