/*
 * Thread whose run passes the loader's context and its pending list to
 * ThemeLoader.installThemePackages with the argument 3.
 */
package com.nd.android.smarthome.theme2;

import java.util.List;

final class ThemeLoadThreadThree extends Thread {
	private ThemeLoader loader;
	private final List pending;

	ThemeLoadThreadThree(ThemeLoader loader, List pending) {
		this.loader = loader;
		this.pending = pending;
	}

	@Override
	public final void run() {
		ThemeLoader.installThemePackages(loader.context, pending, 3);
	}
}
