/*
 * Orders SoftItems by size; order 1 sorts ascending and -1 descending.
 */
package com.nd.android.smarthome.softmgr;

import java.util.Comparator;

/**
 * 文件大小排序
 */
final class ItemComparator implements Comparator {

	private int order = 1;

	/**
	 * @param order
	 *            排序方式
	 */
	public ItemComparator(int order) {
		this.order = order;
	}

	@Override
	public int compare(Object obj, Object compareObj) {
		SoftItem item = (SoftItem) obj;
		SoftItem other = (SoftItem) compareObj;
		// Example: sizes 300 and 100 give a diff of 200; with order -1 the result is -200, so the
		// larger item sorts first.
		int diff = (int) (item.getSize() - other.getSize());
		return diff * order;
	}

}
