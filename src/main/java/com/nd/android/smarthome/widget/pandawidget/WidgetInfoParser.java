/*
 * Skips to the first start tag and reads its layout, spanX and spanY attributes; missing ones keep
 * WidgetInfo's defaults. Errors are logged, the parser is closed in finally, and whatever was read
 * is returned.
 */
package com.nd.android.smarthome.widget.pandawidget;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a panda widget description: the attributes layout (the layout to inflate), spanX and
 * spanY of its first element.
 */
public final class WidgetInfoParser {

	public static WidgetInfo parse(PandaWidgetResolver resolver, XmlResourceParser parser) {
		WidgetInfo info = new WidgetInfo();
		try {
			int type;
			// At END_DOCUMENT the attribute count is -1, so the loop below reads nothing.
			while ((type = parser.next()) != XmlPullParser.START_TAG
					&& type != XmlPullParser.END_DOCUMENT) {
			}
			for (int i = 0; i < parser.getAttributeCount(); i++) {
				String name = parser.getAttributeName(i);
				if ("layout".equals(name)) {
					// 0 when the attribute is not a resource reference; spans fall back to 1.
					info.layoutId = parser.getAttributeResourceValue(i, 0);
				} else if ("spanX".equals(name)) {
					info.spanX = parser.getAttributeIntValue(i, 1);
				} else if ("spanY".equals(name)) {
					info.spanY = parser.getAttributeIntValue(i, 1);
				}
			}
		} catch (Exception e) {
			Log.w("WidgetInfoParser", "bad widget description", e);
		} finally {
			parser.close();
		}
		return info;
	}
}
