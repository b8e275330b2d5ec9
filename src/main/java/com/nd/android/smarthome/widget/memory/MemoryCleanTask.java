/*
 * Runs after a clean: refreshes the widget's memory figures with alert and animation, and when
 * used memory fell, toasts the released label plus the freed amount, e.g. delta -150 shows "150M".
 */
package com.nd.android.smarthome.widget.memory;

import android.widget.Toast;

final class MemoryCleanTask implements Runnable {
	private MemoryWidget widget;

	MemoryCleanTask(MemoryWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void run() {
		int delta = widget.refreshMemory(true, true);
		if (delta < 0) {
    		Toast.makeText(widget.getContext(), new StringBuilder(
    				String.valueOf(widget.releasedLabel))
                    .append(-delta).append("M").toString(),
    			Toast.LENGTH_SHORT).show();
		}
	}
}
