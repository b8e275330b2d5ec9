/*
 * Callback with a start notification and a result notification that carries an untyped object.
 */
package com.nd.android.smarthome.launcher;

interface ResultCallback {
	void onResult(Object obj);
	void onStart();
}
