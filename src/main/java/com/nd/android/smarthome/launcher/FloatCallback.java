/*
 * Reports progress to an implementer as a single float value.
 */
package com.nd.android.smarthome.launcher;

interface FloatCallback {
	public void onProgress(float progress);
}
