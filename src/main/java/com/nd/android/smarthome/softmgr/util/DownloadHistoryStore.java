/*
 * Keeps a record of download items in one serialized HashMap file in the service's cache dir. Each
 * public call reads the whole map through loadHistoryMap, then queries or changes it, and changes
 * are written back whole with writeHistoryMap. Entries are keyed by the version with dots turned
 * into underscores, followed by the package name. Errors are swallowed: a failed read looks like
 * no history and a failed write is dropped.
 */
package com.nd.android.smarthome.softmgr.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DownloadHistoryStore {

	/**
	 * 加载记录.
	 */
	@SuppressWarnings("unchecked")
	private static HashMap loadHistoryMap() {
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			String saveFile = DownloadService.downloadCacheDir
					+ "download_histoty.cache";
			if (FileUtils.exists(saveFile)) {
				fis = new FileInputStream(saveFile);
				// Only HashMap and DownloadItem or its subclasses may be resolved; any other class
				// throws InvalidClassException, which the catch below turns into a null result.
				ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						Class<?> cls = super.resolveClass(desc);
						if (cls == HashMap.class
								|| DownloadItem.class.isAssignableFrom(cls)) {
							return cls;
						}
						throw new InvalidClassException(desc.getName(),
								"unexpected class in download history");
					}
				};
				HashMap map = (HashMap) ois.readObject();
				return map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the object stream also closes the file stream; the file stream is closed on
			// its own only when wrapping it failed.
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null means either no file yet or an unreadable one; callers treat both as no history.
		return null;
	}

	public static List loadDownloadList(Context context) {
		try {
			HashMap map = loadHistoryMap();
			if (map != null) {
				Iterator<String> iter = map.keySet().iterator();
				List items = new ArrayList();
				while (iter.hasNext()) {
					DownloadItem item = (DownloadItem) map.get(iter.next());
					// Entries whose cached download file is gone are skipped, and each kept item
					// gets its state recomputed by DownloadService.getDownloadState.
					if (FileUtils.exists(item.getCachePath())) {
						item.setState(DownloadService.getDownloadState(context,
								item));
						items.add(item);
					}
				}
				return items;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 添加历史记录.
	 */
	public static void addHistory(DownloadItem item) {
		try {
			HashMap map = loadHistoryMap();
			if (map == null) {
				map = new HashMap();
			}

			// For version 2.0.1 and package org.demo the key is 2_0_1org.demo; an item with the
			// same key replaces the earlier entry.
			String key = item.getVersion().replaceAll("\\.", "_") + item.getPackageName();
			map.put(key, item);
			writeHistoryMap(map);
		} catch (Exception e) {

		}
	}

	private static void writeHistoryMap(HashMap map) {
		String saveFile = DownloadService.downloadCacheDir
				+ "download_histoty.cache";
		File file = new File(saveFile);
		ObjectOutputStream oos = null;
		try {
			// The file is rewritten whole each time; a failed write leaves no trace.
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(map);
		} catch (Exception e) {
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除历史记录.
	 */
	public static void removeHistory(DownloadItem item) {
		try {
			HashMap map = loadHistoryMap();
			if (map != null) {
				// Same key rule as addHistory, so an entry matches only with an identical version
				// and package name.
				String key = item.getVersion().replaceAll("\\.", "_") + item.getPackageName();
				map.remove(key);
				writeHistoryMap(map);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 判断是否包含历史记录.
	 * @return true,包含
	 */
	public static boolean containsHistory(DownloadItem item) {
		try {
			HashMap map = loadHistoryMap();
			if (map == null) {
				return false;
			}
			String key = item.getVersion().replaceAll("\\.", "_") + item.getPackageName();
			
			return map.containsKey(key);
		} catch (Exception e) {

		}
		return false;
	}

}
