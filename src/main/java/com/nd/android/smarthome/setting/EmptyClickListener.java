/*
 * A View click listener that ignores every click; the constructor only stores the
 * SoftUpdateClickListener passed in.
 */
package com.nd.android.smarthome.setting;

import android.view.View;

/**
 * 空的点击listener
 * 
 *
 */
final class EmptyClickListener implements View.OnClickListener {

	private SoftUpdateClickListener upgrade;
	
	EmptyClickListener(SoftUpdateClickListener upgrade) {
		this.upgrade = upgrade;
	}
	
	/**
	 * 不做任何处理
	 */
	@Override
	public final void onClick(View v) {}
	
}
