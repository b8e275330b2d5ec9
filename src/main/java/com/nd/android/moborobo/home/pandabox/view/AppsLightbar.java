/*
 * Page indicator row. setItems grows or shrinks a row of ImageView children to match a count, and
 * each new child shows the normal bitmap. selectItem moves the selected bitmap onto one child and
 * restores the normal bitmap on the previous one. selectedIndex is -1 while no child is marked.
 * New children take whatever normal bitmap is set when they are created.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 分页指示条
 */
public class AppsLightbar extends LinearLayout {
	
	/** 所有的项目数 */
	private int itemCount;
	
	/** 选中的项目索引 */
	private int selectedIndex;
	
	/** 图标 */
	private Bitmap normalBitmap;
	
	/** 选中图标 */
	private Bitmap selectedBitmap;
	
	/** 上下文 */
	private Context context;

	public AppsLightbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	/**
	 * 选中项目
	 * @param pos : 项目索引
	 */
	public final void selectItem(int pos) {
		// A position at or past itemCount is only logged. Passing the position that is already
		// selected does nothing.
		if (pos >= this.itemCount) {
			Log.e("com.nd.android.moborobo.home", "pos > items!!!");
		} else if (pos != this.selectedIndex) {		
			((ImageView)getChildAt(pos)).setImageBitmap(this.selectedBitmap);
			
			if (this.selectedIndex != -1) {
				((ImageView)getChildAt(this.selectedIndex)).setImageBitmap(this.normalBitmap);
			}
			
			this.selectedIndex = pos;
		}
	}
	
	/**
	 * 设置项目
	 * @param items : 项目数
	 * @param pageNum : 当前页码
	 */
	public final void setItems(int items, int pageNum) {
		if (this.itemCount == items) {
			return;
		}
		if (this.itemCount < items){
	    	for (int i = this.itemCount;i < items; i++){
	    		ImageView imageView = new ImageView(this.context);
	    		imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
	    		imageView.setImageBitmap(this.normalBitmap);
	    		addView(imageView);
	    	}
	    }else{
	    	// Shrinking drops the trailing children: going from 5 to 3 removes the views at
	    	// indexes 3 and 4.
	    	this.removeViews(items, this.itemCount - items );
	    }
	
		// Clears the old mark if its child still exists. It then sets selectedIndex to -1 so that
		// selectItem(pageNum) always repaints, even when pageNum equals the old index.
		if (this.selectedIndex != -1 && this.selectedIndex < items) {
			((ImageView)getChildAt(this.selectedIndex)).setImageBitmap(this.normalBitmap);
		}
		this.itemCount = items;
		this.selectedIndex = -1;
		selectItem(pageNum);
		requestLayout();
	}

	public final void setNormalBitmap(Bitmap normalBitmap) {
		this.normalBitmap = normalBitmap;
	}

	public final void setSelectedBitmap(Bitmap selectedBitmap) {
		this.selectedBitmap = selectedBitmap;
	}
	
	
}
