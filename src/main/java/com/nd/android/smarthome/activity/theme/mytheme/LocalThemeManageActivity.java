/*
 * Shows the default theme and then the installed themes in a grid, and lets the user apply,
 * preview, delete, import from a zip bundle, or download an upgrade for the chosen one. onCreate
 * wires the grid and buttons, registers a refresh broadcast receiver and starts the scan thread.
 * loadThemes builds a new themes list and a new adapter, then posts AdapterRestoreRunnable through
 * refreshHandler to install them. Button clicks and the context menu act on
 * themes.get(currentIndex), so currentIndex must stay aligned with the list the adapter shows.
 * After a confirmed delete, onResume checks whether the pending theme's package is gone and, if
 * so, drops its row.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.onlineshop.theme.ShopThemeMainActivity;
import com.nd.android.smarthome.onlineshop.theme.ThemeInfo2;
import com.nd.android.smarthome.onlineshop.theme.download.ThemeDownloadManager;
import com.nd.android.smarthome.theme.FeatureFlags;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.fileselector.FileBrowserDialog;
import com.nd.android.smarthome.utils.fileselector.FileSelectListener;
import com.nd.android.smarthome.webconnect.upgradhint.LauncherHintDao;
import com.nd.android.smarthome.webconnect.upgradhint.UpgradeItem;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalThemeManageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, FileSelectListener {
	Context context;
	// grid view to list installed theme and resource packs
	GridView themeGrid;
	/**
	 * Built over the same list object as themes, so removing from its items also removes from
	 * themes. loadThemes replaces it with a new adapter over a new list.
	 */
	ThemeGridAdapter themeAdapter;
	/**
	 * Theme awaiting a delete outcome. onResume checks whether its package still exists and clears
	 * this field either way.
	 */
	ThemeItem pendingTheme;
	// variables which stores selected item index
	int previousIndex = -1, currentIndex = -1;
	// themes list
	List<ThemeItem> themes = new ArrayList<ThemeItem>();
	// 删除主题时的提示(该主题下的桌面组件变回默认的提示消息)
	String deleteHint = "";
	/**
	 * Progress dialog for unzipping an imported bundle. It is created in onFileChosen and
	 * dismissed in onDestroy if it is still showing.
	 */
	TimeoutProgressDialog progressDialog;
	// 保存主题包名列表，以判断要安装的主题是否已经存在
	List<String> themeSet;
	boolean useChineseNames; // use chinese names if @true
	// 升级提醒
	HashMap<String, UpgradeItem> upgradeHints;
	List<File> localThemes;
	
	private ThemeScanThread themeLoader;
	
	Handler loadHandler = new ImportExistDialogHandler(this);
	Handler iconHandler = new ImportCompletedHandler(this);
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity.
	 * loadThemes posts AdapterRestoreRunnable through this handler, which brings the result back to
	 * that thread.
	 */
	Handler refreshHandler = new InstallFailHandler(this);
	
	// 监听刷新列表
	private BroadcastReceiver themeRefreshReceiver = new RefreshReceiver(this);
	
	/**
	 * Filter handed to the file browser that onCreateDialog builds for dialog id 0.
	 */
	private FileFilter zipFilter =  new ZipFileFilter(this);

	/**
	 * Create a dialog for selecting files to import.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		final String message = getResources().getString(R.string.theme_manage_select_theme);
		// Dialog id 0 is requested by menu item 1 in onOptionsItemSelected. It browses from the
		// external storage root.
		switch (id) {
		// 导入theme资源包
		case 0:
			return new FileBrowserDialog(this, message, Environment.getExternalStorageDirectory().toString(), zipFilter);
		default:
			return super.onCreateDialog(id, null);
		}
	}

	/**
	 * Invoked when a menu item is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// 导入theme
		case 1:
			showDialog(0); // brings up a dialog for searching theme bundles in
							// the file system
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 关闭标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_theme_manage_activity);
		// context is the activity itself. Other classes here read it, for example the adapter's
		// theme switch check.
		context = this;
		// 是否使用中文名
		useChineseNames = NetworkUtils.isChineseLocale(context);

		// 主题列表
		themeGrid = (GridView) findViewById(R.id.local_theme_grid);
		themeAdapter = new ThemeGridAdapter(this, this, themes);
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(this);
		// This context menu is what onItemClick opens through performLongClick and what
		// onContextItemSelected handles.
		themeGrid.setOnCreateContextMenuListener(new ThemeContextMenuListener(this));
		// 主题操作
		findViewById(R.id.btn_apply_theme).setOnClickListener(this);
		findViewById(R.id.btn_browse_theme).setOnClickListener(this);
		findViewById(R.id.delete_selected_theme).setOnClickListener(this);
		findViewById(R.id.my_theme_main_title_button).setOnClickListener(this);
		// 监听刷新列表
		registerReceiver(themeRefreshReceiver, new IntentFilter("nd.panda.theme.list.refresh"));
		// 加载主题
		new ListRefreshThread(this).start();
		ThemeManager.startBackgroundTasks();

		// start loading themes in a background thread
		themeLoader = new ThemeScanThread(this);
		themeLoader.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// createPackageContext throws NameNotFoundException when no package with the theme id is
		// installed. Only then is the theme record deleted and its row dropped.
		if (pendingTheme != null) {
			boolean deleted = false;
			try {
				context.createPackageContext(pendingTheme.id, 0);
			} catch (PackageManager.NameNotFoundException e) {
				ThemeManager.deleteTheme(pendingTheme.id);
				deleted = true;
			}
			if (deleted) { // delete selected item
				// items is the same list as themes, so the loop below walks the shortened list and
				// re-marks the current theme at its shifted index. The loop has no break, so the
				// last match sets both indices.
				themeAdapter.items.remove(pendingTheme);
				for (int i = 0; i < themes.size(); ++i) {
					ThemeItem theme = themes.get(i);
					if (ThemeSettings.getInstance().getCurrentThemeId().equalsIgnoreCase(theme.id)) {
						theme.selected = true;
						previousIndex = i;
						currentIndex = i;
					}
				}
				themeAdapter.notifyDataSetChanged();
				// A non-empty deleteHint means desktop components used the deleted theme, so the
				// apply dialog opens for the default theme id "0".
				if (!"".equals(deleteHint)) {
					deleteHint = "";
					// 删除主题(该主题下的桌面组件变回默认的)应用默认主题
					ThemeApplier.showApplyDialog(context, "0");
				}
			}
			// Cleared whether or not the package was removed, so each pending delete is checked
			// once.
			pendingTheme = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// currentIndex always follows the tapped row, while previousIndex tracks the row whose
		// selected flag is set. The old flag is cleared before the new one is set: tapping row 2
		// and then row 5 unchecks 2 and checks 5. The final performLongClick opens the row's
		// context menu.
		currentIndex = position;
		if (previousIndex != position) {
			if (previousIndex >= 0) {
				setItemChecked(themeAdapter, previousIndex, false);
			}
			previousIndex = position;
			setItemChecked(themeAdapter, position, true);
		}
		// 长按显示操作选项
		v.performLongClick();
	}

	/**
	 * Writes the flag onto the adapter's ThemeItem and refreshes the grid, so getView redraws the
	 * radio icon.
	 */
	private static void setItemChecked(ThemeGridAdapter adapter, int index, boolean checked) {
		if (checked)
			adapter.getItem(index).selected = true;
		else
			adapter.getItem(index).selected = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View btn) {
		// Until the loader has marked a row or the user taps one, there is no theme to act on.
		if (currentIndex < 0 && btn.getId() != R.id.my_theme_main_title_button) {
			return;
		}
		switch (btn.getId()) {
		// 打开主题商店
		case R.id.my_theme_main_title_button:
			startActivity(new Intent(context, ShopThemeMainActivity.class));
			break;
		case R.id.btn_apply_theme:
			// apply currently selected theme
			String themeId = themes.get(currentIndex).id;
			// A shake theme id is swapped for the configured shake default theme when one is set.
			// Otherwise the id is applied as it is.
			if (FeatureFlags.isShakeThemeId(themeId)) {
				String shakeTheme = ConfigPrefs.getInstance().getShakeDefaultTheme();
				if (shakeTheme != null)
					themeId = shakeTheme;
			}
			ThemeApplier.showApplyDialog(context, themeId);
			break;
		// 预览当前主题
		case R.id.btn_browse_theme:
			// type 0 tells ThemePreviewActivity to load this theme id. With any other type it
			// shows only the wallpaper.
			Intent intent = new Intent(context, ThemePreviewActivity.class);
			intent.putExtra("themeId", themes.get(currentIndex).id);
			intent.putExtra("type", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);
			break;
		case R.id.delete_selected_theme:
			ThemeItem selectedTheme = themes.get(currentIndex);
			// Id "0" is the built-in default theme, and the theme in use cannot be removed either.
			// Both cases only show a toast.
			if ("0".equalsIgnoreCase(selectedTheme.id)) {
				Toast.makeText(context, R.string.theme_defalut_delete, Toast.LENGTH_SHORT).show();
				break;
			}
			if (ThemeSettings.getInstance().getCurrentThemeId().equalsIgnoreCase(selectedTheme.id)) {
				Toast.makeText(context, R.string.theme_using_delete, Toast.LENGTH_SHORT).show();
				break;
			}
			// deleteHint is kept in the field so onResume can decide, once the pending theme is
			// gone, whether to re-apply the default theme. An empty result leaves the dialog
			// without a message.
			deleteHint = ComponentSkinDbUtil.getComponentNamesByTheme(context, selectedTheme.id);
			if (!"".equals(deleteHint)) { // 如果删除主题，组件换回默认的，提示
				deleteHint = String.format(context.getResources().getString(R.string.component_theme_delete_hint), deleteHint);
			}
			// 询问是否删除？
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
											.setTitle(R.string.alert_dialog_confirm_del_theme)
											.setMessage("".equals(deleteHint)?null:deleteHint)
											.setPositiveButton(R.string.common_button_confirm, new UninstallClickListener(this, selectedTheme))
											.setNegativeButton(R.string.common_button_cancel, new DialogCancelListener(this))
											.create()
											.show();
			break;
		default:
			break;
		}
	}

	@Override
	public final Object onFileChosen(final View view, final Object object) {
		// unzip the theme bundle to theme directory of sd card in background
		final String title = getText(R.string.unzip_theme).toString();
		final String message = getText(R.string.unzip_theme_waiting).toString();
		// Only the dialog is built here. InstallClickListener gets the chosen file object, and the
		// method always returns null.
		progressDialog = new TimeoutProgressDialog(view.getContext(), title, message, new InstallClickListener(this, object), (byte) 0);
		return null;
	}

	/**
	 * Invoked to clean up the resources in the waiter if it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		Log.e("LocalThemeManageActivity", "onDestroy");
		super.onDestroy();
		// Cancels the scan thread started in onCreate.
		if (themeLoader != null)
			themeLoader.cancel();
		if ((progressDialog != null) && progressDialog.isShowing())
			progressDialog.dismiss();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(themeRefreshReceiver);
		for (int i = 0; i < themes.size(); ++i) {
			ThemeItem theme = themes.get(i);
			// setCallback(null) drops the drawable's reference back to the view that drew it, so
			// cached thumbnails no longer tie grid views to this activity.
			if (theme.thumbnail != null) {
				theme.thumbnail.setCallback(null);
				theme.thumbnail = null;
			}
		}
		themes.clear();
		themes = null;
		// 更新展示
		new UpgradeHintThread(this).start();
	}

	// 为主题添加菜单选项
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the one onOptionsItemSelected maps to the import dialog.
		menu.add(0, 1, 0, context.getResources().getString(R.string.theme_manage_menu_add_theme));
		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 上下文菜单
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The holder is the tag set in ThemeGridAdapter.getView and carries that row's upgrade
		// download data.
		ThemeViewHolder holder = (ThemeViewHolder) menuInfo.targetView.getTag();
		switch (item.getItemId()) {
		// Item id 0 downloads an upgrade. Upgrading the theme in use first asks for confirmation,
		// and ThemeActionConfirmListener takes over from there.
		case 0:
			// 下载更新包
			ThemeItem selItem =  themeAdapter.getItem(menuInfo.position);
			if (ThemeSettings.getInstance().getCurrentThemeId().equalsIgnoreCase(selItem.id)) { // 当前主题
				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.soft_update_dialog_title)
						.setMessage(R.string.theme_upgrade_message)
						.setPositiveButton(R.string.common_button_confirm, new ThemeActionConfirmListener(this, holder))
						.setNegativeButton(R.string.common_button_cancel, new NoopClickListener(this)).create().show();
			} else {
				downloadTheme(holder);
			}
			break;
		default:
			break;
		}
		// Returns the superclass result even after handling item 0.
		return super.onContextItemSelected(item);
	}

	/**
	 * The holder fields were filled from the UpgradeItem in getView: packageName holds the hint's
	 * downloadUrl, themeVersion its posterUrl, themeName its itemId and themePath its name. Each
	 * is copied to the matching ThemeInfo2 field here.
	 */
	final void downloadTheme(ThemeViewHolder holder) {
		ThemeDownloadManager manager = new ThemeDownloadManager();
		ThemeInfo2 themeInfo = new ThemeInfo2();
		themeInfo.name = holder.themeName;
		themeInfo.path = holder.themePath;
		// If a URL fails to parse, the error is printed and the download is still requested with
		// any URL parsed before the failure.
		try {
			themeInfo.downloadUrl = new URL(holder.packageName);
			themeInfo.posterUrl = new URL(holder.themeVersion);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		manager.downloadUpgrade(context, themeInfo);
	}

	/**
	 * Builds the theme list (default theme first, then installed themes),
	 * marks the current theme as selected and posts the new adapter.
	 */
	void loadThemes() {
		// A new list object replaces themes. The old adapter keeps its own reference to the
		// previous list.
		themes = new ArrayList<ThemeItem>();
		ThemeItem defaultTheme = new ThemeItem();
		defaultTheme.id = "0";
		String currentThemeId = ThemeSettings.getInstance().getCurrentThemeId();
		// When the current theme id starts with res_shake_theme_, the first row takes that id, so
		// the marking loop below selects that row.
		if (currentThemeId != null && currentThemeId.startsWith("res_shake_theme_")) {
			defaultTheme.id = currentThemeId;
		}
		defaultTheme.name = context.getResources().getString(R.string.default_theme_name);
		defaultTheme.enName = context.getResources().getString(R.string.default_theme_name);
		themes.add(defaultTheme);
		themes.addAll(ThemeManager.getAllThemes());
		// Loaded before the new adapter exists, because getView looks up upgradeHints whenever the
		// theme switch is on.
		upgradeHints = LauncherHintDao.loadHintsById(Integer.valueOf(2));
		for (int i = 0; i < themes.size(); ++i) {
			ThemeItem theme = themes.get(i);
			// Only the first row matching the current id is marked, and the loop stops there.
			if (ThemeSettings.getInstance().getCurrentThemeId().equalsIgnoreCase(theme.id)) {
				theme.selected = true;
				previousIndex = i;
				currentIndex = i;
				break;
			}
		}
		themeAdapter = new ThemeGridAdapter(this, context, themes);
		refreshHandler.post(new AdapterRestoreRunnable(this));
	}
	
}
