/*
 * Abstract list adapter base that stores the context and item list passed to its constructor. It
 * answers count, item and id straight from that list. View creation is left to subclasses, which
 * use the inflater fetched once here.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseSoftAdapter extends BaseAdapter {

    protected LayoutInflater inflater;

    protected Context        context;

    protected List           items;

    public BaseSoftAdapter(final Context context, final List items) {
        this.context = context;
        // The list is kept by reference, so items the owner adds later show up in getCount once
        // the adapter is notified.
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or re-sorted.
        return position;
    }

}
