/*
 * Holds the placement data shared by launcher items (id, type, container, screen, cell and span)
 * and writes it into ContentValues for storage. The position columns are skipped when
 * ignorePosition is set. It also compresses icon bitmaps to PNG bytes for an "icon" column. Ids,
 * container, screen and cells default to -1, and spans default to 1.
 */
package com.nd.android.smarthome.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LauncherItemInfo {
	public long itemId;
	public int itemType;
	public long containerId;
	public int screen;
	public int cellX;
	public int cellY;
	public int spanX;
	public int spanY;
	private boolean ignorePosition;

	public LauncherItemInfo() {
		itemId = -1;
		containerId = -1;
		screen = -1;
		cellX = -1;
		cellY = -1;
		spanX = 1;
		spanY = 1;
		ignorePosition = false;
	}

	/**
	 * The copy takes id, type, container, screen, cells and spans, but leaves ignorePosition false
	 * whatever the source holds.
	 */
	LauncherItemInfo(LauncherItemInfo other) {
		itemId = -1;
		containerId = -1;
		screen = -1;
		cellX = -1;
		cellY = -1;
		spanX = 1;
		spanY = 1;
		ignorePosition = false;
		itemId = other.itemId;
		cellX = other.cellX;
		cellY = other.cellY;
		spanX = other.spanX;
		spanY = other.spanY;
		screen = other.screen;
		itemType = other.itemType;
		containerId = other.containerId;
	}

	static void putIcon(ContentValues values, Bitmap bitmap) {
		if (bitmap != null) {
			values.put("icon", compressIcon(bitmap));
		}
	}

	/**
	 * The buffer is presized to width*height*4, the raw ARGB size; a 48x48 icon starts with 9216
	 * bytes. PNG ignores the quality value of 100, so the result is lossless.
	 */
	static byte[] compressIcon(Bitmap bitmap) {
		byte[] data = null;
		int capacity = bitmap.getWidth() * bitmap.getHeight() * 4;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(capacity);
		try {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG,
					100, outputStream);
			outputStream.flush();
			outputStream.close();
			data = outputStream.toByteArray();
		} catch (IOException e) {
			Log.w("Favorite", "Could not write icon");
			data = null;
		}
		return data;
	}

	public void writeToValues(ContentValues values) {
		values.put("itemType", Integer.valueOf(itemType));
		if (!ignorePosition) {
			values.put("container", Long.valueOf(containerId));
			values.put("screen", Integer.valueOf(screen));
			values.put("cellX", Integer.valueOf(cellX));
			values.put("cellY", Integer.valueOf(cellY));
			values.put("spanX", Integer.valueOf(spanX));
			values.put("spanY", Integer.valueOf(spanY));
		}
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	void onBind() {
	}

	public String toString() {
		StringBuilder builder = new StringBuilder("Item(");
		builder.append("id=").append(itemId);
		builder.append(" type=").append(itemType);
		builder.append(")");
		return builder.toString();
	}

}
