/*
 * An AnimationSet whose children keep their own interpolators and which reports changing only the
 * transformation matrix, never the view bounds.
 */
package com.nd.android.smarthome.launcher;

import android.view.animation.AnimationSet;

final class TransformAnimationSet extends AnimationSet {
    TransformAnimationSet() {
        super(false);
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

    @Override
    public boolean willChangeTransformationMatrix() {
        return true;
    }
}
