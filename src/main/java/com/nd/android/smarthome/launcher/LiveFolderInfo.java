package com.nd.android.smarthome.launcher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A live folder (itemType 3): its content comes from another application's provider at uri.
 */
public final class LiveFolderInfo extends FolderTitleInfo {
	/**
	 * Opened with an item's id appended when the provider's rows carry no intent of their own.
	 */
	Intent baseIntent;
	Uri uri;
	/**
	 * 2 shows the content as a list, anything else as a grid.
	 */
	int displayMode;
	Bitmap icon;
	Intent.ShortcutIconResource iconResource;

	LiveFolderInfo() {
		itemType = 3;
	}

	@Override
	public final void writeToValues(ContentValues values) {
		super.writeToValues(values);
		values.put("title", title != null ? title.toString() : null);
		values.put("uri", uri != null ? uri.toString() : null);
		values.put("intent", baseIntent != null ? baseIntent.toUri(0) : null);
		values.put("iconType", Integer.valueOf(0));
		values.put("displayMode", Integer.valueOf(displayMode));
		if (iconResource != null) {
			values.put("iconPackage", iconResource.packageName);
			values.put("iconResource", iconResource.resourceName);
		}
	}
}
