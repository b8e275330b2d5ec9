/*
 * Caches an icon bitmap and title per ComponentName so app lists need not reload them from the
 * package manager. Entries come either from resolver info, where createEntry loads label and icon
 * on a miss, or from already built application items through cacheItem and cacheItems, and later
 * calls can replace an entry's icon. Methods that may create entries from resolver info hold the
 * map's lock.
 */
package com.nd.android.smarthome.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class IconCache {
	private final LauncherApplication app;
	private final PackageManager packageManager;
	private final Bitmap defaultIcon;
	private final HashMap cache = new HashMap(100);


	public IconCache(final LauncherApplication app) {
		this.app = app;
		packageManager = app.getPackageManager();
		final Drawable defaultIconDrawable = packageManager.getDefaultActivityIcon();
		// getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no intrinsic
		// size, and createBitmap rejects sizes below 1, so both are raised to at least 1.
		int width = defaultIconDrawable.getIntrinsicWidth();
		width = Math.max(width, 1);
		int height = defaultIconDrawable.getIntrinsicHeight();
		height = Math.max(height, 1);
		defaultIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(defaultIcon);
		defaultIconDrawable.setBounds(0, 0, defaultIcon.getWidth(), defaultIcon.getHeight());
		defaultIconDrawable.draw(canvas);
	}

	/**
	 * Returns the cache entry for the specified component.
	 * 
	 * @param componentName
	 *            the application component
	 * @param info
	 *            the package's resolve info
	 * @return the entry
	 */
	private IconEntry createEntry(final ComponentName componentName, final ResolveInfo info) {
		// Callers hold the cache lock around this. An existing entry is returned as is, so the
		// given ResolveInfo is then ignored; a new entry is stored before its title and icon are
		// loaded.
		IconEntry entry = (IconEntry) cache.get(componentName);
		if (entry == null) {
			entry = new IconEntry();
			cache.put(componentName, entry);
			entry.title = info.loadLabel(packageManager).toString();
			if (entry.title == null) {
				entry.title = info.activityInfo.name;
			}

			Drawable drawable = info.activityInfo.loadIcon(packageManager);
			entry.icon = IconUtils.createIconBitmap(drawable, app);
		}

		return entry;
	}

	/**
	 * Returns null, not the default icon, when either argument is null.
	 */
	public final Bitmap getIcon(final ComponentName componentName, final ResolveInfo resolveInfo) {
		synchronized(cache) {
			if (resolveInfo == null || componentName == null) {
				return null;
			}
			return createEntry(componentName, resolveInfo).icon;
		}
	}

	/**
	 * The cache key is the intent's explicit component; an intent with no component, or one that
	 * resolves to no activity, gets the shared defaultIcon bitmap.
	 */
	public final Bitmap getIconForIntent(final Intent intent) {
		synchronized(cache) {
			ResolveInfo info = packageManager.resolveActivity(intent, 0);
			ComponentName componentName = intent.getComponent();
			if (info == null || componentName == null) {
				return defaultIcon;
			}
			return createEntry(componentName, info).icon;
		}
	}

	/**
	 * Empty out the cache.
	 */
	public final void clear() {
		synchronized(cache) {
			cache.clear();
		}
	}

	/**
	 * Remove the cache entry for the specified component.
	 * 
	 * @param componentName
	 *            The cache entry key.
	 */
	public final void remove(final ComponentName componentName) {
		synchronized(cache) {
			cache.remove(componentName);
		}
	}
	
    /**
     * Only replaces the icon of an existing entry and marks it custom; for a component not yet
     * cached the bitmap is dropped and an error is logged. Null arguments are ignored.
     */
    public final void updateIcon(ComponentName cn, Bitmap bitmap) {
        if(cn == null || bitmap == null)
        {
        	return ;
        }
        IconEntry entry = (IconEntry)cache.get(cn);
        if(entry != null)
        {
            entry.customIcon = true;
        	entry.icon = bitmap;
        }
        else
        {
            Log.e("com.nd.android.smarthome", "IconCache,updateCacheIcon,entry is null, componentName=" + cn);
        }
    }
	
    public final void updateIconDrawable(ComponentName cn, Drawable iconDrawable) {
    	updateIcon(cn, IconUtils.createIconBitmap(iconDrawable, app));
    }	

	/**
	 * Cache an application item.
	 * 
	 * @param item
	 *            the item to cache
	 */
	public final void cacheItem(final LauncherApplicationInfo item) {
		// Adds an entry only when the component is absent and leaves an existing entry untouched;
		// the title falls back to the package name, and customIcon is set when the item is not
		// visible.
		final ComponentName componentName = item.componentName;

		IconEntry entry = (IconEntry) cache.get(componentName);
		if (entry == null) {
			entry = new IconEntry();
			cache.put(componentName, entry);

			entry.title = item.title == null ? null : item.title.toString();
			if (entry.title == null) {
                entry.title = componentName.getPackageName();
			}

			entry.icon = item.iconBitmap;
			entry.customIcon = !item.visible;
		}
	}

	/**
	 * Fill an application item with icon and label information.
	 * 
	 * @param application
	 *            the information holder
	 * @param info
	 *            the resolver's information about an application
	 */
	public final void fillItem(final LauncherApplicationInfo application, final ResolveInfo info) {
		synchronized(cache) {
			// If the component is already cached, the stored title and icon win over what info
			// would give, and the item gets the same Bitmap object the cache holds.
			final IconEntry entry = createEntry(application.componentName, info);
	
			application.title = entry.title;
			application.iconBitmap = entry.icon;
		}
	}

	/**
	 * Overwrites only the icon of components already cached and skips the rest; nothing happens
	 * for a null or empty list.
	 */
	public final void updateIcons(final List applications) {
		if (applications == null || applications.size() == 0) {
			return;
		}

		final HashMap cacheMap = cache;
		for (final Iterator iter = applications.iterator(); iter.hasNext();) {
			final LauncherApplicationInfo application = (LauncherApplicationInfo) iter.next();
			final ComponentName componentName = application.componentName;

			IconEntry entry = (IconEntry) cacheMap.get(componentName);
			if (entry != null) {
				entry.icon = application.iconBitmap;
			}
		}
	}

	public final IconEntry findEntry(final ComponentName componentName) {
		return (componentName == null ? null : (IconEntry) cache.get(componentName));
	}

	/**
	 * Unlike cacheItem, an existing entry gets its icon overwritten while its title is kept; a new
	 * entry takes the item's title, or the package name when the title is null.
	 */
	public final void cacheItems(final List applications) {
		if (applications == null || applications.size() == 0) {
			return;
		}
		
		final HashMap cacheMap = cache;

		for (final Iterator iter = applications.iterator(); iter.hasNext();) {
			final LauncherApplicationInfo application = (LauncherApplicationInfo) iter.next();
			final ComponentName componentName = application.componentName;

			IconEntry entry = (IconEntry) cacheMap.get(componentName);
			if (entry == null) {
				entry = new IconEntry();
				cacheMap.put(componentName, entry);

				if (application.title == null) {
					entry.title = componentName.getPackageName();
				} else {
					entry.title = application.title.toString();
				}
				entry.icon = application.iconBitmap;
			} else {
				entry.icon = application.iconBitmap;
			}
		}
	}
}
