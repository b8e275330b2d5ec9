/*
 * Runs after IconListLoader has stored the activity's current icons, and fills and styles the
 * current icon grid. It gives the first row a themed background, then walks every row: it turns
 * the image overlay on for visible apps, sets each app's icon and, once a mask has been saved,
 * layers the saved mask, foreground and background bitmaps on the visible apps.
 */
package com.nd.android.smarthome.activity.icon;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.ui.view.MaskImageView;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;

final class GridUpdater implements Runnable {

	private IconListLoader loader;

	GridUpdater(IconListLoader loader) {
		this.loader = loader;
	}

	public final void run() {
		loader.activity.currentIconsGrid.setItems(loader.activity.currentIcons);
		 // Each row is fetched straight from the grid's adapter with no view to reuse.
		 SmartAlphaAwareGroupLayout layout=(SmartAlphaAwareGroupLayout)loader.activity.currentIconsGrid.getAdapter().getView(0, null, loader.activity.currentIconsGrid);
		 layout.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[47]));
		 
		//以下遍历动态生成的view
		int count=loader.activity.currentIconsGrid.getAdapter().getCount();
		// Row i is paired with currentIcons.get(i), so the adapter and currentIcons must list the
		// same apps in the same order.
		for(int i=0;i<count;i++){
			layout=(SmartAlphaAwareGroupLayout)loader.activity.currentIconsGrid.getAdapter().getView(i, null, loader.activity.currentIconsGrid);
			 MaskImageView image=(MaskImageView)layout.findViewById(R.id.image);
			 image.setOverlayEnabled(((LauncherApplicationInfo) loader.activity.currentIcons.get(i)).visible);
			 image.setImageBitmap(((LauncherApplicationInfo) loader.activity.currentIcons.get(i)).iconBitmap);
			 // Apps that are not visible, or any app before a mask is saved, keep only their plain
			 // icon.
			 if(loader.activity.savedMaskBitmap!=null&&((LauncherApplicationInfo) loader.activity.currentIcons.get(i)).visible){
				 image.setFrontBitmap(loader.activity.savedMaskBitmap);
				 image.setBackBitmap(loader.activity.savedForegroundBitmap);
				 image.setBaseBitmap(loader.activity.savedBackgroundBitmap);
			 }
		}
		
	}
}
