package com.nd.android.smarthome.softmgr;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题项目ViewHolder
 * 
 */
final class UpgradeItemViewHolder {

    /**
     * Holds one row's child views for an UpgradeListAdapter, including the per-row update button.
     */
    private UpgradeListAdapter owner;

    /**
     * 图标
     */
    public ImageView           icon;

    /**
     * 标题
     */
    public TextView            title;

    /**
     * 版本
     */
    public TextView            version;

    /**
     * 状态
     */
    public TextView            status;

    /**
     * 向右箭头
     */
    public ImageView           arrow;

    /**
     * 尺寸
     */
    public TextView            size;

    /**
     * 更新按钮
     */
    public Button              actionButton;

    UpgradeItemViewHolder(final UpgradeListAdapter owner) {
        this.owner = owner;
    }

}
