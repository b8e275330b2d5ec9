/*
 * Binds a list of maps to list rows, one row per map, each showing an icon, a name and an optional
 * status image. Rows are reused through a holder kept in the view tag, so child views are looked
 * up only when a row is first inflated. Each map must hold an Integer resource id under icon, a
 * String under name, and either an Integer resource id or nothing under statusImg.
 */
package com.nd.android.smarthome.widget.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;
import java.util.Map;

public final class WidgetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List items;

    public WidgetAdapter(Context ctx, List list) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.items = list;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int pos, View convertView, ViewGroup parent) {
        WidgetViewHolder holder = null;
        View v = null;

        // A recycled row already carries its holder as the tag set below, so only new rows pay for
        // inflation and id lookups.
        if (convertView == null) {
            holder = new WidgetViewHolder(this);
            v = inflater.inflate(R.layout.panda_widget_list, null);

            holder.iconView = (ImageView)v.findViewById(R.id.widget_icon);
            holder.nameView = (TextView)v.findViewById(R.id.widget_name);
            holder.statusView = (ImageView)v.findViewById(R.id.status_img);
            
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (WidgetViewHolder)v.getTag();
        }
        holder.iconView.setBackgroundResource(((Integer)((Map)items.get(pos)).get("icon")).intValue());
        
        holder.nameView.setText((String) ((Map) items.get(pos)).get("name"));

        // With no statusImg the status view is hidden. Visibility is set in both branches because
        // a recycled row may still show the state of its previous item.
        if(((Map)items.get(pos)).get("statusImg") == null) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setImageResource(((Integer)((Map)items.get(pos)).get("statusImg")).intValue());
            holder.statusView.setVisibility(View.VISIBLE);
        }
        
        return v;
    }

    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
