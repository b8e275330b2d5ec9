/*
 * Row data for the chooser list: the resolved entry, its title and optional subtitle, an icon that
 * getView fills on first display, and an intent that starts null so getIntentAt falls back to the
 * adapter's base intent.
 */
package com.nd.android.smarthome.activity.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

final class ResolveItem {
	Drawable icon;
	ResolveInfo info;
	Intent intent;
	CharSequence label;
	CharSequence subtitle;
	private AppResolverSelectActivity owner;

	ResolveItem(final AppResolverSelectActivity owner, final ResolveInfo info,
			final CharSequence label, final CharSequence subtitle) {
		this.owner = owner;
		this.info = info;
		this.label = label;
		this.subtitle = subtitle;
		this.intent = null;
	}
}
