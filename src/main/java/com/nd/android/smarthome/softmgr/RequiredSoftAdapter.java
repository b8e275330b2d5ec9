/*
 * Builds rows for the required-software list and reuses convert views through ViewHolder2, so
 * findViewById runs only when a row is first inflated. Each row shows the item's icon, title,
 * version, size, a star image for ratings 0 to 5 and a status text chosen by state code.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.FileUtils;

import java.util.List;

/**
 * 必备软件列表适配器
 */
final class RequiredSoftAdapter extends BaseSoftAdapter {

	private SoftMgrReqSoftActivity activity;

	public RequiredSoftAdapter(SoftMgrReqSoftActivity requiredActivity, Context ctxt, List list) {
		super(ctxt, list);
		activity = requiredActivity;
	}

	@Override
	public View getView(int position, View v, ViewGroup p) {
		SoftItem item = (SoftItem) items.get(position);
		ViewHolder2 holder;
		// A view handed back by the list is expected to carry the holder set in its tag when it
		// was inflated.
		if (v == null) {
			holder = new ViewHolder2(this);
			v = inflater.inflate(R.layout.soft_mgr_requied_list_item, null);
			holder.icon = (ImageView) v.findViewById(R.id.im_icon);
			holder.title = (TextView) v.findViewById(R.id.tv_title);
			holder.stars = (ImageView) v.findViewById(R.id.im_star);
			holder.versionText = (TextView) v.findViewById(R.id.tv_version);
			holder.sizeText = (TextView) v.findViewById(R.id.tv_size);
			holder.statusText = (TextView) v.findViewById(R.id.tv_status);
			v.setTag(holder);
		} else
			holder = (ViewHolder2) v.getTag();
		Bitmap iconbitmap = item.getIcon();
		// The icon is reloaded from the item's file when it is missing, recycled or still the
		// shared default. A decoded bitmap is stored on the item so later draws skip decoding. The
		// default is used when the file is absent or decoding returns null.
		if (iconbitmap == null||iconbitmap.isRecycled()||iconbitmap == activity.defaultIcon) {
			if (FileUtils.exists(item.getFilePath())) {
				iconbitmap = BitmapFactory.decodeFile(item.getFilePath());
				item.setIcon(iconbitmap);
			}
			if (iconbitmap == null) {
				iconbitmap = activity.defaultIcon;
			}
		}
		// 应用LOGO
		holder.icon.setImageBitmap(iconbitmap);
		holder.title.setText(item.getTitle());
		holder.versionText.setText(activity.getString(R.string.common_version) + ":" + item.getVersion());
		holder.sizeText.setText(activity.getString(R.string.common_size) + ":" + item.getSizeText());
		// A rating outside 0 to 5 matches no case, so a reused row keeps the star image it showed
		// before.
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
		// States -1 and 40002 clear the status text. Codes not listed leave whatever text a
		// recycled row already had.
		switch (item.getState()) {
		case -1:
			holder.statusText.setText("");
			break;
		case 40000:
			holder.statusText.setText(R.string.common_on_downloading);
			break;
		case 40001:
			holder.statusText.setText(R.string.common_has_download);
			break;
		case 40002:
			holder.statusText.setText("");
			break;
		case 40003:
			holder.statusText.setText(R.string.common_has_install);
			break;
		case 40004:
			holder.statusText.setText(R.string.common_upgradable);
			break;
		}
		return v;
	}

}
