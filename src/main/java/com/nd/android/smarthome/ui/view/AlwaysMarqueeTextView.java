/*
 * Text view that reports itself focused at all times, so a marquee ellipsize setting keeps
 * scrolling even when another view holds focus.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
