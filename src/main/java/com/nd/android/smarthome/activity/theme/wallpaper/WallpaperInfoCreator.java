/*
 * Rebuilds a WallpaperItem from a Parcel by reading name, label and image URI, in the same order
 * they were written; newArray gives Parcel a typed WallpaperItem array.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class WallpaperInfoCreator implements Parcelable.Creator
{
	
	public final Object createFromParcel(Parcel p)
	{
		WallpaperItem item = new WallpaperItem();
		item.name = p.readString();
		item.label = p.readString();
		item.imageUri = (Uri) p.readParcelable( this.getClass().getClassLoader() );
		return item;
	}

	public final Object[] newArray(int size)
	{
		return new WallpaperItem[ size ];
	}
	
}
