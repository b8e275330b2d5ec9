/*
 * Caches one result row's title and icon views; ResultAdapter.getView fills them and stores the
 * holder as the row's tag.
 */
package com.nd.android.smarthome.ui.search;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    public ViewHolder(SearchPanel searchPanel) {
        super();
        panel = searchPanel;
    }

    public ImageView icon;
    public TextView title;
    private SearchPanel panel;
}
