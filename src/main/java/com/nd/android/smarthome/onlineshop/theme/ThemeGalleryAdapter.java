/*
 * Gallery adapter that shows at most one poster, for the ThemeInfo2 passed to setItem. getView
 * looks for the poster as a cached file in ThemeUrls.themeThumbDir, named after the large poster
 * URL, and records that path in activity.imagePath as a side effect. setItem does not refresh the
 * gallery, so callers need notifyDataSetChanged before a new item appears.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ScreenInfo;

import java.io.File;

final class ThemeGalleryAdapter extends BaseAdapter {

    private ThemeInfo2 item;

    private ShopThemeDetailActivity activity;

    ThemeGalleryAdapter(ShopThemeDetailActivity activity) {
        this.activity = activity;
    }

    public final void setItem(final ThemeInfo2 item) {
        this.item = item;
    }

    @Override
    public final int getCount() {
        // One entry when an item is set, none otherwise.
        return item == null ? 0 : 1;
    }

    @Override
    public final Object getItem(final int position) {
        // Returns the position, not the ThemeInfo2; the item itself is stored on the view's tag.
        return position;
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {

        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity.context);
            imageView.setBackgroundResource(R.drawable.gally_border);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sizes are in pixels: 200x280 on wide screens, 133x186 otherwise.
            if (ScreenInfo.getInstance().isWideScreen()) {
                imageView.setLayoutParams(new Gallery.LayoutParams(200, 280));
            } else {
                imageView.setLayoutParams(new Gallery.LayoutParams(133, 186));
            }
        }
        if (item != null) {

            String filePath = FileUtils
                    .ensureDirectory(ThemeUrls.themeThumbDir);
            String imgName = FileUtils.getFileName(
                    item.largePosterUrl.toString(), true);
            filePath += "/" + imgName;
            activity.imagePath = filePath;

            File file = new File(filePath);
            // A missing file leaves the image untouched, so a new view shows only its border and a
            // recycled one keeps its previous picture.
            if(file.exists()){
            	Drawable pic = Drawable.createFromPath(filePath);
            	if (pic != null) {
            		imageView.setImageDrawable(pic);
            	} else {
            		// A file that exists but cannot be decoded is deleted, and a placeholder is
            		// shown instead.
            		file = new File(filePath);
            		if (file.exists()) {
            			FileUtils.deleteFile(file.getAbsolutePath());
            		}
            		imageView.setImageResource(R.drawable.theme_shop_source_not_exit);
            	}
            }
            imageView.setTag(item);
        }
        return imageView;
    }
}
