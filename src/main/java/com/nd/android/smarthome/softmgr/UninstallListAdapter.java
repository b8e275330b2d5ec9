/*
 * Renders uninstall list rows from SoftItems and caches each row's child views in a holder kept as
 * the view's tag. Each row shows an icon, title, use count, size text and an uninstall button
 * bound to a PathClickListener for the item's package.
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

final class UninstallListAdapter extends BaseSoftAdapter {
    SoftMgrUninstallActivity activity;
    private PackageManager packageManager = null;

    public UninstallListAdapter(SoftMgrUninstallActivity activity, Context context, List items) {
        super(context, items);
        this.activity = activity;
        this.packageManager = context.getPackageManager();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        UninstallViewHolder viewHolder;
        // New rows inflate the layout and store their child views in the holder; recycled rows
        // read the holder back, so any convertView must come from this adapter.
        if (convertView == null) {
            viewHolder = new UninstallViewHolder(this);
            view = this.inflater.inflate(R.layout.soft_mgr_uninstall_list_item, null);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.im_icon);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.sizeView = (TextView) view.findViewById(R.id.tv_size);
            viewHolder.uninstallButton = (ImageView) view.findViewById(R.id.im_btn_uninstall);
            viewHolder.useTimesView = (TextView) view.findViewById(R.id.tv_use_times);
            view.setTag(viewHolder);
        } else {
        	viewHolder = (UninstallViewHolder) convertView.getTag();
            view = convertView;
        }
        
        // When items is null or empty, the row is returned without being filled in.
        if (this.items != null && this.items.size() > 0) {
            SoftItem item = (SoftItem) this.items.get(position);
            Bitmap icon = item.getIcon();
            // A missing or recycled icon is reloaded from the package manager. Only a
            // BitmapDrawable yields a usable bitmap; any other drawable, or a package that is not
            // found, falls back to the activity's default icon.
            if (icon == null || icon.isRecycled()) {
                try {
                    Drawable appIcon = this.packageManager.getApplicationIcon(item.getPackageName());
                    if (appIcon instanceof BitmapDrawable) {
                        icon = ((BitmapDrawable) appIcon).getBitmap();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (icon == null || icon.isRecycled()) {
                    icon = this.activity.defaultIcon;
                }
            }
            viewHolder.iconView.setImageBitmap(icon);
            viewHolder.titleView.setText(item.getTitle());
            // A new listener is made on every bind, so a recycled row's button targets the package
            // now shown rather than the one it showed before.
            viewHolder.uninstallButton.setOnClickListener(new PathClickListener(this, item.getPackageName()));
            // Status holds the use count that InstalledAppsLoader set, shown as plain number text.
            viewHolder.useTimesView.setText(new StringBuilder().append(item.getStatus()).toString());
            viewHolder.sizeView.setText(item.getSizeText());
        }
        
        return view;
    }
}
