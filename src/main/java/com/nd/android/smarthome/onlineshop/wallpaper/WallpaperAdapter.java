/*
 * Supplies grid cells for a list of WallpaperItem objects and reuses recycled views through a
 * ListItemHolder stored as the view's tag. Each cell shows the item's cached thumbnail when its
 * local URI decodes, and otherwise a loading image, together with its name and category. A cached
 * file that cannot be decoded is deleted and the loading image is shown in its place.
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

public final class WallpaperAdapter extends BaseAdapter
{
	private Context context;

	/**
	 * A raw list read by position; every element must be a WallpaperItem, or the casts in getItem
	 * and getView throw ClassCastException.
	 */
	private List items;

	public WallpaperAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
	}

	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem(int position)
	{
		return (WallpaperItem) items.get(position);
	}

	public final long getItemId(int position)
	{
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent)
	{
		final ListItemHolder holder;
		// A null view means there is nothing to recycle, so the cell is inflated and its three
		// child views are cached in a holder. A recycled view instead supplies the holder from its
		// tag, which avoids repeated findViewById lookups.
		if (view == null)
		{
			view = View.inflate(context, R.layout.online_shop_wallpaper_grid_item, null);

			holder = new ListItemHolder();
			holder.thumb = (ImageView) view.findViewById(R.id.wallpaper_thumb);
			holder.name = (TextView) view.findViewById(R.id.wallpaper_name);
			holder.price = (TextView) view.findViewById(R.id.wallpaper_price);
			view.setTag(holder);
		}
		else
		{
			holder = (ListItemHolder) view.getTag();
		}

		WallpaperItem item = (WallpaperItem) items.get(position);

		// No local URI yet means the thumbnail has not been downloaded, so the loading image is
		// shown.
		if (item.localThumbUri == null)
		{
			holder.thumb.setImageResource(R.drawable.shop_wallpaper_loading);
		}
		else
		{
			String urlString = item.localThumbUri.toString();
			// createFromPath returns null when the file is missing or cannot be decoded, which
			// routes the cell to the placeholder branch.
			Drawable drawable = Drawable.createFromPath(urlString);
			if (drawable == null)
			{				
				// the cached thumbnail cannot be decoded, so drop it
				File f = new File(urlString);				
				// The exists check skips the delete when the file is already gone; either way the
				// loading image replaces the undecodable thumbnail.
				if (f.exists())
				{
					FileUtils.deleteFile(f.getAbsolutePath());                        
				}
				holder.thumb.setImageResource(R.drawable.shop_wallpaper_loading);
			}
			else
			{
				holder.thumb.setImageDrawable(drawable);
			}
		}
		holder.name.setText(item.name);
		// The price view shows the item's category, not a price.
		holder.price.setText(item.category);
		return view;
	}
}
