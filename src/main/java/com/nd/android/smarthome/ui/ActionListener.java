/*
 * Single-method callback that receives an int action ID and returns a boolean.
 */
package com.nd.android.smarthome.ui;

public interface ActionListener {
    boolean onAction(int actionID);
}
