/*
 * Reads the header text size and colour from string resources, falling back to defaults when the
 * text does not fit the expected form. The static getters use the context saved by getInstance, so
 * getInstance must run before them.
 */
package com.nd.android.smarthome.pandabox.theme;

import android.content.Context;

import com.nd.android.moborobo.launcher.R;

import java.util.regex.Pattern;

public final class HeaderStyle {
	private static Context context;
	private static HeaderStyle instance = null;
	
	private HeaderStyle(Context c) {
		context = c;
	}
	
	synchronized public static HeaderStyle getInstance(Context c) {
		if (instance == null) {
			context = c;
			instance = new HeaderStyle(c);
		}
		
		return instance;
	}
	
	public static int getHeaderTextSize() {
		int defaultSize = 16;

		CharSequence num = context.getText(R.string.category_item_header_text_size);
		String numStr = num.toString();

		// This accepts a positive integer without a leading zero: "18" gives 18, while "018", "0"
		// or "18sp" give 16.
		boolean matched = (numStr != null ? Pattern.matches("^[1-9][0-9]*$", numStr) : false);
		
		if (matched) {
			return  Integer.parseInt(numStr);
		}

		return defaultSize;
	}

	public static String getHeaderTextColor() {
		String defaultColor = "#ffffff";
		
		CharSequence color = context.getText(R.string.category_item_header_text_color);
		String colorStr = color.toString();
		
		// Only # followed by six hex digits passes: "#1A2B3C" is returned, while "#fff" or
		// "#ff1A2B3C" yield "#ffffff".
		boolean matched = (colorStr != null ? Pattern.matches("^#[0-9a-fA-F]{6}$", colorStr) : false);
		
		return (matched ? colorStr : defaultColor);
	}
}
