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

	LauncherItemInfo(LauncherItemInfo launcheriteminfo) {
		itemId = -1;
		containerId = -1;
		screen = -1;
		cellX = -1;
		cellY = -1;
		spanX = 1;
		spanY = 1;
		ignorePosition = false;
		itemId = launcheriteminfo.itemId;
		cellX = launcheriteminfo.cellX;
		cellY = launcheriteminfo.cellY;
		spanX = launcheriteminfo.spanX;
		spanY = launcheriteminfo.spanY;
		screen = launcheriteminfo.screen;
		itemType = launcheriteminfo.itemType;
		containerId = launcheriteminfo.containerId;
	}

	static void putIcon(ContentValues contentvalues, Bitmap bitmap) {
		if (bitmap != null) {
			contentvalues.put("icon", compressIcon(bitmap));
		}
	}

	static byte[] compressIcon(Bitmap bitmap) {
		byte[] data = null;
		int nw = bitmap.getWidth() * bitmap.getHeight() * 4;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(nw);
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

	public void writeToValues(ContentValues contentvalues) {
		contentvalues.put("itemType", Integer.valueOf(itemType));
		if (!ignorePosition) {
			contentvalues.put("container", Long.valueOf(containerId));
			contentvalues.put("screen", Integer.valueOf(screen));
			contentvalues.put("cellX", Integer.valueOf(cellX));
			contentvalues.put("cellY", Integer.valueOf(cellY));
			contentvalues.put("spanX", Integer.valueOf(spanX));
			contentvalues.put("spanY", Integer.valueOf(spanY));
		}
	}

	void onBind() {
	}

	public String toString() {
		StringBuilder ss = new StringBuilder("Item(");
		ss.append("id=").append(itemId);
		ss.append(" type=").append(itemType);
		ss.append(")");
		return ss.toString();
	}

}
