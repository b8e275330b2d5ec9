/*
 * Pairs a title string with a bitmap icon.
 */
package com.nd.android.smarthome.model;

import android.graphics.Bitmap;

public final class LabelIcon 
{
	public String title;
	public Bitmap  icon   ;
}
