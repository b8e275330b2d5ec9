/*
 * Receives touch, move, long-press, drop and reset events with coordinates, offsets and an
 * attached object, plus item removal through ItemListener.
 */
package com.nd.android.smarthome.multitouch.listener;

public interface TouchListener extends ItemListener {
    public void onMove(int x, int y, int xOffset, int yOffset, Object obj);
    public void onTouch(VisibilityListener listener, int x, int y, int xOffset, int yOffset, Object obj);
    public void onDrop(Object obj);
    public void onReset();
    public boolean onLongPress(int x, int y, int xOffset, int yOffset, Object obj);
}
