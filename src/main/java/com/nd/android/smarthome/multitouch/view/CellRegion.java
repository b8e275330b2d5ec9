/*
 * Recycles regions through a locked linked free list: obtain pops the head or allocates when the
 * list is empty, and recycle pushes back until the list holds the limit.
 */
package com.nd.android.smarthome.multitouch.view;

/**
 * A free rectangle of preview cells, kept in a small pool.
 */
final class CellRegion {
	private static final int POOL_LIMIT = 100;
	private static final Object lock = new Object();
	private static CellRegion root;
	private static int poolSize;

	private CellRegion next;
	int cellX;
	int cellY;
	int spanX;
	int spanY;

	/**
	 * Popped regions keep their old cell fields, so callers set them.
	 */
	static CellRegion obtain() {
		synchronized (lock) {
			if (root == null) {
				return new CellRegion();
			}
			CellRegion region = root;
			root = region.next;
			poolSize--;
			return region;
		}
	}

	final void recycle() {
		synchronized (lock) {
			if (poolSize < POOL_LIMIT) {
				poolSize++;
				next = root;
				root = this;
			}
		}
	}
}
