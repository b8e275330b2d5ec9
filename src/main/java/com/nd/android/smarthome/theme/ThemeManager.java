/*
 * Installs, replaces, refreshes, lists and deletes themes, keeping the Theme, KeyConfig, DOWN_LOG
 * and ComponentSkinInfo tables, the theme folders and the picture files in step. The install paths
 * load a ThemeConfig through ThemeRegistry and read the id already stored for its package id
 * before save(). After a successful save they either re-apply the new id through
 * applyThemeWithRefresh, when the old id is current, or delete the old rows and files.
 * refreshThemeResources is the shared switch step: it changes the factory's theme, rewrites
 * launch-component icons, stores colors and icon-mask bitmaps, then broadcasts the change. SQL is
 * built by string concatenation, with escapeSql doubling single quotes.
 */
package com.nd.android.smarthome.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.database.IconMaskStore;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core2.AppException;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;
import com.nd.android.smarthome.theme.icons.ThemeRegistry;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.theme2.ApkThemeChecker;
import com.nd.android.smarthome.theme2.ThemeLoader;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ThemeManager {
	public static String installAptTheme(String path) {
		try {
			ThemeConfig apt_theme = ThemeRegistry.getInstance().loadAptTheme(path);
			String pack_id = apt_theme.getIdFlag();
			Context context = AppEnvironment.getContext();
			// Read before save() so it describes the copy that was already there. It is {"",""}
			// when this package id has no row yet.
			String theme_this[] = getThemeIdAndVersion(context, pack_id);
			int flag = apt_theme.save();
			// Only a save() result of 1 counts as installed; any other value, or any exception,
			// makes the method return null.
			if (flag == 1) {
				String theme_id = apt_theme.getId();
				Log.d("ThemeManager", "theme:" + theme_id);
				String pre_theme_id = theme_this[0];
				// A null or empty previous id means this package had no row, so nothing is
				// replaced. If the old copy is the current theme, it is swapped live; otherwise
				// its rows and files are deleted directly.
				if ((pre_theme_id != null) && (!"".equals(pre_theme_id))) {
					String cur_theme_id = ThemeSettings.getInstance().getCurrentThemeId();
					if (cur_theme_id.equals(pre_theme_id))
						applyThemeWithRefresh(context, pre_theme_id, theme_id);
					else {
						deleteTheme(pre_theme_id);
						deleteThemeFiles(pre_theme_id);
					}
				}
				// Runs only after a successful save, and clears the hints of kind 2 recorded for
				// this package id.
				LauncherHintDao.deleteHints(Integer.valueOf(2), pack_id);
				return theme_id;
			}
		} catch (Exception e) {
			Log.w("ThemeManager", "aptPath:" + path);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Order matters. Component skins and current-theme rows point at the new id before the
	 * resources reload, and the old id is deleted only after the switch. deleteTheme skips any id
	 * that ThemeSettings still reports as current.
	 */
	private static void applyThemeWithRefresh(Context context,
			String pre_theme_id, String theme_id) {
		DatabaseHelper mDbHelper = null;
		DBUtil mDbUtil = null;
		try {
			mDbHelper = new DatabaseHelper(context);
			mDbUtil = new DBUtil(context);
			ComponentSkinDbUtil.setAllComponentTheme(mDbHelper, theme_id);
			ComponentSkinDbUtil.rebuildCurrentTheme(mDbHelper, theme_id);
			if ("0".equals(theme_id)) {
				AppEnvironment.isDefaultTheme = true;
			} else {
				AppEnvironment.isDefaultTheme = false;
			}
			// 更新当前的Theme数据
			refreshThemeResources(mDbUtil, context, theme_id, true);
			// 删除原来的主题
			deleteTheme(pre_theme_id);
			deleteThemeFiles(pre_theme_id);

			// Sent after the deletions, and before the database handles are closed in finally.
			context.sendBroadcast(new Intent("nd.panda.theme.list.refresh"));
		} finally {
			if (mDbHelper != null)
				mDbHelper.close();
			if (mDbUtil != null)
				mDbUtil.close();
		}
	}

	public static void refreshThemeResources(DBUtil dm, Context context,
			String theme_id, boolean isNow) {
		// 初始化全局变量的信息
		LauncherApplication app = (LauncherApplication) context
				.getApplicationContext();
		PackageManager pm = context.getPackageManager();
		ThemeResourceFactory factory = ThemeResourceFactory.getInstance();
		// Must come first, because every later getThemeDb and getThemeString call in this method
		// reads from the factory after the switch.
		factory.changeTheme(theme_id, isNow);
		
		// 处理应用的 Icon
		try {
			// Launch components that ComponentLookup does not resolve are skipped. A themed
			// drawable replaces the stored icon bytes. Without one, the stored icon is set to null
			// and the activity's own icon is loaded for the cache.
			for (int i = 0; i < ThemeConstants.launchComponents.length; i++) {
				String component[] = ComponentLookup.lookup(ThemeConstants.launchComponents[i]);
				if (component != null) {
					String packageName = component[0];
					String className = component[1];
					ComponentName name = new ComponentName(packageName,
							className);
					Bitmap icon = null;
					Drawable drawableIcon = factory.getThemeDb().getDrawable(
							StringUtils.getComponentKey(name));
					if (drawableIcon == null) {
						try {
							ActivityInfo activityInfo = pm.getActivityInfo(
									name, 0);
							drawableIcon = activityInfo.loadIcon(pm);
						} catch (Exception e) {
							e.printStackTrace();
						}
						AppGroupOperator.updateAppIcon(dm, packageName,
								className, null);
					} else {
						// The bitmap exists only to produce the stored bytes; it is recycled at
						// the end of the iteration.
						icon = IconUtils.createIconBitmap(drawableIcon, context);
						byte[] iconContent = ImageUtils.bitmapToBytes(icon);
						AppGroupOperator.updateAppIcon(dm, packageName,
								className, iconContent);
					}

					if (drawableIcon != null) {
						app.iconCache.updateIconDrawable(name, drawableIcon);
					}
					if (icon != null) {
						icon.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 处理桌面相关的颜色,并保存颜色数据
		String color = factory.getThemeString(ThemeConstants.widgetResKeys[0]);
		if (FormatUtil.isEmptyText(color)) {
			color = "#606671";
		}
		ThemeSettings.getInstance().setMenuTextColor(color);

		color = factory.getThemeString(ThemeConstants.widgetResKeys[1]);
		if (FormatUtil.isEmptyText(color)) {
			color = "#FFFFFF";
		}
		// Taken after its own fallback, so the widget colors that inherit it also inherit that
		// fallback.
		String groupLabelColor = color;
		ThemeSettings.getInstance().setGroupLabelColor(color);

		color = factory.getThemeString(ThemeConstants.widgetResKeys[4]);
		if (FormatUtil.isEmptyText(color)) {
			color = groupLabelColor;
		}
		ThemeSettings.getInstance().setWidgetMemoryClockDateColor(color);

		color = factory.getThemeString(ThemeConstants.widgetResKeys[2]);
		if (FormatUtil.isEmptyText(color)) {
			color = "#FFFFFF";
		}
		ThemeSettings.getInstance().setIconTextColor(color);

		color = factory.getThemeString(ThemeConstants.widgetResKeys[3]);
		if (FormatUtil.isEmptyText(color)) {
			color = "#000000";
		}
		ThemeSettings.getInstance().setWidgetCleanTextColor(color);

		color = factory.getThemeString(ThemeConstants.widgetResKeys[5]);
		if (FormatUtil.isEmptyText(color)) {
			color = groupLabelColor;
		}
		ThemeSettings.getInstance().setWidgetMemoryTextColor(color);

		Drawable iconmask = factory.getThemeDb().getDrawable(
				ThemeConstants.themeResKeys[16]);
		Drawable iconframe = factory.getThemeDb().getDrawable(
				ThemeConstants.themeResKeys[17]);
		Drawable fliper = factory.getThemeDb().getDrawable(
				ThemeConstants.themeResKeys[18]);

		// All three drawables must exist. If any one is missing, the stored mask is cleared and
		// the three AppEnvironment bitmaps are reset to null.
		if ((iconmask == null) || (iconframe == null) || (fliper == null)) {
			IconMaskStore.saveIconMask(context, null, null, null);
			AppEnvironment.wallpaperBitmap = null;
			AppEnvironment.previewBitmap = null;
			AppEnvironment.thumbnailBitmap = null;
		} else {
			Bitmap mask_bmp = ImageUtils.drawableToBitmap(IconUtils.createIconDrawable(
					iconmask, context));
			Bitmap frame_bmp = ImageUtils.drawableToBitmap(IconUtils.createIconDrawable(
					iconframe, context));
			Bitmap wp_bmp = ImageUtils.drawableToBitmap(IconUtils.createIconDrawable(fliper,
					context));
			IconMaskStore.saveIconMask(context, ImageUtils.bitmapToBytes(mask_bmp),
					ImageUtils.bitmapToBytes(frame_bmp), ImageUtils.bitmapToBytes(wp_bmp));
			// The field names do not follow the sources: the frame goes to wallpaperBitmap, the
			// themeResKeys[18] image to previewBitmap, and the mask to thumbnailBitmap.
			AppEnvironment.wallpaperBitmap = frame_bmp;
			AppEnvironment.previewBitmap = wp_bmp;
			AppEnvironment.thumbnailBitmap = mask_bmp;
		}

		// 发布更新的消息,通知Launcher 和各个sender更新相关的图标信息
		Intent intent = new Intent("com.nd.android.moborobo.launcher.refreshlauncher");
		// The launcher refresh goes out before the theme-change broadcast that carries the new id.
		intent.putExtra("type", 2);
		context.sendBroadcast(intent);

		// 更新主题信息
		intent = new Intent("nd.smarthome.theme.change");
		intent.putExtra("themeid", theme_id);
		context.sendBroadcast(intent);
		
		// 用户行为记录
		BehaviorLogger.log(5001, null);
	}

	/**
	 * Returns null unless save() returns 1. Unlike installAptTheme, it neither replaces an
	 * older copy nor records a hint.
	 */
	public static String installZipTheme(String zipPath) {
		String theme_id = null;
		try {
			// Zip packages use the same loadAptTheme loader as apt packages.
			ThemeConfig apt_theme = ThemeRegistry.getInstance()
					.loadAptTheme(zipPath);
			int flag = apt_theme.save();
			if (flag == 1) {
				theme_id = apt_theme.getId();
				Log.d("ThemeManager", "theme:" + theme_id);
			}
		} catch (Exception e) {
			Log.w("ThemeManager", "zipPath:" + zipPath);
			e.printStackTrace();
		}
		return theme_id;
	}

	public static void startBackgroundTasks() {
		// Starts the two workers one after the other and keeps no reference to either.
		ApkThemeChecker checker = new ApkThemeChecker();
		checker.start();

		ThemeLoader loader = new ThemeLoader();
		loader.start();
	}

	public static boolean deleteThemeAndKeys(String themeId) {
		// Null and the current theme id both return true without deleting anything, so true does
		// not prove that a row was removed.
		if (themeId == null) {
			return true;
		}
		if (themeId.equals(ThemeSettings.getInstance().getCurrentThemeId())) {
			return true;
		} else {
			String sql[] = new String[2];
			// Unlike deleteTheme, this leaves DOWN_LOG rows in place and turns any failure into
			// false.
			sql[0] = "delete from Theme where id='" + escapeSql(themeId) + "'";
			sql[1] = "delete from KeyConfig where ThemeID='" + escapeSql(themeId) + "'";
			DatabaseHelper helper = null;
			boolean result = false;
			try {
				helper = new DatabaseHelper(AppEnvironment.getContext());
				result = helper.execSqlBatch(sql);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				helper.close();
			}
			return result;
		}
	}

	public static boolean deleteTheme(String theme_id) {
		if (theme_id == null) {
			return true;
		} else if (theme_id.equals(ThemeSettings.getInstance().getCurrentThemeId())) {
			return true;
		} else {
			// Removes the Theme, KeyConfig and DOWN_LOG rows in a single execSqlBatch call; the
			// result is that call's return value, and its exceptions are not caught here.
			String sql[] = new String[3];
			sql[0] = "delete from Theme where id='" + escapeSql(theme_id) + "'";
			sql[1] = "delete from KeyConfig where ThemeID='" + escapeSql(theme_id) + "'";
			sql[2] = "delete from DOWN_LOG where ThemeID='" + escapeSql(theme_id) + "'";
			DatabaseHelper helper = new DatabaseHelper(AppEnvironment.getContext());
			boolean result = helper.execSqlBatch(sql);
			helper.close();
			return result;
		}
	}

	/**
	 * Only the part before the first "/" names the folder. For "abc/2", it deletes
	 * themesDir/abc and every file in picturesDir that PrefixFileFilter("abc") accepts.
	 */
	public static void deleteThemeFiles(String theme_id) {
		// theme_id must be non-null, because indexOf is called on it directly.
		int position = theme_id.indexOf("/");
		String folder = theme_id;
		if (-1 != position)
			folder = theme_id.substring(0, position);
		FileUtils.deleteRecursively(AppEnvironment.themesDir + folder);

		File themes = new File(AppEnvironment.picturesDir);
		// If the pictures directory is missing or cannot be listed, the method ends after the
		// theme folder has been removed.
		if (!themes.exists())
			return;

		File files[] = themes.listFiles(new PrefixFileFilter(folder));
		if (files == null)
			return;
		for (File f : files) {
			// delete() results are ignored, so a file that cannot be removed stays where it is.
			f.delete();
		}
	}

	/**
	 * Get theme_id and version of theme. If the theme is not installed,
	 * return[]{"",""}.
	 * 
	 * @param context
	 *            context.
	 * @param packageId
	 *            unique id for theme.
	 * @return theme_id and version of theme, in array.
	 */
	private static String[] getThemeIdAndVersion(Context context,
			String packageId) {
		String ans[] = { "", "" };
		DatabaseHelper helper = null;
		Cursor cursor = null;
		try {
			helper = new DatabaseHelper(context);
			helper.open();
			// Matches on ID_FLAG, the package id, not on ID; if several rows match, only the first
			// is used. Any failure leaves {"",""}, which callers read as not installed.
			cursor = helper.query("select ID,Version from theme where ID_FLAG = "
					+ "'"
					+ escapeSql(packageId)
					+ "'"
					);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						ans[0] = cursor.getString(0);
						ans[1] = cursor.getString(1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
		return ans;
	}

	public static ThemeConfig createThemeInfo(String uri) {
		return new ThemeConfig(AppEnvironment.getContext(), uri, (byte) 0);
	}

	/**
	 * 查询主题类型，查询失败或不存在时返回 -1。
	 */
	public static int getThemeType(Context context, String themeId) {
		DatabaseHelper helper = null;
		Cursor cursor = null;
		try {
			helper = new DatabaseHelper(context);
			cursor = helper.query("select type from theme where id='" + escapeSql(themeId) + "'");
			// A return inside try still runs the finally block, so the cursor and the helper are
			// closed on every path.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * 
	 * @param themeId
	 *            themeid
	 */
	public static ThemeItem getThemeById(String themeId) {
		ThemeItem result = null;
		// Uses an exact id match, unlike the prefix match in isThemeIdPresent. versioncode and
		// type are read as strings and parsed, with -1 given as the fallback.
		String sql = "select * from Theme where id='" + escapeSql(themeId) + "'";
		DatabaseHelper helper = new DatabaseHelper(AppEnvironment.getContext());
		Cursor c = helper.query(sql);
		if (c != null) {
			if (c.moveToFirst()) {
				String id = c.getString(c.getColumnIndex("ID"));
				String packageId = c.getString(c.getColumnIndex("ID_FLAG"));
				String name = c.getString(c.getColumnIndex("NAME"));
				String enName = c.getString(c.getColumnIndex("EN_NAME"));
				String desc = c.getString(c.getColumnIndex("DESC"));
				String enDesc = c.getString(c.getColumnIndex("EN_DESC"));
				String version = c.getString(c.getColumnIndex("Version"));
				String versionCode = c.getString(c.getColumnIndex("versioncode"));
				String typeCode = c.getString(c.getColumnIndex("type"));

				result = new ThemeItem();
				result.id = id;
				result.packageId = packageId;
				result.name = name;
				result.enName = enName;
				result.desc = desc;
				result.enDesc = enDesc;
				result.version = version;
				result.versionCode = StringUtils.parseInt(versionCode, -1);
				result.type = StringUtils.parseInt(typeCode, -1);
			}
			c.close();
		}
		helper.close();
		return result;
	}

	public static List<ThemeItem> getAllThemes() {
		List<ThemeItem> result = new ArrayList<ThemeItem>();
		// String.format inserts the pattern unchanged, so its % stays a LIKE wildcard and excludes
		// IDs that start with res_shake_theme_.
		String sql = String.format("select * from Theme where ID not like '%s'",
				"res_shake_theme_%");
		DatabaseHelper helper = new DatabaseHelper(AppEnvironment.getContext());
		Cursor c = helper.query(sql);
		if (c != null) {
			for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c
					.moveToNext()) {
				String id = c.getString(c.getColumnIndex("ID"));
				String packageId = c.getString(c.getColumnIndex("ID_FLAG"));
				String name = c.getString(c.getColumnIndex("NAME"));
				String enName = c.getString(c.getColumnIndex("EN_NAME"));
				String desc = c.getString(c.getColumnIndex("DESC"));
				String enDesc = c.getString(c.getColumnIndex("EN_DESC"));
				String version = c.getString(c.getColumnIndex("Version"));
				String versionCode = c.getString(c
						.getColumnIndex("versioncode"));
				String typeCode = c.getString(c.getColumnIndex("type"));

				ThemeItem item = new ThemeItem();
				item.id = id;
				item.packageId = packageId;
				item.name = name;
				item.enName = enName;
				item.desc = desc;
				item.enDesc = enDesc;
				item.version = version;
				item.versionCode = StringUtils.parseInt(versionCode, -1);
				item.type = StringUtils.parseInt(typeCode, -1);
				// Panda themes are deleted in place; an APK with theme.db also loses its files
				// before the uninstall, and the other APK themes are only uninstalled.
				item.state = item.type <= 0 ? 0 : (item.type == 1 ? 1 : 2);

				result.add(item);
			}
			c.deactivate();
			c.close();
		}
		helper.close();
		return result;
	}

	/**
	 * 判断当前管理器中是否存在该ID的主题。
	 * 
	 * @param themeId
	 *            主题ID
	 * @return 是否存在的判断
	 */
	public static boolean isThemeIdPresent(Context context, String themeId) {
		// Follows the same rule as ThemeApplier.isThemeIdPresent: "0" is present without a query,
		// and any other id matches every ID that begins with it.
		if ("0".equals(themeId)) {
			return true;
		}
		String sql = "select ID from Theme where ID like '" + escapeSql(themeId) + "%'";
		DatabaseHelper helper = new DatabaseHelper(context);
		Cursor c = helper.query(sql);
		boolean result = false;
		if (c != null) {
			result = c.moveToFirst();
			c.close();
		}
		helper.close();
		return result;
	}

	/**
	 * 安装主题包
	 * 
	 * @param path
	 *            主题包路径
	 * @return Object[] result[0]:String themeid; result[1]:Boolean
	 */
	public static Object[] installTheme(String path, boolean isInstall) {
		Object[] result = new Object[2];
		result[1] = false;
		// With isInstall false this behaves like installAptTheme: result[0] is the new id or null,
		// and result[1] stays false.
		if (!isInstall) {
			String themeId = installAptTheme(path);
			result[0] = themeId;
		} else {
			try {
				String curTheme = ThemeSettings.getInstance().getCurrentThemeId();
				ThemeConfig themeInfo = ThemeRegistry.getInstance().loadAptTheme(path);
				String oldThemeId[] = ThemeManager.getThemeIdAndVersion(
						AppEnvironment.getContext(), themeInfo.getIdFlag());
				if (themeInfo.save() == 1) {
					Log.d("ThemeManager",
							"installed theme ,themeId :"
									+ themeInfo.getId());
					// Compares ignoring case, unlike installAptTheme. The current theme is not
					// re-applied here; the launcher is asked to do it by a broadcast of type 4
					// that carries both ids, and result[1] becomes true.
					if (curTheme.equalsIgnoreCase(oldThemeId[0])) {
						Intent intent = new Intent(
								"com.nd.android.moborobo.launcher.refreshlauncher");
						intent.putExtra("type",
								4);
						intent.putExtra("themeid", themeInfo.getId());
						intent.putExtra("oldthemeid", oldThemeId[0]);
						AppEnvironment.getContext().sendBroadcast(intent);
						result[1] = true;
					} else if ((oldThemeId[0] != null)
							&& (!"".equals(oldThemeId[0]))) {

						// 替换组件皮肤中与oldThemeId对应的theme_id
						DatabaseHelper helper = null;
						try {
							helper = new DatabaseHelper(
									AppEnvironment.getContext());
							// Read before the update below. It records whether any component skin
							// used the old id, so the change broadcast goes out only when one did.
							boolean isComponentThemeChanged = !""
									.equals(ComponentSkinDbUtil
											.getComponentNamesByTheme(
													AppEnvironment.getContext(),
													oldThemeId[0]));
							// Repoints component skins from the old id to the new one before the
							// old theme rows and files are deleted.
							helper.execSql("update ComponentSkinInfo set "
									+ "theme_id =" + "'"
									+ escapeSql(themeInfo.getId()) + "'"
									+ " where theme_id=" + "'" + escapeSql(oldThemeId[0])
									+ "'");
							if (isComponentThemeChanged) {
								Intent intentchange = new Intent(
										"nd.smarthome.theme.component.screenlock.change");
								intentchange.putExtra(
										"themeid",
										themeInfo.getId());
								AppEnvironment.getContext().sendBroadcast(intentchange);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (null != helper) {
								helper.close();
							}
						}
						deleteTheme(oldThemeId[0]);
						deleteThemeFiles(oldThemeId[0]);
					}
				}
				// Set, and the hint recorded, even when save() did not return 1.
				result[0] = themeInfo.getId();
				// 记录主题安装信息
				LauncherHintDao.deleteHints(Integer.valueOf(2), themeInfo.getIdFlag());
			} catch (Exception e) {
				Log.w("ThemeManager", "aptPath:" + path);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 安装主题包
	 * 
	 * @param path
	 *            主题包路径
	 * @return String[] result[0]:以前的主题ID; result[1]:新主题ID
	 */
	public static String[] installAptThemeDetailed(String path) {
		// Follows the installAptTheme flow but reports both ids. result[0] is the replaced id, or
		// "" if there was none; result[1] is the new id, or "" if save() did not return 1 or an
		// exception occurred. Replacing a package stored as "abc/1" with one saved as "abc/2"
		// gives {"abc/1","abc/2"}.
		String result[] = new String[2];
		result[0] = "";
		result[1] = "";
		try {
			ThemeConfig apt_theme = ThemeRegistry.getInstance()
					.loadAptTheme(path);
			String pack_id = apt_theme.getIdFlag();
			Context context = AppEnvironment.getContext();
			String pre_theme_id = ThemeManager.getThemeIdAndVersion(
					AppEnvironment.getContext(), pack_id)[0];
			int flag = apt_theme.save();
			if (flag == 1) {
				String theme_id = apt_theme.getId();
				Log.d("ThemeManager", "theme:" + theme_id);
				result[1] = theme_id;
				if ((pre_theme_id != null) && (!"".equals(pre_theme_id))) {
					result[0] = pre_theme_id;
					String cur_theme_id = ThemeSettings.getInstance().getCurrentThemeId();
					if (cur_theme_id.equals(pre_theme_id))
						applyThemeWithRefresh(context, pre_theme_id, theme_id);
					else {
						deleteTheme(pre_theme_id);
						deleteThemeFiles(pre_theme_id);
					}
				}
				LauncherHintDao.deleteHints(Integer.valueOf(2), pack_id);
			}
		} catch (Exception e) {
			Log.w("ThemeManager", "aptPath:" + path);
			e.printStackTrace();
		}
		return result;
	}

	//版本不同时重新安装主题文件夹，若旧主题正在使用则刷新；版本相同时删除该文件夹
    public static void reinstallThemeFolder(Context context,File folder){
    	// Only AppException is caught here; other runtime exceptions reach the caller.
    	try {
    		ThemeConfig themetmp = ThemeRegistry.getInstance().loadThemeFolder(folder.getName());
    		String oldinfo[]= getThemeIdAndVersion(context,themetmp.getIdFlag());
    		String curtheme = ThemeSettings.getInstance().getCurrentThemeId();
    		// A theme that is not installed has version "", so any non-empty folder version
    		// triggers save(). The current theme is switched only when save() returns 1.
    		if(!oldinfo[1].equals(themetmp.getVersion())){ //版本不一致
    			int flag = themetmp.save();
    			if(flag == 1 && oldinfo[0].equals(curtheme)){
    				applyThemeWithRefresh(context, curtheme, themetmp.getId());
    			}
    			
    		}else{//版本一致
    			// Equal versions mean the installed copy already matches this folder, so only the
    			// folder is removed.
    			FileUtils.deleteRecursively(folder.getAbsolutePath());
    		}
		} catch (AppException e) {
			Log.e("ThemeManager", "re-install theme of folder :" + folder.getName());
			e.printStackTrace();
		}
    }

	// 转义 SQL 字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling single quotes keeps the value inside its quoted literal; null stays null, and
		// concatenation then writes the text null into the SQL.
		return value == null ? null : value.replace("'", "''");
	}
}
