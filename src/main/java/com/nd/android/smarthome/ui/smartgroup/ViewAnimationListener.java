/*
 * Animation listener that turns off drop acceptance on its view while a
 * PositionedTranslateAnimation runs. When the animation ends it lays the view out at the
 * animation's target and turns acceptance back on. The view must implement DragSource.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.view.View;
import android.view.animation.Animation;
import com.nd.android.smarthome.ui.smartdrag.DragSource;

final class ViewAnimationListener implements Animation.AnimationListener {

    public ViewAnimationListener(View view) {
        this.view = view;
    }

    public final void onAnimationEnd(Animation animation) {
        // The cast requires the animation to be a PositionedTranslateAnimation.
        PositionedTranslateAnimation translateAnimation = (PositionedTranslateAnimation)animation;
        // A gone view is neither relaid nor made accepting again.
        if (view.getVisibility() == View.GONE)
            return;
        float targetX = translateAnimation.targetX;
        float targetY = translateAnimation.targetY;
        ((DragSource)view).setAccepting(true);
        // Relaying keeps the view at the target after the translation ends. For example, target
        // (40,80) on a 60x60 view gives bounds 40,80,100,140.
        view.layout((int)targetX, (int)targetY, (int)targetX + view.getWidth(), (int)targetY + view.getHeight());
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        ((DragSource)view).setAccepting(false);
    }

    private View view;
}
