/*
 * Array adapter that turns each LauncherApplicationInfo into a preview cell with a masked icon
 * above a two-line white title. Cells are built once and kept in a map keyed by the info object.
 * As a result, getView ignores convertView and returns the same View for an item on every call.
 * getCells exposes that map to callers.
 */
package com.nd.android.smarthome.ui.icon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.BitmapHolderDrawable;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.ui.view.MaskImageView;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;

import java.util.ArrayList;
import java.util.HashMap;

public final class IconPreviewAdapter extends ArrayAdapter {
	/**
	 * Prebuilt cell per item, keyed by the LauncherApplicationInfo itself, so lookups follow that
	 * class's equals and hashCode.
	 */
	private HashMap cells = new HashMap();
	private boolean cacheBuilt = false;
	private int cellWidth;
	private int cellHeight;
	private int textTop;
	private int iconSize;

	public IconPreviewAdapter(Context context, ArrayList items)
	  {
	    super(context, 0, items);

	    Resources res = context.getResources();

	    cellWidth = ((int)res.getDimension(R.dimen.icon_preview_cell_width));
	    cellHeight = ((int)res.getDimension(R.dimen.icon_preview_cell_height));
	    iconSize=((int)res.getDimension(R.dimen.app_icon_size));
	    // The title area starts where the icon ends, because textTop is set to the icon size.
	    textTop=((int)res.getDimension(R.dimen.app_icon_size));
	  }
	
	private void buildCell(final LauncherApplicationInfo info){
		final SmartAlphaAwareGroupLayout cell = new SmartAlphaAwareGroupLayout(getContext());
		cells.put(info, cell);
		// The cell gets a fixed cellWidth by cellHeight box, and its children below are positioned
		// with absolute coordinates inside it.
		cell.layout(0, 0, cellWidth, cellHeight);
		final MaskImageView icon = new MaskImageView(getContext());
		icon.setId(R.id.image);
		final TextView title=new TextView(getContext());
		title.setId(R.id.text);
		icon.setImageDrawable(new BitmapHolderDrawable(info.iconBitmap));
		title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		title.setTextColor(Color.parseColor("#FFFFFF"));
		title.setMaxLines(2);
		title.setTextSize(14);
		title.setText(info.title);
		cell.setTag(info);
		// Centers the icon horizontally: with cellWidth 80 and iconSize 48 it spans x 16 to 64 and
		// y 0 to textTop.
		icon.layout((cellWidth-iconSize)/2, 0, (cellWidth-iconSize)/2+iconSize, textTop);
		title.layout(0, textTop, cellWidth, cellHeight);
		
		cell.addViewInLayout(icon, cell.getChildCount(), null, true);
		cell.addViewInLayout(title, cell.getChildCount(), null, true);
	}
	public final HashMap getCells(){
		return cells;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LauncherApplicationInfo info = (LauncherApplicationInfo) getItem(position);
		// The first call builds a cell for every item up front; later calls only build cells for
		// items not yet in the map.
		if (cells.isEmpty())
			for(int i=0,size=getCount();i<size;i++){
					LauncherApplicationInfo itemInfo=(LauncherApplicationInfo) getItem(i);
					buildCell(itemInfo);
			}
		if(!cells.containsKey(info))
			buildCell(info);
		
		return (View)cells.get(info);
	}

}
