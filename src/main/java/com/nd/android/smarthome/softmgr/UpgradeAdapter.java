/*
 * Builds rows for the upgrade list and reuses views through SoftLibItemViewHolder. Each row shows
 * a check mark for installed items, the app's icon from the PackageManager or the default, the
 * title, a version line, the update time and a notify button.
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

/**
 * @description 升级软件列表适配器
 */
final class UpgradeAdapter extends BaseSoftAdapter {
	final SoftMgrUpgradeActivity activity;

	private PackageManager pm = null;

	public UpgradeAdapter(SoftMgrUpgradeActivity uga, Context ctxt, List il) {
		super(ctxt, il);
		this.activity = uga;
		pm = ctxt.getPackageManager();
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		SoftItem item = (SoftItem) items.get(position);
		SoftLibItemViewHolder holder;
		if (v == null) {
			holder = new SoftLibItemViewHolder(this);
			v = inflater.inflate(R.layout.soft_mgr_update_list_item, null);
			holder.checkMark = (ImageView) v.findViewById(R.id.im_check);
			holder.appIcon = (ImageView) v.findViewById(R.id.im_icon);
			holder.title = (TextView) v.findViewById(R.id.tv_title);
			holder.updateTime = (TextView) v.findViewById(R.id.tv_update_time);
			holder.version = (TextView) v.findViewById(R.id.tv_version);
			holder.notifyButton = (TextView) v.findViewById(R.id.btn_update);
			v.setTag(holder);
		} else {
			holder = (SoftLibItemViewHolder) v.getTag();
		}
		Bitmap bitmapIcon = item.getIcon();
		// A null or recycled icon is looked up from the installed package on every draw. An
		// unknown package or a non-bitmap drawable falls back to activity.defaultIcon.
		if (bitmapIcon == null||bitmapIcon.isRecycled()) {
				try {
					Drawable iconDrawable = pm.getApplicationIcon(item.getPackageName());
					if (iconDrawable instanceof BitmapDrawable) {
						bitmapIcon = ((BitmapDrawable) iconDrawable).getBitmap();
					}
				} catch (PackageManager.NameNotFoundException ex) {
				}
			if (bitmapIcon == null||bitmapIcon.isRecycled()) {
				bitmapIcon = activity.defaultIcon;
			}
		}
		String currentVersionString = activity.getString(R.string.soft_mgr_current_version);
		// The mark is cleared explicitly for uninstalled items, because a recycled view may still
		// show a check from another row.
		if (item.isInstalled())
			holder.checkMark.setImageResource(R.drawable.soft_mgr_check_checked);
		else
			holder.checkMark.setImageBitmap(null);
		// 应用LOGO
		holder.appIcon.setImageBitmap(bitmapIcon);
		holder.title.setText(item.getTitle());
		holder.version.setText(currentVersionString + item.getUrl());
		holder.updateTime.setText(item.getUpdateTime());
		holder.notifyButton.setText(activity.getText(R.string.soft_mgr_notify));
		// A new listener is bound to this position on every call, so a recycled view never keeps
		// the position of the row it showed before.
		holder.notifyButton.setOnClickListener(new AddNotifyClickListener(this, position));
		return v;
	}
}
