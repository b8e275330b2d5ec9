/*
 * Forwards a long click on the attached view to the widget's own longClickListener, passing the
 * widget rather than the clicked view. When no listener is set, it reports the click as not
 * handled.
 */
package com.nd.android.smarthome.widget.memory;

import android.view.View;

final class WidgetLongClickListener implements View.OnLongClickListener {
	private MemoryWidget widget;

	WidgetLongClickListener(MemoryWidget widget) {
		this.widget = widget;
	}

	@Override
	public final boolean onLongClick(View view) {
		if (widget.longClickListener != null) {
			return widget.longClickListener.onLongClick(widget);
		}
		return false;
	}

}
