/*
 * Launches a shortcut item, either through an explicit launcher intent built from its names or
 * through its stored intent.
 */
package com.nd.android.smarthome.ui.common;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.nd.android.smarthome.model.LauncherItem;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.StringUtils;

final class ShortcutClickListener implements View.OnClickListener {
	private final LauncherItem shortcut;
	private final Launcher launcher;
	
	ShortcutClickListener(final LauncherItem shortcut, final Launcher launcher) {
		this.shortcut = shortcut;
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent;
		
		// Only items with span 1 and non-empty title and packageName take this path; title is
		// passed as the package argument of ComponentName and packageName as the class argument.
		if (!StringUtils.isEmpty(shortcut.title)
				&& !StringUtils.isEmpty(shortcut.packageName)
				&& shortcut.span == 1) {
			intent = new Intent();
			
			ComponentName cn = new ComponentName(shortcut.title, shortcut.packageName);
			
			if (shortcut.span == 1) {
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
			intent.setComponent(cn);
		}
		else {
			// The stored intent gets the clicked view's bounds, taken relative to its parent; a
			// null intent skips this and is passed on as null.
			intent = shortcut.intent;
			if (intent != null)
				intent.setSourceBounds(
					new Rect(view.getLeft(), view.getTop(),
							view.getRight(), view.getBottom()));
		}
		
		launcher.startAppIntent(intent, this);
	}
}
