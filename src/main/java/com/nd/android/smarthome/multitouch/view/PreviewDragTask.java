/*
 * Scrolls the layer's preview workspace one page left when direction is 0 and right for any other
 * value, then asks PreviewDragLayer to clear its scroll state; setDirection must be called before
 * the task runs.
 */
package com.nd.android.smarthome.multitouch.view;

/**
 * @ClassName:                [PreviewDragTask]
 * @Package:                  [com.nd.android.smarthome.multitouch.view]
 * 
 * @Description:              [按方向左右翻动预览页面]
 */
final class PreviewDragTask implements Runnable {
	
	private PreviewDragLayer layer;

	PreviewDragTask(PreviewDragLayer layer) {
		
		this.layer = layer;
	}
	
	private int direction;
	
	final void setDirection(int dir) {	
		
		direction = dir;
	}
	
	@Override
	public final void run() {
		
		if (layer.previewWorkspace == null) {
			
			return;
		}
		
		if (0 == direction) {
			
			layer.previewWorkspace.scrollLeft();
		} else {
			
			layer.previewWorkspace.scrollRight();
		}
		
		PreviewDragLayer.clearScrollState(layer);
	}
}
