package com.nd.android.smarthome.ui;

/**
 * Holds plain transform values handed to a TransformableTarget. Fields are package-visible and
 * written directly.
 */
public final class TransformState {
    float translateX;

    float translateY;

    boolean scaleIgnored;

    float scaleX;

    boolean mirroredX;

    float scaleY;

    float scaleZ;

    boolean mirroredY;

    float rotation;

    /**
     * Resets the transformation state. The translation and rotation are reset
     * to 0 while the scales are reset to 1.
     */
    public final void reset() {
        translateX = 0.0f;
        translateY = 0.0f;
        // reset sets scaleIgnored true, so getScale then returns scaleX, which is 1.
        scaleIgnored = true;
        scaleX = 1.0f;
        mirroredX = false;
        scaleY = 1.0f;
        scaleZ = 1.0f;
        mirroredY = false;
        rotation = 0.0f;
    }

    /**
     * Sets the transformation parameters. A scale of 0 is stored as 1.
     *
     * @param x A translation offset on the x axis
     * @param y A translation offset on the y axis
     * @param scaleX A scale factor on the x axis
     * @param scaleY A scale factor on the y axis
     * @param scaleZ A scale factor on the z axis
     * @param rotation The rotation
     */
    protected final void setTransform(float x, float y,
            float scaleX, float scaleY, float scaleZ, float rotation) {
        // setTransform leaves scaleIgnored and both mirror flags unchanged.
        this.translateX = x;
        this.translateY = y;
        this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
        this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
        this.scaleZ = scaleZ == 0.0f ? 1.0f : scaleZ;
        this.rotation = rotation;
    }

    /**
     * Returns the x scale factor of this transformation, or 1 when the
     * scaleIgnored flag is cleared.
     */
    public final float getScale() {
        return !scaleIgnored ? 1.0f : scaleX;
    }
}
