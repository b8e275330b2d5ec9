/*
 * Pools VacantCell objects in a linked free list under one lock: acquire pops the head or
 * allocates a new cell when the list is empty, and release pushes a cell back until 100 are held,
 * after which further cells are dropped.
 */
package com.nd.android.smarthome.launcher;

/**
 * A free rectangle of cells, kept in a small pool so repeated vacancy searches allocate little.
 */
final class VacantCell {
	private static final int POOL_LIMIT = 100;
	private static final Object lock = new Object();
	private static VacantCell root;
	private static int poolSize;

	private VacantCell next;
	int cellX;
	int cellY;
	int spanX;
	int spanY;

	static VacantCell acquire() {
		synchronized (lock) {
			if (root == null) {
				return new VacantCell();
			}
			VacantCell cell = root;
			root = cell.next;
			poolSize--;
			return cell;
		}
	}

	final void release() {
		synchronized (lock) {
			// Released cells keep their old fields, so whoever acquires one must set all four.
			if (poolSize < POOL_LIMIT) {
				poolSize++;
				next = root;
				root = this;
			}
		}
	}

	@Override
	public final String toString() {
		return "VacantCell[x=" + cellX + ", y=" + cellY + ", spanX=" + spanX + ", spanY=" + spanY
				+ "]";
	}
}
