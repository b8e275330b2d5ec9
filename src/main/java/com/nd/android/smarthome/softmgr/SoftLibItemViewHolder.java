/*
 * Holds the views of one row filled by UpgradeAdapter: check mark, title, version, notify button,
 * icon and update time. It also keeps a reference to that adapter.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

final class SoftLibItemViewHolder {

    private UpgradeAdapter owner;

    /**
     * 选中标记
     */
    public ImageView       checkMark;

    /**
     * 标题
     */
    public TextView        title;

    /**
     * 版本
     */
    public TextView        version;

    /**
     * 提醒按钮
     */
    public TextView        notifyButton;

    /**
     * 应用图标
     */
    public ImageView       appIcon;

    /**
     * 更新时间
     */
    public TextView        updateTime;

    SoftLibItemViewHolder(final UpgradeAdapter owner) {
        this.owner = owner;
    }
}
