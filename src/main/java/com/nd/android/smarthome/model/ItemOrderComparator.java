package com.nd.android.smarthome.model;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator 
{
	@Override
	public int compare(Object emitem1, Object emitem2) 
	{
		return ((SortableItem) emitem1).position - 
				((SortableItem) emitem2).position;
	}
}
