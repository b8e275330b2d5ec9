/*
 * Static factory for the list comparators. Each call returns a new comparator with a fixed
 * direction of 1 or -1 passed to its constructor; for ItemComparator, 1 sorts by size ascending
 * and -1 descending.
 */
package com.nd.android.smarthome.softmgr;

public final class SorterFactory {

	public static SoftNameComparator ascendingSorter() {
		return new SoftNameComparator(1);
	}

	public static SoftNameComparator descendingSorter() {
		return new SoftNameComparator(-1);
	}

	public static ItemComparator ascendingTypeSorter() {
		return new ItemComparator(1);
	}

	public static ItemComparator descendingTypeSorter() {
		return new ItemComparator(-1);
	}

	public static UseTimeComparator ascendingStatusSorter() {
		return new UseTimeComparator(-1);
	}

	public static VersionComparator descendingStatusSorter() {
		return new VersionComparator(-1);
	}

	public static HotComparator timeSorter() {
		return new HotComparator(-1);
	}
}
