/*
 * Holds the views of one row built by UpgradeListAdapter: check mark, title, version, available
 * version, icon, update time and the action button. It has no logic of its own and keeps a
 * reference to the adapter that created it.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题项目ViewHolder
 * 
 */
final class UpgradeItemViewHolder {

    private UpgradeListAdapter owner;

    /**
     * 选中标记
     */
    public ImageView           checkMark;

    /**
     * 标题
     */
    public TextView            title;

    /**
     * 版本
     */
    public TextView            version;

    /**
     * 可用版本
     */
    public TextView            availVersion;

    /**
     * 应用图标
     */
    public ImageView           appIcon;

    /**
     * 更新时间
     */
    public TextView            updateTime;

    /**
     * 更新按钮
     */
    public Button              actionButton;

    UpgradeItemViewHolder(final UpgradeListAdapter owner) {
        this.owner = owner;
    }

}
