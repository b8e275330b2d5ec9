/*
 * Immutable label and icon pair, each loaded once from string and drawable resources; the owning
 * adapter and a kind of 0 are kept alongside.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.nd.android.moborobo.launcher.R;

public final class DefaultDockItem {
	private int kind;
	public final CharSequence label;
	public final Drawable icon;
	private DefaultDockAdapter adapter;

	public DefaultDockItem(DefaultDockAdapter owner, Resources res) {
		super();
		this.adapter = owner;
		this.label = res.getString(R.string.dock_dialog_default);
		this.icon = res.getDrawable(R.drawable.dock_dialog_default);
		this.kind = 0;
	}
}
