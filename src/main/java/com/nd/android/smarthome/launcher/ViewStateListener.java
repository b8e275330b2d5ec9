/*
 * Callback passed a view and whether it is now shown.
 */
package com.nd.android.smarthome.launcher;

import android.view.View;

public interface ViewStateListener {

	void onViewStateChanged(View view, boolean isShown);
}
