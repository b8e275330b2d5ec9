package com.nd.android.smarthome.activity.theme.smartwidget;

/**
 * 皮肤模型类
 */
public final class SkinItem {
	
	private int id;
	private String packageName;
	private String title;
	private String author;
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
	public final void setPackageName(String s1) {
		packageName = s1;
	}
	public final String getPackageName() {
		return packageName;
	}
	public final void setTitle(String s1) {
		title = s1;
	}
	public final String getTitle() {
		return title;
	}
	public final void setAuthor(String s1) {
		author = s1;
	}
	public final String getAuthor() {
		return author;
	}
	public final void setSize(String s1) {
		size = s1;
	}
	public final String getSize() {
		return size;
	}
	public final void setSkinFile(String s1) {
		skinFile = s1;
	}
	public final String getSkinFile() {
		return skinFile;
	}
	public final void setPreviewIcon(String s1) {
		previewIcon = s1;
	}
	public final String getPreviewIcon() {
		return previewIcon;
	}
	public final void setThumbnail(String s1) {
		thumbnail = s1;
	}
	public final String getThumbnail() {
		return thumbnail;
	}

}
