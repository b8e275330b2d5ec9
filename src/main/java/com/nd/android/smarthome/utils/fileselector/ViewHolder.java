package com.nd.android.smarthome.utils.fileselector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of a row in <code>FileListAdapter</code>.
 * 
 */
final class ViewHolder {

    /**
     * Stored as the row's tag so recycled rows skip findViewById.
     */
    TextView nameView;
    ImageView iconView;
}
