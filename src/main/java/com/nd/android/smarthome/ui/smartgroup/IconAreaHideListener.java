package com.nd.android.smarthome.ui.smartgroup;

import android.view.View;
import android.view.animation.Animation;

final class IconAreaHideListener implements Animation.AnimationListener{
	private SmartGroupIconArea iconArea;
	
	IconAreaHideListener(SmartGroupIconArea iconArea){
		this.iconArea = iconArea;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
        // GONE gives up the layout space, while the overlay below stays INVISIBLE and keeps its
        // space. The controller is told between the two.
        iconArea.setVisibility(View.GONE);
        iconArea.controller.onIconAreaHidden();
        iconArea.overlayView.setVisibility(View.INVISIBLE);
    }

    @Override
	public void onAnimationRepeat(Animation animation) {
    }

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
