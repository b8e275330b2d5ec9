/*
 * Base list adapter that keeps its rows in a Vector and a LayoutInflater for subclasses, and
 * answers count, item and id lookups from that Vector. A null or empty list counts as zero rows,
 * and row ids are simply the positions.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Vector;

public abstract class BaseListAdapter extends BaseAdapter {
    protected final LayoutInflater inflater;
    protected Vector items;
    private Handler handler = new Handler();
    private boolean dirty = false;
    private Context context;


    /**
     * A null context is rejected at once. The field keeps only the application context, while the
     * inflater is built from the context that was passed in.
     */
    public BaseListAdapter(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context must not be null");

        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        items = new Vector();
    }

    @Override
    public int getCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty or null list this returns null for any position; otherwise an out-of-range
        // position makes Vector.get throw.
        return items == null || items.isEmpty() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
