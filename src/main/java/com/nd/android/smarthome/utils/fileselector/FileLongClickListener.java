package com.nd.android.smarthome.utils.fileselector;

/**
 * Marker only; the dialog checks for it on a directory long press.
 */
public interface FileLongClickListener{
}
