/*
 * Builds search result rows and reuses inflated views through ReqItemViewHolder. A missing icon is
 * taken from the installed application through the PackageManager, and the activity's default icon
 * is used when none is found. Each row also shows the title, version, size, a star image and a
 * status text by state code.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

final class SearchResultAdapter extends BaseSoftAdapter {

	private PackageManager pm = null;

	private SoftMgrSearchActivity activity;

	public SearchResultAdapter(SoftMgrSearchActivity act, Context ctxt, List items) {
		super(ctxt, items);
		activity = act;
		// The PackageManager is fetched once here, so getView does not look it up for every row.
		pm = ctxt.getPackageManager();
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		SoftItem item = (SoftItem) items.get(position);
		ReqItemViewHolder holder = null;
		if (v == null) {
			holder = new ReqItemViewHolder(this);
			v = inflater.inflate(R.layout.soft_mgr_requied_list_item, null);
			holder.icon = (ImageView) v.findViewById(R.id.im_icon);
			holder.title = (TextView) v.findViewById(R.id.tv_title);
			holder.stars = (ImageView) v.findViewById(R.id.im_star);
			holder.versionText = (TextView) v.findViewById(R.id.tv_version);
			holder.sizeText = (TextView) v.findViewById(R.id.tv_size);
			holder.status = (TextView) v.findViewById(R.id.tv_status);
			v.setTag(holder);
		} else {
			holder = (ReqItemViewHolder) v.getTag();
		}
		Bitmap iconbitmap = item.getIcon();
		// Only a null or recycled icon triggers the lookup. The result is not stored on the item,
		// so the lookup repeats each time the row is drawn.
		if (iconbitmap == null||iconbitmap.isRecycled()) {
			try {
				// An uninstalled package throws NameNotFoundException, which is ignored. A
				// drawable that is not a BitmapDrawable also leaves the bitmap null, and either
				// case ends at the default icon.
				Drawable appIcon = pm.getApplicationIcon(item.getPackageName());
				if (appIcon instanceof BitmapDrawable) {
					iconbitmap = ((BitmapDrawable) appIcon).getBitmap();
				}
			} catch (PackageManager.NameNotFoundException ex) {
			}
			if (iconbitmap == null||iconbitmap.isRecycled()) {
				iconbitmap = activity.defaultIcon;
			}
		}
		// 应用LOGO
		holder.icon.setImageBitmap(iconbitmap);
		holder.title.setText(item.getTitle());
		holder.versionText.setText(activity.getString(R.string.common_version) + ":" + item.getVersion());
		holder.sizeText.setText(activity.getString(R.string.common_size) + ":" + item.getSizeText());
		// A rating outside 0 to 5 matches no case, so a reused row keeps its previous star image.
		switch (item.getStars()) {
		case 0:
			holder.stars.setImageResource(R.drawable.soft_mgr_star_0);
			break;
		case 1:
			holder.stars.setImageResource(R.drawable.soft_mgr_star_1);
			break;
		case 2:
			holder.stars.setImageResource(R.drawable.soft_mgr_star_2);
			break;
		case 3:
			holder.stars.setImageResource(R.drawable.soft_mgr_star_3);
			break;
		case 4:
			holder.stars.setImageResource(R.drawable.soft_mgr_star_4);
			break;
		case 5:
			holder.stars.setImageResource(R.drawable.soft_mgr_star_5);
			break;
		}
		// States -1 and 40002 clear the status. Unlisted codes leave the text from a recycled row.
		switch (item.getState()) {
		case -1:
			holder.status.setText("");
			break;
		case 40000:
			holder.status.setText(R.string.common_on_downloading);
			break;
		case 40001:
			holder.status.setText(R.string.common_has_download);
			break;
		case 40002:
			holder.status.setText("");
			break;
		case 40003:
			holder.status.setText(R.string.common_has_install);
			break;
		case 40004:
			holder.status.setText(R.string.common_upgradable);
			break;
		}
		return v;
	}
}
