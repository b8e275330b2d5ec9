package com.nd.android.smarthome.launcher;

import android.view.View;

import com.nd.android.smarthome.ui.TouchCallbacks;

/**
 * A press in a group's icon area shows the icon hint and leaves edit mode; release or cancel hides
 * the hint again (Launcher.hideIconHit), which restores edit mode and the hidden labels.
 */
final class GroupTouchCallbacks implements TouchCallbacks {
	private final Launcher launcher;

	GroupTouchCallbacks(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onPress() {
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

	@Override
	public final void onRelease() {
		launcher.hideIconHit();
	}

	@Override
	public final void onCancel() {
		launcher.hideIconHit();
	}
}
