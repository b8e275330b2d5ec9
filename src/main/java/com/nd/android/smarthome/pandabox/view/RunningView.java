/*
 * Shows the apps whose processes are running in a paged 4x4 horizontal grid, with a per-app action
 * popup and a close-all button that reports memory. onFinishInflate wires the system services,
 * grid settings, locked-app keys, popup views and memory helper. It must run before refresh,
 * onItemChosen or the close methods, because they all use the fields it sets. getRunningApps turns
 * running processes into sorted launcher entries and starts an icon loader on them. closeApp and
 * closeApps kill packages through ActivityManager and then call refresh, which updates the
 * close-all label and starts a list-loading thread.
 */
package com.nd.android.smarthome.pandabox.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.LauncherModel;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.pandabox.util.MemoryInfoHelper;
import com.nd.android.smarthome.pandabox.view.helper.DragInfo;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.widget.memory.AppMemoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RunningView extends RelativeLayout implements
        ItemChosenCallback {

    Context context;
    Activity activity;
    PopupWindow popupWindow;
    TextView closeText;
    TextView lockText;
    TextView unlockText;
    TextView gotoText;
    TextView infoText;
    AppsSlidingView appsSlidingView;
    ActivityManager activityManager;
    PackageManager packageManager;
    private AppMemoryManager memoryMonitor;
    /**
     * getRunningApps clears and refills this same list on every call and returns it, so a caller
     * that keeps the returned reference also sees the next rebuild.
     */
    List runningApps = new ArrayList();
    private AppsLightbar lightbar;
    private Button closeAllButton;

    public RunningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Looks up the activity that the launch intent points to, with its meta-data. A missing
     * component is printed and returned as null, so the caller skips that app instead of stopping
     * the scan.
     */
    private ActivityInfo resolveActivityInfo(Intent intent) throws NameNotFoundException {
        ActivityInfo activityInfo = null;
        try {
            activityInfo = packageManager.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        } catch (NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return activityInfo;
    }

    // restartPackage is used below API level 8, killBackgroundProcesses from then on
    static void closeApp(RunningView view, LauncherApplicationInfo app) {
        // This first kill targets the package that getRunningApps pinned on the app's intent.
        if (Build.VERSION.SDK_INT < 8) {
            view.activityManager.restartPackage(app.intent.getPackage());
        } else {
            view.activityManager.killBackgroundProcesses(app.intent.getPackage());
        }
        // A second pass looks at no more than 30 running tasks. It kills again by a task's base
        // package when that task reports no running activities and belongs to the same package.
        List<ActivityManager.RunningTaskInfo> tasks = view.activityManager.getRunningTasks(30);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.numRunning == 0 && task.baseActivity.getPackageName().equals(app.intent.getPackage())) {
                if (Build.VERSION.SDK_INT < 8) {
                    view.activityManager.restartPackage(task.baseActivity.getPackageName());
                } else {
                    view.activityManager.killBackgroundProcesses(task.baseActivity.getPackageName());
                }
            }
        }
        // Rebuilds the list and the memory label so the closed app drops out of the grid.
        view.refresh();
    }

    /**
     * Uses the same kill steps as closeApp for each app. The task list is read once, before any
     * kill, and refresh runs once at the end instead of once per app. Every element must be a
     * LauncherApplicationInfo, or the loop's cast throws ClassCastException.
     */
    static void closeApps(RunningView view, List apps) {
        List<ActivityManager.RunningTaskInfo> tasks = view.activityManager.getRunningTasks(30);
        for (LauncherApplicationInfo app : (List<LauncherApplicationInfo>) apps) {
            if (Build.VERSION.SDK_INT < 8) {
                view.activityManager.restartPackage(app.intent.getPackage());
            } else {
                view.activityManager.killBackgroundProcesses(app.intent.getPackage());
            }
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.numRunning == 0 && task.baseActivity.getPackageName().equals(app.intent.getPackage())) {
                    if (Build.VERSION.SDK_INT < 8) {
                        view.activityManager.restartPackage(task.baseActivity.getPackageName());
                    } else {
                        view.activityManager.killBackgroundProcesses(task.baseActivity.getPackageName());
                    }
                }
            }
        }
        view.refresh();
    }

    /**
     * Builds one DragInfo per running process. The process name is used as a package name, so a
     * process whose name has no launch intent or resolvable activity is skipped. The result is
     * sorted, and an icon-loader thread is started over the collected entries.
     */
    final List getRunningApps() {
        Intent intent;
        ActivityInfo activityInfo;
        // The loader collects each entry through addPendingInfo during the scan and is started
        // only after sorting, so it works on the final set.
        AppIconLoaderThread helper = new AppIconLoaderThread(this);
        runningApps.clear();
        try {
            List list = activityManager.getRunningAppProcesses();
            Iterator iterator = list.iterator();
            DragInfo info;
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) iterator.next();
                // Leaves this app's own process out of the list. The comparison ignores case.
                if (process.processName.equalsIgnoreCase(context.getPackageName())) {
                    continue;
                }
                intent = packageManager.getLaunchIntentForPackage(process.processName);
                if (intent == null) {
                    continue;
                }
                // Pins the package on the intent, because closeApp and closeApps later read the
                // package to kill from app.intent.getPackage().
                intent.setPackage(process.processName);
                activityInfo = resolveActivityInfo(intent);
                if (activityInfo == null) {
                    continue;
                }
                info = new DragInfo();
                // The checks that follow fill title, intent and componentName only where they are
                // still empty after addPendingInfo, so any value already present is kept.
                helper.addPendingInfo(info, activityInfo);
                if(FormatUtil.isEmptyText(info.title)){
                    info.title = activityInfo.loadLabel(packageManager);
                }
                // Falls back to the activity class name when no label was loaded.
                if (info.title == null) {
                    info.title = activityInfo.name;
                }
                if (info.intent == null) {
                    info.intent = intent;
                } else {
                    String packageName = info.intent.getPackage();
                    // A package that is only whitespace, such as "  ", counts as empty after trim,
                    // and the process name replaces it.
                    boolean isEmptyName = (packageName == null) || packageName.trim().equals("");
                    if (isEmptyName) {
                        info.intent.setPackage(process.processName);
                    }
                }
                // A component whose string form is empty is treated the same as a missing one.
                if ((info.componentName == null) || "".equals(info.componentName.toString())) {
                        info.componentName = intent.getComponent();
                }
                runningApps.add(info);
            }
        } catch (NameNotFoundException exception) {
            exception.printStackTrace();
        }
        if ((runningApps != null) && (runningApps.size() > 0)){
            // Sorting happens before the loader starts, so grid positions follow
            // LauncherModel.appComparator order.
            Collections.sort(runningApps, LauncherModel.appComparator);
        }
        helper.start();
        return runningApps;
    }
    /**
     * Total memory text, read once in onFinishInflate and reused by every label update.
     */
    private String totalLabel;
    private String memoryText;
    private MemoryInfoHelper memoryInfo;
    /**
     * Fills the running_close_all format with available memory as the first argument and total
     * memory as the second. It needs memoryInfo, totalLabel and closeAllButton from
     * onFinishInflate, so calling it before inflation throws NullPointerException.
     */
    final void updateCloseAllText() {
        memoryText = memoryInfo.readAvailableMemory();
        String closeAllFormat = getResources().getString(R.string.running_close_all);
        String closeAllText = String.format(closeAllFormat, memoryText, totalLabel);
        closeAllButton.setText(closeAllText);
    }

    /**
     * As a field initializer, this exists before onFinishInflate attaches it to the close-all
     * button.
     */
    private OnClickListener closeAllListener = new MemoryCleanClickListener(this);

    public final void dismissPopup() {
        // Does nothing when the popup has not been created yet or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Shared record of the last chosen item and its cell view. It is overwritten on every
     * onItemChosen.
     */
    ItemSelection clickState = new ItemSelection(this);

    @Override
    public final void onItemChosen(AdapterView parent, View selectedView, int position) {
        LauncherApplicationInfo item = (LauncherApplicationInfo) appsSlidingView.getAdapter().getItem(position);
        clickState.item = item;
        clickState.itemView = selectedView;

        // An item whose component key is among the grid's selected keys counts as locked: the
        // popup then shows Unlock and hides Lock, and the reverse for an unlocked item. The parent
        // must be an AppsSlidingView.
        boolean contains = ((AppsSlidingView) parent).getSelectedKeys().contains(item.componentName.toString());
        int visible = View.VISIBLE;
        int gone = View.GONE;

        lockText.setVisibility(contains ? gone : visible);
        unlockText.setVisibility(contains ? visible : gone);

        // position - (position / 16) * 16 is the index within a 16-item page, and % 4 gives its
        // column, matching setGridSize(4, 4). Example: position 21 gives 5, which is column 1.
        // Changing the grid size means changing both numbers.
        int subPos = (position - (position / 16) * 16) % 4;
        // Column 0 places the popup at the cell's left edge, lifted by half the cell's height. For
        // example, a cell with top 300 and height 120 puts the popup at y 240.
        if(subPos == 0) {
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_down_right));
            popupWindow.showAtLocation(selectedView, Gravity.NO_GRAVITY, selectedView.getLeft(), selectedView.getTop() - selectedView.getHeight() / 2);
        } else if(subPos == 1) {
            // Column 1 shifts the popup left by half its width: the width is 230dp, so the shift
            // is 115dp in pixels. It sits at the cell's top.
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_down_center));
            popupWindow.showAtLocation(selectedView, Gravity.NO_GRAVITY, selectedView.getLeft() - popupWindow.getWidth() / 2, selectedView.getTop());
        } else if(subPos == 2) {
            // Column 2 uses the center background, placed at the cell's left and top without any
            // offset.
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_down_center));
            popupWindow.showAtLocation(selectedView, Gravity.NO_GRAVITY, selectedView.getLeft(), selectedView.getTop());
        } else if(subPos == 3) {
            // Column 3 uses the left-pointing background at the cell's left and top.
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup_down_left));
            popupWindow.showAtLocation(selectedView, Gravity.NO_GRAVITY, selectedView.getLeft(), selectedView.getTop());
        }
    }

    public final void setActivity(Activity activity) {
        // Needs appsSlidingView, so it must be called after inflation.
        this.activity = activity;
        appsSlidingView.setActivity(activity);
    }

    public final boolean isPopupShowing() {
        // Reports false before onFinishInflate has created the popup.
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void refresh() {
        // The label updates synchronously on the calling thread. Each call starts a new
        // RunningListLoaderThread to reload the list.
        updateCloseAllText();
        Thread thread = new RunningListLoaderThread(this);
        thread.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Services are fetched first, because every scan and kill goes through activityManager and
        // packageManager.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = context.getPackageManager();

        memoryMonitor = new AppMemoryManager(context);

        appsSlidingView = (AppsSlidingView)findViewById(R.id.running_apps_view);

        lightbar = (AppsLightbar)findViewById(R.id.running_apps_lighter);
       
        // The cached lightbar drawables must be BitmapDrawable instances; any other type throws
        // ClassCastException at the casts below.
        Drawable left = DrawableCache.getInstance(context).getLightbarLeftDrawable();
        Drawable right = DrawableCache.getInstance(context).getLightbarRightDrawable();
        lightbar.setNormalBitmap(((BitmapDrawable)left).getBitmap());
        lightbar.setSelectedBitmap(((BitmapDrawable)right).getBitmap());

        appsSlidingView.setLightbar(lightbar);
        appsSlidingView.setMode(4);
        // The grid is 4x4, matching the 16 and 4 used for popup placement in onItemChosen.
        appsSlidingView.setGridSize(4,4);
        appsSlidingView.setHorizontal();
        // Registers this view as the grid's ItemChosenCallback, so onItemChosen receives the
        // grid's item choices.
        appsSlidingView.setChildClickListener(this);
        // Locked apps become the grid's selected keys, which onItemChosen checks to choose between
        // Lock and Unlock.
        appsSlidingView.setSelectedKeys(AppMemoryManager.getLockedApps(context, 1));

        closeAllButton = (Button)findViewById(R.id.running_close_all_btn);
        closeAllButton.setBackgroundResource(R.drawable.widget_btn);
        closeAllButton.setOnClickListener(closeAllListener);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.panda_box_running_popup_launcher, null);

        // Width and height are set explicitly below, because this constructor gives the popup no
        // size.
        popupWindow = new PopupWindow(popupView);
            
        popupWindow.setAnimationStyle(R.style.PandaBoxPopupAnimation);
        // Lets a touch outside the popup reach the popup window.
        popupWindow.setOutsideTouchable(true);
        // The 230 x 115 dp size is converted to pixels. The width also drives the column-1 offset
        // in onItemChosen.
        popupWindow.setWidth(DisplayUtils.dpToPx(context, 230f));
        popupWindow.setHeight(DisplayUtils.dpToPx(context, 115f));
        closeText = (TextView)popupView.findViewById(R.id.running_popup_close);
        lockText = (TextView)popupView.findViewById(R.id.running_popup_lock);
        unlockText = (TextView)popupView.findViewById(R.id.running_popup_unlock);
        gotoText = (TextView)popupView.findViewById(R.id.running_popup_goto);
        infoText = (TextView)popupView.findViewById(R.id.running_popup_info);
        // popupClickListener is a field initializer, so it is already set when inflation calls
        // this method. All five popup actions share it.
        closeText.setOnClickListener(popupClickListener);
        lockText.setOnClickListener(popupClickListener);
        unlockText.setOnClickListener(popupClickListener);
        gotoText.setOnClickListener(popupClickListener);
        infoText.setOnClickListener(popupClickListener);
        memoryInfo = new MemoryInfoHelper(this.context);
        // Only total memory is read here; available memory is read again on every
        // updateCloseAllText.
        totalLabel = MemoryInfoHelper.readTotalMemory();
    }

    // for popup view, close, lock, unlock, goto, info
    private OnClickListener popupClickListener = new RunningItemActionListener(this);

}
