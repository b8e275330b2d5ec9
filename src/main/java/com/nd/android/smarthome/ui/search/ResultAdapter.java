/*
 * Backs the search panel's result list with LauncherApplicationInfo items. The list passed in is
 * kept by reference, so clear and setItems change the caller's list (SearchPanel.apps) and then
 * notify the ListView. getView recycles rows through ViewHolder and draws them in two ways. An
 * item without a component gets a fixed title icon and no click handler on its image. An app item
 * gets its cached icon scaled to 36 dp, plus a ResultClickListener that moves to its group.
 */
package com.nd.android.smarthome.ui.search;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.bitmap.BitmapUtils;

import java.util.List;

final class ResultAdapter extends BaseAdapter {

    public ResultAdapter(SearchPanel panel, List list, Context context) {
        super();
        this.panel = panel;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    public final void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int pos) {
        return items.get(pos);
    }

    public final long getItemId(int pos) {
        // Positions double as ids, so an id names a different item after setItems or clear.
        return pos;
    }

    public final View getView(int pos, View view, ViewGroup parent) {
        LauncherApplicationInfo item = (LauncherApplicationInfo) items.get(pos);
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; the holder stored as the tag
        // spares repeated findViewById calls on reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.search_app_item, null);
            holder = new ViewHolder(panel);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.icon = (ImageView) view.findViewById(R.id.location);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(item.title.toString().trim());
        Drawable icon = null;
        // For a row without a component, the image, background and click handler are reset so a
        // recycled app row leaves nothing behind.
        if (item.componentName == null) {
            holder.icon.setBackgroundDrawable(null);
            holder.icon.setImageDrawable(null);
            holder.icon.setOnClickListener(null);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(panel.resources
                    .getDrawable(R.drawable.widget_memory_clean_nor), null,
                    null, null);
        } else {
            holder.icon.setImageResource(R.drawable.app_search_loc_bg);
            IconEntry entry = panel.iconCache.findEntry(item.componentName);
            Drawable logo = panel.resources.getDrawable(R.drawable.logo);
            // A cache hit is scaled to a 36 by 36 dp square for the title's left drawable; a miss
            // falls back to the logo drawable.
            if (entry != null)
                icon = new BitmapDrawable(panel.resources, BitmapUtils
                        .scaleBitmap(entry.icon, DisplayUtils.dpToPx(
                                panel.launcher, 36F), DisplayUtils.dpToPx(
                                panel.launcher, 36F)));
            else
                icon = logo;
            holder.title.setCompoundDrawablesWithIntrinsicBounds(icon, null,
                    null, null);
            holder.icon.setOnClickListener(new ResultClickListener(this, item));
        }
        return view;
    }

    final SearchPanel panel;
    private List items;
    private LayoutInflater inflater;
}
