package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one list row's child views for a SearchResultAdapter, so they are looked up once per
 * inflated row.
 */
final class ReqItemViewHolder {

    private SearchResultAdapter owner;

    /**
     * 图标
     */
    public ImageView            icon;

    /**
     * 标题
     */
    public TextView             title;

    /**
     * 版本
     */
    public TextView             version;

    /**
     * 状态
     */
    public TextView             status;

    /**
     * 向右箭头
     */
    public ImageView            arrow;

    /**
     * 大小
     */
    public TextView             size;

    ReqItemViewHolder(final SearchResultAdapter owner) {
        this.owner = owner;
    }
}
