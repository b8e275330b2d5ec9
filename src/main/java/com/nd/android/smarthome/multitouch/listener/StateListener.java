/*
 * Callback pair that is told when something is shown or hidden.
 */
package com.nd.android.smarthome.multitouch.listener;

public interface StateListener {
    void onShow();
    void onHide();
}
