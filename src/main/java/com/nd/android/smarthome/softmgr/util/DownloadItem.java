/*
 * Serializable record for one downloadable app: its source, where its bytes go, its package
 * metadata, and its progress and state. Items are stored in the history file, passed in broadcast
 * intents and bound to list rows. The adapters read state codes 40000 (progress shown), 40001
 * (install button), 40002 (failure text) and 40003 (uninstall button).
 */
package com.nd.android.smarthome.softmgr.util;

import android.graphics.Bitmap;

import java.io.Serializable;

public class DownloadItem implements Serializable {
	private int priority; // 任务的优先级
	private String taskId; // 任务的ID
	private String category; // 分类
	/**
	 * -1 is the state before any code is assigned; neither adapter's switch handles it.
	 */
	private int state = -1; // 当前任务的状态
	private String sourceUrl; // 下载文件的地址
	private String tempPath; // 缓存目录
	/**
	 * The history store drops an item whose cache path no longer names an existing file.
	 */
	private String cachePath; // 下载缓存路径
	private String savePath;// 下载保存目录
	private String filePath; // 文件路径
	private String fileName; // 文件名
	private String title; // 文件标题
	private String appName; // 应用程序名称
	private String packageName; // 包名称
	/**
	 * Part of the history key together with the package name, so it must be non-null for history
	 * calls to take effect.
	 */
	private String version; // 安装包版本号
	private int versionCode; // 安装包版本号序列
	private String developer; // 开发者
	private String description; // 描述
	/**
	 * Protected, unlike the other fields, so subclasses can set it directly; getTotalSize returns
	 * the same value.
	 */
	protected long fileSize;// 文件大小
	private long downloadedSize; // 已下载完成的字节数
	/**
	 * Transient, so the Bitmap is not written with the item and is null after deserialization
	 * until loaded again.
	 */
	private transient Bitmap icon;
	private String downloadTime; // 下载时间
	
	private String signature; // 签名
	
	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final String getTaskId() {
		// A missing or blank id is replaced once by the low 32 bits of the current time in ms, so
		// the first call fixes the id, which may be negative; ids made in the same millisecond are
		// equal.
		if (taskId == null || taskId.trim().length() == 0) {
			taskId = "" + (int)System.currentTimeMillis();
		}
		return taskId;
	}

	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public final void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final String getCachePath() {
		return cachePath;
	}

	public final void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final int getVersionCode() {
		return versionCode;
	}

	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public final String getDeveloper() {
		return developer;
	}

	public final void setDeveloper(String developer) {
		this.developer = developer;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final long getDownloadedSize() {
		return downloadedSize;
	}

	public final void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public final Bitmap getIcon() {
		return icon;
	}

	public final void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public final String getSourceUrl() {
		return sourceUrl;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getSavePath() {
		return savePath;
	}

	public final void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public final int getState() {
		return state;
	}

	public final String getDownloadTime() {
		return downloadTime;
	}

	public final void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getTempPath() {
		return tempPath;
	}

	// The lists, the download service and the soft store parsers name some fields by what they
	// hold for a store item: the id is the task id, the identifier the package name, the name the
	// title, the download url the source url, the icon path the file path and the total size the
	// file size.
	public final String getId() {
		// Goes through getTaskId, so reading the id can assign one.
		return getTaskId();
	}

	public final void setId(String id) {
		setTaskId(id);
	}

	public final String getIdentifier() {
		return packageName;
	}

	public final String getName() {
		return title;
	}

	public final String getDownloadUrl() {
		return sourceUrl;
	}

	public final void setDownloadUrl(String downloadUrl) {
		this.sourceUrl = downloadUrl;
	}

	public final String getIconPath() {
		return filePath;
	}

	public final void setIconPath(String iconPath) {
		// Shares the filePath field, so setting the icon path also changes getFilePath, which
		// IconLoader decodes as a thumbnail when that file exists.
		this.filePath = iconPath;
	}

	public final long getTotalSize() {
		return fileSize;
	}

	/**
	 * Same effect as setState.
	 */
	public final void setDownloadState(int state) {
		this.state = state;
	}

}
