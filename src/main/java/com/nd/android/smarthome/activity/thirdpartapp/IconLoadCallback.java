/*
 * Receives icons that AsyncDrawableLoader delivers after addAppItem has returned. It finds the
 * matching ImageView by the icon URL that addAppItem stored as the view's tag.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nd.android.smarthome.imageloader.DrawableCallback;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.ImageUtils;

final class IconLoadCallback implements DrawableCallback {
	private ThirdPartAppListActivity activity;

	IconLoadCallback(ThirdPartAppListActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void onDrawableLoaded(Drawable drawable, String tag) {
		ImageView iconImageView = (ImageView) activity.scrollView.findViewWithTag(tag);
		// Null means no view under the scroll view carries this tag any more, for example after
		// the lists were rebuilt, so the icon is dropped.
		if (iconImageView != null) {
			// Scaled to 46dp square, the same size addAppItem uses for icons that are available at
			// once.
			Bitmap iconBitmap = ImageUtils.drawableToBitmap(drawable, DisplayUtils.dpToPx(this.activity.context, 46.0F), DisplayUtils.dpToPx(this.activity.context, 46.0F));
			iconImageView.setImageBitmap(iconBitmap);
		}
	}

}
