/*
 * Parcelable wallpaper record of name, label and image URI. writeToParcel writes the two strings
 * before the URI, so CREATOR has to read them back in that same order.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class WallpaperItem implements Parcelable {
	String name;
	String label;
	
	Uri imageUri;
	
	public final String getName() {
		return name;
	}
	
	public final void setImageUri(Uri uri) {
		this.imageUri = uri;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final Uri getImageUri() {
		return imageUri;
	}
	
    public final int describeContents() {
    	return 0;
    }

	public static final Parcelable.Creator CREATOR = new WallpaperInfoCreator();

	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(label);
		dest.writeParcelable(imageUri, 0);
	}

}
