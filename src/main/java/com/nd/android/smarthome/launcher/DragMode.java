/*
 * Lists the three drag states: None, Move and Grow.
 */
package com.nd.android.smarthome.launcher;

enum DragMode {
	None, Move, Grow
}
