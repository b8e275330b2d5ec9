/*
 * A holder for a software entry's path, label and size. Size can be set but has no getter here.
 */
package com.nd.android.smarthome.softmgr;

public final class SoftInfo {
	
	private String path;
	
	private String label;
	
	private long size;
	
	public String getPath() {
		return path;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
