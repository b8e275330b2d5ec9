/*
 * Loads the desktop on a background thread. startLoader flags any running LoaderTask as stopped
 * and starts a new one. The task reads the favorites rows into items, widgets and folders,
 * publishes them to LauncherModel.allItems, and posts binding work to the model's TaskQueue,
 * checking stopped again when each post runs. After the desktop it loads the app groups unless the
 * load is desktop-only. The lock on the Loader guards task and model.isLoading, and only the
 * latest task clears isLoading when it ends.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.nd.android.smarthome.database.AppsGrouper;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.widget.pandawidget.WidgetInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the desktop items from the favorites provider and the app groups through AppsGrouper on a
 * background thread, and hands them to the model's listener through the model's task queue.
 * A new start stops the load still running.
 */
final class Loader {
	private final LauncherModel model;
	/**
	 * Kept so the no-argument startLoader can restart with the last context; null until the first
	 * start.
	 */
	private Context context;
	private LoaderTask task;

	Loader(LauncherModel model) {
		this.model = model;
	}

	/**
	 * Reloads the desktop items of the last started load, for a change in the favorites table.
	 */
	final void startLoader() {
		if (context != null)
			startLoader(context, false, true);
	}

	/**
	 * isLaunching runs the load at normal priority instead of the lowest. desktopOnly reloads the
	 * desktop items and leaves the groups as they are, unless it stops a full load that has not
	 * finished: then it loads the groups in that load's place.
	 */
	final void startLoader(Context context, boolean isLaunching, boolean desktopOnly) {
		synchronized (this) {
			this.context = context.getApplicationContext();
			// A full load cut short would otherwise leave the groups unloaded, since the stopped
			// task returns before reaching them.
			if (model.isLoading && !task.desktopOnly)
				desktopOnly = false;
			// The old task is only flagged; its thread keeps running until it next checks stopped.
			stopLoader();
			model.isLoading = true;
			task = new LoaderTask(this.context, desktopOnly);
			Thread thread = new Thread(task, "Launcher.Loader");
			thread.setPriority(isLaunching ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	final void stopLoader() {
		synchronized (this) {
			if (task != null)
				task.stopped = true;
		}
	}

	final void dumpState() {
		Log.d("Launcher.Model", "mLoaderTask=" + task);
	}

	private final class LoaderTask implements Runnable {
		private final Context context;
		private final boolean desktopOnly;
		/**
		 * Volatile because it is written under the Loader's lock on the caller's thread and read
		 * without that lock on the loader and main threads.
		 */
		volatile boolean stopped;

		LoaderTask(Context context, boolean desktopOnly) {
			this.context = context;
			this.desktopOnly = desktopOnly;
		}

		private LauncherDataListener getCallbacks() {
			synchronized (model.callbacksLock) {
				// A stopped task or a missing listener yields null, so nothing further is bound.
				if (stopped || model.callbacks == null)
					return null;
				return (LauncherDataListener) model.callbacks.get();
			}
		}

		public final void run() {
			try {
				final ArrayList items = new ArrayList();
				final ArrayList widgets = new ArrayList();
				final HashMap folders = new HashMap();
				loadDesktop(items, widgets, folders);
				final LauncherDataListener callbacks = getCallbacks();
				// With no listener, neither the desktop nor the groups are bound.
				if (callbacks == null)
					return;
				TaskQueue queue = model.taskQueue;
				// The check inside the posted runnable matters because a newer load may stop this
				// one between posting and running on the main thread.
				queue.post(new Runnable() {
					public void run() {
						if (!stopped) {
							callbacks.bindAllItems();
							callbacks.moveItems(items, 0, items.size());
							callbacks.bindFolders(folders);
						}
					}
				});
				// Each widget is posted as its own task, so other main-thread work can run between
				// widgets.
				for (final Object widget : widgets) {
					queue.post(new Runnable() {
						public void run() {
							if (!stopped)
								callbacks.addWidget((LauncherAppWidgetInfo) widget);
						}
					});
				}
				if (desktopOnly || stopped)
					return;
				AppsGrouper grouper = new AppsGrouper(model.iconCache, queue);
				// When AppsGrouper reports the apps as grouped, the stored groups are loaded;
				// otherwise groups are built from the current launcher activities.
				if (AppsGrouper.isGrouped(context))
					grouper.loadAppGroups(callbacks);
				else
					grouper.showGroups(AppUtils2.getLauncherActivities(context), callbacks);
			} finally {
				synchronized (Loader.this) {
					// A task replaced by a newer start must not clear isLoading, since the newer
					// one is still working.
					if (task == this)
						model.isLoading = false;
				}
			}
		}

		/**
		 * Desktop items (container -100) go to items and widgets; shortcuts whose container is a
		 * folder go into that folder. Apps that are no longer installed are left out.
		 */
		private void loadDesktop(ArrayList items, ArrayList widgets, HashMap folders) {
			PackageManager pm = context.getPackageManager();
			Cursor c = context.getContentResolver().query(FavoritesContract.CONTENT_URI, null, null, null, null);
			if (c == null)
				return;
			try {
				int idIndex = c.getColumnIndexOrThrow("_id");
				int intentIndex = c.getColumnIndexOrThrow("intent");
				int titleIndex = c.getColumnIndexOrThrow("title");
				int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
				int iconIndex = c.getColumnIndexOrThrow("icon");
				int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
				int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
				int containerIndex = c.getColumnIndexOrThrow("container");
				int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
				int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
				int screenIndex = c.getColumnIndexOrThrow("screen");
				int cellXIndex = c.getColumnIndexOrThrow("cellX");
				int cellYIndex = c.getColumnIndexOrThrow("cellY");
				int spanXIndex = c.getColumnIndexOrThrow("spanX");
				int spanYIndex = c.getColumnIndexOrThrow("spanY");
				int uriIndex = c.getColumnIndexOrThrow("uri");
				int displayModeIndex = c.getColumnIndexOrThrow("displayMode");
				// Stopped is checked per row, so a replaced load stops reading early; the rows
				// read so far still reach allItems below.
				while (!stopped && c.moveToNext()) {
					try {
						long id = c.getLong(idIndex);
						long container = c.getLong(containerIndex);
						int itemType = c.getInt(itemTypeIndex);
						LauncherItemInfo info;
						switch (itemType) {
						case 0:
						case 1:
							// An unparsable intent throws here and the catch below skips the row.
							Intent intent = Intent.parseUri(c.getString(intentIndex), 0);
							ShortcutInfo shortcut = itemType == 0
									? model.createAppInfo(pm, intent, c, iconIndex, titleIndex)
									: model.createItemInfo(c, context, iconTypeIndex, iconPackageIndex,
											iconResourceIndex, iconIndex, titleIndex);
							// Application rows (0) are dropped when no activity resolves their
							// intent, e.g. after the app was uninstalled; shortcut rows (1) are
							// kept even then.
							if (shortcut == null || itemType == 0 && pm.resolveActivity(intent, 0) == null)
								continue;
							shortcut.intent = intent;
							info = shortcut;
							break;
						case 2:
							// Shortcuts inside this folder look it up under the same id in the
							// same map, so the folder row and its shortcuts may come in any order.
							FolderInfo folder = LauncherModel.getOrCreateFolder(folders, id);
							folder.title = c.getString(titleIndex);
							info = folder;
							break;
						case 3:
							LiveFolderInfo liveFolder = LauncherModel.getOrCreateLiveFolder(folders, id);
							liveFolder.title = c.getString(titleIndex);
							String baseIntent = c.getString(intentIndex);
							liveFolder.baseIntent = baseIntent == null ? null : Intent.parseUri(baseIntent, 0);
							liveFolder.uri = Uri.parse(c.getString(uriIndex));
							liveFolder.displayMode = c.getInt(displayModeIndex);
							LauncherModel.createLiveFolderIconFrom(context, c, iconTypeIndex,
									iconPackageIndex, iconResourceIndex, liveFolder);
							info = liveFolder;
							break;
						case 2999:
							WidgetInfo widgetInfo = new WidgetInfo();
							widgetInfo.pandaWidgetId = c.getInt(appWidgetIdIndex);
							((LauncherAppWidgetInfo) widgetInfo).widgetId = widgetInfo.pandaWidgetId;
							info = widgetInfo;
							break;
						default:
							// 4 is a system app widget; 2012-2017 are the launcher's own widgets.
							info = new LauncherAppWidgetInfo(c.getInt(appWidgetIdIndex));
							info.itemType = itemType;
							break;
						}
						info.itemId = id;
						info.containerId = container;
						info.screen = c.getInt(screenIndex);
						info.cellX = c.getInt(cellXIndex);
						info.cellY = c.getInt(cellYIndex);
						info.spanX = c.getInt(spanXIndex);
						info.spanY = c.getInt(spanYIndex);
						// Inside a folder only shortcuts are kept; folders and widgets whose
						// container is not the desktop go into no list.
						if (container != -100L) {
							if (info instanceof ShortcutInfo)
								LauncherModel.getOrCreateFolder(folders, container).addShortcut((ShortcutInfo) info);
						} else if (info instanceof LauncherAppWidgetInfo) {
							widgets.add(info);
						} else {
							items.add(info);
						}
					} catch (Exception e) {
						// One bad row is logged and skipped; the rest of the cursor still loads.
						Log.w("Launcher.Model", "Desktop item not loaded", e);
					}
				}
			} finally {
				c.close();
			}
			// allItems is replaced under its own lock; folder contents are not added to it.
			synchronized (LauncherModel.allItems) {
				LauncherModel.allItems.clear();
				LauncherModel.allItems.addAll(items);
				LauncherModel.allItems.addAll(widgets);
			}
		}
	}
}
