package com.nd.android.smarthome.pandabox.view;

/**
 * 选中回调接口
 */
public interface IndexChosenCallback  {

	/**
	 * 选中回调接口
	 */
	void onIndexChosen(int index);
}
