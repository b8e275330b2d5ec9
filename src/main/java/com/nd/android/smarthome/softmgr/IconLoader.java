/*
 * Fills in icons for a list of SoftItem entries on whatever thread runs it. Any item whose bitmap
 * is missing or recycled gets its installed application's icon from the PackageManager, or the
 * activity's defaultIcon when that icon is not a usable bitmap. Progress goes out through
 * SoftMgrUpgradeActivity.sendMessage with code 10000 on the given handler, which UpdateHandler
 * answers by refreshing the adapter.
 */
package com.nd.android.smarthome.softmgr;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.List;

/**
 * 图标处理 Runnable
 */
final class IconLoader implements Runnable 
{
	private final List items;
	private SoftMgrUpgradeActivity activity;
	private final Handler handler;

	IconLoader(SoftMgrUpgradeActivity activity, List items, Handler handler)
	{
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		try
		{
			PackageManager manager = activity.getPackageManager();
			final int size = items.size();
			for (int i = 0; i < size; i++)
			{
				final SoftItem item = (SoftItem)items.get(i);
				Bitmap icon = item.getIcon();
				if (icon == null || icon.isRecycled())
				{
					ApplicationInfo appInfo = null;
					try
					{
						appInfo = manager.getApplicationInfo(item.getPackageName(), 0);
					}
					catch (Exception e)
					{
						// A package that is not installed leaves the item's icon untouched.
						appInfo = null;
					}

					if (null != appInfo)
					{

						final Drawable iconDrawable = appInfo.loadIcon(manager);
						icon = null;
						if (iconDrawable instanceof BitmapDrawable)
						{
							icon = ((BitmapDrawable)iconDrawable).getBitmap();
						}
						if (icon == null || icon.isRecycled())
						{
							icon = activity.defaultIcon;
						}
						item.setIcon(icon);
					}
				}
				
				// Batches refreshes: with 25 items, messages go out after indexes 9, 19 and 24.
				if ((i+1) % 10 == 0 || i == size - 1)
				{
					SoftMgrUpgradeActivity.sendMessage(handler, 10000);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
