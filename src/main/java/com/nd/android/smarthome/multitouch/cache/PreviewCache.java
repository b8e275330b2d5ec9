/*
 * Inflates preview views for launcher items and tracks which views show which item, so that
 * removing an item can notify listeners and forget its views. One shared instance keeps a
 * LayoutInflater taken from the Activity passed on the first call. The code that creates a view
 * must register it through bindItem before getViews or removeItem can find it. View-to-item links
 * sit in a weak map and listeners in a list, and removeItem uses both.
 */
package com.nd.android.smarthome.multitouch.cache;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherItemInfo;
import com.nd.android.smarthome.multitouch.listener.ItemListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PreviewCache {
    
    /**
     * Keys are held weakly, so a view nothing else references can drop out of the map; several
     * views may map to the same item.
     */
    private Map viewItems = new WeakHashMap();
    private List listeners = new LinkedList();
    
    private LayoutInflater inflater;

    private static PreviewCache instance;

    
    /**
     * Only the first call's context is used; later arguments are ignored once the instance exists.
     */
    public static PreviewCache getInstance(Context context) {
        if (instance == null) {
            instance = new PreviewCache(context);
        }
        return instance;
    }
    
    private PreviewCache(Context context) {
        // The cast means the context must be an Activity, otherwise a ClassCastException is
        // thrown.
        Activity activity = (Activity) context;
        inflater = activity.getLayoutInflater();
    }
    
    public final View createView(LauncherItemInfo item) {
        // With a null parent the view is not attached anywhere; the caller must add it to a
        // layout.
        View preview = inflater.inflate(R.layout.preview_layout, null, false);
        preview.setTag(item);
        return preview;
    }
    
    public final void bindItem(LauncherItemInfo item, View view) {
        this.viewItems.put(view, item);
    }
    
    public final void addListener(ItemListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Matches by reference (==), not equals, and returns an empty list when no view is bound to
     * the item.
     */
    public final List getViews(LauncherItemInfo item) {
        Set keys = viewItems.keySet();
        List views = new ArrayList();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            View gotView = (View) i.next();
            LauncherItemInfo gotItem = (LauncherItemInfo) viewItems.get(gotView);
            if (gotItem == item) {
                 views.add(gotView);
            }
        }
        return views;
    }
    
    /**
     * Listeners are told first, while the item's views are still mapped, so a listener can still
     * call getViews for them.
     */
    public final void removeItem(LauncherItemInfo item) {
        for (Iterator iLis = this.listeners.iterator(); iLis.hasNext();) {
            ItemListener iItemListener = (ItemListener) iLis.next();
            iItemListener.onItemRemoved(item);
        }
        List views = this.getViews(item);
        for (int i = 0; i < views.size(); i++) {
            viewItems.remove(views.get(i));
        }
    }
}
