package com.nd.android.smarthome.activity.theme.wallpaper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

final class WallpaperInfoCreator implements Parcelable.Creator
{
	
	/**
	 * Reads name, label and imageUri in that order. The writing side must write them in the same
	 * order.
	 */
	public final Object createFromParcel(Parcel p)
	{
		WallpaperItem obj = new WallpaperItem();
		obj.name = p.readString();
		obj.label = p.readString();
		obj.imageUri = (Uri) p.readParcelable( this.getClass().getClassLoader() );
		return obj;
	}

	public final Object[] newArray(int size)
	{
		return new WallpaperItem[ size ];
	}
	
}
