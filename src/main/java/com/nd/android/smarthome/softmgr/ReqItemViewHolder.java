/*
 * Holds the views of one row built by SearchResultAdapter: icon, title, size, status, star rating
 * and version. It has no logic of its own and keeps a reference to the adapter that created it.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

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
     * 大小
     */
    public TextView             sizeText;

    /**
     * 状态
     */
    public TextView             status;

    /**
     * 评分星级
     */
    public ImageView            stars;

    /**
     * 版本
     */
    public TextView             versionText;

    ReqItemViewHolder(final SearchResultAdapter owner) {
        this.owner = owner;
    }
}
