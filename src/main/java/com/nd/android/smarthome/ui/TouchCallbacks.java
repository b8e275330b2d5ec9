package com.nd.android.smarthome.ui;

/**
 * Three touch-state notifications: press, release and cancel.
 */
public interface TouchCallbacks {
    void onPress();

    void onRelease();

    void onCancel();
}
