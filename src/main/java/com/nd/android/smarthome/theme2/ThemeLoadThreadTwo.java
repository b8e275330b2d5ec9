/*
 * Thread whose run passes the loader's context and its pending list to
 * ThemeLoader.installThemePackages with the argument 2.
 */
package com.nd.android.smarthome.theme2;

import java.util.List;

final class ThemeLoadThreadTwo extends Thread {
	private ThemeLoader loader;
	private final List pending;

	ThemeLoadThreadTwo(ThemeLoader loader, List pending) {
		this.loader = loader;
		this.pending = pending;
	}

	@Override
	public final void run() {
		ThemeLoader.installThemePackages(loader.context, pending, 2);
	}
}
