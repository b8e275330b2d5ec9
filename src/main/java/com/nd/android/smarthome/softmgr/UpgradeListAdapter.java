/*
 * Builds each upgrade-list row from a SoftItem, reusing child views through an
 * UpgradeItemViewHolder kept in the view's tag. For the icon it tries the item's own bitmap, then
 * the installed package's icon, then the activity's default icon. It fills the check mark and
 * texts, then styles the action button by the item's upgrade status.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

final class UpgradeListAdapter extends BaseSoftAdapter {

	final SoftMgrUpgradeActivity activity;
	/**
	 * Taken from the context once and used for per-row icon lookups.
	 */
	private PackageManager packageManager = null;

	public UpgradeListAdapter(SoftMgrUpgradeActivity activity, Context context, List list) {
		super(context, list);
		this.activity = activity;
		packageManager = context.getPackageManager();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UpgradeItemViewHolder holder = null;
		View curView = convertView;

		final SoftItem item = (SoftItem) items.get(position);
		
		// A fresh view is inflated only when nothing is recycled. Its children are looked up once
		// and stored as the tag, and recycled views reuse that holder.
		if (curView == null) {
			holder = new UpgradeItemViewHolder(this);
			curView = inflater.inflate(R.layout.soft_mgr_update_list_item, null);
			holder.checkMark = (ImageView) curView.findViewById(R.id.im_check);
			holder.appIcon = (ImageView) curView.findViewById(R.id.im_icon);
			holder.title = (TextView) curView.findViewById(R.id.tv_title);
			holder.updateTime = (TextView) curView.findViewById(R.id.tv_update_time);
			holder.version = (TextView) curView.findViewById(R.id.tv_version);
			holder.availVersion = (TextView) curView.findViewById(R.id.tv_avail_version);
			holder.actionButton = (Button) curView.findViewById(R.id.btn_update);
			
			curView.setTag(holder);
		} else {
			holder = (UpgradeItemViewHolder) curView.getTag();
		}

		Bitmap appBitmap = item.getIcon();
		// A recycled bitmap cannot be drawn, so it is treated the same as a missing one.
		if (appBitmap == null || appBitmap.isRecycled()) {
			try {
				Drawable appIcon = packageManager.getApplicationIcon(item.getPackageName());
				// Only BitmapDrawable icons are used. Any other drawable leaves appBitmap as it
				// was.
				if (appIcon instanceof BitmapDrawable) {
					appBitmap = ((BitmapDrawable) appIcon).getBitmap();
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			// This is reached when the package is not installed, when its icon is not a bitmap, or
			// when that bitmap is recycled.
			if (appBitmap == null || appBitmap.isRecycled()) {
				appBitmap = activity.defaultIcon;
			}
		}
		
		String curVersion = activity.getString(R.string.soft_mgr_current_version);
		String avaVersion = activity.getString(R.string.soft_mgr_avail_update);
		
		// The same isInstalled flag that UpgradeItemClickListener toggles decides whether the
		// check mark is drawn.
		if (item.isInstalled()) {
			holder.checkMark.setImageResource(R.drawable.soft_mgr_check_checked);
		} else {
			holder.checkMark.setImageBitmap(null);
		}
		holder.appIcon.setImageBitmap(appBitmap);
		holder.title.setText(item.getTitle());
		holder.version.setText(curVersion+item.getUrl());
		holder.availVersion.setText(avaVersion+item.getAvailVersion());
		holder.updateTime.setText(item.getUpdateTime());
		
		// These resets come before the switch because a recycled view may still carry the
		// disabled, orange, background-less look of a 40000 row. Each row also gets its own
		// DownloadClickListener for its position.
		holder.actionButton.setTextColor(Color.BLACK);
		holder.actionButton.setBackgroundResource(android.R.drawable.btn_default);
		holder.actionButton.setOnClickListener(new DownloadClickListener(
				this, position));
		holder.actionButton.setEnabled(true);
		// Statuses -1, 40002, 40003 and 40004 show the upgrade label, and 40001 shows install.
		// Status 40000 shows a disabled downloading label. Any other value keeps whatever text the
		// recycled view last had.
		switch (item.getUpgradeStatus()) {
		case -1:
			holder.actionButton.setText(activity
					.getText(R.string.common_upgrade));
			break;
		case 40002:
			holder.actionButton.setText(activity
					.getText(R.string.common_upgrade));
			break;
		case 40001:
			holder.actionButton.setText(activity
					.getText(R.string.common_button_install));
			break;
		case 40000:
			holder.actionButton.setEnabled(false);
			holder.actionButton
					.setTextColor(Color.parseColor("#FF860F"));
			// Removing the background makes the disabled label look like plain text rather than a
			// button.
			holder.actionButton.setBackgroundResource(0);
			holder.actionButton
					.setText(activity
							.getText(R.string.common_on_downloading));
			break;
		case 40003:
			holder.actionButton.setText(activity
					.getText(R.string.common_upgrade));
			break;
		case 40004:
			holder.actionButton.setText(activity
					.getText(R.string.common_upgrade));
			break;
		default:
			break;
		}
		
		return curView;
	}
}
