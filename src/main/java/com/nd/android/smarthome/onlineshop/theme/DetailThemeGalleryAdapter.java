/*
 * Backs a gallery of same-theme thumbnails on the detail screen. The activity fills it through
 * clear and addItem, and getView shows each item's poster read from the local thumbnail directory.
 * Images are only read from disk here, never fetched, so an item with no readable file shows a
 * placeholder until the file exists and the view is drawn again.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DetailThemeGalleryAdapter extends BaseAdapter {

    private ShopThemeDetailActivity activity;
    private List items;

    public DetailThemeGalleryAdapter(ShopThemeDetailActivity activity) {
        items = new ArrayList();
        this.activity = activity;
    }

    public final void clear() {
        items.clear();
    }

    public final void addItem(ThemeInfo item) {
        items.add(item);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is also the id, so ids change whenever clear and addItem rebuild the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = activity.layoutInflater.inflate(R.layout.shop_theme_sametheme_gallery_item, null);
        }
        ImageView imgTheme = (ImageView) v.findViewById(R.id.imgTheme);
        ThemeInfo item = (ThemeInfo) items.get(position);

        String thumbDir = FileUtils.ensureDirectory(ThemeUrls.themeThumbDir);
        // The thumbnail must have been saved in themeThumbDir under the name derived from
        // largePosterUrl.
        String fileName = FileUtils.getFileName(item.largePosterUrl.toString(), true);
        String fullPath = thumbDir + "/" + fileName;
        Drawable drawable = Drawable.createFromPath(fullPath);
        // createFromPath gives null for a missing or undecodable file; an existing but undecodable
        // file is deleted before the placeholder is shown.
        if (drawable == null) {
            File file = new File(fullPath);
            if (file.exists()) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
            imgTheme.setImageResource(R.drawable.theme_shop_source_not_exit);
        } else {
            imgTheme.setImageDrawable(drawable);
        }
        // The item is kept as the view's tag, so a click handler can read it back from the row.
        v.setTag(item);
        return v;
    }

}
