/*
 * Receives an action on a view, together with a visibility listener and an object.
 */
package com.nd.android.smarthome.multitouch.listener;

import android.view.View;

public interface ViewListener {
    public void onViewAction(View view, VisibilityListener visibilityListener, Object obj);
}
