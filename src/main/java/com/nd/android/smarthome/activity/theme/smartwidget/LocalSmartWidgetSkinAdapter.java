/*
 * Backs the skin list of LocalSmartWidgetSkinListActivity. The activity fills and trims the item
 * list through clear, addItems and removeById, and getView binds each item to a recycled row
 * through the SkinItemViewHolder stored as that row's tag. A row shows the item's title and its
 * thumbnail file, or a loading image when the file is missing, plus a mark when the item's id
 * equals the activity's currentSkinId.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LocalSmartWidgetSkinAdapter extends BaseAdapter
{
	private LocalSmartWidgetSkinListActivity activity;
	
	/**
	 * Raw list whose entries getView and removeById cast to SkinItem, so only SkinItem objects may
	 * be added.
	 */
	private List items = new ArrayList();
	
	public LocalSmartWidgetSkinAdapter( LocalSmartWidgetSkinListActivity activity )
	{
		super();
		
		this.activity = activity;
	}
	
	public final void clear()
	{
		items.clear();
	}
	
	public final void removeById( int skinId )
	{
		SkinItem skinItem;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			skinItem = (SkinItem) iter.next();
            if (skinItem.getId() == skinId) {
                // Only the first item with a matching id is removed, and returning straight after
                // removal keeps the loop from advancing an iterator over a list changed beneath
                // it.
                items.remove(skinItem);
                return;
            }
		}
	}
	
	public final void addItems( List moreItems )
	{
		items.addAll(moreItems);
	}
	
	public final int getCount()
	{
		return items.size();
	}

	public final Object getItem(int position)
	{
		return items.get(position);
	}

	public final long getItemId(int position)
	{
		// Positions double as ids, so an item's id shifts after removeById or clear.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
	
		// A row is inflated only when none is offered for reuse, and the holder set as its tag
		// here is what the cast below reads back from recycled rows.
		if (convertView == null)
		{
			view = activity.layoutInflater.inflate( R.layout.widget_skin_list_item, null );
			view.setTag(new SkinItemViewHolder(activity, view));
		}
		else
		{
			view = convertView;
		}
		
		SkinItem item = (SkinItem)this.getItem(position);
		
		SkinItemViewHolder viewHolder = (SkinItemViewHolder)view.getTag();
		
		viewHolder.name.setText(item.getTitle());
		
		String thumbnail = item.getThumbnail();
		// A missing thumbnail file falls back to the loading image, so a recycled row never keeps
		// the previous item's picture.
		if( new File( thumbnail ).exists() )
		{
			viewHolder.icon.setImageDrawable(Drawable.createFromPath( thumbnail ));
		}
		else
		{
			viewHolder.icon.setImageResource(R.drawable.shop_wallpaper_loading);
		}
		
		// 更新用户标记
		if( activity.currentSkinId == item.getId() )
		{
			viewHolder.selectedMark.setVisibility( View.VISIBLE );
		}
		else
		{
			viewHolder.selectedMark.setVisibility( View.INVISIBLE );
		}
		
		return view;
	}
	
}
