/*
 * Switches the software library to the tapped category. The detail panel is hidden on every tap.
 * Only a new position updates typeIndex, the label, and categoryId, resets the list and recycles
 * the icons of the items that were showing.
 */
package com.nd.android.smarthome.softmgr;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

final class SoftLibItemClickListener implements AdapterView.OnItemClickListener {
    private SoftMgrSoftLibActivity activity;

    SoftLibItemClickListener(SoftMgrSoftLibActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.activity.hideDetailPanel();
        if (this.activity.typeIndex != position) {
            this.activity.typeIndex = position;
            SoftInfo info = (SoftInfo) this.activity.typeList.get(position);
            this.activity.sortAllView.setText(info.getLabel());
            // The category's path string is parsed as its numeric id; a non-numeric path throws
            // NumberFormatException here, after typeIndex and the label have already changed.
            this.activity.categoryId = Integer.parseInt(info.getPath());
            // The items are copied before resetList, so their icons can still be reached after the
            // activity's list is reset.
            List<SoftItem> list = new ArrayList<SoftItem>();
            list.addAll(this.activity.items);
            this.activity.resetList();
            
            for (SoftItem item: list) {
            	Bitmap icon = item.getIcon();
                boolean iconNotNull;
                if (icon != null) {
                	iconNotNull = true;
                } else {
                	iconNotNull = false;
                }
                boolean canRecycled;
                if (iconNotNull && (!icon.isRecycled())) {
                	canRecycled = true;
                } else {
                	canRecycled = false;
                }
                boolean notDefault;
                if (icon != this.activity.defaultIcon) {
                	notDefault = true;
                } else {
                	notDefault = false;
                }
                
                // An icon is recycled only if it exists, is not already recycled and is not the
                // shared default icon; recycling the default would blank every row that still uses
                // it.
                if (canRecycled & notDefault) {
                	icon.recycle();
                }

            }
            
            list.clear();

        }
    }
}
