/*
 * Backs a grid of image files found in the activity's search directories, each shown as a lazily
 * loaded thumbnail. loadWallpapers appends one ThumbnailItem per image file, with its path set and
 * its bitmap null. getView shows the bitmap when present and otherwise starts a
 * WallpaperLoadThread for that item, unless the activity's busy flag is set. loadWallpapers never
 * clears items, so a reload clears the list first, as the handler does.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

final class CustomWallpaperAdapter extends BaseAdapter {

	final CustomWallpaperActivity activity;
	ArrayList items;
	
	CustomWallpaperAdapter(CustomWallpaperActivity activity) {
		this(activity, (byte) 0);
	}
	
	private CustomWallpaperAdapter(CustomWallpaperActivity parent, byte b) {
		super();
		this.items = new ArrayList();
		this.activity = parent;
	}
	
	public final ThumbnailItem getItem(int position) {
		return (ThumbnailItem) items.get(position);
	}

	public final void loadWallpapers() {
		for (int i = 0; i < activity.searchDirs.size(); i++) {
			File[] files = new File((String) activity.searchDirs.get(i)).listFiles();
			// A missing or unreadable directory is skipped and the later ones are still read.
			if (files == null) {
				continue;
			}

			for (int j = 0; j < files.length; j++) {
				File f = files[j];
				// Only names that StringUtils.isImageFile accepts become items; every other entry
				// is skipped.
				if (StringUtils.isImageFile(activity.context, f.getName())) {
					String path = f.getPath();
					ThumbnailItem thumb = new ThumbnailItem(activity);
					thumb.path = path;
					thumb.bitmap = null;
					items.add(thumb);
				}
			}
		}
	}

	public final int getCount() {
		return items.size();
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ThumbViewHolder holder;
		View view;

		// A recycled cell brings its holder back from its tag; a new cell gets a fresh holder
		// stored as its tag, so later reuse skips findViewById.
		if (convertView == null) {
			view = View.inflate(activity.context, R.layout.custom_wallpaper_grid_item, null);
			holder = new ThumbViewHolder(activity);
			holder.thumbView = (ImageView) view.findViewById(R.id.pic_thumb);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ThumbViewHolder) view.getTag();
		}

		ThumbnailItem thumbItem = (ThumbnailItem) items.get(position);
		boolean isLoaded = thumbItem.bitmap != null ? true : false;
		if (isLoaded) {
			holder.thumbView.setImageBitmap(thumbItem.bitmap);
		} else {
			// Clearing the image keeps a recycled cell from showing the thumbnail of the item it
			// last displayed; while busy is set no thread starts and the cell stays empty until a
			// later getView call.
			holder.thumbView.setImageDrawable(null);

			boolean busy = activity.busy;
			if (!busy) {
				WallpaperLoadThread loadThread = new WallpaperLoadThread(this, thumbItem);
				loadThread.start();
			}
		}

		return view;
	}

}
