/*
 * Orders SortableItem objects by ascending position; any other type fails the cast.
 */
package com.nd.android.smarthome.model;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator 
{
	@Override
	public int compare(Object lhs, Object rhs) 
	{
		return ((SortableItem) lhs).position - 
				((SortableItem) rhs).position;
	}
}
