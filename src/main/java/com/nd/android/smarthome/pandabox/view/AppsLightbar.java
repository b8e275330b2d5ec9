/*
 * A row of ImageViews used as a position indicator. setItemCount grows or shrinks the row to match
 * a count, and setSelectedIndex shows the selected bitmap on one child and the normal bitmap on
 * the others. Both bitmaps must be set before setItemCount, because each new child takes
 * normalBitmap when it is created.
 */
package com.nd.android.smarthome.pandabox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AppsLightbar extends LinearLayout {
	private int itemCount;
	private Context context;
	private int selectedIndex;
	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;

	public AppsLightbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setSelectedIndex(int index) {
		// Out-of-range indexes are only logged.
		if (index >= this.itemCount) {
			Log.e("com.nd.android.smarthome", "pos > items!!!");
		} else {
			if (index != this.selectedIndex) {

				((ImageView) getChildAt(index)).setImageBitmap(selectedBitmap);

				if (this.selectedIndex != -1) {
					((ImageView) getChildAt(this.selectedIndex))
							.setImageBitmap(normalBitmap);
				}

				this.selectedIndex = index;
			}
		}
	}

	public final void setItemCount(int count, int index) {
		if (this.itemCount != count) {
			if (this.itemCount < count) {
				for (int i = this.itemCount; i < count; i++) {
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					imageView.setImageBitmap(normalBitmap);
					addView(imageView);
				}

			} else {
				removeViews(count, this.itemCount - count);
			}
			this.itemCount = count;
			// The old selection is reset only if that child survived the shrink; e.g. going from 5
			// items to 3 with child 4 selected, removeViews(3, 2) has already removed it. Forcing
			// -1 afterwards makes setSelectedIndex apply index even when it equals the old value.
			if (this.selectedIndex != -1 && this.selectedIndex < count) {
				((ImageView) getChildAt(this.selectedIndex)).setImageBitmap(normalBitmap);
			}
			this.selectedIndex = -1;
			setSelectedIndex(index);
			requestLayout();
		}
	}

	public final void setNormalBitmap(Bitmap bitmap) {
		this.normalBitmap = bitmap;
	}

	public final void setSelectedBitmap(Bitmap bitmap) {
		this.selectedBitmap = bitmap;
	}
}
