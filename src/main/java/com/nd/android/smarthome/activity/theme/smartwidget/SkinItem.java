/*
 * Plain holder for one row of the local skin table. toSkinList fills it from a cursor, insertSkin
 * reads it to build an insert, and the operation listener uses its id and skin file when a skin is
 * applied or deleted.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

/**
 * 皮肤模型类
 */
public final class SkinItem {
	
	/**
	 * The _ID column; it is also the key for delete, for the apply broadcast and for the
	 * current-skin preference.
	 */
	private int id;
	private String packageName;
	private String title;
	private String author;
	/**
	 * Kept as text, as read from the size column.
	 */
	private String size;
	private String skinFile;
	private String previewIcon;
	private String thumbnail;

	public final int getId() {
		return id;
	}
	public final void setId(int id) {
		this.id = id;
	}
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final String getTitle() {
		return title;
	}
	public final void setAuthor(String author) {
		this.author = author;
	}
	public final String getAuthor() {
		return author;
	}
	public final void setSize(String size) {
		this.size = size;
	}
	public final String getSize() {
		return size;
	}
	public final void setSkinFile(String skinFile) {
		this.skinFile = skinFile;
	}
	public final String getSkinFile() {
		return skinFile;
	}
	public final void setPreviewIcon(String previewIcon) {
		this.previewIcon = previewIcon;
	}
	public final String getPreviewIcon() {
		return previewIcon;
	}
	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public final String getThumbnail() {
		return thumbnail;
	}

}
