/*
 * Holds three item counts: total, local and pending.
 */
package com.nd.android.smarthome.onlineshop;

/**
 * 商城商品统计信息
 *
 */
public final class ShopStats {
	public int totalCount = 0;
	
	public int localCount = 0;
	
	public int pendingCount = 0;
}
