/*
 * Loads the icon area's items on a separate thread and, once the area is ready, reopens the page
 * saved in its group's PageInfo, then refreshes.
 */
package com.nd.android.smarthome.ui.smartgroup;

final class IconAreaLoadThread extends Thread {
	private SmartGroupIconArea area;
	
	IconAreaLoadThread(SmartGroupIconArea area) {
		super();
		this.area = area;
	}
	@Override
	public final void run() {
		area.loadItems();
		if (area.ready) {
			PageInfo pageInfo = area.groupPageManager.getPageState(area.groupIndex);
			area.currentPage = pageInfo.pageIndex;
			
			area.showPage(area.currentPage);
			area.refreshAfterLoad();
		}
	}
}
