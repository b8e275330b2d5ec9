/*
 * A dialog preference that calls its DialogCloseListener's onClose only when the dialog closes
 * with a positive result. A negative result, or no listener being set, does nothing.
 */
package com.nd.android.moborobo.home.setting;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class SmartDialogPreference extends DialogPreference {
	private DialogCloseListener closeListener;

	public SmartDialogPreference(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public SmartDialogPreference(Context context, AttributeSet attributes,
			int defStyle) {
		super(context, attributes, defStyle);
	}

	/**
	 * 设置弹出框关闭的监听器
	 * 
	 * @param closeListener 关闭监听器
	 */
	public final void setCloseListener(DialogCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Without a listener, closing the dialog has no effect.
		if (closeListener != null) {
			if (positiveResult) {
				closeListener.onClose();
			}
		}
	}
}
