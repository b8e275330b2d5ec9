/*
 * Maps integer type codes and launcher items to the concrete click listeners in this package, each
 * bound to the given Launcher.
 */
package com.nd.android.smarthome.ui.common;

import android.view.View;

import com.nd.android.smarthome.model.LauncherItem;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.ui.dockbar.SmartDockbar;

public final class ClickListenerFactory {
	/**
	 * Codes 0 to 4 select the quick view, SMS, dial, web search and theme listeners; any other
	 * value, including negatives, gives the listener that only shows the null-intent toast.
	 */
	public static View.OnClickListener createClickListener(final int type, final Launcher landroid) {

		final View.OnClickListener clickListener;
		switch (type) {
		default:
			clickListener = new NullIntentClickListener(landroid);
			break;
		case 0:
			clickListener = new SmartQuickClickListener(landroid);
			break;
		case 1:
			clickListener = new SmsClickListener(landroid);
			break;
		case 2:
			clickListener = new DialClickListener(landroid);
			break;
		case 3:
			clickListener = new WebSearchClickListener(landroid);
			break;
		case 4:
			clickListener = new ThemeEntryClickListener(landroid);
			break;
		}
		return clickListener;
	}

	public static View.OnClickListener createShortcutListener(final LauncherItem launcherItem,
			final Launcher landroid) {
		return new ShortcutClickListener(launcherItem, landroid);
	}

	public static View.OnClickListener createDockbarListener(final Launcher landroid, final SmartDockbar dockBar) {
		return new DockbarClickListener(dockBar, landroid);
	}

	/**
	 * Wraps the item in a MenuClickListener.
	 */
	public static View.OnClickListener createAppShortcutListener(final LauncherItem item, final Launcher landroid) {
		return new MenuClickListener(item, landroid);
	}
}
