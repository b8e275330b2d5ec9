package com.nd.android.smarthome.onlineshop.smartwidget;

import java.io.Serializable;
import java.net.URL;

/**
 * One widget skin as SmartWidgetRepository reads it from the shop; it travels to the download
 * service as an intent extra, so it is Serializable.
 */
public final class SkinInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String author;
	public String description;
	public String price;
	public String downloadCount;
	/** 大小(KB) */
	public String size;
	public URL logoUrl;
	public URL previewUrl;
	public URL downloadUrl;
}
