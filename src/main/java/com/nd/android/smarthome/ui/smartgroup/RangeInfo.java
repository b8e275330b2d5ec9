/*
 * Holds the bounds (x, y, width, height), row and column span, spacing and order of one coverflow
 * item, plus a private index that is fixed at construction and used only for sorting.
 */
package com.nd.android.smarthome.ui.smartgroup;

/**
 * @ClassName: RangeInfo
 * @description: coverflow的子项的范围信息
 **/
public final class RangeInfo implements Comparable
{
    public int    height;
    public int    width;
    public int    x;
    public int    y;
    /**
     * @Fields index : 排序用的序号
     */
	private int   index;

    public int columnSpan;
    public int spacingX;

    public int rowSpan;
    public int spacingY;
    
    public int order;

    /**
     * @field:coverflow
     */
    @SuppressWarnings("unused")
	private SmartCoverflow coverflow;


    /**
     * 构造函数
     */
    public RangeInfo(final SmartCoverflow coverflow, final int index)
    {
        super();
        this.coverflow = coverflow;   
        this.index = index;
    }

    /**
     * Sorts ascending by index and compares the values rather than subtracting them, so extreme
     * indexes cannot overflow. For example, index 3 against 5 gives -1, and equal indexes give 0.
     * An argument that is not a RangeInfo fails the cast with ClassCastException.
     */
    @Override
    public int compareTo(final Object another)
    {
        final RangeInfo rhs = (RangeInfo) another;
        return this.index == rhs.index ? 0 : this.index > rhs.index ? 1 : -1;
    }

    @Override
    public String toString()
    {
        return "RangeInfo [index=" + this.index + ", height=" + this.height + ", width=" + this.width + ", x=" + this.x
                + ", y=" + this.y + "]";
    }

}
