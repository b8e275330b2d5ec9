/*
 * Holds one advert's id, description, image address and target address; equality compares only
 * url, and a null url on the other advert never matches.
 */
package com.nd.android.smarthome.onlineshop.advert;

public final class Advert {
	/**
	 *广告唯一号
	 */
	public String adId;
	/**
	 *广告描述
	 */
	public String description;
	/**
	 *广告图片地址
	 */
	public String imageSrc;
	/**
	 *广告访问地址
	 */
	public String url;
	
	public Advert() {
		this.description = null;
		this.imageSrc = null;
		this.url = null;
		this.adId = null;
	}

	public final boolean equals(Object o) {
		if(o instanceof Advert){
			if(((Advert)o).url != null && ((Advert)o).url.equals(this.url))
				return true;
			else
				return false;
		}else{
			return false;
		}
	}
}
