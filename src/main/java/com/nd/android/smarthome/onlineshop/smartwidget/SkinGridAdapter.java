/*
 * Adapts a list of SkinInfo to grid cells that show a cached thumbnail, name and price, reusing
 * cells through ViewHolder. The list is held by reference, so count and items always come from the
 * owner's shared list.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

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

public final class SkinGridAdapter extends BaseAdapter {
	
	private Context context;
	private List items;

	public SkinGridAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return (SkinInfo) items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position itself, so an id is only stable while the list order stays the
		// same.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and its three views are looked up once; a recycled cell reuses
		// the holder stored in its tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.online_shop_smart_widget_grid_item, null);
			holder = new ViewHolder();
			holder.thumbView = (ImageView) convertView.findViewById(R.id.smart_widget_thumb);
			holder.nameView = (TextView) convertView.findViewById(R.id.smart_widget_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.smart_widget_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String thumbDir = FileUtils.ensureDirectory(WidgetConstants.thumbCacheDir);
		SkinInfo skin = (SkinInfo) items.get(position);
		String imageFileName = FileUtils.getFileName(skin.logoUrl.toString(),false);
		String thumbPath = thumbDir + "/" + skin.id + "_" + imageFileName;
		Drawable drawable = Drawable.createFromPath(thumbPath);
		if(drawable == null) {
			File localFile = new File(thumbDir + "/" + skin.id + "_" + imageFileName);
			if (localFile.exists()) {
				FileUtils.deleteFile(localFile.getAbsolutePath());
			}
			holder.thumbView.setImageResource(R.drawable.shop_wallpaper_loading);
		} else {
			holder.thumbView.setImageDrawable(drawable);
		}
		holder.nameView.setText(skin.name);
		holder.priceView.setText(skin.price);
		return convertView;
	}
}
