/*
 * Shows a list of ThemeTab zones, each row with a logo and a title of the form "name ( summary )".
 * Logos are read only from themeZoneLogoDir, under a file name derived from iconUrl. A blank
 * iconUrl, a missing file or an undecodable file all show the loading image. Rows are recycled
 * through a ThemeViewHolder kept in the view's tag.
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
 * 主题专区列表 Adapter
 */
public final class ThemeZoneAdapter extends BaseAdapter {

    private Context context;

    private List zones;

    public ThemeZoneAdapter(final Context context, final List zones) {
        this.context = context;
        this.zones = zones;
    }

    @Override
    public final int getCount() {
        return zones.size();
    }

    @Override
    public final Object getItem(final int position) {
        return (ThemeTab) zones.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ThemeViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.online_shop_theme_zone_list_item, null);
            
            holder = new ThemeViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_theme_zone_logo);
            holder.title = (TextView) view.findViewById(R.id.item_theme_zone_desc);
            view.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view.getTag();
        }
        ThemeTab zone = (ThemeTab) zones.get(position);
        
		// LOGO
        String logoDir = "";
        String logoPath = "";
        String logoUrl = zone.iconUrl;
        // A null or blank iconUrl skips the directory and file checks.
        if (logoUrl != null && !"".equals(logoUrl.trim())) {
        	logoDir = FileUtils.ensureDirectory(ThemeUrls.themeZoneLogoDir);
        	// Logos must be saved under the name FileUtils.getFileName derives from the same url,
        	// or the file is never found here.
        	logoPath = logoDir + "/" + FileUtils.getFileName(zone.iconUrl, true); 
        	File logoFile = new File(logoPath);
        	if (!logoFile.exists()) {
        		holder.icon.setImageResource(R.drawable.shop_ads_loading);
        	} else {
            	Drawable drawable = Drawable.createFromPath(logoPath);
                // An undecodable file is deleted, so later redraws show the loading image until
                // the file is saved again.
                if (drawable == null) {
                	if (logoFile.exists()) {
                        FileUtils.deleteFile(logoFile.getAbsolutePath());
                    }
                	holder.icon.setImageResource(R.drawable.shop_ads_loading);
                } else {
                	holder.icon.setImageDrawable(drawable);
                }
        	}
        } else {
        	holder.icon.setImageResource(R.drawable.shop_ads_loading);
        }

        // For name "Love" and summary "12" the title reads "Love ( 12 )"; a null field shows as
        // "null".
        holder.title.setText(zone.name + " ( " + zone.summary + " )");
        
        return view;
    }

}
