package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's child views for an UpgradeAdapter, including the check icon.
 */
final class SoftLibItemViewHolder {

    private UpgradeAdapter owner;

    /**
     * 图标
     */
    public ImageView       icon;

    /**
     * 标题
     */
    public TextView        title;

    /**
     * 版本
     */
    public TextView        version;

    /**
     * 状态
     */
    public TextView        status;

    /**
     * 选中的图标
     */
    public ImageView       checkIcon;

    /**
     * 大小
     */
    public TextView        size;

    SoftLibItemViewHolder(final UpgradeAdapter owner) {
        this.owner = owner;
    }
}
