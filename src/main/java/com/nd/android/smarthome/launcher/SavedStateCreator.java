package com.nd.android.smarthome.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the workspace's saved current screen from a parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CurrentScreenSavedState(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CurrentScreenSavedState[size];
	}
}
