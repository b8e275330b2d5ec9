/*
 * Keeps an in-memory list of installed apps in step with package broadcasts, and reads and writes
 * desktop item rows through the launcher settings content provider. onReceive changes AllAppsList
 * while holding receiverLock. It then takes over the added, removed and modified lists, evicts
 * removed components from the shared icon cache, sends a widget broadcast and queues bind tasks
 * for the weakly held callbacks. Static helpers insert, update, move and delete rows by id or
 * container. The factory methods build AppInfo objects whose icons fall back from a resource or
 * the cache, to a stored blob, to a copy of the default icon.
 */
package com.nd.android.moborobo.home.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.AppGroupDb;
import com.nd.android.moborobo.home.iconstore.rawapp.AppGroupDb2;
import com.nd.android.moborobo.launcher.R;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LauncherModel extends BroadcastReceiver {
	static final String TAG = "Launcher.Model";

	private final LauncherApplication app;
	private int allAppsBatchLoadDelay;
	private int allAppsBatchSize;

	/**
	 * Built once from the package manager's default activity icon. Callers receive
	 * Bitmap.createBitmap copies, and each AppInfo that gets a copy is marked usingDefaultIcon.
	 */
	private Bitmap defaultIcon;

	final Object bindLock = new Object();
	/**
	 * Holds the callbacks weakly, so this model, which lives as long as the application, does not
	 * keep them alive. onReceive gives up when the reference is unset or cleared.
	 */
	WeakReference callbacks;

	/**
	 * Bind tasks built in onReceive are queued here rather than run inline.
	 */
	TaskQueue taskQueue = new TaskQueue();
	boolean isLoading;
	boolean isLoaded;

	ModelLoader loader = new ModelLoader(this);
	private boolean beforeFirstLoad = true;

	LauncherModel2 iconCache;

	/**
	 * Serializes onReceive so that changes to allAppsList and the hand-off of its change lists are
	 * not interleaved.
	 */
	final Object receiverLock = new Object();
	/**
	 * Its added, removed and modified lists build up changes until onReceive takes them and puts
	 * fresh empty lists in their place.
	 */
	AllAppsList allAppsList;

	LauncherModel(LauncherApplication app, LauncherModel2 iconCache) {
		this.app = app;
		this.allAppsList = new AllAppsList(iconCache);
		this.iconCache = iconCache;
		defaultIcon = IconUtils.createIconBitmap(app.getPackageManager().getDefaultActivityIcon(), app);
		Resources res = app.getResources();
		allAppsBatchLoadDelay = res.getInteger(R.integer.config_allAppsBatchLoadDelay);
		allAppsBatchSize = res.getInteger(R.integer.config_allAppsBatchSize);
	}

	/**
	 * Returns null when the blob cannot be decoded. An exception, for example from reading the
	 * length of a null blob, is swallowed and also gives null.
	 */
	private static Bitmap loadBitmapFromBlob(Cursor c, int iconIndex) {
		byte[] data = c.getBlob(iconIndex);
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The integer read from the item-type column decides how the icon is found. Type 0 tries the
	 * named resource in the named package and then the stored blob. Type 1 uses only the blob and
	 * sets customIcon when it decodes. Any other value, and any lookup that fails, ends with a
	 * default-icon copy and usingDefaultIcon set.
	 */
	private AppInfo loadShortcutInfo(Cursor c, Context context, int itemTypeIndex, int iconPackageIndex, int iconResourceIndex,
			int iconIndex, int titleIndex) {
		AppInfo info = new AppInfo();
		info.itemType = 1;
		info.title = c.getString(titleIndex);

		int iconType = c.getInt(itemTypeIndex);
		Bitmap icon = null;

		switch (iconType) {
		case 0:
			String packageName = c.getString(iconPackageIndex);
			String resourceName = c.getString(iconResourceIndex);
			PackageManager packageManager = context.getPackageManager();
			info.customIcon = false;
			try {
				// A missing package or resource leaves icon null, so the blob fallback below runs.
				Resources resources = packageManager.getResourcesForApplication(packageName);
				if (resources != null)
					icon = IconUtils.createIconBitmap(resources.getDrawable(resources.getIdentifier(
							resourceName, null, null)), context);
			} catch (Exception e) {
			}
			if (icon == null) {
				icon = loadBitmapFromBlob(c, iconIndex);
			}
			if (icon == null) {
				icon = Bitmap.createBitmap(defaultIcon);
				info.usingDefaultIcon = true;
			}
			break;

		case 1:
			icon = loadBitmapFromBlob(c, iconIndex);
			if (icon == null) {
				icon = Bitmap.createBitmap(defaultIcon);
				info.customIcon = false;
				info.usingDefaultIcon = true;
			} else {
				info.customIcon = true;
			}
			break;

		default:
			icon = Bitmap.createBitmap(defaultIcon);
			info.usingDefaultIcon = true;
			info.customIcon = false;
			break;
		}

		info.iconBitmap = icon;

		return info;
	}

	/**
	 * Returns null when no row has this id with item type 2 or 3. Otherwise it reuses or creates
	 * the info object stored under id in workspaceItems and overwrites its title, id and position
	 * from the row. The cursor is closed in the finally block.
	 */
	static FolderInfo2 loadItemById(Context context, HashMap workspaceItems, long id) {
		ContentResolver resolver = context.getContentResolver();
		// item types 2 and 3 are folders and live folders
		final Cursor cursor = resolver.query(LauncherSettingsUris.contentUri, null, "_id=? and (itemType=? or itemType=?)", new String[] {
				String.valueOf(id), String.valueOf(2),
				String.valueOf(3) }, null);

		try {
			if (!cursor.moveToFirst()) {
				return null;
			}

			final int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
			final int titleIndex = cursor.getColumnIndexOrThrow("title");
			FolderInfo2 info = null;
			final int containerIndex = cursor.getColumnIndexOrThrow("container");
			final int screenIndex = cursor.getColumnIndexOrThrow("screen");
			final int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
			final int cellYIndex = cursor.getColumnIndexOrThrow("cellY");

			// The query's where clause admits only types 2 and 3, so one of these cases sets info.
			switch (cursor.getInt(itemTypeIndex)) {
			case 2:
				info = getOrCreateFolderInfo(workspaceItems, id);
				break;
			case 3:
				info = getOrCreateShortcutInfo(workspaceItems, id);
				break;
			}

			info.title = cursor.getString(titleIndex);
			info.id = id;
			info.container = cursor.getInt(containerIndex);
			info.screen = cursor.getInt(screenIndex);
			info.cellX = cursor.getInt(cellXIndex);
			info.cellY = cursor.getInt(cellYIndex);

			return info;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Type 0 loads the named resource from the named package, falling back to the stock folder
	 * icon if that fails. It records the package and resource names in iconResource either way.
	 * Any other type uses the stock folder icon and leaves iconResource unchanged.
	 */
	static void loadLiveFolderIcon(Context context, Cursor c, int iconTypeIndex, int iconPackageIndex,
			int iconResourceIndex, LiveFolderInfo liveFolderInfo) {
		int iconType = c.getInt(iconTypeIndex);
		switch (iconType) {
		case 0:
			String packageName = c.getString(iconPackageIndex);
			String resourceName = c.getString(iconResourceIndex);
			PackageManager packageManager = context.getPackageManager();
			try {
				Resources resources = packageManager.getResourcesForApplication(packageName);
				liveFolderInfo.icon = IconUtils.createIconBitmap(resources.getDrawable(resources.getIdentifier(
						resourceName, null, null)), context);
			} catch (Exception e) {
				liveFolderInfo.icon = IconUtils.createIconBitmap(
						context.getResources().getDrawable(R.drawable.ic_launcher_folder), context);
			}
			liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
			liveFolderInfo.iconResource.packageName = packageName;
			liveFolderInfo.iconResource.resourceName = resourceName;
			break;
		default:
			liveFolderInfo.icon = IconUtils.createIconBitmap(
					context.getResources().getDrawable(R.drawable.ic_launcher_folder), context);
			break;
		}
	}

	/**
	 * Deletes the folder's own row first, then every row whose container column equals the
	 * folder's id.
	 */
	static void deleteFolderFromDb(Context context, FolderInfo folder) {
		final ContentResolver cr = context.getContentResolver();

		Uri uri = LauncherSettingsUris.getItemUri(folder.id);
		cr.delete(uri, null, null);

		cr.delete(LauncherSettingsUris.contentUri, "container=" + folder.id, null);
	}

	/**
	 * Rewrites every column that writeToContentValues fills, selected by the item's id.
	 */
	static void updateItemInDb(Context context, WorkspaceItem item) {
		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();

		item.writeToContentValues(values);
		cr.update(LauncherSettingsUris.getItemUri(item.id), values, null, null);
	}

	/**
	 * An item whose container is -1 goes through addItemToDb, which inserts a new row without
	 * notifying and assigns an id. Any other item has only its position columns updated.
	 */
	static void moveItemInDb(Context context, WorkspaceItem item, long container, int screen, int cellX, int cellY) {
		if (item.container == -1) {
			addItemToDb(context, item, container, screen, cellX, cellY, false);
		} else {
			updateItemPosition(context, item, container, screen, cellX, cellY);
		}
	}

	/**
	 * The position is set on the item before writeToContentValues, so the inserted row includes
	 * it. notify chooses between the notifying URI and the no-notify URI. On success the id is
	 * parsed from the second path segment of the returned URI; for example, a second segment of
	 * "42" makes item.id 42.
	 */
	static void addItemToDb(Context context, WorkspaceItem item, long container, int screen, int cellX, int cellY, boolean notify) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;

		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();

		item.writeToContentValues(values);
		Uri result = cr.insert(notify ? LauncherSettingsUris.contentUri : LauncherSettingsUris.contentUriNoNotify, values);

		if (result != null) {
			item.id = Integer.parseInt(result.getPathSegments().get(1));
		}
	}

	/**
	 * A row matches only when both the title and the intent's toUri(0) string are equal, so the
	 * same title with a different intent does not count. Returns true if at least one row matches.
	 */
	static boolean shortcutExists(Context context, String title, Intent intent) {
		final ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(LauncherSettingsUris.contentUri, new String[] { "title", "intent" },
				"title=? and intent=?", new String[] { title, intent.toUri(0) }, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public static void deleteItem(Context context, WorkspaceItem item) {
		final ContentResolver cr = context.getContentResolver();

		Uri uri = LauncherSettingsUris.getItemUri(item.id);
		cr.delete(uri, null, null);
	}

	/**
	 * Writes only container, cellX, cellY and screen; the row's other stored columns keep their
	 * values.
	 */
	static void updateItemPosition(Context context, WorkspaceItem item, long container, int screen, int cellX, int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;

		final ContentValues values = new ContentValues();
		final ContentResolver cr = context.getContentResolver();

		values.put("container", item.container);
		values.put("cellX", item.cellX);
		values.put("cellY", item.cellY);
		values.put("screen", item.screen);

		cr.update(LauncherSettingsUris.getItemUri(item.id), values, null, null);
	}

	/**
	 * Reuses the map entry for this id only when it is already a FolderInfo. A missing entry, or
	 * one of another type, is replaced by a new FolderInfo stored under the id.
	 */
	static FolderInfo getOrCreateFolderInfo(HashMap workspaceItems, long i) {
		FolderInfo2 tmp = (FolderInfo2) workspaceItems.get(i);
		FolderInfo rv;

		if (tmp == null || !(tmp instanceof FolderInfo)) {
			rv = new FolderInfo();
			workspaceItems.put(i, rv);
		} else {
			rv = (FolderInfo) tmp;
		}

		return rv;
	}

	/**
	 * Same rule as getOrCreateFolderInfo, but for LiveFolderInfo: an entry of any other type is
	 * replaced.
	 */
	static LiveFolderInfo getOrCreateShortcutInfo(HashMap workspaceItems, long i) {
		FolderInfo2 tmp = (FolderInfo2) workspaceItems.get(i);
		LiveFolderInfo rv;

		if (tmp == null || !(tmp instanceof LiveFolderInfo)) {
			rv = new LiveFolderInfo();
			workspaceItems.put(i, rv);
		} else {
			rv = (LiveFolderInfo) tmp;
		}

		return rv;
	}

	/**
	 * A Bitmap ICON extra wins and sets customIcon. Otherwise an ICON_RESOURCE extra is resolved
	 * through its package's resources, and it is kept in iconResource even if loading fails. With
	 * neither, a default-icon copy is used. A missing INTENT extra becomes an Intent with an empty
	 * action string.
	 */
	public final AppInfo createShortcutInfo(Context context, Intent data) {
		Intent intent = (Intent) data.getParcelableExtra("android.intent.extra.shortcut.INTENT");
		String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
		Parcelable bitmap = data.getParcelableExtra("android.intent.extra.shortcut.ICON");
		Bitmap icon = null;
		boolean customIcon = false;
		Intent.ShortcutIconResource iconResource = null;

		if (intent == null)
			intent = new Intent("");

		if (bitmap != null && (bitmap instanceof Bitmap)) {
			icon = IconUtils.createIconBitmap(new BitmapIconDrawable((Bitmap) bitmap), context);
			customIcon = true;
		} else {
			Parcelable extra = data.getParcelableExtra("android.intent.extra.shortcut.ICON_RESOURCE");
			if (extra != null && (extra instanceof Intent.ShortcutIconResource)) {
				try {
					Intent.ShortcutIconResource sir = (Intent.ShortcutIconResource) extra;
					iconResource = sir;
					final PackageManager packageManager = context.getPackageManager();
					Resources resources = packageManager.getResourcesForApplication(sir.packageName);
					final int id = resources.getIdentifier(sir.resourceName, null, null);
					icon = IconUtils.createIconBitmap(resources.getDrawable(id), context);
				} catch (Exception e) {
					Log.w(TAG, "Could not load shortcut icon: " + extra);
				}
			}
		}

		final AppInfo info = new AppInfo();
		if (icon == null) {
			icon = Bitmap.createBitmap(defaultIcon);
			info.usingDefaultIcon = true;
		}
		info.iconBitmap = icon;
		info.title = name;
		info.intent = intent;
		info.customIcon = customIcon;
		info.iconResource = iconResource;

		return info;
	}

	/**
	 * Places the new shortcut on the desktop at the cell's screen and coordinates. addItemToDb
	 * fills in the returned item's id.
	 */
	final AppInfo createAndSaveShortcut(Context context, Intent data, CellInfo cellInfo, boolean notify) {
		final AppInfo itemInfo = createShortcutInfo(context, data);
		// -100 is the desktop container
		addItemToDb(context, itemInfo, -100L, cellInfo.screen, cellInfo.cellX, cellInfo.cellY,
				notify);

		return itemInfo;
	}

	/**
	 * Passing a null cursor leaves only the icon cache, the default icon, the activity label and
	 * the class name as sources.
	 */
	public final AppInfo createAppInfo(PackageManager pm, Intent data) {
		return createAppInfoFromCursor(pm, data, null, -1, -1);
	}

	/**
	 * Returns null when the intent names no component. The icon comes from the cache for the
	 * resolved activity, then the cursor blob, then a default copy. The title comes from the
	 * activity label, then the cursor's title column, then the component's class name. For
	 * example, an intent that no longer resolves, with no cursor, ends with the default icon and
	 * the class name as its title.
	 */
	public final AppInfo createAppInfoFromCursor(PackageManager manager, Intent intent, Cursor cursor, int iconBitmapIndex,
			int titleIndex) {
		AppInfo itemInfo = new AppInfo();
		ComponentName componentName = intent.getComponent();

		if (componentName == null) {
			return null;
		}

		ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
		Bitmap icon = resolveInfo != null ? iconCache.getIcon(componentName, resolveInfo) : null;
		if (icon == null && cursor != null) {
			icon = loadBitmapFromBlob(cursor, iconBitmapIndex);
		}
		if (icon == null) {
			icon = Bitmap.createBitmap(defaultIcon);
			itemInfo.usingDefaultIcon = true;
		}

		itemInfo.iconBitmap = icon;

		if (resolveInfo != null) {
			itemInfo.title = resolveInfo.activityInfo.loadLabel(manager);
		}
		if (itemInfo.title == null && cursor != null) {
			itemInfo.title = cursor.getString(titleIndex);
		}
		if (itemInfo.title == null) {
			itemInfo.title = componentName.getClassName();
		}

		itemInfo.itemType = 0;
		return itemInfo;
	}

	static boolean sLoadingEnabled = true;

	final static Collator collator = Collator.getInstance();

	private static Comparator shortcutComparator = new ShortcutComparator();
	private static Comparator titleComparator = new TitleComparator();
	private static Comparator labelComparator = new LabelComparator();
	private static Comparator appNameComparator = new AppNameComparator();

	public static final Comparator APP_COMPARATOR = new NameComparator();
	private static Comparator usageComparator = new UsageComparator();

	public final void stopLoader() {
		loader.stop();
	}

	/**
	 * Only dirty items that have neither a custom nor a default icon are checked. The row is
	 * rewritten when the stored blob is null, when it decodes to a bitmap that differs from the
	 * current icon, or when decoding or comparing throws, because needSave then stays true.
	 */
	final void saveIconIfChanged(Context context, AppInfo item, Cursor c, int iconDataIndex) {
		if (item.dirty && !item.customIcon && !item.usingDefaultIcon) {
			byte[] data = c.getBlob(iconDataIndex);
			boolean needSave = true;
			if (data != null) {
				Bitmap saved = null;
				try {
					saved = BitmapFactory.decodeByteArray(data, 0, data.length);
					needSave = !saved.sameAs(item.getIcon(iconCache));
				} catch (Exception e) {
				}
			}

			if (needSave) {
				Log.d(TAG, "going to save icon bitmap for info=" + item);
				updateItemInDb(context, item);
			}
		}
	}

	public final void startLoader(Context context, boolean isLaunching) {
		loader.start(context, isLaunching);
	}

	public final void setCallbacks(LauncherCallbacks lc) {
		synchronized (bindLock) {
			callbacks = new WeakReference(lc);
		}
	}

	public final void dumpState() {
		Log.d(TAG, "mBeforeFirstLoad=" + beforeFirstLoad);
		Log.d(TAG, "mCallbacks=" + callbacks);
		AppEntry.dump(TAG, "mAllAppsList.data", allAppsList.data);
		AppEntry.dump(TAG, "mAllAppsList.added", allAppsList.added);
		AppEntry.dump(TAG, "mAllAppsList.removed", allAppsList.removed);
		AppEntry.dump(TAG, "mAllAppsList.modified", allAppsList.modified);
		loader.dumpState();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final LauncherApplication app = this.app;

		ArrayList<AppEntry> added = null;
		ArrayList<AppEntry> removed = null;
		ArrayList<AppEntry> modified = null;

		synchronized (receiverLock) {
			final String action = intent.getAction();

			if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
					|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// The scheme-specific part of a package: URI is the package name. A null or empty
				// name ends the broadcast here.
				final String packageName = intent.getData().getSchemeSpecificPart();
				// EXTRA_REPLACING marks the REMOVED and ADDED broadcasts sent when a package is
				// updated rather than newly installed or uninstalled.
				final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

				if (packageName == null || packageName.length() == 0) {
					return;
				}

				if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
					allAppsList.updateApp(app, packageName);
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					// A removal that is part of an update changes nothing here; the ADDED
					// broadcast that follows takes the updateApp path instead.
					if (!replacing) {
						AllAppsList appsList = allAppsList;
						// Walking backwards keeps the remaining indexes valid after each
						// remove(i).
						for (int i = appsList.data.size() - 1; i >= 0; i--) {
							AppEntry appEntry = appsList.data.get(i);
							if (appEntry.componentName != null
									&& packageName.equals(appEntry.componentName.getPackageName())) {
								appsList.removed.add(appEntry);
								appsList.data.remove(i);
							}
						}
						AppGroupDb db = null;
						try {
							db = new AppGroupDb(AppConfig.getContext());
							// every grouped activity of the removed package is reported as removed
							List<AppEntry> groupedApps = new ArrayList<AppEntry>();
							// Each AppGroupTable row for the package becomes an AppEntry with only
							// componentName set, built from the package and the row's cls value.
							Cursor cursor = db.query(String.format("select * from AppGroupTable where pck = '%s'",
									packageName));
							int clsIndex = cursor.getColumnIndexOrThrow("cls");
							while (cursor.moveToNext()) {
								AppEntry entry = new AppEntry();
								entry.componentName = new ComponentName(packageName, cursor.getString(clsIndex));
								groupedApps.add(entry);
							}
							cursor.close();
							appsList.removed.addAll(groupedApps);
						} finally {
							if (db != null)
								db.close();
						}
						// Also deletes the package's rows from launcher_raw_app.
						AppGroupDb2.execSql(app, String.format("delete from %s where app_pkg = '%s'", "launcher_raw_app",
								packageName));
					}
				} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					if (!replacing) {
						allAppsList.addApp(app, packageName);
						
						AppGroupDb2.onAppAdded(app, packageName);
					} else {
						allAppsList.updateApp(app, packageName);
					}
				}

				// Each non-empty change list is taken and replaced while the lock is held. The
				// queued tasks then own their lists, and later broadcasts fill new ones.
				if (allAppsList.added.size() > 0) {
					added = allAppsList.added;
					allAppsList.added = new ArrayList<AppEntry>();
				}
				if (allAppsList.removed.size() > 0) {
					removed = allAppsList.removed;
					allAppsList.removed = new ArrayList<AppEntry>();
					for (AppEntry info : removed) {
						// Removed components are evicted from the icon cache shared with the
						// model's other parts.
						iconCache.remove(info.componentName);
					}
				}
				if (allAppsList.modified.size() > 0) {
					modified = allAppsList.modified;
					allAppsList.modified = new ArrayList<AppEntry>();
				}

				final LauncherCallbacks currentCallbacks = callbacks == null ? null : (LauncherCallbacks) callbacks.get();

				// When no callbacks are set, or the launcher has been collected, nothing is
				// broadcast or queued for this change.
				if (currentCallbacks == null) {
					Log.w(TAG, "Nobody to tell about the new app.  Launcher is probably loading.");
					return;
				}

				// tell widgets about the package change
				if (replacing && Intent.ACTION_PACKAGE_ADDED.equals(action) && packageName.startsWith("com.nd.android.widget.pandahome")) {
					// Type 3 is sent only when a package with this prefix is being replaced. Every
					// other handled change, removals included, sends the generic installation
					// broadcast with the package name.
					Intent customIntent = new Intent("nd.panda.custom.widget");
					customIntent.putExtra("type", 3);
					customIntent.putExtra("pck", packageName);
					customIntent.putExtra("home", app.getPackageName());
					
					app.sendBroadcast(customIntent);
				} else {
					Intent mdWidgetChanged = new Intent("nd.smarthome.widget.installation");
					mdWidgetChanged.putExtra("packagename", packageName);
					
					app.sendBroadcast(mdWidgetChanged);
				}

				// Tasks are queued in the order added, modified, removed, each holding the list
				// taken above.
				if (added != null) {
					BindAllAppsTask runnable = new BindAllAppsTask(this, currentCallbacks, added);
					taskQueue.add(runnable);
				}

				if (modified != null) {
					BindAppsChangedTask runnable = new BindAppsChangedTask(this, currentCallbacks, modified);
					taskQueue.add(runnable);
				}

				if (removed != null) {
					BindAppsRemovedTask runnable = new BindAppsRemovedTask(this, currentCallbacks, removed);
					taskQueue.add(runnable);
				}
			}
		}
	}
}
