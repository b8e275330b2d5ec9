/*
 * Holds one menu row's title and optional icon, both loaded from resources when it is built,
 * together with the adapter that owns it and an integer type.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DockMenuItem
{
	private DockTypeAdapter owner;
	public final CharSequence title;
	public final Drawable icon;
	private int type = 0;

	public DockMenuItem(DockTypeAdapter dockTypeAdapter, Resources r, int titleId, int iconId,
			int resourceId)
	{
		this.owner = dockTypeAdapter;
		this.title = r.getString(titleId);
		// An iconId of -1 means the row has no icon, which leaves icon null.
		if (iconId != -1)
		{
			this.icon = r.getDrawable(iconId);
		}
		else
		{
			this.icon = null;
		}
		this.type = resourceId;
	}
}
