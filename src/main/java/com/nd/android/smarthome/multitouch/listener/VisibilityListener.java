/*
 * Reports that a view has become visible or hidden.
 */
package com.nd.android.smarthome.multitouch.listener;

import android.view.View;

public interface VisibilityListener {
    public void onVisibilityChanged(View view, boolean visible);
}
