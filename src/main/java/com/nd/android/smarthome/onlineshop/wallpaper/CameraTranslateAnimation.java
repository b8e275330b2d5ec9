/*
 * Moves the view sideways by a fixed offset, building each frame's matrix from a Camera.
 * initialize creates that Camera, and the Animation framework calls initialize before the first
 * frame, so applyTransformation can rely on it.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CameraTranslateAnimation extends Animation { // 平移动画类

    private Camera camera;
    /**
     * Horizontal offset handed to Camera.translate; the vertical and depth offsets stay zero.
     */
    private float translation;
    
    public CameraTranslateAnimation(float translation) {
        this.translation = translation;
    }
    
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        
        // save and restore bracket the translate, so the offset does not build up from one frame
        // to the next.
        camera.save();
        camera.translate(translation, 0.0F, 0.0F);
        
        camera.getMatrix(matrix);
        
        camera.restore();
        
        // 前后平移
        matrix.preTranslate(0.0F, 0.0F);
        matrix.postTranslate(0.0F, 0.0F);
    }
    
    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // 初始化变量
        camera = new Camera();
    }
}
