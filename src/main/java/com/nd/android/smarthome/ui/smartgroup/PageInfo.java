/*
 * Per-group paging record: page count, current page index, item count and validity flag.
 */
package com.nd.android.smarthome.ui.smartgroup;

public final class PageInfo {
	public int pageCount = 0;
	public int pageIndex = 0;
	public int itemCount = 0;
	public boolean valid = true;
	
	public PageInfo() {}
}
