/*
 * Fallback click handler that shows the null_intent string as a long toast; the factory returns it
 * for unknown type codes.
 */
package com.nd.android.smarthome.ui.common;

import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.AppUtils2;

final class NullIntentClickListener implements View.OnClickListener {
	private final Launcher launcher;
	
	NullIntentClickListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {		
		AppUtils2.showLongToast(this.launcher, R.string.null_intent);
	}
}
