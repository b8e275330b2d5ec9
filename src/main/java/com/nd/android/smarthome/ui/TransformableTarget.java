/*
 * Contract for objects that accept, apply and clear a TransformState and expose an attached
 * object.
 */
package com.nd.android.smarthome.ui;

public interface TransformableTarget {
    boolean acceptsTransform(TransformState transform);

    void applyTransform(TransformState transform);

    void clearTransform();

    Object getAttachedObject();
}
