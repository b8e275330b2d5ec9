/*
 * Builds the two source lists for the clock widget chooser. The first turns each entry of the
 * bundled clock configuration into a map holding preview, name, pkgName, xmlConfig and a type of
 * 1. The second asks the package manager for the activities that answer an intent whose action is
 * the given string, and wraps each one as a WidgetItem.
 */
package com.nd.android.smarthome.widget.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.widget.custom.config.ClockWidgetItem;
import com.nd.android.smarthome.widget.custom.config.ClockWidgetLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class WidgetLists {
    // 钟表控件和小工具
    public static ArrayList loadClockWidgets(Context ctx) {

        List list = ClockWidgetLoader.load(ctx);
        ArrayList items = new ArrayList();
        for(Iterator it = list.iterator(); it.hasNext();) {
            ClockWidgetItem clockItem = (ClockWidgetItem)it.next();

            Map map = new HashMap();

            map.put("preview", clockItem.getPreviewRes());
            // The name is stored as resolved text, while the preview stays a resource id that the
            // chooser sets directly on its image view.
            map.put("name", ctx.getResources().getString(clockItem.getNameRes()));
            map.put("pkgName", clockItem.getPkgName());
            map.put("xmlConfig", clockItem.getXmlConfig());            
            map.put("type", 1);//1:标识default清单里的Clock相关项

            items.add(map);
        }
        
        return items;
    }
    
    // 从系统里加载响应指定action的控件
    public static ArrayList loadWidgetActivities(Context ctx, String category) {
        
        ArrayList items = new ArrayList();

        PackageManager pm = ctx.getPackageManager();
        
        // The string becomes the intent action, with null data, and flags 0 ask for no extra
        // filtering of the matches.
        Intent mainIntent = new Intent(category, null);

        List apps = pm.queryIntentActivities(mainIntent, 0);

        for(int i = 0; i < apps.size(); i++) {
            ActivityInfo info = ((ResolveInfo)apps.get(i)).activityInfo;
            Drawable icon = info.loadIcon(pm);
            String name = info.loadLabel(pm).toString();
            // The component pairs the owning application's package with the activity class name,
            // which is enough to start that exact activity later.
            ComponentName component = new ComponentName(
                    info.applicationInfo.packageName,
                    info.name);

            items.add(new WidgetItem(icon, name, component));
        }
        
        return items;
    }
}
