/*
 * Shows a list of ThemeInfo items in a grid, each cell with a thumbnail, a name and a price.
 * Thumbnails come only from the file at localUri, so a cell shows the loading image until localUri
 * points at a readable file. Cells are recycled through a ThemeGridViewHolder kept in the view's
 * tag.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 主题列表 Adapter
 */
public final class ThemeGridAdapter extends BaseAdapter {

    private Context context;

    private List items;

    public ThemeGridAdapter(final Context context, final List items) {
        this.context = context;

        // The given list is kept as the same object, so later changes to it appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return (ThemeInfo) items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ThemeGridViewHolder holder;
        // Child views are looked up only when a cell is first inflated; recycled cells reuse the
        // holder from their tag.
        if (view == null) {
            view = View.inflate(context, R.layout.online_shop_theme_grid_item, null);
            holder = new ThemeGridViewHolder();
            holder.thumbView = (ImageView) view.findViewById(R.id.theme_thumb);
            holder.nameView = (TextView) view.findViewById(R.id.theme_name);
            holder.priceView = (TextView) view.findViewById(R.id.theme_price);
            view.setTag(holder);
        } else {
            holder = (ThemeGridViewHolder) view.getTag();
        }
        ThemeInfo item = (ThemeInfo) items.get(position);
        if (item.localUri == null) {
            // 没有缩略图时显示默认主题图
            holder.thumbView.setImageResource(R.drawable.shop_theme_loading);
        } else {
            String fullPath = item.localUri.toString();
            Drawable drawable = Drawable.createFromPath(fullPath);
            // A file that exists but cannot be decoded is deleted and the loading image shown,
            // while localUri still names the deleted path.
            if (drawable == null) {
                File file = new File(fullPath);
                if (file.exists()) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
                holder.thumbView.setImageResource(R.drawable.shop_theme_loading);
            } else {
                holder.thumbView.setImageDrawable(drawable);
            }
        }
        holder.nameView.setText(item.name);
        // A blank price shows the free label. Price must not be null, because trim is called on
        // it.
        if (!"".equalsIgnoreCase(item.price.trim())) {
            holder.priceView.setText(context.getResources().getString(R.string.online_shop_item_price)
                        + " : " + item.price);
        } else {
            holder.priceView.setText(context.getResources().getString(R.string.online_shop_item_price)
                    + " : " + context.getResources().getString(R.string.online_shop_item_free));
        }
        holder.priceView.setVisibility(View.VISIBLE);
        return view;
    }

}
