package com.nd.android.smarthome.widget.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Guide view of the theme placeholder (item 2015). Its first child is the image that
 * ThemeGuideResetTask restores after the press feedback. The Launcher deletes items of this type,
 * so nothing shows it.
 */
public class ThemeGuide extends LinearLayout {

	public ThemeGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
