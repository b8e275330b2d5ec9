package com.nd.android.smarthome.softmgr;

import java.util.Comparator;

final class VersionComparator implements Comparator {
	
	private int sortOrder = 1;
	
	public VersionComparator(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		SoftItem src =  ((SoftItem) lhs);
		SoftItem dest =  ((SoftItem) rhs);
		// Orders by rating (the grade sort). sortOrder 1 keeps ascending order and -1 reverses it.
		return (src.getStars() - dest.getStars()) * sortOrder;
	}
}
