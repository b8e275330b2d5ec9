/*
 * Carries the index of the current screen through view state saving. The index is written after
 * the superclass state, so the parcel constructor can read it back in the same order.
 */
package com.nd.android.smarthome.launcher;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class CurrentScreenSavedState extends View.BaseSavedState {

	public static final android.os.Parcelable.Creator CREATOR = new SavedStateCreator();
	int currentScreen;

	CurrentScreenSavedState(Parcel parcel) {
		this(parcel, (byte) 0);
	}

	private CurrentScreenSavedState(Parcel parcel, byte unused) {
		super(parcel);
		currentScreen = -1;
		currentScreen = parcel.readInt();
	}

	CurrentScreenSavedState(Parcelable parcelable) {
		super(parcelable);
		// Fresh state starts at -1, meaning no screen recorded, until currentScreen is assigned.
		currentScreen = -1;
	}

	public final void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeInt(currentScreen);
	}

}
