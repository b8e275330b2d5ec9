/*
 * Data holder for a sortable entry; ItemOrderComparator orders it by position, not by sortIndex.
 */
package com.nd.android.smarthome.model;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

public final class SortableItem 
{
	// 排序项列表排序比较器
    private static Comparator COMPARATOR = new ItemOrderComparator();
    
    public int sortIndex; // 排序
    public int position; // 位置
    public String packageName; // 包名
    public String label; // 标题
    public Drawable icon; // Icon
    
    private int cachedRow = -1; // Row
    private int cachedColumn = -1; // Column
}
