/*
 * Holds a SmartDockMaskImageView centred at the dock icon size and a badge ImageView in the
 * top-right corner, both created by initViews from every constructor. The badge is a fixed 18 by
 * 18 pixel square. The setters only forward to the mask image or switch the badge between VISIBLE
 * and GONE, and the badge starts hidden.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;

public class SmartDockMaskImageViewGroup extends ViewGroup {
    private SmartDockMaskImageView maskImage;
    private ImageView badgeView;
    private int dockIconSize;

    public SmartDockMaskImageViewGroup(Context context) {
        super(context);
        initViews(context);
    }

    public SmartDockMaskImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SmartDockMaskImageViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        maskImage = new SmartDockMaskImageView(context);
        badgeView = new ImageView(context);
        
        Resources resources = context.getResources();
        // The icon size is read once here in pixels; onLayout uses it for both width and height of
        // the mask image.
        dockIconSize = resources.getDimensionPixelSize(R.dimen.dock_icon_size);

		badgeView.setImageResource(R.drawable.new_app_notify);
		badgeView.setVisibility(GONE);
        this.addView(maskImage);
        this.addView(badgeView);
    }
    
    public final void setMaskBitmap(final Bitmap bitmap) {
    	maskImage.setImageBitmap(bitmap);
    }
    
    public final void setMaskDrawable(final Drawable drawable) {
    	maskImage.setImageDrawable(drawable);
    }
    
    public final void setMaskEnabled(final boolean enabled) {
		maskImage.setMaskEnabled(enabled);
	}
    
    public final void setBadgeVisible(final boolean visible) {
    	if (visible) {
    		badgeView.setVisibility(VISIBLE);
    	} else {
    		badgeView.setVisibility(GONE);
    	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Offsets are measured within the group's own bounds, from its width (r - l) and height (b
        // - t). For example, a width of 80 with a 48 px icon gives a left offset of 16, and an odd
        // leftover rounds down.
        int pl = (r - l - dockIconSize) / 2;
        int pt = (b - t - dockIconSize) / 2;
        maskImage.layout(pl, pt, pl + dockIconSize, pt + dockIconSize);

        // Badge sits in the top-right corner
        badgeView.layout(r - l - 18, 0, r - l, 18);
    }
}
