/*
 * Adapts a list of live wallpaper items to grid cells that show a thumbnail, title and fee.
 * getView reuses recycled cells through a GridItemHolder tag and draws the thumbnail from the
 * item's local file, falling back to a loading image when there is no file or it fails to decode.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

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
 * Grid adapter for live wallpaper items. Every item must be a LiveWallpaperItem, or getView throws
 * ClassCastException. It shares the caller's list, so after changing that list the caller must
 * call notifyDataSetChanged.
 */
public final class WallpaperGridAdapter extends BaseAdapter {
    
    private Context context;// 上下文
    
    private List items;// 动态桌面列表
    
    /**
     * @param context
     * @param items
     */
    public WallpaperGridAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
    }
    
    @Override
    public final int getCount() { // 重写BaseAdapter的getCount函数，取得Item的数目
        return items.size();
    }
    
    @Override
    public final Object getItem(int pos) { // 重写BaseAdapter的getItem函数，获取指定位置Item
        return items.get(pos);
    }
    
    @Override
    public final long getItemId(int position) { // 重写BaseAdapter的getItemId函数，以位置作为ID
        // Ids are plain positions, so they shift when the list is reordered or cleared.
        return position;
    }
    
    @Override
    public final View getView(int pos, View view, ViewGroup group) {
        
        GridItemHolder holder;
        // A recycled cell already carries its holder as its tag, so the lookups by id happen once
        // per inflated cell.
        if (view == null) { // 判断是否有保留
            view = View.inflate(context, R.layout.online_shop_wallpaper_grid_item, null);
            holder = new GridItemHolder();
            holder.thumb = (ImageView) view.findViewById(R.id.wallpaper_thumb);
            holder.name = (TextView) view.findViewById(R.id.wallpaper_name);
            holder.price = (TextView) view.findViewById(R.id.wallpaper_price);
            view.setTag(holder);
        } else {
            holder = (GridItemHolder) view.getTag();
        }
        
        LiveWallpaperItem item = (LiveWallpaperItem) items.get(pos);
        
        // With no local file yet, the loading image stands in until the URI is set and the adapter
        // is notified.
        if (item.localThumbUri == null) {
            holder.thumb.setImageResource(R.drawable.shop_wallpaper_loading);
        } else {
            String path = item.localThumbUri.toString();
            // The file is decoded on the UI thread on every getView call, with no in-memory cache.
            Drawable drawable = Drawable.createFromPath(path);
            // A file that fails to decode is deleted and the placeholder is shown; localThumbUri
            // keeps its value, so later calls try the same path, fail again and show the
            // placeholder.
            if (drawable == null) {
                // 缓存文件无法解码时删除
                File file = new File(path);
                if (file.exists()) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                }
                holder.thumb.setImageResource(R.drawable.shop_wallpaper_loading);
            } else {
                holder.thumb.setImageDrawable(drawable);
            }
        }
        
        holder.name.setText(item.title);
        holder.price.setText(item.fee);
        holder.price.setVisibility(View.VISIBLE);
        return view;
    }
}
