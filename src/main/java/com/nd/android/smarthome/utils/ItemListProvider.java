package com.nd.android.smarthome.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Item lists for the group views.
 */
public final class ItemListProvider {

	private ItemListProvider() {
	}

	/** A new, empty item list: adding it makes a group recompute its pages and lay out again. */
	public static List getItems() {
		return new ArrayList();
	}
}
