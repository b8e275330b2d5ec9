package com.nd.android.smarthome.launcher;

import android.view.View;

import com.nd.android.smarthome.ui.TouchCallbacks;

/**
 * When a group grid slides out (cancel) the icon hint shows in its place; when the grid changes its
 * row count (press: 4 rows, release: 2 rows) the hint is hidden again (Launcher.hideIconHit), which
 * restores edit mode and the hidden labels.
 */
final class GroupTouchCallbacks implements TouchCallbacks {
	private final Launcher launcher;

	GroupTouchCallbacks(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onPress() {
		launcher.hideIconHit();
	}

	@Override
	public final void onRelease() {
		launcher.hideIconHit();
	}

	@Override
	public final void onCancel() {
		if (launcher.iconHit.getVisibility() != View.VISIBLE) {
			if (launcher.pendingGroup != null) {
				launcher.pendingGroup.setEditMode(false);
			} else if (launcher.activeGroup != null) {
				launcher.activeGroup.setEditMode(false);
			}
			launcher.hiddenLabelsView.setVisibility(View.INVISIBLE);
			launcher.iconHit.setVisibility(View.VISIBLE);
			launcher.iconHit.startAnimation(launcher.fadeInAnimation);
		}
	}
}
