/*
 * Reads the bundled widget catalog XML into a list of CatalogItem, one per start tag under the
 * pandawidgets root, in document order. Each element's attributes are resolved through the
 * pandaCustomWidgetCatalog styleable and copied into a new item. A parse or read error is logged
 * and ends the loop early, returning the items read up to that point. The parser is closed in
 * every case.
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

public final class CatalogLoader {
    public static List load(Context ctx) {
        List list = new ArrayList();

        XmlResourceParser parser = ctx.getResources().getXml(R.xml.smart_widget_catalog);
        try
        {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            // Moves to the first start tag and requires it to be pandawidgets; otherwise a parse
            // exception is thrown and the list stays empty.
            XmlUtils.beginDocument(parser, "pandawidgets");

            final int depth = parser.getDepth();

            int type;
            // The loop ends at the end tag that returns to the root's depth, or at end of
            // document. Every start tag inside the root, at any depth, yields an item.
            while(((type = parser.next()) != XmlResourceParser.END_TAG ||
                    (parser.getDepth() > depth)) && type != XmlResourceParser.END_DOCUMENT) {

                if(type != XmlResourceParser.START_TAG) {
                    continue;
                }

                CatalogItem catalogItem = new CatalogItem();
                // Read parameters from xml
                TypedArray array = ctx.obtainStyledAttributes(attrs, StyleableIds.pandaCustomWidgetCatalog);
                // Indices follow the styleable's attribute order: 5 is order, 0 category, 1 name,
                // 4 description, 3 preview and 2 layout.
                final int order = array.getInt(5, -1);
                final String category = array.getString(0);
                final String name = array.getString(1);
                final String desc = array.getString(4);
                final int previewRes = array.getResourceId(3, 0);
                final int layoutRes = array.getResourceId(2, 0);

                catalogItem.setOrder(order);
                catalogItem.setCategory(category);
                catalogItem.setName(name);
                catalogItem.setPreviewRes(previewRes);
                catalogItem.setLayoutRes(layoutRes);
                catalogItem.setDescription(desc);
                
                list.add(catalogItem);

                // Recycling hands the styled array back for reuse, so it must come after the last
                // read from it.
                array.recycle();
            }
        }
        catch(XmlPullParserException ere)
        {
            Log.w("PandaWidgetCatalogXmlConfigLoader", "Got exception parsing pandawidget.", ere);
        }
        catch(IOException ioe)
        {
            Log.w("PandaWidgetCatalogXmlConfigLoader", "Got exception parsing pandawidget.", ioe);
        }
        finally
        {
            parser.close();
        }

        return list;
    }
}
