/*
 * Lists the apps whose processes are running, shows them in a paged 4x4 grid, and lets the user
 * end them one at a time through a popup or all at once through a button. onFinishInflate wires
 * the grid, lightbar, button and popup, so every other method here depends on it having run first.
 * loadRunningApps refills the shared runningApps list from the process list, sorts it and starts
 * an AppInfoLoader on it. killApp and killApps end packages and then call refresh, which updates
 * the memory text and starts a RefreshThread. onItemClick records the tapped entry and its view in
 * selection before it shows the popup.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.moborobo.home.launcher.LauncherModel;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.pandabox.util.AppInstallUtils;
import com.nd.android.moborobo.home.pandabox.util.MemoryInfo;
import com.nd.android.moborobo.home.pandabox.theme.BackgroundProvider;
import com.nd.android.moborobo.home.pandabox.view.helper.RunningAppInfo;
import com.nd.android.moborobo.home.utils.DensityUtils;
import com.nd.android.moborobo.home.widget.memory.MemoryManager;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RunningView extends RelativeLayout implements OnSlidingItemClickListener {
	AppsSlidingView appsView;
	private AppsLightbar lightbar;
	private Button closeAllButton;
	Activity activity;
	Context context;
	PopupWindow popupWindow;
	ItemSelection selection = new ItemSelection(this);
	ActivityManager activityManager;
	PackageManager packageManager;
	/**
	 * Raw list of RunningAppInfo entries, cleared and refilled in place by loadRunningApps; that
	 * method returns this same list object, so a caller holding it sees later reloads too.
	 */
	List runningApps = new ArrayList();
	private MemoryInfo memoryInfo;
	private String summary;
	private String unit;
	private MemoryManager memoryManager;

	/**
	 * Both listeners are built with this view during field initialisation and attached in
	 * onFinishInflate.
	 */
	private OnClickListener closeAllListener = new CloseAllListener(this);

	private OnClickListener popupClickListener = new PopupClickListener(this);

	TextView closeView;

	TextView lockView;

	TextView unlockView;

	TextView gotoView;

	TextView infoView;

	/**
	 * Flag 128 is PackageManager.GET_META_DATA. Returns null after printing the stack trace when
	 * the component cannot be resolved, and loadRunningApps then skips that process.
	 */
	private ActivityInfo getActivityInfo(Intent intent) {
		ActivityInfo activityInfo = null;
		try {
			ActivityInfo found = this.packageManager
					.getActivityInfo(intent.getComponent(), 128);
			activityInfo = found;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return activityInfo;
	}

	/**
	 * Ends the entry's package with restartPackage below API 8 and killBackgroundProcesses from
	 * API 8 on. It then repeats the same call for each of up to 30 tasks whose base activity is in
	 * that package and whose numRunning is 0. The closing refresh updates the memory text and
	 * reloads the list.
	 */
	static void killApp(RunningView view, AppEntry entry) {
		if (Build.VERSION.SDK_INT < 8) {
			view.activityManager.restartPackage(entry.intent.getPackage());
		} else {
			view.activityManager.killBackgroundProcesses(entry.intent.getPackage());
		}
		for (ActivityManager.RunningTaskInfo task : view.activityManager
				.getRunningTasks(30)) {
			if (task.numRunning == 0
					&& task.baseActivity.getPackageName().equals(
							entry.intent.getPackage())) {
				if (Build.VERSION.SDK_INT < 8) {
					view.activityManager.restartPackage(task.baseActivity
							.getPackageName());
				} else {
					view.activityManager.killBackgroundProcesses(task.baseActivity
							.getPackageName());
				}
			}
		}
		view.refresh();
	}

	/**
	 * Works like killApp over a list, but it fetches the task list once before the loop, so every
	 * entry is checked against the same snapshot. It calls refresh once at the end, even when the
	 * list is empty.
	 */
	static void killApps(RunningView view, List apps) {
		List<ActivityManager.RunningTaskInfo> runningTasks = view.activityManager
				.getRunningTasks(30);
		// The raw list is cast without a check, so an element that is not an AppEntry throws
		// ClassCastException here.
		for (AppEntry entry : (List<AppEntry>) apps) {
			if (Build.VERSION.SDK_INT < 8) {
				view.activityManager.restartPackage(entry.intent.getPackage());
			} else {
				view.activityManager.killBackgroundProcesses(entry.intent
						.getPackage());
			}
			for (ActivityManager.RunningTaskInfo task : runningTasks) {
				if (task.numRunning == 0
						&& task.baseActivity.getPackageName().equals(
								entry.intent.getPackage())) {
					if (Build.VERSION.SDK_INT < 8) {
						view.activityManager.restartPackage(task.baseActivity
								.getPackageName());
					} else {
						view.activityManager.killBackgroundProcesses(task.baseActivity
								.getPackageName());
					}
				}
			}
		}
		view.refresh();
	}

	/**
	 * Builds one RunningAppInfo for each running process that maps to a launchable activity; each
	 * process that fails any lookup below is skipped rather than reported.
	 */
	final List loadRunningApps() {
		AppInfoLoader loader = new AppInfoLoader(this);
		this.runningApps.clear();
		Iterator iter = this.activityManager.getRunningAppProcesses()
				.iterator();
		while (iter.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iter
					.next();
			// Drops this app's own process so the panel never lists itself; the match ignores
			// case.
			if (info.processName.equalsIgnoreCase(this.context
					.getPackageName())) {
				continue;
			}
			// The process name is used as a package name; when no launch intent exists for it, the
			// process is skipped.
			Intent launchIntent = this.packageManager
					.getLaunchIntentForPackage(info.processName);
			if (launchIntent == null) {
				continue;
			}
			// The package is set explicitly because the kill methods read it back through
			// intent.getPackage().
			launchIntent.setPackage(info.processName);
			ActivityInfo activityInfo = getActivityInfo(launchIntent);
			if (activityInfo == null) {
				continue;
			}
			RunningAppInfo app = new RunningAppInfo();
			loader.loadInfo(app, activityInfo);
			// Title fallbacks in order: the loaded title, then the activity's label when the
			// loaded title is blank, then the activity class name if the label is null.
			if (AppInstallUtils.isBlank(app.title)) {
				app.title = activityInfo.loadLabel(this.packageManager);
			}
			if (app.title == null) {
				app.title = activityInfo.name;
			}
			// A loaded intent is kept, but when its package is null or only whitespace it gets the
			// process name, so the kill methods still find a package.
			if (app.intent == null) {
				app.intent = launchIntent;
			} else {
				boolean savePkgNull = false;
				boolean trimEmptyStr = false;
				String pkgName = app.intent.getPackage();
				if (pkgName == null) {
					savePkgNull = true;
				}
				if (!savePkgNull) {
					trimEmptyStr = pkgName.trim().equals("");
				}
				if (savePkgNull || trimEmptyStr) {
					app.intent.setPackage(info.processName);
				}
			}

			// componentName falls back to the launch intent's component when it is missing or
			// prints as an empty string.
			if ((app.componentName == null || "".equals(app.componentName
					.toString()))) {
				app.componentName = launchIntent.getComponent();
			}
			this.runningApps.add(app);
		}
		if (this.runningApps != null && this.runningApps.size() > 0) {
			// The list is sorted with the launcher's app comparator before the loader starts, so
			// the loader is handed the list in its final order.
			Collections.sort(this.runningApps, LauncherModel.APP_COMPARATOR);
		}
		loader.start();
		return this.runningApps;
	}

	/**
	 * Formats running_close_all with the current memory summary and the unit read in
	 * onFinishInflate. It needs memoryInfo and closeAllButton, which only exist after inflation.
	 */
	final void updateCloseAllText() {
		summary = memoryInfo.getSummary();
		String label = String.format(
				getResources().getString(R.string.running_close_all), summary, unit);
		this.closeAllButton.setText(label);
	}

	public final void dismissPopup() {
		if (this.popupWindow != null && this.popupWindow.isShowing())
			this.popupWindow.dismiss();
	}

	/**
	 * Updates the button text at once, then reloads on a new RefreshThread; every call starts its
	 * own thread.
	 */
	public final void refresh() {
		this.updateCloseAllText();
		RefreshThread refreshThread = new RefreshThread(this);
		refreshThread.start();
	}

	public RunningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
		// appsView is assigned in onFinishInflate, so this must not be called before inflation.
		this.appsView.setActivity(activity);
	}

	/**
	 * The popup offers lock when the entry's component string is missing from the grid's selected
	 * keys and offers unlock when it is present; it never shows both.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View itemView,
			int position) {
		AppEntry entry = (AppEntry) this.appsView.getAppsAdapter()
				.getItem(position);
		this.selection.entry = entry;
		this.selection.view = itemView;
		if (((AppsSlidingView) parent).getSelectedKeys().contains(
				entry.componentName.toString())) {
			this.lockView.setVisibility(GONE);
			this.unlockView.setVisibility(Button.VISIBLE);
		} else {
			this.lockView.setVisibility(Button.VISIBLE);
			this.unlockView.setVisibility(GONE);
		}

		// position - position / 16 * 16 is the slot within a 4x4 page, and % 4 gives its column.
		// For example, position 22 gives slot 6, which is column 2.
		int align = (position - position / 16 * 16) % 4;
		// Column 0 uses the down-right background and is raised by half the item height. Column 1
		// is shifted left by half the popup width. Columns 2 and 3 anchor at the item's top-left
		// corner with different backgrounds.
		if (align == 0) {
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_popup_down_right));
			popupWindow.showAtLocation(itemView, 0, itemView.getLeft(),
					itemView.getTop() - itemView.getHeight() / 2);
		} else if (align == 1) {
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_popup_down_center));
			popupWindow.showAtLocation(itemView, 0, itemView.getLeft()
					- popupWindow.getWidth() / 2, itemView.getTop());
		} else if (align == 2) {
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_popup_down_center));
			popupWindow.showAtLocation(itemView, 0, itemView.getLeft(),
					itemView.getTop());
		} else if (align == 3) {
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bg_popup_down_left));
			popupWindow.showAtLocation(itemView, 0, itemView.getLeft(),
					itemView.getTop());
		}
	}

	public final boolean isPopupShowing() {
		boolean flag;
		if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
			flag = true;
		else
			flag = false;
		return flag;
	}

	/**
	 * Resolves the system services and child views once the layout is inflated. It sets up a fixed
	 * 4x4 grid in display mode 4, and setVerticalOff makes the pages scroll along X.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.activityManager = ((ActivityManager) this.context
				.getSystemService("activity"));
		this.packageManager = this.context.getPackageManager();
		this.memoryManager = new MemoryManager(this.context);
		this.appsView = ((AppsSlidingView) findViewById(R.id.running_apps_view));
		Context viewContext = this.context;
		this.lightbar = ((AppsLightbar) findViewById(R.id.running_apps_lighter));

		// The context is set again before each BackgroundProvider getter.
		BackgroundProvider.setContext(viewContext);
		Drawable normal = BackgroundProvider.getNormalBackground();
		BackgroundProvider.setContext(viewContext);
		Drawable selected = BackgroundProvider.getSelectedBackground();
		// The casts require both backgrounds to be BitmapDrawables; any other type throws
		// ClassCastException.
		this.lightbar.setNormalBitmap(((BitmapDrawable) normal)
				.getBitmap());
		this.lightbar.setSelectedBitmap(((BitmapDrawable) selected)
				.getBitmap());

		this.appsView.setLightbar(this.lightbar);
		this.appsView.setDisplayMode(4);

		this.appsView.setGridSize(4, 4);

		this.appsView.setVerticalOff();
		this.appsView.setItemClickListener(this);

		this.appsView.bindAdapter(MemoryManager.createAdapter(this.context, 1));

		this.closeAllButton = ((Button) findViewById(R.id.running_close_all_btn));

		this.closeAllButton.setBackgroundResource(R.drawable.widget_btn);
		this.closeAllButton.setOnClickListener(this.closeAllListener);
		
		Context inflaterContext = this.context;
		LayoutInflater inflater = (LayoutInflater) inflaterContext
				.getSystemService("layout_inflater");
		View popupView = inflater.inflate(
				R.layout.panda_box_running_popup_launcher, null);

		// The popup is built once and reused for every item click; its size is fixed at 230 by 115
		// dp, converted to pixels.
		this.popupWindow = new PopupWindow(popupView);
		this.popupWindow.setAnimationStyle(R.style.PandaBoxPopupAnimation);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setWidth(DensityUtils.dipToPx(inflaterContext,
				230.0F));
		this.popupWindow.setHeight(DensityUtils.dipToPx(inflaterContext,
				115.0F));
		this.closeView = ((TextView) popupView
				.findViewById(R.id.running_popup_close));
		this.lockView = ((TextView) popupView
				.findViewById(R.id.running_popup_lock));
		this.unlockView = ((TextView) popupView
				.findViewById(R.id.running_popup_unlock));
		this.gotoView = ((TextView) popupView
				.findViewById(R.id.running_popup_goto));
		this.infoView = ((TextView) popupView
				.findViewById(R.id.running_popup_info));

		// All five popup entries share the one listener that was built with this view.
		this.closeView.setOnClickListener(this.popupClickListener);
		this.lockView.setOnClickListener(this.popupClickListener);
		this.unlockView.setOnClickListener(this.popupClickListener);
		this.gotoView.setOnClickListener(this.popupClickListener);
		this.infoView.setOnClickListener(this.popupClickListener);
		// memoryInfo is created last, but updateCloseAllText needs it before any refresh.
		this.memoryInfo = new MemoryInfo(this.context);
		this.unit = MemoryInfo.getUnit();
	}
}
