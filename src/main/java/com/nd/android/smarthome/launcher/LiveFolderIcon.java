/*
 * Builds the desktop view of a live folder from the live_folder_icon layout, setting its icon,
 * title, tag and click handling from the folder's info.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nd.android.moborobo.launcher.R;

/**
 * The desktop icon of a live folder: the folder's own icon above its title.
 */
public final class LiveFolderIcon extends BubbleTextView {
	public LiveFolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static LiveFolderIcon fromXml(Launcher launcher, ViewGroup group, LiveFolderInfo info) {
		LiveFolderIcon icon = (LiveFolderIcon) LayoutInflater.from(launcher).inflate(
				R.layout.live_folder_icon, group, false);
		// Without a bitmap no top drawable is set here.
		if (info.icon != null) {
			icon.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(
					launcher.getResources(), info.icon), null, null);
		}
		icon.setText(info.title);
		// The tag carries the folder's info to the launcher, which is set as the click handler.
		icon.setTag(info);
		icon.setOnClickListener(launcher);
		return icon;
	}
}
