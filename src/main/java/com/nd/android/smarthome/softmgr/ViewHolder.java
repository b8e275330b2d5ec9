/*
 * Holds the views of one list row so an adapter can fill them again without looking each one up.
 * It also keeps the SoftLibAdapter that created it.
 */
package com.nd.android.smarthome.softmgr;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 * View缓存类，用于缓存ListView子项里的View
 */
final class ViewHolder {
	/**
	 * 图标
	 */
	public ImageView icon;

	/**
	 * 名称
	 */
	public TextView nameText;

	/**
	 * 应用大小
	 */
	public TextView sizeText;

	/**
	 * 版本信息
	 */
	public TextView versionText;
	/**
	 * 状态信息
	 */
	public TextView statusText;
	public ImageView stars;

	private SoftLibAdapter adapter;
	/**
	 * The holder is tied to the SoftLibAdapter passed here, which is stored for the holder's
	 * lifetime.
	 */
	ViewHolder(SoftLibAdapter softLibAdapter) {
		adapter = softLibAdapter;
	}
}
