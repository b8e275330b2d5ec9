/*
 * Callback with one method, tick, taking and returning nothing.
 */
package com.nd.android.smarthome.ui.view;

public interface Tickable {
    void tick();
}
