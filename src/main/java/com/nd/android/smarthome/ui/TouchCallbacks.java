package com.nd.android.smarthome.ui;

/**
 * What a group grid tells the launcher: press when it grows to 4 rows, release when it goes back
 * to 2 rows, cancel when it slides out of sight.
 */
public interface TouchCallbacks {
    void onPress();

    void onRelease();

    void onCancel();
}
