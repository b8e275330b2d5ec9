/*
 * List adapter for the theme entrance rows. Each item is an Object[] of icon resource, title
 * string resource, badge count and button icon resource. getView reuses rows through ViewHolder
 * tags. For a positive count, it draws the number onto a fresh copy of the badge background
 * bitmap.
 */
package com.nd.android.smarthome.activity.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

public final class ThemeEntryAdapter extends BaseAdapter {

	/**
	 * Elements must be Object[] with an Integer in each of the four slots, or the casts in getView
	 * fail.
	 */
	private List items;
    private Context context;
    
    public ThemeEntryAdapter(Context context, List items) {
    	this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int pos) {
		return items.get(pos);
	}

	public final long getItemId(int pos) {
		// Items have no ids of their own, so the position serves as the id.
		return pos;
	}

	public final View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		

		// A row is inflated only when no recycled view is given; its child views are then cached
		// in a ViewHolder tag, so later calls skip findViewById.
		if (null == view) {
			view = View.inflate(context,
					R.layout.panda_dock_theme_entrance_listitem, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) view
					.findViewById(R.id.theme_entrance_icon);
			holder.titleView = (TextView) view.findViewById(R.id.theme_entrance_text);
			holder.countView = (ImageView) view
					.findViewById(R.id.theme_entrance_count);
			holder.buttonView = (ImageView) view
					.findViewById(R.id.theme_entrance_button);
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Object[] params = (Object[]) items.get(pos);

		holder.iconView.setImageResource((Integer) params[0]);
		holder.titleView.setText(((Integer) params[1]).intValue());
		
		int count = (Integer) params[2];
		// A count of 0 hides the badge. A negative count matches neither branch, so the badge
		// keeps whatever the recycled view last showed.
		if (count == 0) {
			holder.countView.setVisibility(View.GONE);
		} else if (count > 0) {
			holder.countView.setVisibility(View.VISIBLE);
			// draw the count centered onto the badge background
			Bitmap bg = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bg_new_upgrade_hint);
			String countStr = String.valueOf(count);

			// A new ARGB_8888 bitmap the size of the background is built on each call; the
			// background is drawn first so the text lands on top.
			Bitmap countBitmap = Bitmap.createBitmap(bg.getWidth(), bg
					.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(countBitmap);
			canvas.drawBitmap(bg, 0f, 0f, null);

			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setTextSize(13);
			p.setColor(Color.WHITE);
			p.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			Rect bounds = new Rect();
			p.getTextBounds(countStr, 0, countStr.length(), bounds);
			// The x position centres the text width, and the baseline y centres its height, using
			// integer division. With a 30x20 background and 14x10 text bounds: x = (30-14)/2 = 8,
			// y = 20 - (20-10)/2 = 15.
			canvas.drawText(countStr, (bg.getWidth() - bounds.width()) / 2, bg
					.getHeight()
					- (bg.getHeight() - bounds.height()) / 2, p);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			holder.countView.setImageBitmap(countBitmap);
		}

		holder.buttonView.setImageResource((Integer) params[3]);

		return view;
	}
}
