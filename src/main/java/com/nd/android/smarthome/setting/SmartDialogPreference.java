/*
 * A DialogPreference that passes a positive dialog close on to a DialogCallback set after
 * inflation; a negative close, or a missing callback, does nothing.
 */
package com.nd.android.smarthome.setting;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class SmartDialogPreference extends DialogPreference {

	private DialogCallback callback;
	public SmartDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmartDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the activity's onCreate; a later call replaces the earlier callback.
	 */
	public final void setCallback(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (callback != null && positiveResult) {
			callback.onDialogConfirmed();
		}
	}

}
