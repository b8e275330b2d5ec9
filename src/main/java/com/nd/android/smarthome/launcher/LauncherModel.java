/*
 * Holds the launcher's data model and reacts to package broadcasts. Static helpers read and write
 * rows of the favorites provider (add, move, update and remove items and folders) and keep the
 * static allItems list in step; isCellOccupied scans that list for layout collisions. Instance
 * methods build ShortcutInfo objects from provider cursors or shortcut intents, falling back from
 * resource icon to stored blob to the default icon. onReceive, holding dataLock, updates the
 * all-apps list for the package, drains its added, removed and modified lists, and posts tasks to
 * the queue for the listener set through setCallbacks; loading is handed to the Loader.
 */
package com.nd.android.smarthome.launcher;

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
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.rawapp.RawAppDao;
import com.nd.android.smarthome.core2.AppEnvironment;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LauncherModel extends BroadcastReceiver {
	IconCache iconCache;
	private int batchSize;
	private int batchLoadDelay;
	/**
	 * Held by onReceive while it updates and drains allAppsList and its added, removed and
	 * modified lists.
	 */
	final Object dataLock = new Object();
	static boolean loaded = true;
	boolean needsReload;
	private final LauncherApplication app;
	AllAppsList allAppsList;
	TaskQueue taskQueue = new TaskQueue();
	final Object callbacksLock = new Object();
	Loader loader = new Loader(this);
	/**
	 * Weak, so the model does not keep the listener alive; it is written under callbacksLock in
	 * setCallbacks and read under dataLock in onReceive.
	 */
	WeakReference callbacks;
	private boolean beforeFirstLoad = true;
	/**
	 * The platform default activity icon, rendered once in the constructor; every icon path below
	 * falls back to it through Bitmap.createBitmap.
	 */
	private Bitmap defaultIcon;
	
	/**
	 * Static list that addItem appends to and removeItem removes from; isCellOccupied scans it.
	 */
	static ArrayList allItems = new ArrayList();
    boolean isLoading;
	static final Collator collator = Collator.getInstance();
	
	private static Comparator titleComparator = new TitleComparator2();
	private static Comparator appNameComparator = new ReverseTitleComparator();
	private static Comparator shortcutComparator = new AppItemComparator();
	private static Comparator packageComparator = new ReversedAppItemComparator();
	public static final Comparator appComparator = new TitleComparator();
	private static Comparator iconComparator = new IconComparator();
	
	LauncherModel(LauncherApplication application, IconCache iconCache) {
		app = application;
		allAppsList = new AllAppsList(iconCache);
		this.iconCache = iconCache;
		android.graphics.drawable.Drawable drawable = application
				.getPackageManager().getDefaultActivityIcon();
		defaultIcon = IconUtils.createIconBitmap(drawable, application);
		// Batch delay and size are read from integer resources once, at construction.
		batchLoadDelay = application.getResources().getInteger(
				R.integer.config_allAppsBatchLoadDelay);
		batchSize = application.getResources().getInteger(
				R.integer.config_allAppsBatchSize);
	}
	
	/**
	 * Finds the row with this id whose item type is folder or live folder and fills the matching
	 * object from getOrCreateFolder or getOrCreateLiveFolder, so the map entry for the id is
	 * reused or replaced according to the type. Returns null when no such row exists.
	 */
	static FolderTitleInfo loadItem(Context context, HashMap hashMap, long id) {
		FolderTitleInfo information = null;

		// item types 2 and 3: folder and live folder
		String selection = "_id=? and (itemType=? or itemType=?)";
		String[] selectionArgs = new String[] { String.valueOf(id),
				String.valueOf(2),
				String.valueOf(3)};
		
		Cursor cursor = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null, selection, selectionArgs, null);
		try {
			if (cursor.moveToFirst()) {
				int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
				int titleIndex = cursor.getColumnIndexOrThrow("title");
				int containerIndex = cursor.getColumnIndexOrThrow("container");
				int screenIndex = cursor.getColumnIndexOrThrow("screen");
				int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
				int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
				// Type 2 yields a FolderInfo and type 3 a LiveFolderInfo; after that, the same
				// title and position fields are copied for both.
				switch (cursor.getInt(itemTypeIndex)) {
				case 2:
					information = getOrCreateFolder(hashMap, id);
					break;
				case 3:
					information = getOrCreateLiveFolder(hashMap, id);
					break;
				}
				information.title = cursor.getString(titleIndex);
				information.itemId = id;
				information.containerId = cursor.getInt(containerIndex);
				information.screen = cursor.getInt(screenIndex);
				information.cellX = cursor.getInt(cellXIndex);
				information.cellY = cursor.getInt(cellYIndex);
			}
		} finally {
			cursor.close();
		}
		
		return information;
	}
	
	/**
	 * Returns null for undecodable bytes, because decodeByteArray returns null; a null blob throws
	 * on blob.length, and that exception is swallowed, so it also gives null.
	 */
	private static Bitmap decodeIcon(Cursor cursor, int iconIndex) {
		byte blob[] = cursor.getBlob(iconIndex);
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Builds a shortcut row object (itemType 1). Icon type 0 names a drawable in another package
	 * and falls back to the stored blob, then to the default icon. Type 1 uses the stored blob as
	 * a custom icon, with the default icon if decoding fails. Any other type gets the default
	 * icon. iconDownloaded is set wherever the default icon ends up being used.
	 */
	ShortcutInfo createItemInfo(Cursor cursor, Context context, int iconTypeIndex,
			int packageIndex, int resourceIndex, int iconIndex, int titleIndex) {
		ShortcutInfo shortcut = new ShortcutInfo();
		shortcut.itemType = 1;
		shortcut.title = cursor.getString(titleIndex);
		Bitmap bitmap = null;
		switch (cursor.getInt(iconTypeIndex)) {
		default:
			bitmap = Bitmap.createBitmap(defaultIcon);
			shortcut.iconDownloaded = true;
			shortcut.isCustomIcon = false;
			break;
		
		case 0:
			String packageName = cursor.getString(packageIndex);
			String resourceName = cursor.getString(resourceIndex);
			PackageManager packageManager = context.getPackageManager();
			shortcut.isCustomIcon = false;
			try {
				// With null type and package, getIdentifier needs a fully qualified resource name;
				// an unknown name gives 0 and getDrawable then throws, which the catch turns into
				// the blob fallback.
				Resources resources = packageManager.getResourcesForApplication(packageName);
				if (resources != null) {
					android.graphics.drawable.Drawable drawable = resources
							.getDrawable(resources.getIdentifier(resourceName, null, null));
					bitmap = IconUtils.createIconBitmap(drawable, context);
				}
			} catch (Exception e) {
				bitmap = null;
			}
			if (bitmap == null) {
				bitmap = decodeIcon(cursor, iconIndex);
			}
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(defaultIcon);
				shortcut.iconDownloaded = true;
			}
			break;
		
		case 1:
			Bitmap storedIcon = decodeIcon(cursor, iconIndex);
			if (storedIcon == null) {
				storedIcon = Bitmap.createBitmap(defaultIcon);
				shortcut.isCustomIcon = false;
				shortcut.iconDownloaded = true;
			} else {
				shortcut.isCustomIcon = true;
			}
			bitmap = storedIcon;
			break;
		}
		shortcut.icon = bitmap;
		return shortcut;
	}

	/**
	 * For icon type 0 the named drawable is loaded from its package, with the folder drawable if
	 * that throws. The package and resource names are recorded in iconResource either way. Other
	 * types get the folder drawable and no iconResource.
	 */
	static void createLiveFolderIconFrom(Context context, Cursor cursor,
			int iconTypeIndex, int packageIndex, int resourceIndex, LiveFolderInfo liveFolder) {
		switch (cursor.getInt(iconTypeIndex)) {
		case 0:
			String packageName = cursor.getString(packageIndex);
			String resourceName = cursor.getString(resourceIndex);
			PackageManager packageManager = context.getPackageManager();
			try {
				Resources resources = packageManager.getResourcesForApplication(packageName);
				android.graphics.drawable.Drawable drawable = resources
						.getDrawable(resources.getIdentifier(resourceName, null, null));
				liveFolder.icon = IconUtils.createIconBitmap(drawable, context);
			} catch (Exception e) {
				liveFolder.icon = IconUtils.createIconBitmap(
						context.getResources().getDrawable(
								R.drawable.ic_launcher_folder), context);
			}
			liveFolder.iconResource = new android.content.Intent.ShortcutIconResource();
			liveFolder.iconResource.packageName = packageName;
			liveFolder.iconResource.resourceName = resourceName;
			break;
		default:
			liveFolder.icon = IconUtils.createIconBitmap(context.getResources()
					.getDrawable(R.drawable.ic_launcher_folder), context);
			break;
		}
	}
	
	static void updateItem(Context context, LauncherItemInfo item) {
		ContentValues values = new ContentValues();
		ContentResolver resolver = context.getContentResolver();
		// Every field the item writes in writeToValues is sent to the row for its itemId.
		item.writeToValues(values);
		resolver.update(FavoritesContract.getItemUri(item.itemId), values,null, null);
	}

	/**
	 * Puts the item on the desktop container (-100) whatever its current container, then persists
	 * the container, screen, cell and span. Unlike updateItemPosition, it also writes spanX and
	 * spanY.
	 */
	static void moveItem(Context context,
			LauncherItemInfo item, int screen, int cellX, int cellY, int spanX,
			int spanY) {
		// -100 is the desktop container
		item.containerId = -100L;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		item.spanX = spanX;
		item.spanY = spanY;
		ContentValues values = new ContentValues();
		ContentResolver resolver = context.getContentResolver();
		values.put("container", Long
				.valueOf(item.containerId));
		values.put("cellX", Integer.valueOf(item.cellX));
		values.put("cellY", Integer.valueOf(item.cellY));
		values.put("spanX", Integer.valueOf(item.spanX));
		values.put("spanY", Integer.valueOf(item.spanY));
		values.put("screen", Integer.valueOf(item.screen));
		resolver.update(FavoritesContract.getItemUri(item.itemId), values, null, null);
	}

	static void addOrMoveItem(Context context,
			LauncherItemInfo item, long containerId, int screen, int cellX, int cellY) {
		// An item whose containerId is still -1 is inserted through addItem without change
		// notification; any other item only has its row's position rewritten.
		if (item.containerId == -1L)
			addItem(context, item, containerId, screen, cellX, cellY, false);
		else
			updateItemPosition(context, item, containerId, screen, cellX, cellY);
	}

	/**
	 * notifyChange picks the notifying or the non-notifying content URI. The new row id is parsed
	 * from the second path segment of the returned URI: if the segments are [x, 57], itemId
	 * becomes 57. The item is added to allItems whether or not the insert returned a URI.
	 */
	static void addItem(Context context, LauncherItemInfo item,
			long containerId, int screen, int cellX, int cellY, boolean notifyChange) {
		item.containerId = containerId;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		ContentResolver resolver = context.getContentResolver();
		item.writeToValues(values);
		Uri uri = resolver.insert(
				notifyChange ? FavoritesContract.CONTENT_URI : FavoritesContract.CONTENT_URI_NO_NOTIFY, values);
		if (uri != null)
			item.itemId = Integer.parseInt((String) uri
					.getPathSegments().get(1));
		allItems.add(item);
	}
	
	static void removeFolder(Context context, FolderInfo folder) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(FavoritesContract.getItemUri(folder.itemId), null, null);
		// Deletes the folder's own row first, then every row whose container equals the folder id,
		// which removes its contents.
		resolver.delete(FavoritesContract.CONTENT_URI, "container=" + folder.itemId, null);
	}
	
	/**
	 * Checks rect against the cell span of every item in allItems on the same screen, skipping the
	 * item whose id is itemId. Rect.intersect needs real overlap. Example: an item at (1,1) with
	 * span 2x1 covers (1,1)-(3,2); rect (2,1)-(3,2) overlaps it and gives true, while rect
	 * (3,1)-(4,2) only touches the edge and gives false. intersect shrinks rect only when it
	 * returns true, and the method returns at that point.
	 */
	static boolean isCellOccupied(int screen, int itemId, Rect rect) {
		ArrayList items = allItems;
		int size = items.size();
		Rect cellRect = new Rect();
		for (int index = 0; index < size; index++)
			if (((LauncherItemInfo) items.get(index)).screen == screen
					&& itemId != ((LauncherItemInfo) items.get(index)).itemId) {
				LauncherItemInfo item = (LauncherItemInfo) items.get(index);
				int left = item.cellX;
				int top = item.cellY;
				int right = left + item.spanX;
				int bottom = top + item.spanY;
				cellRect.set(left, top, right, bottom);
				if (rect.intersect(cellRect))
					return true;
			}

		return false;
	}
	
	static boolean hasShortcut(Context context, String title, Intent intent) {
		ContentResolver resolver = context.getContentResolver();
		String projection[] = {"title", "intent"};
		String selection = "title=? and intent=?";
		// The match needs both the title and the intent's toUri(0) string, so the same intent
		// saved under another title is not found.
		String selectionArgs[] = {title, intent.toUri(0)};
		Cursor cursor = resolver.query(FavoritesContract.CONTENT_URI, projection, selection, selectionArgs, null);
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
	
	public static void removeItem(Context context,
			LauncherItemInfo item) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(FavoritesContract.getItemUri(item.itemId), null, null);
		LauncherModel.allItems.remove(item);
	}

	static void updateItemPosition(Context context,
			LauncherItemInfo item, long containerId, int screen, int cellX, int cellY) {
		item.containerId = containerId;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		ContentResolver resolver = context.getContentResolver();
		values.put("container", Long
				.valueOf(item.containerId));
		values.put("cellX", Integer.valueOf(item.cellX));
		values.put("cellY", Integer.valueOf(item.cellY));
		values.put("screen", Integer.valueOf(item.screen));
		resolver.update(FavoritesContract.getItemUri(item.itemId), values, null, null);
	}
	
	/**
	 * The map entry is reused only if it is already a FolderInfo. If the entry is absent or
	 * another FolderTitleInfo subtype, a new FolderInfo replaces it under the same Long key.
	 */
	static FolderInfo getOrCreateFolder(HashMap folders, long id) {
		FolderTitleInfo info = (FolderTitleInfo) folders
				.get(Long.valueOf(id));
		if (info == null
				|| !(info instanceof FolderInfo)) {
			FolderInfo folder = new FolderInfo();
			folders.put(Long.valueOf(id), folder);
			info = folder;
		}
		return (FolderInfo) info;
	}

	static LiveFolderInfo getOrCreateLiveFolder(HashMap hashMap, long itemId) {
		FolderTitleInfo folderTitleInfo = (FolderTitleInfo) hashMap.get(Long.valueOf(itemId));
		if (folderTitleInfo == null || !(folderTitleInfo instanceof LiveFolderInfo)) {
			LiveFolderInfo liveFolder = new LiveFolderInfo();
			// itemId autoboxes to Long, the same key type as the Long.valueOf lookup above.
			hashMap.put(itemId, liveFolder);
			folderTitleInfo = liveFolder;
		}
		return (LiveFolderInfo) folderTitleInfo;
	}
	
	/**
	 * Builds an unsaved shortcut from a shortcut-creation intent. A Bitmap icon extra wins and
	 * marks the icon as custom. Otherwise an icon resource extra is loaded from its package and
	 * kept in iconResource even if loading fails. If both give no bitmap, the default icon is used
	 * and iconDownloaded is set. A missing target intent becomes an Intent with an empty action.
	 */
	public final ShortcutInfo createShortcutInfo(Context context, Intent intent) {
		Intent shortcutIntent = (Intent) intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Parcelable iconExtra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		
		Bitmap bitmap = null;
		boolean isCustomIcon = false;
		if (shortcutIntent == null) {
			shortcutIntent = new Intent("");
		}
		Intent.ShortcutIconResource iconResource = null;
		
		if (iconExtra != null && (iconExtra instanceof Bitmap)) {
			android.graphics.drawable.Drawable drawable = new BitmapHolderDrawable((Bitmap) iconExtra);
			bitmap = IconUtils.createIconBitmap(drawable, context);
			isCustomIcon = true;
		} else {
			Parcelable parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (parcelableExtra != null && (parcelableExtra instanceof android.content.Intent.ShortcutIconResource)) {
				iconResource = (Intent.ShortcutIconResource) parcelableExtra;
				try {
					PackageManager pm = context.getPackageManager();
					Resources resources = pm.getResourcesForApplication(iconResource.packageName);
					android.graphics.drawable.Drawable d = resources.getDrawable(resources.getIdentifier(iconResource.resourceName,null, null));
					bitmap = IconUtils.createIconBitmap(d, context);
				} catch (Exception e) {
					Log.w("Launcher.Model", (new StringBuilder()).append("Could not load shortcut icon: ").append(parcelableExtra).toString());
				}
			}
		}
		
		ShortcutInfo shortcut = new ShortcutInfo();
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(defaultIcon);
			shortcut.iconDownloaded = true;
		}
		
		shortcut.icon = bitmap;
		shortcut.title = name;
		shortcut.intent = shortcutIntent;
		shortcut.isCustomIcon = isCustomIcon;
		shortcut.iconResource = iconResource;
		return shortcut;
	}
	
	/**
	 * The shortcut always goes on the desktop (-100), on the screen of cellInfo.
	 */
	final ShortcutInfo addShortcutInfo(Context context, Intent intent, CellInfo cellInfo, boolean notifyChange) {
		ShortcutInfo shortcut = createShortcutInfo(context, intent);
		// The row is inserted through addItem, which also sets the itemId and adds the shortcut to
		// allItems.
		addItem(context, shortcut, -100L, cellInfo.screen, cellInfo.cellX, cellInfo.cellY, notifyChange);
		return shortcut;
	}

	public final ShortcutInfo createAppInfo(PackageManager packageManager, Intent intent) {
		// With no cursor, the icon comes only from the icon cache or the default icon, and the
		// title from the activity label or the class name.
		return createAppInfo(packageManager, intent, null, -1, -1);
	}

	public final ShortcutInfo createAppInfo(PackageManager packageManager,
			Intent intent, Cursor cursor, int iconIndex, int titleIndex) {
		ShortcutInfo shortcut = new ShortcutInfo();
		ComponentName component = intent.getComponent();
		// Only explicit intents are accepted; without a component, null is returned.
		if (component == null)
			return null;
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
		Bitmap bitmap = null;
		if (resolveInfo != null) {
			bitmap = iconCache.getIcon(component, resolveInfo);
		}
		// The icon order is: cache entry for the resolved activity, then the cursor's stored blob,
		// then the default icon.
		if (bitmap == null && cursor != null)
			bitmap = decodeIcon(cursor, iconIndex);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(defaultIcon);
			shortcut.iconDownloaded = true;
		}
		shortcut.icon = bitmap;
		if (resolveInfo != null)
			shortcut.title = resolveInfo.activityInfo.loadLabel(packageManager);
		// The title order is: activity label, then the cursor's title column, then the component's
		// class name.
		if (shortcut.title == null && cursor != null)
			shortcut.title = cursor.getString(titleIndex);
		if (shortcut.title == null)
			shortcut.title = component.getClassName();
		shortcut.itemType = 0;
		return shortcut;
	}
	
	public final void startLoader() {
		loader.startLoader();
	}

	public final void stopLoader() {
		loader.stopLoader();
	}

	final void saveIconIfChanged(Context context, ShortcutInfo shortcut,
			Cursor cursor, int iconIndex) {
		// Only items flagged needsIconUpdate whose icon is neither custom nor the default fallback
		// are considered.
		if (shortcut.needsIconUpdate && !shortcut.isCustomIcon && !shortcut.iconDownloaded) {
			boolean needSave = true;
			byte[] blob = cursor.getBlob(iconIndex);
			if (blob != null) {
				try {
					Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
					// The stored blob is compared pixel by pixel with the current icon. The row is
					// rewritten when they differ, when the blob is null, or when decoding gives
					// null, because sameAs then throws and needSave stays true.
					if (bitmap.sameAs(shortcut.getIcon(iconCache))) {
						needSave = false;
					}
				} catch (Exception e) {
				}
			}
			if (needSave) {
				Log.d("Launcher.Model",
						(new StringBuilder()).append("going to save icon bitmap for info=").append(shortcut).toString());
				updateItem(context, shortcut);
			}
		}
	}
	
	public final void startLoader(Context context, boolean isLaunching, boolean desktopOnly) {
		loader.startLoader(context, isLaunching, desktopOnly);
	}

	public final void setCallbacks(LauncherDataListener listener) {
		synchronized (callbacksLock) {
			// Each call replaces the reference, so only the latest listener is notified.
			callbacks = new WeakReference(listener);
		}
	}

	public final void dumpState() {
		Log.d("Launcher.Model", (new StringBuilder())
				.append("mBeforeFirstLoad=").append(beforeFirstLoad).toString());
		Log.d("Launcher.Model",
				(new StringBuilder()).append("mCallbacks=").append(callbacks)
						.toString());
		LauncherApplicationInfo.logList("Launcher.Model",
				(new StringBuilder()).append("mAllAppsList.data").toString(),
				allAppsList.data);
		LauncherApplicationInfo.logList("Launcher.Model",
				(new StringBuilder()).append("mAllAppsList.added").toString(),
				allAppsList.added);
		LauncherApplicationInfo.logList("Launcher.Model",
				(new StringBuilder()).append("mAllAppsList.removed").toString(),
				allAppsList.removed);
		LauncherApplicationInfo
				.logList("Launcher.Model",
						(new StringBuilder()).append("mAllAppsList.modified")
								.toString(),
						allAppsList.modified);
		loader.dumpState();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// All work uses the application context, not the receiver context passed in.
		Context appContext = app;
		ArrayList addedApps = null;
		ArrayList removedApps = null;
		ArrayList modifiedApps = null;
		LauncherDataListener listener;
		synchronized (dataLock) {
			String action = intent.getAction();
			if (!Intent.ACTION_PACKAGE_CHANGED.equals(action)
					&& !Intent.ACTION_PACKAGE_REMOVED.equals(action)
					&& !Intent.ACTION_PACKAGE_ADDED.equals(action))
				return;
			// For package broadcasts the data is a package: URI, and its scheme-specific part is
			// the package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			if (packageName == null || packageName.length() == 0)
				return;

			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				allAppsList.updatePackage(appContext, packageName);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// A removal that is part of a replacement is skipped here; the ADDED broadcast
				// that follows with replacing set updates the package instead.
				if (!replacing) {
					// every grouped activity of the removed package counts as removed
					AllAppsList list = allAppsList;
					// Walks backwards so that remove(i) never shifts entries that have not been
					// visited yet.
					for (int i = list.data.size() - 1; i >= 0; i--) {
						LauncherApplicationInfo known = (LauncherApplicationInfo) list.data.get(i);
						if (packageName.equals(known.componentName.getPackageName())) {
							list.removed.add(known);
							list.data.remove(i);
						}
					}
					DBUtil db = null;
					try {
						db = new DBUtil(AppEnvironment.getContext());
						
						List<LauncherApplicationInfo> infos = new ArrayList<LauncherApplicationInfo>();
						
						// sqlEscapeString quotes the package name for the SQL literal; the objects
						// built from these rows carry only a componentName.
						Cursor cursor = db.query(String.format("select * from AppGroupTable where pck = %s",
								DatabaseUtils.sqlEscapeString(packageName)));
						int clsIndex = cursor.getColumnIndexOrThrow("cls");
						while (cursor.moveToNext()) {
							LauncherApplicationInfo info = new LauncherApplicationInfo();
							info.componentName = new ComponentName(packageName, cursor.getString(clsIndex));
							infos.add(info);
						}
						cursor.close();
						
						list.removed.addAll(infos);
					} finally {
						if (db != null) {
							db.close();
						}
					}
					// Also deletes the package's entries kept through RawAppDao.
					RawAppDao.deleteByPackage(appContext, packageName);
				}
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				if (!replacing)
					allAppsList.addPackage(appContext, packageName);
				else
					allAppsList.updatePackage(appContext, packageName);
			}
			// Each non-empty list is handed off and replaced with a new one, so the tasks posted
			// below own their lists and the next broadcast starts empty.
			if (allAppsList.added.size() > 0) {
				addedApps = allAppsList.added;
				allAppsList.added = new ArrayList();
			}
			if (allAppsList.removed.size() > 0) {
				removedApps = allAppsList.removed;
				allAppsList.removed = new ArrayList();
				for (Object removed : removedApps) {
					// Icons of removed components are evicted so that a later install loads fresh
					// ones.
					iconCache.remove(((LauncherApplicationInfo) removed).componentName);
				}
			}
			if (allAppsList.modified.size() > 0) {
				modifiedApps = allAppsList.modified;
				allAppsList.modified = new ArrayList();
			}
			
			if (callbacks != null) {
				listener = (LauncherDataListener) callbacks.get();
			} else {
				listener = null;
			}
			// With no listener the method returns after draining the lists, so these changes and
			// the broadcasts below are not sent.
			if (listener == null) {
				Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
				return;
			}
			
			// A replacing install of a package with this fixed prefix sends a custom-widget
			// broadcast with type 3; every other case announces the package through the
			// installation broadcast.
			if (replacing && Intent.ACTION_PACKAGE_ADDED.equals(action)
					&& packageName.startsWith("com.nd.android.widget.pandahome")) {
				intent = new Intent("nd.panda.custom.widget");
				intent.putExtra("type", 3);
				intent.putExtra("pck", packageName);
				intent.putExtra("home", appContext.getPackageName());
				appContext.sendBroadcast(intent);
			} else {
				intent = new Intent("nd.smarthome.widget.installation");
				intent.putExtra("packagename", packageName);
				appContext.sendBroadcast(intent);
			}
			// Added, modified and removed apps are queued as separate tasks in that order; removed
			// apps go to BindFoldersRunnable.
			if (addedApps != null) {
				taskQueue.post(new BindAppsRunnable(this, listener,
						addedApps));
			}
			if (modifiedApps != null) {
				taskQueue.post(new ModifiedAppsTask(this, listener,
						modifiedApps));
			}
			if (removedApps != null) {
				taskQueue.post(new BindFoldersRunnable(this, listener,
						removedApps));
			}
		}
	}
}
