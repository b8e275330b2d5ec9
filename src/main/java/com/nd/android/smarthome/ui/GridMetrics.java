/*
 * Exposes a grid's column, row and item counts.
 */
package com.nd.android.smarthome.ui;

public interface GridMetrics {
    int getColumnCount();

    int getRowCount();

    int getItemCount();
}
