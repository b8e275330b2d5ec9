/*
 * Reads the bundled clock widget XML into a list of ClockWidgetItem, one per start tag under the
 * pandawidgets root, in document order; WidgetLists turns each item into a map for the chooser.
 * Attributes are resolved through the pandaCustomClockWidget styleable. A parse or read error is
 * logged, and the items read up to that point are returned. The parser is closed in every case.
 */
package com.nd.android.smarthome.widget.custom.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.resourceids.StyleableIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public final class ClockWidgetLoader {
    public static List load(Context ctx) {
        List list = new ArrayList();

        XmlResourceParser parser = ctx.getResources().getXml(R.xml.smart_clock_widget);
        try
        {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // Requires the first element to be pandawidgets; otherwise a parse exception is thrown
            // and the list stays empty.
            XmlUtils.beginDocument(parser, "pandawidgets");

            final int depth = parser.getDepth();

            int type;
            // The depth recorded at the root makes the loop stop at the root's closing tag, or at
            // end of document. Every start tag inside the root, at any depth, yields an item.
            while(((type = parser.next()) != XmlResourceParser.END_TAG ||
                    (parser.getDepth() > depth)) && type != XmlResourceParser.END_DOCUMENT) {

                if(type != XmlResourceParser.START_TAG) {
                    continue;
                }

                ClockWidgetItem clockItem = new ClockWidgetItem();
                // Read parameters from xml
                TypedArray array = ctx.obtainStyledAttributes(attrs, StyleableIds.pandaCustomClockWidget);
                // Indices follow the styleable's attribute order: 0 is package, 1 layout, 2 name,
                // 3 preview and 4 xmlConfig. A missing id reads as 0 and a missing string as null.
                final int previewRes = array.getResourceId(3, 0);
                final int nameRes = array.getResourceId(2, 0);
                final int layoutRes = array.getResourceId(1, 0);
                final String pkgName = array.getString(0);
                final String xmlConfig = array.getString(4);

                clockItem.setLayoutRes(layoutRes);
                clockItem.setPreviewRes(previewRes);
                clockItem.setNameRes(nameRes);
                clockItem.setPkgName(pkgName);
                clockItem.setXmlConfig(xmlConfig);
                
                list.add(clockItem);

                // The styled array is recycled once per element and must not be read after this
                // call.
                array.recycle();
            }
        }
        catch(XmlPullParserException ere)
        {
            Log.w("PandaClockWidgetXmlConfigLoader", "Got exception parsing pandawidget.", ere);
        }
        catch(IOException ioe)
        {
            Log.w("PandaClockWidgetXmlConfigLoader", "Got exception parsing pandawidget.", ioe);
        }
        finally
        {
            parser.close();
        }

        return list;
    }
}
