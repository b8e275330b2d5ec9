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
        // GONE gives up the layout space, while the hint view below stays INVISIBLE and keeps its
        // space. The touch callbacks hear of the hide between the two.
        iconArea.setVisibility(View.GONE);
        iconArea.touchCallbacks.onCancel();
        iconArea.hintView.setVisibility(View.INVISIBLE);
    }

    @Override
	public void onAnimationRepeat(Animation animation) {
    }

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
