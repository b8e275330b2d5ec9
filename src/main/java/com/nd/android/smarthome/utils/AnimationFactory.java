/*
 * Builds an entrance animation that grows a view from the given starting scale to full size while
 * it fades in from transparent to opaque, both over the same duration.
 */
package com.nd.android.smarthome.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public final class AnimationFactory
{
    public static AnimationSet createScaleFadeAnimation(float fromXScale, float fromYScale,
        float x, float y, int duration, Interpolator interpolator)
    {
        // Passing true shares the set's interpolator with both children, so a supplied
        // interpolator shapes the scale and the fade alike.
        AnimationSet animationSet = new AnimationSet(true);
        if (interpolator != null)
        {
            animationSet.setInterpolator(interpolator);
        }
        // The pivot x and y are fractions of the parent's size, so 0.5 and 0.5 grow the view from
        // the parent's centre.
        ScaleAnimation scale = new ScaleAnimation(fromXScale, 1f, fromYScale, 1f,
            Animation.RELATIVE_TO_PARENT, x, Animation.RELATIVE_TO_PARENT, y);

        scale.setDuration(duration);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(fade);
        return animationSet;
    }
}
