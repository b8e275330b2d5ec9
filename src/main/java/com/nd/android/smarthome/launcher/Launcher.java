/*
 * Runs the home screen. It builds the desktop from one of two layouts and wires the workspace,
 * dock, delete zone, group labels and app groups to two drag controllers. It is also the model's
 * callback target while items, widgets and folders are bound. onCreate reads config rows to pick
 * the layout and first-run flags, restores a pending add cell or folder rename from saved state,
 * and starts the loader unless that restore defers it to onResume. Picker and configuration
 * activities report back through onActivityResult, whose request codes route to the shortcut,
 * folder, live folder, app widget, dock and package-widget handlers. pendingAddInfo, the scratch
 * array tmpCellXY and waitingForResult carry an add across those round trips, while desktopItems
 * and the static folders map mirror what the workspace shows.
 */
package com.nd.android.smarthome.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.ReadmeActivity;
import com.nd.android.smarthome.activity.dialog.LauncherDialog;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.ConfigDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.database.IconMaskStore;
import com.nd.android.smarthome.rawapp.RawAppDao;
import com.nd.android.smarthome.dockbar.DockbarDao;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.ConfigHelper;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.multitouch.ScreenPreviewController;
import com.nd.android.smarthome.shake.ShakeDetector;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme2.ThemeLoader;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.ui.ActionListener;
import com.nd.android.smarthome.ui.GridMetrics;
import com.nd.android.smarthome.ui.ToggleListener;
import com.nd.android.smarthome.ui.TouchCallbacks;
import com.nd.android.smarthome.ui.dockbar.DockAddDialog;
import com.nd.android.smarthome.ui.dockbar.DockbarMenuDialog;
import com.nd.android.smarthome.ui.dockbar.SmartDockbar;
import com.nd.android.smarthome.ui.common.SmartGroupFactory;
import com.nd.android.smarthome.ui.lightbar.SmartAppLightBar;
import com.nd.android.smarthome.ui.lightbar.SmartCommonLightbar;
import com.nd.android.smarthome.ui.menu.LauncherMenu;
import com.nd.android.smarthome.ui.smartdrag.DragController;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupIconAreaView;
import com.nd.android.smarthome.ui.smartgroup.SmartGroupWorkspace;
import com.nd.android.smarthome.ui.smartlabels.SmartGroupHiddenListennerView;
import com.nd.android.smarthome.ui.smartlabels.v1.OnLabelRemoveListener;
import com.nd.android.smarthome.ui.smartlabels.v2.SmartSortViewGroup;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.PandaHomeUtils;
import com.nd.android.smarthome.utils.StringUtils;
import android.os.Build;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.webconnect.versionupdate.SoftUpdateDialog;
import com.nd.android.smarthome.widget.StyleFactory;
import com.nd.android.smarthome.widget.guide.NdSmsGuide;
import com.nd.android.smarthome.widget.guide.SinaWeiboGuide;
import com.nd.android.smarthome.widget.pandawidget.PandaWidgetResolver;
import com.nd.android.smarthome.widget.pandawidget.PandaWidgetViewContainer;
import com.nd.android.smarthome.widget.pandawidget.WidgetCallbackInvoker;
import com.nd.android.smarthome.widget.pandawidget.WidgetDao;
import com.nd.android.smarthome.widget.pandawidget.WidgetInfo;
import com.nd.android.smarthome.widget.pandawidget.WidgetInfoParser;
import com.nd.android.smarthome.widget.pandawidget.activity.WidgetChoose;
import com.nd.android.smarthome.widget.quickfind.QuickFindWidget;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Launcher extends Activity implements View.OnClickListener,
        View.OnLongClickListener, LauncherDataListener, OnLabelRemoveListener {
    /**
     * Static map from folder item id to its folder info, shared by every instance of this
     * activity. bindFolders, the folder adds and addLiveFolder fill it, and finishBinding reads it
     * to reopen folders saved as open.
     */
    static HashMap folders = new HashMap();
    /**
     * Read and written only through getWorkspaceState and setWorkspaceState, which both lock
     * sLock; it starts at 2.
     */
    private static int workspaceState = 2;
    /**
     * onCreate replaces it with the workspace's child count; getScreenCount falls back to half of
     * it when no workspace exists yet.
     */
    static int screenCount = 5;
    private static final Object sLock = new Object();
    private static boolean debugLogging = false;
    ImageView iconHit;
    Animation fadeInAnimation;
    DragLayer dragLayer;
    public Workspace workspace;
    public FrameLayout workspaceLayer;
    private DeleteZone deleteZone;

    SmartAppLightBar appLightBar;
    SmartCommonLightbar workspaceLightbar;
    Animation fadeOutAnimation;
    LauncherStateListener allAppsView;
    /**
     * True when onCreate restored a pending add cell or a folder rename from saved state. onCreate
     * then skips startLoader, and onResume starts the loader once and clears the flag. While it is
     * set, shortcut, live folder and app widget adds write the model but create no view.
     */
    boolean restoring;
    /**
     * Set by onRestoreInstanceState and cleared again in finishBinding once binding is done.
     */
    private Bundle savedInstanceState;
    private LayoutInflater inflater;
    private AppWidgetManager appWidgetManager;
    LauncherAppWidgetHost appWidgetHost;
    private final BroadcastReceiver closeDialogReceiver = new HomeKeyReceiver(
            this);
    private final ContentObserver contentObserver = new LauncherSettingsObserver(
            this);
    /**
     * Each of these four flags becomes true when its Smart_Config row already existed at onCreate,
     * so on a first start all four are false.
     */
    private boolean componentSkin = false;
    private boolean firstSwitch = true;
    private boolean readmeShown = true;
    boolean firstLoad = true;
    private BroadcastReceiver externalStorageReceiver = new ExternalStorageReceiver(
            this);
    private ThemeChangeReceiver themeChangeReceiver = new ThemeChangeReceiver(
            this);
    private BroadcastReceiver homeQueryReceiver = new HomeQueryReceiver(
            this);

    /**
     * The bundle onCreate received. finishBinding reopens folders from it and then drops it, and
     * isSpaceAvailable reads its occupied-cell array while it is still held.
     */
    private Bundle savedState;

    /**
     * Scratch cell pair shared by the widget adds: isSpaceAvailable writes the found cell into it
     * and the caller reads both entries right away, before any other add can reuse it.
     */
    private final int[] tmpCellXY = new int[2];
    /**
     * Collects characters typed on the workspace for the type-to-search path in onKeyDown;
     * startSearch takes its text and empties it.
     */
    private SpannableStringBuilder searchBuffer = null;
    LauncherModel model;
    private DragController dragController;
    /**
     * Target cell of the add in progress. It is set from a long press, from saved state or by
     * saveAddCellState, and the add branches of onActivityResult run only while it is non-null.
     */
    private CellInfo pendingAddInfo;
    FolderTitleInfo pendingFolderInfo;
    private ShakeDetector shakeDetector = null;
    private OrientationListener orientationListener = null;
    private DragHelper workspaceHelper;
    private CellInfo savedAddInfo;
    /**
     * Gets every key code from onKeyDown, in insertion order: the group drag controller, the
     * labels, then the preview controller.
     */
    private List lifecycleListeners = new ArrayList();
    /**
     * Theme named by the launching intent; applyTheme clears it once the apply dialog is shown.
     */
    private String themeName;

    private SmartGroupWorkspace sortWorkspace;
    private LinearLayout smartGroupsContainer;

    SmartSortViewGroup smartLabels;
    public SmartGroupHiddenListennerView hiddenLabelsView;

    /**
     * Group descriptors; the sortIndex of each SortableItem is used as the group id throughout
     * this class.
     */
    List groupList;
    /**
     * The default group view, created as group 0 on the first addItemsToScreen call; pendingGroup
     * is a separately created group shown in its place, or null.
     */
    SmartGroupIconAreaView activeGroup;
    SmartGroupIconAreaView pendingGroup;
    /**
     * Lazily created group views keyed by group id, filled by getOrCreateGroup; the active group
     * is not stored here.
     */
    Map groupViews = new HashMap();
    LauncherMenu launcherMenu;
    private ScreenPreviewController multiTouch;
    /**
     * Icon of each group keyed by group id, rebuilt from groupList. selectGroupLabel reads it, so
     * it must exist before a label is selected.
     */
    public Map labelIcons;
    int currentGroupId = -1;
    public IconCache dataProvider;
    private Thread loaderThread;
    private ArrayList desktopItems = new ArrayList();
    /**
     * Package name to the package widgets on the desktop, stored by showWidgetsForPackage;
     * reloadPandaWidgets reads it when request 19 returns.
     */
    private Map widgetsByPackage = new HashMap();
    public SmartDockbar dockbar;
    public Handler handler = new Handler();
    public boolean fromPicker;
    /**
     * True between launching a dialog, picker or sub-activity and its result. It makes
     * isWorkspaceBusy true so long presses are ignored, and it gates what onSaveInstanceState
     * stores.
     */
    public boolean waitingForResult;
    private TouchCallbacks touchCallbacks;
    /**
     * False between onStart and onStop.
     */
    public boolean stopped = true;
    boolean workspaceLoading = false;
    private Handler shakeHandler = new ShakeHandler(this);

    /**
     * Applies the themed drawable at key index 1 to the delete zone; onCreate calls it once the
     * dock is set up.
     */
    final void applyThemeBackground() {
        ThemeResourceFactory.getInstance().applyDrawable(
                ThemeConstants.themeResKeys[1], deleteZone, 1);
    }

    /**
     * The light bar starts invisible. Labels and the app light bar are wired into the
     * workspace only in the up-down layout (mode 0).
     */
    final void initLightbar() {
        workspaceLightbar = (SmartCommonLightbar) dragLayer
                .findViewById(R.id.lightbar_workspace);
        // The normal and selected indicator drawables come from theme keys 19 and 20.
        Drawable normal = ThemeResourceFactory.getInstance().getDrawable(
                ThemeConstants.themeResKeys[19]);
        Drawable selected = ThemeResourceFactory.getInstance().getDrawable(
                ThemeConstants.themeResKeys[20]);
        workspaceLightbar.setIndicatorDrawables(normal, selected);
        workspaceLightbar.setVisibility(View.INVISIBLE);
        workspace.setLightbar(workspaceLightbar);
        if (AppEnvironment.defaultMode == 0) {
            workspace.setLabels(smartLabels);
            workspace.setAppLightBar(appLightBar);
        }
    }

    /**
     * Closes the folder the workspace reports as open, if any; it runs before another folder opens
     * and on BACK.
     */
    private void closeOpenFolder() {
        Folder folder = workspace.getOpenFolder();
        if (folder != null)
            closeFolder(folder);
    }

    /**
     * Prefers the theme taken from the launching intent and otherwise asks ConfigHelper, so it
     * still returns a name after applyTheme has cleared the field.
     */
    final String getThemeName() {
        if (!StringUtils.isEmpty(themeName))
            return themeName;
        else
            return ConfigHelper.getOutsideTheme(this);
    }

    // Returns the layout of the widget package whose span matches the given
    // widget, or -1.
    private int findLayoutCell(int[] layouts, WidgetInfo widgetInfo) {
        // Returns the layoutId parsed from the first of the package's layouts whose span equals
        // the widget's. For a 4x2 widget and layouts that parse to 2x2 and then 4x2, the second
        // one's layoutId is returned.
        PandaWidgetResolver resolver;
        try {
            resolver = new PandaWidgetResolver(this,
                    widgetInfo.packageName);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            // A package that can no longer be resolved gives -1, which the caller treats as no
            // match and skips.
            nameNotFoundException.printStackTrace();
            return -1;
        }
        for (int k = 0; k < layouts.length; k++) {
            WidgetInfo candidate = WidgetInfoParser.parse(resolver,
                    resolver.getLayoutXml(layouts[k]));
            if (candidate.spanX == widgetInfo.spanX
                    && candidate.spanY == widgetInfo.spanY)
                return candidate.layoutId;
        }
        return -1;
    }

    /**
     * Adds a built-in widget in the first free area of its span, searched from pendingAddInfo.
     * After the out-of-space toast it returns null. Otherwise it records the item in desktopItems
     * and the model before inflating, attaches the view at the item's own screen and cell, and
     * marks the rows it covers.
     */
    private View addWidgetView(LauncherAppWidgetInfo widgetInfo, int id) {
        CellInfo addInfo = pendingAddInfo;
        int[] cellXY = tmpCellXY;
        if (!isSpaceAvailable(addInfo, cellXY, widgetInfo.spanX, widgetInfo.spanY))
            return null;
        desktopItems.add(widgetInfo);
        LauncherModel.addItem(this, widgetInfo, -100L, workspace.getCurrentScreen(),
                cellXY[0], cellXY[1], false);
        View widgetView = inflater.inflate(id,
                (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), false);
        // Only the quick find layout needs a reference back to this activity.
        if (id == R.layout.widget_quick_find)
            ((QuickFindWidget) widgetView).setLauncher(this);
        widgetView.setTag(widgetInfo);
        attachWidgetView(widgetInfo, widgetView);

        workspace.markCells(widgetInfo.screen, (byte) widgetInfo.cellY,
                (byte) widgetInfo.spanY);
        return widgetView;
    }

    /**
     * Uses the current screen only as the parent for inflating; inflateShortcut does not attach
     * the view, and the caller places it.
     */
    private View createShortcutView(ShortcutInfo shortcut) {
        ViewGroup group = (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen());
        return inflateShortcut(group, shortcut);
    }

    static void setWorkspaceState(int state) {
        // Both accessors lock the same sLock, so a state written on one thread is seen by the
        // other.
        synchronized (sLock) {
            workspaceState = state;
            return;
        }
    }

    /**
     * Makes the group current for this activity and for the group drag controller, and routes
     * workspace toggles to it. The change-group guide appears only while firstSwitch is false,
     * which happens only when its config row was missing at onCreate, and then at most once
     * because the flag is set right after.
     */
    private void showGroupView(int groupId, SmartGroupIconAreaView group) {
        currentGroupId = groupId;
        dragController.setCurrentGroup(groupId);
        if (!firstSwitch) {
            showGuide(R.drawable.guide_change_group);
            firstSwitch = true;
        }
        workspace.setToggleListener((ToggleListener) group);
    }

    /**
     * Adds an application shortcut on the current screen at the first free single cell. The chosen
     * cell is written into addInfo, and the shortcut gets container -1 before the workspace adds
     * it.
     */
    private void addShortcutFromIntent(Context context, Intent intent, CellInfo addInfo) {
        addInfo.screen = workspace.getCurrentScreen();
        if (findEmptyCell(addInfo)) {
            ShortcutInfo appInfo = model.createAppInfo(
                    context.getPackageManager(), intent);
            if (appInfo != null) {
                // The shortcut keeps the component from the picker intent as its activity.
                appInfo.setActivity(intent.getComponent());
                appInfo.containerId = -1L;
                workspace.addApplicationShortcut(appInfo, addInfo, isWorkspaceBusy());
            } else
                Log.e("Launcher", (new StringBuilder())
                        .append("Couldn't find ActivityInfo for selected application: ")
                        .append(intent).toString());
        }
    }

    /**
     * Refills groupList in place from the database, rebuilds labelIcons if it exists, refreshes
     * the labels and rebinds the icons of every cached group view. With firstTime the current
     * group becomes the first group's sortIndex, so the database must return at least one group.
     * The active group is rebound now and refreshed again by a runnable 500 ms later.
     */
    private void reloadGroups(DBUtil dbUtil, boolean firstTime) {
        List groups = GroupManager.getGroups(this, dbUtil);
        groupList.clear();
        groupList.addAll(groups);
        if (labelIcons != null) {
            labelIcons.clear();
            for (SortableItem group : (List<SortableItem>) groupList)
                labelIcons.put(group.sortIndex, group.icon);
        }
        smartLabels.refreshPages();
        for (Integer id : (Set<Integer>) groupViews.keySet()) {
            ((SmartGroupIconAreaView) groupViews.get(id)).bindIcon(dbUtil,
                    dataProvider);
        }
        if (firstTime)
            currentGroupId = ((SortableItem) groups.get(0)).sortIndex;
        if (activeGroup != null) {
            activeGroup.bindIcon(dbUtil, dataProvider);
            handler.postDelayed(new GroupRefreshRunnable(this), 500L);
        }
    }

    private void initAppLightBar(DragLayer dragLayer) {
        // Same set-up as the workspace light bar, using theme keys 21 and 22; the bar stays
        // invisible until a group shows it.
        appLightBar = (SmartAppLightBar) dragLayer
                .findViewById(R.id.smart_groups_control_lightbar);
        Drawable normal = ThemeResourceFactory.getInstance().getDrawable(
                ThemeConstants.themeResKeys[21]);
        Drawable selected = ThemeResourceFactory.getInstance().getDrawable(
                ThemeConstants.themeResKeys[22]);
        appLightBar.setIndicatorDrawables(normal, selected);
        appLightBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Static bridges that let the helper classes reach private methods of a given launcher
     * instance.
     */
    static void reloadGroupsKeepingCurrent(Launcher launcher, DBUtil dbUtil) {
        launcher.reloadGroups(dbUtil, false);
    }

    static void setUpAppLightBar(Launcher launcher, DragLayer layer) {
        launcher.initAppLightBar(layer);
    }

    static void applyNamedTheme(Launcher launcher, String theme) {
        launcher.applyTheme(theme);
    }

    private void attachWidgetView(LauncherAppWidgetInfo awi, View view) {
        // Places the view at the item's own screen and cell. The up-down layout (mode 0) keeps the
        // full spanX, so a 4-wide widget stays 4 wide there but is cut to 2 in the other layout.
        if (AppEnvironment.defaultMode == 0) {
            workspace.addInScreen(view, awi.screen, awi.cellX, awi.cellY, awi.spanX,
                    awi.spanY, false);
        } else {
            // The left-right layout allows at most two columns
            int spanX = awi.spanX > 2 ? 2 : awi.spanX;
            workspace.addInScreen(view, awi.screen, awi.cellX, awi.cellY, spanX,
                    awi.spanY, false);
        }
    }

    static void removeFolderEntry(FolderTitleInfo folderInfo) {
        // Folders are keyed by item id, so this must be the same id that addLiveFolder or the
        // folder add stored.
        folders.remove(Long.valueOf(folderInfo.itemId));
    }

    /**
     * Binds the group's grid metrics to the light bar right away and again from a runnable 100 ms
     * later.
     */
    private void updateGroupLightBar(SmartGroupIconAreaView group) {
        GridMetrics metrics = (GridMetrics) group;
        appLightBar.bindGroup(metrics);
        handler.postDelayed(new LightBarUpdateRunnable(this, metrics), 100L);
    }

    /**
     * Looks for a spanX by spanY area in addInfo's own vacant-cell snapshot. If that snapshot has
     * no room, it rebuilds the snapshot from the workspace, passing the occupied cells saved in
     * savedState when there are any. On success the cell is in cellXY. On failure it shows the
     * out-of-space toast and returns false, leaving cellXY to be ignored.
     */
    private boolean isSpaceAvailable(CellInfo addInfo, int[] cellXY, int spanX,
            int spanY) {
        if (!addInfo.findCell(cellXY, spanX, spanY)) {
            boolean[] occupied = savedState != null ? savedState
                    .getBooleanArray("launcher.add_occupied_cells") : null;
            if (!workspace.findAllVacantCells(occupied).findCell(cellXY,
                    spanX, spanY)) {
                // The toast is the only feedback; callers just stop, or for a platform widget
                // release its id.
                Toast.makeText(this, getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value under the same lock the setter uses.
     */
    static int getWorkspaceState() {
        synchronized (sLock) {
            return workspaceState;
        }
    }

    /**
     * Builds a live folder from the extras of the creator's result, stores it in the model at
     * addInfo's cell and records it in folders. The icon is loaded from the other app's resources
     * named by the icon extra. Any failure, or a missing or other kind of extra, falls back to the
     * default folder icon.
     */
    private static LiveFolderInfo addLiveFolder(Context context, Intent intent,
            CellInfo addInfo) {
        Intent baseIntent = (Intent) intent
                .getParcelableExtra("android.intent.extra.livefolder.BASE_INTENT");
        String name = intent.getStringExtra("android.intent.extra.livefolder.NAME");
        Parcelable extra = intent.getParcelableExtra("android.intent.extra.livefolder.ICON");
        Drawable icon;
        Intent.ShortcutIconResource iconResource;
        if (extra != null && extra instanceof Intent.ShortcutIconResource) {
            iconResource = null;
            try {
                iconResource = (Intent.ShortcutIconResource) extra;
                Resources resources = context.getPackageManager()
                        .getResourcesForApplication(iconResource.packageName);
                icon = resources.getDrawable(resources.getIdentifier(
                        iconResource.resourceName, null, null));
            } catch (Exception e) {
                Log.w("Launcher", "Could not load live folder icon: " + extra);
                // iconResource keeps the cast reference even when its drawable could not be
                // loaded, so only the bitmap falls back.
                icon = null;
            }
        } else {
            iconResource = null;
            icon = null;
        }
        if (icon == null)
            icon = context.getResources().getDrawable(R.drawable.ic_launcher_folder);
        LiveFolderInfo info = new LiveFolderInfo();
        info.icon = IconUtils.createIconBitmap(icon, context);
        info.title = name;
        info.iconResource = iconResource;
        info.uri = intent.getData();
        info.baseIntent = baseIntent;
        // A missing display mode extra gives 1; openFolder uses the list layout only for mode 2
        // and the grid layout otherwise.
        info.displayMode = intent.getIntExtra(
                "android.intent.extra.livefolder.DISPLAY_MODE", 1);
        LauncherModel.addItem(context, info, -100L, addInfo.screen, addInfo.cellX,
                addInfo.cellY, false);
        folders.put(info.itemId, info);
        return info;
    }

    /**
     * Gives the group its id, this activity, the app light bar, the group drag controller and the
     * touch callbacks, then adds it with weight 1 so visible groups share the container equally.
     */
    private void initGroupView(int groupId, SmartGroupIconAreaView group) {
        group.setLauncher(groupId, this);
        group.setLightBar(appLightBar);
        group.setDragController(dragController);
        group.setListener(touchCallbacks);
        smartGroupsContainer.addView((View) group,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
    }

    /**
     * Handles request 19. For each widget of the package collected earlier, it picks the layout
     * whose span matches, removes the old view at the same cell and attaches a freshly built view.
     * A changed layout id is saved to the widget table. A toast and a reload runnable one second
     * later follow even when nothing was rebuilt.
     */
    private void reloadPandaWidgets(Intent intent) {
        String pkgName = intent.getStringExtra("widget_package");
        if (StringUtils.isEmpty(pkgName))
            return;
        int[] layouts = intent.getIntArrayExtra("widget_layout_resource");
        if (layouts == null || layouts.length == 0)
            return;
        // Only a package that showWidgetsForPackage listed before launching the category activity
        // has an entry here.
        List widgetInfos = (List) widgetsByPackage.get(pkgName);
        if (widgetInfos == null)
            return;
        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(this);

            Iterator iterator = widgetInfos.iterator();
            while (iterator.hasNext()) {
                WidgetInfo widgetInfo = (WidgetInfo) iterator.next();
                int layout = findLayoutCell(layouts, widgetInfo);
                if (layout == -1)
                    continue;
                ViewGroup viewGroup = (ViewGroup) workspace
                        .getChildAt(widgetInfo.screen);
                // Remove the old widget view at the same cell
                for (int m = 0; m < viewGroup.getChildCount(); m++) {
                    // Only the first child on that screen whose cellX and cellY match is removed;
                    // span is not compared.
                    View view = viewGroup.getChildAt(m);
                    LauncherItemInfo launcherItemInfo = (LauncherItemInfo) view
                            .getTag();
                    if (launcherItemInfo.cellX == widgetInfo.cellX
                            && launcherItemInfo.cellY == widgetInfo.cellY) {
                        viewGroup.removeView(view);
                        break;
                    }
                }

                try {
                    View widgetView = new PandaWidgetResolver(this,
                            widgetInfo.packageName).createView(layout);
                    // When the matched layout differs from the stored one, the item and the
                    // PANDAHOME_WIDGET row keyed by widget id and package both get the new id. A
                    // failed update is only logged, and the new view is still attached.
                    if (widgetInfo.layoutId != layout) {
                        Log.e("simpleWidget", "" + widgetInfo.layoutId);
                        Log.e("simpleWidget", "" + layout);
                        widgetInfo.layoutId = layout;
                        try {
                            dbHelper.execSqlWithArgs(
                                    "update PANDAHOME_WIDGET set layout = ? where widgetid = ? and package = ?",
                                    new Object[] { Integer.valueOf(layout),
                                            Integer.valueOf(widgetInfo.widgetId),
                                            widgetInfo.packageName });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    View container = new PandaWidgetViewContainer(this, widgetView);
                    container.setTag(widgetInfo);
                    attachWidgetView(widgetInfo, container);
                } catch (Exception e) {
                    // A failure while building one widget skips just that widget. An exception
                    // outside this inner try, such as in the removal loop, ends the loop early,
                    // but the toast and reload runnable still run.
                    e.printStackTrace();
                }
            }
            Log.e("simpleWidget", "" + intent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper opened for the layout updates is closed on every path, including early
            // failure.
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        AppUtils2.showToast(this, R.string.weather_reastart_yes);
        // The runnable is posted one second after the toast.
        handler.postDelayed(new WidgetReloadRunnable(this), 1000L);
        Log.e("completeReloadWidget", intent.toString());
    }

    /**
     * Opens a database connection just for this rebind and always closes it. A group without a
     * view of its own is a page of the active group, which reloads that page's apps.
     */
    static void rebindGroup(Launcher launcher, int groupId) {
        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(launcher);
            SmartGroupIconAreaView group = (SmartGroupIconAreaView) launcher.groupViews.get(groupId);
            // When no cached view exists for the id, the id is treated as a page of the active
            // group, so activeGroup must exist on that path.
            if (group != null)
                group.bindIcon(dbUtil, launcher.dataProvider);
            else
                launcher.activeGroup.setItems(groupId, AppGroupLoader.getGroupAppsWithIcons(groupId,
                        dbUtil, launcher.dataProvider));
        } finally {
            if (dbUtil != null) {
                dbUtil.close();
            }
        }
    }

    static void rebindAllGroups(Launcher launcher, DBUtil dbUtil) {
        // Needs an active group; every cached group view is then rebound with the same open
        // database helper.
        launcher.activeGroup.bindIcon(dbUtil, launcher.dataProvider);
        for (Integer id : (Set<Integer>) launcher.groupViews.keySet()) {
            ((SmartGroupIconAreaView) launcher.groupViews.get(id)).bindIcon(
                    dbUtil, launcher.dataProvider);
        }
        // Only the group on screen is redrawn: the pending group if there is one, otherwise the
        // active group.
        if (launcher.pendingGroup != null) {
            launcher.pendingGroup.invalidate();
        } else {
            launcher.activeGroup.invalidate();
        }
    }

    /**
     * Does nothing for an empty name. A theme not yet installed is installed from its package
     * first, with mode 2, and then the apply dialog opens. The field is cleared afterwards, so
     * later calls of getThemeName fall back to ConfigHelper.
     */
    private void applyTheme(String themeName) {
        if (!StringUtils.isEmpty(themeName)) {
            Log.e("Launcher", (new StringBuilder())
                    .append("applyOutsideTheme:").append(themeName).toString());
            if (!ThemeManager.isThemeIdPresent(this, themeName)) {
                List themeNames = new ArrayList();
                themeNames.add(themeName);
                ThemeLoader.installThemePackages(this, themeNames, 2);
            }
            ThemeApplier.showApplyDialog(this, themeName);
            this.themeName = null;
        }
    }

    /**
     * Searches a single free cell into a local array, so tmpCellXY is left as it was, and copies
     * the result into addInfo.cellX and cellY. addInfo.screen is not changed here; callers set it
     * first.
     */
    private boolean findEmptyCell(CellInfo addInfo) {
        int[] cell = new int[2];
        if (isSpaceAvailable(addInfo, cell, 1, 1)) {
            addInfo.cellX = cell[0];
            addInfo.cellY = cell[1];
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only on an intent that carries the HOME category; an intent with no categories at all
     * returns at once. It then scrolls to the default screen, selects page 0 of the active group
     * and focuses the workspace.
     */
    private void handleHomeIntent(Intent intent) {
        Set categories = intent.getCategories();
        boolean isHome;
        if (categories != null) {
            Iterator iterator = categories.iterator();
            isHome = false;
            do {
                if (!iterator.hasNext())
                    break;
                if (!"android.intent.category.HOME".equals(iterator.next()))
                    continue;
                isHome = true;
                break;
            } while (true);
        } else {
            return;
        }
        if (!isHome)
            return;
        // Animate only when the activity was not brought to front
        boolean isJump = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        isJump = !isJump;
        // The move runs only when another screen is showing, so a home press on the default screen
        // does not scroll.
        if (!workspace.isDefaultScreenShowing())
            workspace.moveToDefaultScreen(isJump);
        if (activeGroup != null)
            activeGroup.selectPage(0);
        focusWorkspace();
    }

    /**
     * Finds the group by sortIndex with a linear scan and removes it from the list the labels
     * show. An id that is not present leaves the list and labels untouched.
     */
    static void removeGroup(Launcher launcher, int groupId) {
        int size = launcher.groupList.size();
        int index;
        for (index = 0; index < size
                && ((SortableItem) launcher.groupList.get(index)).sortIndex != groupId; index++) {
        }
        if (index != size) {
            launcher.groupList.remove(index);
            launcher.smartLabels.refreshPages();
        }
    }

    /**
     * Inflates a user folder for FolderInfo, or a live folder for LiveFolderInfo in list form for
     * display mode 2 and grid form otherwise; any other info type opens nothing. The folder is
     * bound, marked opened, placed on its own screen, and the screen's open-folder state is
     * refreshed.
     */
    private void openFolder(FolderTitleInfo folderInfo) {
        Folder folder;

        if (folderInfo instanceof FolderInfo) {
            folder = (UserFolder) LayoutInflater.from(this).inflate(
                    R.layout.user_folder, null);
        } else {
            if (folderInfo instanceof LiveFolderInfo) {
                int layout;
                if (((LiveFolderInfo) folderInfo).displayMode == 2)
                    layout = R.layout.live_folder_list;
                else
                    layout = R.layout.live_folder_grid;
                folder = (LiveFolder) LayoutInflater.from(this).inflate(layout,
                        null);
            } else {
                return;
            }
        }
        folder.setDragController(workspaceHelper);
        folder.setLauncher(this);
        folder.bind(folderInfo);
        folderInfo.opened = true;
        // Covers 4 by 4 cells from the top-left cell of the folder's screen.
        workspace.addFolderInScreen(folder, folderInfo.screen, 0, 0, 4, 4);
        folder.onOpen();
        workspace.folderOpenStates.put(folderInfo.screen, true);
        workspace.refreshScreen(folderInfo.screen);
    }

    private void showAddItemDialog(CellInfo addInfo) {
        // Dialog 1 is the add item dialog from onCreateDialog; the add targets this cell when its
        // picker result returns.
        pendingAddInfo = addInfo;
        waitingForResult = true;
        showDialog(1);
    }

    /**
     * Reads the theme only when the "from" extra starts with the prefix; substring(11) drops
     * exactly those 11 characters, so the prefix followed by "abc" yields "abc". Any other value
     * leaves the field as it was.
     */
    private void readThemeFromIntent(Intent intent) {
        String from = intent.getStringExtra("from");
        if (from != null && from.indexOf("pandatheme:") == 0)
            themeName = from.substring(11);
    }

    static void markWorkspaceLoading(Launcher launcher) {
        launcher.workspaceLoading = true;
    }

    static void startWidgetHostListening(Launcher launcher) {
        launcher.appWidgetHost.startListening();
    }

    /**
     * Returns the cached view for the id or creates one. A new view gets its icon from the
     * groupList entry with the same sortIndex (null if none), an empty-state hint, the standard
     * wiring, a place in groupViews, and starts hidden.
     */
    private SmartGroupIconAreaView getOrCreateGroup(int groupId) {
        SmartGroupIconAreaView group = (SmartGroupIconAreaView) groupViews
                .get(groupId);
        if (group == null) {
            group = SmartGroupFactory.createSmartGroup(groupId, this);
            Drawable icon = null;
            Iterator iterator = groupList.iterator();
            while (iterator.hasNext()) {
                SortableItem sortItem = (SortableItem) iterator.next();
                if (sortItem.sortIndex == groupId) {
                    icon = sortItem.icon;
                    break;
                }
            }
            // Group 6 gets its own empty hint; every other group uses the general one.
            if (groupId == 6)
                group.setBackgroundIcon(getString(R.string.empty_group_often_hint),
                        icon);
            else
                group.setBackgroundIcon(getString(R.string.empty_group_hint),
                        icon);
            initGroupView(groupId, group);
            groupViews.put(groupId, group);
            ((View) group).setVisibility(View.GONE);
        }
        return group;
    }

    static void postScheduledRefresh(Launcher launcher) {
        // Posts to the main-thread handler, so the refresh runs after the current message
        // finishes.
        launcher.handler.post(new ScheduledRefreshRunnable(launcher));
    }

    public final DeleteZone getDeleteZone() {
        return deleteZone;
    }

    /**
     * Shows the light bar of the group on screen: the pending group if set, otherwise the active
     * group.
     */
    public final void updateGroupEditing() {
        if (pendingGroup != null) {
            pendingGroup.showLightBar();
        } else if (activeGroup != null) {
            activeGroup.showLightBar();
        }
    }

    public final CellInfo getAddInfo() {
        return pendingAddInfo;
    }

    public final ArrayList getDesktopItems() {
        return desktopItems;
    }

    /**
     * The icon comes from the shortcut's bitmap through the icon cache, and clicks go to onClick,
     * which launches the shortcut's intent.
     */
    final View inflateShortcut(ViewGroup group, ShortcutInfo shortcut) {
        TextView textView = (TextView) inflater.inflate(R.layout.application,
                group, false);
        textView.setCompoundDrawablesWithIntrinsicBounds(null,
                new BitmapHolderDrawable(shortcut.getIcon(dataProvider)),
                null, null);
        textView.setText(shortcut.title);
        textView.setTag(shortcut);
        textView.setOnClickListener(this);
        return textView;
    }

    public final ScreenPreviewController getScreenPreviewController() {
        return multiTouch;
    }

    public final void onZoomChanged(float zoom) {
        // Only an exact zoom of 1.0 hides the workspace; every other value leaves it as it is.
        if (zoom == 1.0F)
            workspace.setVisibility(View.GONE);
    }

    @Override
    public final void onLabelRemove(int groupId, int position,
            LauncherApplicationInfo item) {
        // Moves the item inside the active group, which must exist when a label is removed.
        activeGroup.moveItem(groupId, position, item);
    }

    /**
     * Reads the apps of the group again, after its label showed the new-app badge.
     */
    public final void refreshGroup(int groupId) {
        if (activeGroup != null)
            activeGroup.setPageEnabled(groupId, true);
    }

    /**
     * Switches to the target group's page first, so the updated item shows on the page now
     * displayed.
     */
    public final void moveToGroup(int toId, LauncherApplicationInfo appInfo) {
        showGroupPage(toId, true);
        activeGroup.updateItem(appInfo);
    }

    @Override
    public final void updateScreenItems(int group, List groupItems) {
        // The first update for a group creates its view through getOrCreateGroup.
        getOrCreateGroup(group).setItems(group, groupItems);
    }

    /**
     * Leaves any pending group, rebinds the light bar to the active group and shows the given page
     * of the active group in edit mode. needCreate is passed on to setPageEnabled. With no active
     * group only a toast appears, and the pending group is still cleared.
     */
    public final void showGroupPage(int group, boolean needCreate) {
        if (pendingGroup != null) {
            pendingGroup.setEditMode(false);
            updateGroupLightBar(activeGroup);
        }
        pendingGroup = null;
        if (activeGroup == null) {
            AppUtils2.showLongToast(this, R.string.user_group_area_unavailable);
        } else {
            activeGroup.setEditMode(true);
            appLightBar.setVisibility(View.INVISIBLE);
            activeGroup.setPageEnabled(group, needCreate);
            showGroupView(group, activeGroup);
        }
    }

    final void addShortcut(Context context, Intent intent) {
        // Adds to the cell chosen before the picker ran.
        addShortcutFromIntent(context, intent, pendingAddInfo);
    }

    /**
     * Adds a package widget chosen by its layout resource to the current screen. The widget info
     * is parsed from the layout, the view is built and wrapped, and a free area of its span is
     * searched. Then the widget gets a new id, loads, and is stored in desktopItems, the model and
     * the widget table.
     */
    public final void addPandaWidget(Intent intent) {
        if (intent == null || pendingAddInfo == null)
            return;
        String pkgName = intent.getStringExtra("packageName");
        int layout = intent.getIntExtra("pandaWidgetXmlRes", 0);
        try {
            PandaWidgetResolver resolver = new PandaWidgetResolver(
                    this, pkgName);
            // A missing layout extra gives 0, and nothing is added.
            if (layout != 0) {
                WidgetInfo widgetInfo = WidgetInfoParser.parse(resolver,
                        resolver.getLayoutXml(layout));
                View view = resolver.createView(widgetInfo.layoutId);
                if (view != null) {
                    View widgetView = new PandaWidgetViewContainer(this, view);
                    widgetView.setTag(widgetInfo);
                    CellInfo addInfo = pendingAddInfo;
                    int[] cellXY = tmpCellXY;
                    int spanX = widgetInfo.spanX;
                    int spanY = widgetInfo.spanY;
                    if (isSpaceAvailable(addInfo, cellXY, spanX, spanY)) {
                        // The widget id comes from WidgetDao.getMaxWidgetId, and the package
                        // widget id is set to the same value.
                        widgetInfo.widgetId = WidgetDao.getMaxWidgetId(this);
                        widgetInfo.pandaWidgetId = widgetInfo.widgetId;
                        workspace.addWidgetInCurrentScreen(widgetView, cellXY[0],
                                cellXY[1], spanX, spanY);
                        WidgetCallbackInvoker.callOnLoad(view, widgetInfo.widgetId);
                        desktopItems.add(widgetInfo);
                        // The package name is set after the view is added but before the model and
                        // table writes, so both stored records carry it.
                        widgetInfo.packageName = pkgName;
                        LauncherModel.addItem(this, widgetInfo, -100L,
                                workspace.getCurrentScreen(), cellXY[0], cellXY[1], false);
                        WidgetDao.insertWidget(this, widgetInfo);
                        // A widget three or more rows tall gets a hint toast after it is placed.
                        if (widgetInfo.spanY >= 3)
                            AppUtils2.showToast(this, R.string.fullscreen_widget);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
    }

    /**
     * Does nothing for a false result. It searches a free single cell on the given screen and adds
     * the shortcut to the model. A view is created and placed only when no restore is pending, and
     * then the rows it covers are marked.
     */
    public final void completeAddShortcut(Intent intent, CellInfo addInfo,
            int screen, boolean result) {
        if (result) {
            Log.e("Launcher", "completeAddShortcut");
            addInfo.screen = screen;
            if (findEmptyCell(addInfo)) {
                ShortcutInfo shortcutInfo = model
                        .addShortcutInfo(this, intent, addInfo, false);
                if (!restoring) {
                    View shortcutView = createShortcutView(shortcutInfo);

                    workspace.addInCurrentScreen(shortcutView, addInfo.cellX,
                            addInfo.cellY, 1, 1, isWorkspaceBusy());
                    if (result)
                        workspace.markCells(addInfo.screen, (byte) addInfo.cellY,
                                (byte) addInfo.spanY);
                }
            }
        }
    }

    /**
     * Launches the intent as a new task. For any target outside this app's own package name, the
     * app is first looked up and dropped from group 6's view; a failure there is only logged. A
     * null intent or tag shows a toast instead.
     */
    public final void startAppIntent(Intent intent, Object tag) {
        if (intent != null && tag != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (intent.getComponent() == null
                        || intent.getComponent().getPackageName() == null
                        || !intent.getComponent().getPackageName()
                                .equals("com.nd.android.smarthome")) {
                    try {
                        LauncherApplicationInfo appInfo = new AppGroupOperator(this)
                                .getAppInfo(intent, dataProvider);
                        if (appInfo != null) {
                            if (appInfo.intent == null) {
                                appInfo.intent = intent;
                            }
                            getOrCreateGroup(6).removeItem(appInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                boolean handled = false;

                // When a not-found error names one hard-coded browser component, LauncherDialog
                // opens in place of the error toast.
                if (new ComponentName("com.dolphin.browser.cn",
                        "mobi.mgeek.TunnyBrowser.BrowserActivity").equals(intent
                        .getComponent())) {
                    Intent dialogIntent = new Intent(this, LauncherDialog.class);
                    startActivity(dialogIntent);
                    handled = true;
                }
                if (!handled) {
                    Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    Log.e("Launcher", "Unable to launch. tag= intent=" + intent,
                            e);
                }
            } catch (SecurityException e) {
                // The activity exists but cannot be started; a toast and a log line report it.
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                Log.e("Launcher",
                        "Launcher does not have the permission to launch "
                                + intent
                                + ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity. tag= intent="
                                + intent, e);
            } catch (Exception e) {
                // Any other failure gets the null-intent toast.
                Toast.makeText(this, R.string.null_intent, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            AppUtils2.showLongToast(this, R.string.null_intent);
        }
    }

    /**
     * Clears the opened flag first. The folder is removed from its parent and dropped as a drop
     * target only when it is attached. onClose and the screen's open-state refresh run in every
     * case.
     */
    final void closeFolder(Folder folder) {
        folder.getInfo().opened = false;
        ViewGroup parent = (ViewGroup) folder.getParent();
        if (parent != null) {
            parent.removeView(folder);
            if (folder instanceof DropTarget) {
                workspaceHelper.removeDropTarget((DropTarget) folder);
            }
        }
        folder.onClose();
        workspace.folderOpenStates.put(folder.getInfo().screen, false);
        workspace.refreshScreen(folder.getInfo().screen);
    }

    public final void removeDesktopItem(LauncherAppWidgetInfo widgetInfo) {
        // Also drops the host view reference so the item no longer holds the view.
        desktopItems.remove(widgetInfo);
        widgetInfo.hostView = null;
    }

    public final void setAddInfo(CellInfo cell) {
        pendingAddInfo = cell;
    }

    /**
     * Collects the type 2999 desktop widgets of the package and stores them for
     * reloadPandaWidgets. If there are any, it opens the package's widget category activity with
     * request 19. Otherwise it shows a toast and posts the failure runnable one second later.
     */
    public final void showWidgetsForPackage(String pkgName) {
        if (StringUtils.isEmpty(pkgName))
            return;
        ArrayList packageWidgets = new ArrayList();
        if (desktopItems != null) {
            for (LauncherItemInfo item : (ArrayList<LauncherItemInfo>) desktopItems) {
                // Type 2999 items are package widgets, so the cast holds for them.
                if (2999 == item.itemType) {
                    WidgetInfo widgetInfo = (WidgetInfo) item;
                    if (pkgName.equals(widgetInfo.packageName))
                        packageWidgets.add(widgetInfo);
                }
            }
        }
        widgetsByPackage.put(pkgName, packageWidgets);
        if (packageWidgets.size() > 0) {
            Iterator iterator = packageWidgets.iterator();
            // Every collected entry already matches pkgName, so the loop stops at the first
            // element and the category activity starts.
            do {
                if (!iterator.hasNext())
                    return;
            } while (!pkgName.equals(((WidgetInfo) iterator.next()).packageName));
            Intent intent = new Intent("com.nd.android.pandahome.widget.category");
            intent.setPackage(pkgName);
            startActivityForResult(intent, 19);
            return;
        }
        AppUtils2.showToast(this, R.string.weather_reastart_no);
        handler.postDelayed(new WidgetReloadFailedRunnable(this), 1000L);
    }

    /**
     * Like addPandaWidget, but the layout is found from the widget's class name, and the widget is
     * placed on pendingAddInfo.screen instead of the current screen.
     */
    public final void addWidgetFromPackage(String pkgName, String widgetClass) {
        if (pkgName == null || widgetClass == null
                || pendingAddInfo == null)
            return;
        try {
            PandaWidgetResolver resolver = new PandaWidgetResolver(this,
                    pkgName);
            WidgetInfo widgetInfo = WidgetInfoParser.parse(resolver,
                    resolver.findLayoutXml(widgetClass));
            View view = resolver.createView(widgetInfo.layoutId);
            if (view != null) {
                View widgetView = new PandaWidgetViewContainer(this, view);
                widgetView.setTag(widgetInfo);
                CellInfo addInfo = pendingAddInfo;
                int[] cellXY = tmpCellXY;
                int spanX = widgetInfo.spanX;
                int spanY = widgetInfo.spanY;
                if (isSpaceAvailable(addInfo, cellXY, spanX, spanY)) {
                    widgetInfo.widgetId = WidgetDao.getMaxWidgetId(this);
                    widgetInfo.pandaWidgetId = widgetInfo.widgetId;
                    // The screen is stored on the item before the model write, which reads it.
                    widgetInfo.screen = pendingAddInfo.screen;
                    workspace.addWidgetInScreen(widgetView, pendingAddInfo.screen,
                            cellXY[0], cellXY[1], spanX, spanY);
                    WidgetCallbackInvoker.callOnLoad(view, widgetInfo.widgetId);

                    desktopItems.add(widgetInfo);
                    widgetInfo.packageName = pkgName;
                    LauncherModel.addItem(this, widgetInfo, -100L,
                            widgetInfo.screen, cellXY[0], cellXY[1], false);
                    WidgetDao.insertWidget(this, widgetInfo);

                    if (widgetInfo.spanY >= 3)
                        AppUtils2.showToast(this, R.string.fullscreen_widget);
                }
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
    }

    @Override
    public final void addItems(ArrayList apps) {
        // Any open add dialog is removed first, because its content depends on the app list.
        removeDialog(1);
        if (apps.size() != 0) {
            // The label checked is the one the active group reports for the new apps.
            int labelId = activeGroup.indexOfItems(apps);
            smartLabels.setLabelChecked(labelId);
            ArrayList usedApps = AppGroupLoader.getUsedAppsForContext(this,
                    dataProvider);
            // Group 5 is rebuilt from AppGroupLoader.getUsedAppsForContext; the new apps are then
            // written to the raw app table.
            getOrCreateGroup(5).setItems(5, usedApps);
            RawAppDao.insertAll(this, apps);
        }
    }

    @Override
    public final void moveItems(ArrayList items, int start, int end) {
        // Binds items[start, end). Types 0 and 1 become shortcut views, 2 a folder icon and 3 a
        // live folder icon, each placed as one cell at the item's own screen and cell. Any other
        // type is only recorded in desktopItems. With start 0 and end 3, indexes 0 to 2 are bound,
        // and the cells, indicator and layout are refreshed once after the loop.
        for (; start < end; start++) {
            LauncherItemInfo item = (LauncherItemInfo) items
                    .get(start);
            desktopItems.add(item);
            switch (item.itemType) {
            case 0:
            case 1:
                workspace.addInScreen(createShortcutView((ShortcutInfo) item),
                        item.screen, item.cellX,
                        item.cellY, 1, 1, false);
                break;

            case 2:
                FolderIcon foldIcon = FolderIcon.fromXml(this,
                        (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
                        (FolderInfo) item);
                workspace.addInScreen(foldIcon, item.screen,
                        item.cellX, item.cellY, 1, 1, false);
                break;

            case 3:
                LiveFolderIcon lvIcon = LiveFolderIcon.fromXml(this,
                        (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
                        (LiveFolderInfo) item);
                workspace.addInScreen(lvIcon, item.screen,
                        item.cellX, item.cellY, 1, 1, false);
                break;

            default:
                break;
            }
        }
        workspace.refreshCells();
        workspace.updateIndicator(workspace.getIndicatorPosition());
        workspace.requestLayout();
    }

    @Override
    public final void bindFolders(HashMap loadedFolders) {
        // Clears and refills the static map, so entries left from an earlier load are dropped.
        folders.clear();
        folders.putAll(loadedFolders);
    }

    @Override
    public final void removeItems(List groups) {
        // A fresh map replaces any earlier one before the group list is refilled, and the icons
        // are filled after the labels refresh.
        labelIcons = new HashMap();
        groupList.clear();
        groupList.addAll(groups);
        smartLabels.refreshPages();
        for (SortableItem item : (List<SortableItem>) groupList)
            labelIcons.put(item.sortIndex, item.icon);
    }

    @Override
    public final void addItemsToScreen(List items, int page) {
        SmartGroupIconAreaView group;
        // The first call creates the active group as group 0 and registers it with the group drag
        // controller as drop target and drag scroller. Every call then sets the given page's
        // items.
        if (activeGroup != null) {
            group = activeGroup;
        } else {
            activeGroup = SmartGroupFactory.createSmartGroup(0, this);
            initGroupView(0, activeGroup);
            dragController.addGroupTarget(activeGroup);
            dragController.addDragScroller(activeGroup);
            workspace.setToggleListener((ToggleListener) activeGroup);
            group = activeGroup;
        }
        group.setItems(page, items);
    }

    public final void pickShortcut(int requestCode) {
        // The extras add one custom entry, labelled with the group_applications string, to the
        // system shortcut picker. When the user picks it, request 7 handling opens an app picker
        // instead of a shortcut creator.
        Bundle bundle = new Bundle();
        ArrayList<String> names = new ArrayList<String>();
        names.add(getString(R.string.group_applications));
        bundle.putStringArrayList("android.intent.extra.shortcut.NAME", names);
        ArrayList icons = new ArrayList();
        icons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
        bundle.putParcelableArrayList("android.intent.extra.shortcut.ICON_RESOURCE", icons);
        Intent pickShortcutIntent = new Intent("android.intent.action.PICK_ACTIVITY");
        pickShortcutIntent.putExtra("android.intent.extra.INTENT", new Intent(
                "android.intent.action.CREATE_SHORTCUT"));
        pickShortcutIntent.putExtra("android.intent.extra.TITLE",
                getText(R.string.title_select_shortcut));
        pickShortcutIntent.putExtras(bundle);
        // Goes through this class's override, which sets waitingForResult.
        startActivityForResult(pickShortcutIntent, requestCode);
    }

    /**
     * Builds and places the view for one bound widget item by its item type. 2012, 2013 and 2014
     * inflate built-in layouts. 2999 rebuilds a package widget from its stored record. 2015 is
     * removed from the model. 2016 and 2017 inflate guide views that need this activity. Every
     * other type is a platform app widget hosted by appWidgetHost.
     */
    @Override
    public final void addWidget(LauncherAppWidgetInfo item) {
        // Timing is measured only when debug logging is on; otherwise start stays 0 and is never
        // read.
        long start = debugLogging ? SystemClock.uptimeMillis() : 0L;
        if (debugLogging)
            Log.d("Launcher", "bindAppWidget: " + item);
        // The item is listed before its view is built; only the failing 2999 path removes it
        // again.
        desktopItems.add(item);
        if (item.itemType == 2012) {
            View view = inflater.inflate(R.layout.quick_clean,
                    (ViewGroup) workspace.getChildAt(item.screen),
                    false);
            view.setTag(item);
            attachWidgetView(item, view);
        } else if (item.itemType == 2999) {
            WidgetInfo widgetInfo = (WidgetInfo) item;
            // A missing record leaves storedInfo null, so the next line throws, and the catch
            // deletes the widget row and drops the item.
            WidgetInfo storedInfo = WidgetDao.queryWidget(this, widgetInfo.widgetId);
            try {
                widgetInfo.packageName = storedInfo.packageName;
                widgetInfo.layoutId = storedInfo.layoutId;
                if (widgetInfo != null && widgetInfo.packageName != null) {
                    View view = new PandaWidgetResolver(this, widgetInfo.packageName)
                            .createView(widgetInfo.layoutId);
                    if (view != null) {
                        View widgetView = new PandaWidgetViewContainer(this, view);
                        widgetView.setTag(widgetInfo);
                        workspace.addWidgetInScreen(widgetView, widgetInfo.screen,
                                widgetInfo.cellX, widgetInfo.cellY,
                                widgetInfo.spanX, widgetInfo.spanY);
                        WidgetCallbackInvoker.callOnLoad(view, widgetInfo.widgetId);
                    }
                }
                // Runs only after the view was built or skipped without error.
                PandaHomeUtils.recordPackage(storedInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                WidgetDao.deleteWidget(this, widgetInfo.widgetId);
                desktopItems.remove(item);
            }
        } else if (item.itemType == 2013) {
            View view = inflater.inflate(R.layout.widget_quick_find,
                    (ViewGroup) workspace.getChildAt(item.screen),
                    false);
            view.setTag(item);
            ((QuickFindWidget) view).setLauncher(this);
            attachWidgetView(item, view);
        } else if (item.itemType == 2014) {
            View view = inflater.inflate(R.layout.panda_feedback_widget,
                    (ViewGroup) workspace.getChildAt(item.screen),
                    false);
            view.setTag(item);
            attachWidgetView(item, view);
        } else if (item.itemType == 2015) {
            // Type 2015 is deleted from the model instead of being shown.
            LauncherModel.removeItem(this, item);
        } else if (item.itemType == 2016) {
            SinaWeiboGuide guide = (SinaWeiboGuide) inflater.inflate(
                    R.layout.widget_weibo_guide,
                    (ViewGroup) workspace.getChildAt(item.screen),
                    false);
            guide.setLauncher(this);
            guide.setTag(item);
            attachWidgetView(item, guide);
        } else if (item.itemType == 2017) {
            NdSmsGuide guide = (NdSmsGuide) inflater.inflate(
                    R.layout.widget_nd_sms_guide,
                    (ViewGroup) workspace.getChildAt(item.screen),
                    false);
            guide.setLauncher(this);
            guide.setTag(item);
            attachWidgetView(item, guide);
        } else {
            // Platform widget: the provider info comes from AppWidgetManager by id, and the host
            // builds the view that is placed.
            int appWidgetId = item.widgetId;
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager
                    .getAppWidgetInfo(appWidgetId);
            if (debugLogging)
                Log.d("Launcher", "bindAppWidget: id="
                        + item.widgetId
                        + " belongs to component " + appWidgetInfo.provider);
            item.hostView = appWidgetHost.createView(this,
                    appWidgetId, appWidgetInfo);
            item.hostView.setAppWidget(appWidgetId, appWidgetInfo);
            item.hostView.setTag(item);
            attachWidgetView(item, item.hostView);
        }
        // The relayout and refresh run once per bound item, whichever branch ran.
        workspace.requestLayout();
        workspace.refreshCells();
        workspace.updateIndicator(workspace.getIndicatorPosition());
        if (debugLogging)
            Log.d("Launcher", "bound widget id=" + item.widgetId
                    + " in " + (SystemClock.uptimeMillis() - start) + "ms");
    }

    final void showFolderDialog(FolderTitleInfo folderTitleInfo) {
        // Dialog 2 is the folder rename dialog; onPrepareDialog fills it from this folder's title.
        pendingFolderInfo = folderTitleInfo;
        waitingForResult = true;
        showDialog(2);
    }

    @Override
    public final void deleteItems(ArrayList items) {
        // Removes the deleted apps from the active group, the dock and the workspace, then
        // rebuilds group 5 by install time and group 6 by use time from the database. Any failure
        // is logged, and the helper is closed either way.
        DBUtil dbUtil = null;
        try {
            removeDialog(1);
            activeGroup.setAllItems(items);
            dockbar.removeDeletedApps(items);
            workspace.removeItemsForApps(items);

            dbUtil = new DBUtil(this);
            ArrayList apps = AppGroupLoader.getAppsByInstallTime(dbUtil,
                    dataProvider);
            getOrCreateGroup(5).setItems(5, apps);
            apps = AppGroupLoader.getAppsByUsedTime(dbUtil, dataProvider);
            getOrCreateGroup(6).setItems(6, apps);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbUtil != null) {
                dbUtil.close();
            }
        }
    }

    // Returns the number of empty cells on the current screen
    public final int countVacantCells() {
        int vacant = 0;
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace
                .getCurrentScreen());
        boolean[] occupied = cellLayout.getOccupiedCells();

        // Counts false entries in the occupied flags; for example 16 cells with 5 occupied give
        // 11.
        for (int i = 0; i < occupied.length; i++)
            if (!occupied[i])
                vacant++;
        return vacant;
    }

    public final void hideLabel(int groupId) {
        // Hides the label of the given group id in the label strip.
        smartLabels.hideLabelAt(groupId);
    }

    public final void updateShakeListener() {
        // The detector is removed only when the shake setting is 0 and no purdah is shown.
        // Otherwise it is created on first use and registered on every call. onStart calls this,
        // and onStop unregisters it.
        if (SettingsPrefs.getInstance().getShakeAShake() == 0
                && !DesktopLayoutSwitcher.isPurdahShown()) {
            if (shakeDetector != null) {
                shakeDetector.unregister();
                shakeDetector = null;
            }
        } else {
            if (shakeDetector == null)
                shakeDetector = new ShakeDetector(this, shakeHandler);
            shakeDetector.register();
        }
    }

    public final void selectGroupLabel(int groupId) {
        // labelIcons must have been set by removeItems; a group id without an icon gives a null
        // icon.
        smartLabels.showLabelAt(groupId);
        appLightBar.setIcon((Drawable) labelIcons.get(Integer.valueOf(groupId)));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            default:
                break;
            // HOME is consumed on both key down and key up, so the default handling never sees it.
            case KeyEvent.KEYCODE_HOME:
                return true;

            // BACK first closes a shown purdah, then cancels a running drag. Otherwise it passes
            // on to normal handling, which reaches onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                if (DesktopLayoutSwitcher.isPurdahShown()) {
                    DesktopLayoutSwitcher.getInstance(this).requestExit();
                    return true;
                }
                if (DragHelper.isDragging) {
                    workspaceHelper.cancelDrag(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                // MENU is swallowed while dragging or while the purdah is shown, so the launcher
                // menu cannot open then.
                if (DragHelper.isDragging || DesktopLayoutSwitcher.isPurdahShown())
                    return true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // VOLUME_DOWN dumps state only when the debug system property is non-zero; the
                // dump also detaches the all-apps view.
                if (SystemProperties.getInt("debug.launcher2.dumpstate", 0) != 0) {
                    Log.d("Launcher", "BEGIN launcher2 dump state for launcher " + this);
                    Log.d("Launcher", "mSavedState=" + savedState);
                    Log.d("Launcher", "mWorkspaceLoading=" + workspaceLoading);
                    Log.d("Launcher", "mRestoring=" + restoring);
                    Log.d("Launcher", "mWaitingForResult=" + waitingForResult);
                    Log.d("Launcher", "mSavedInstanceState=" + savedInstanceState);
                    Log.d("Launcher", "mDesktopItems.size=" + desktopItems.size());
                    Log.d("Launcher", "mFolders.size=" + folders.size());
                    model.dumpState();
                    allAppsView.detach();
                    Log.d("Launcher", "END launcher2 dump state");
                    return true;
                }
                break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
            default:
                break;

            case KeyEvent.KEYCODE_HOME:
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Acts only when the hint is not already GONE. Edit mode returns to the pending group if
     * there is one, otherwise to the active group.
     */
    public final void hideIconHit() {
        if (iconHit.getVisibility() != View.GONE) {
            iconHit.setVisibility(View.GONE);
            iconHit.startAnimation(fadeOutAnimation);
            if (pendingGroup != null) {
                pendingGroup.setEditMode(true);
            } else {
                activeGroup.setEditMode(true);
            }
            hiddenLabelsView.setVisibility(View.VISIBLE);
        }
    }

    public final void showPendingGroup(int groupId) {
        // Leaves edit mode on both groups, then shows the requested group in edit mode, rebinds
        // the light bar to it and records it as pending. The group view is created if needed.
        if (activeGroup != null)
            activeGroup.setEditMode(false);
        if (pendingGroup != null)
            pendingGroup.setEditMode(false);
        SmartGroupIconAreaView group = getOrCreateGroup(groupId);
        group.setEditMode(true);
        showGroupView(groupId, group);
        appLightBar.setVisibility(View.INVISIBLE);
        updateGroupLightBar(group);
        pendingGroup = group;
    }

    /**
     * Leaves the edit mode of the pending and the active group, before the desktop layout changes.
     */
    public final void closeSmartGroups() {
        if (pendingGroup != null) {
            pendingGroup.setEditMode(false);
            pendingGroup = null;
        }
        if (activeGroup != null)
            activeGroup.setEditMode(false);
    }

    public final LauncherAppWidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    public final void selectGroupPage(int page) {
        // Needs an active group.
        activeGroup.selectPage(page);
    }

    final void dismissDialogs() {
        // Closes option panels and dismisses dialogs 1 to 4, then clears waitingForResult.
        getWindow().closeAllPanels();
        try {
            // Activity.dismissDialog throws for an id that was never shown, so each call has its
            // own try, and the others still run.
            dismissDialog(1);
        } catch (Exception e) {
        }
        try {
            dismissDialog(2);
        } catch (Exception e) {
        }
        try {
            dismissDialog(3);
        } catch (Exception e) {
        }
        try {
            dismissDialog(4);
        } catch (Exception e) {
        }
        waitingForResult = false;
    }

    /**
     * Shows the guide overlay with the given image. Its checkbox is forced checked and hidden. An
     * overlay that is already visible is left alone, so repeated calls neither restart the fade
     * nor change the image. The button listener hides it again.
     */
    public final void showGuide(int imageRes) {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.fade_in_slow);
        View guideView = findViewById(R.id.guide_touch_category);
        CheckBox checkBox = (CheckBox) guideView
                .findViewById(R.id.checkbox_alert);
        checkBox.setChecked(true);
        checkBox.setVisibility(View.GONE);

        if (guideView.getVisibility() != View.VISIBLE) {
            ((ImageView) guideView.findViewById(R.id.guide)).setImageResource(imageRes);
            guideView.startAnimation(animation);
            guideView.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_guide_touch_category_i_know).setOnClickListener(
                    new HideViewOnClickListener(this, guideView));
        }
    }

    public final boolean isWorkspaceBusy() {
        // Any long press is ignored while either flag is set.
        return workspaceLoading || waitingForResult;
    }

    public final void restorePreviousScreen() {
        // Reopens the add dialog for the cell snapshot taken by saveCellSnapshot, not for
        // pendingAddInfo.
        focusWorkspace();
        showAddItemDialog(savedAddInfo);
    }

    public final void saveCellSnapshot() {
        // saveCellSnapshot keeps a vacant-cell snapshot for restorePreviousScreen;
        // saveAddCellState writes one into pendingAddInfo for the next add.
        savedAddInfo = workspace.findAllVacantCells((boolean[]) null);
    }

    public final void saveAddCellState() {
        pendingAddInfo = workspace.findAllVacantCells((boolean[]) null);
    }

    public final void showQuickFindWidget() {
        // The three built-in widgets are created by StyleFactory and placed through addWidgetView
        // with their layouts.
        addWidgetView(StyleFactory.create2013(), R.layout.widget_quick_find);
    }

    public final void showFeedbackWidget() {
        addWidgetView(StyleFactory.create2014(), R.layout.panda_feedback_widget);
    }

    public final void showQuickCleanWidget() {
        addWidgetView(StyleFactory.create2012(), R.layout.quick_clean);
    }

    public final void pickWallpaper() {
        focusWorkspace();
        // Request 10 has no branch of its own in onActivityResult, so its result only clears the
        // waiting flags.
        startActivityForResult(Intent.createChooser(new Intent(
                "android.intent.action.SET_WALLPAPER"),
                getText(R.string.chooser_wallpaper)), 10);
    }

    /**
     * Routes a result by request code. Requests 11, 12, 13, 16 to 19 and a cancelled 5 or 9 are
     * handled first. Every other request is handled only with RESULT_OK and a non-null
     * pendingAddInfo, and then adds to that cell.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The loop exists only so case 9 can be handled again as request 5; every other path
        // returns.
        while (true) {
            Log.i("Launcher", "onActivityResult");
            waitingForResult = false;
            fromPicker = false;
            // Request 11 returns a renamed app by package, class and title. The active group and
            // every cached group get it and redraw, and the stored sort name is updated.
            if (requestCode == 11) {
                if (resultCode == RESULT_OK) {
                    LauncherApplicationInfo appInfo = new LauncherApplicationInfo();
                    String pck = data.getStringExtra("pck");
                    String cls = data.getStringExtra("cls");
                    String title = data.getStringExtra("title");
                    appInfo.componentName = new ComponentName(pck, cls);
                    appInfo.title = title;
                    if (activeGroup != null) {
                        activeGroup.addItem(appInfo);
                        activeGroup.invalidate();
                    }
                    for (Integer id : (Set<Integer>) groupViews.keySet()) {
                        ((SmartGroupIconAreaView) groupViews.get(id)).addItem(appInfo);
                        ((SmartGroupIconAreaView) groupViews.get(id)).invalidate();
                    }
                    RawAppDao.updateSortName(this, pck, cls, title);
                    return;
                }
                return;
            }
            // Request 13 returns speech results. The first matching app is shown in its group,
            // otherwise a no-app toast appears.
            if (requestCode == 13) {
                if (resultCode == RESULT_OK) {
                    LauncherApplicationInfo appInfo = AppGroupLoader.findFirstAppInfo(
                            this, data.getStringArrayListExtra("android.speech.extra.RESULTS"));
                    if (appInfo != null) {
                        // The app's flags field is passed as the group id to move to.
                        moveToGroup(appInfo.flags, appInfo);
                    } else {
                        AppUtils2.showToast(this, R.string.quick_find_no_app_found);
                    }
                }
                return;
            }
            // Request 12 reloads the groups from the database as on a first load, which resets the
            // current group to the first one.
            if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    DBUtil dbUtil = new DBUtil(this);
                    reloadGroups(dbUtil, true);
                    dbUtil.close();
                }
                return;
            }
            // A cancelled widget pick or configuration releases the widget id allocated for it.
            if ((requestCode == 9 || requestCode == 5) && resultCode == RESULT_CANCELED && data != null) {
                int appWidgetId = data.getIntExtra("appWidgetId", -1);
                if (appWidgetId != -1) {
                    appWidgetHost.deleteAppWidgetId(appWidgetId);
                }
                return;
            }
            // Request 16 starts the returned intent as request 17, whose result fills a dock slot
            // from that intent.
            if (requestCode == 16 && resultCode == RESULT_OK) {
                startActivityForResult(data, 17);
                return;
            }
            if (requestCode == 17 && resultCode == RESULT_OK) {
                dockbar.fillSlotFromIntent(data);
                return;
            }
            if (requestCode == 18 && resultCode == RESULT_OK) {
                dockbar.fillSlotFromComponent(data);
                return;
            }
            // Request 19 comes from the category activity opened by showWidgetsForPackage.
            if (requestCode == 19 && resultCode == RESULT_OK) {
                reloadPandaWidgets(data);
                return;
            }
            if (resultCode == RESULT_OK && pendingAddInfo != null) {
                switch (requestCode) {
                // A shortcut creator's result goes onto the current screen.
                case 1:
                    completeAddShortcut(data, pendingAddInfo, workspace.getCurrentScreen(), true);
                    break;
                // A live folder creator's result is stored at the first free cell of the current
                // screen; its icon is placed only when no restore is pending.
                case 4: {
                    CellInfo addInfo = pendingAddInfo;
                    addInfo.screen = workspace.getCurrentScreen();
                    if (findEmptyCell(addInfo)) {
                        LiveFolderInfo liveFolderInfo = addLiveFolder(this, data, addInfo);
                        if (!restoring) {
                            LiveFolderIcon icon = LiveFolderIcon.fromXml(this,
                                    (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
                                    liveFolderInfo);
                            workspace.addInCurrentScreen(icon, addInfo.cellX, addInfo.cellY,
                                    1, 1, isWorkspaceBusy());
                        }
                    }
                    break;
                }
                // A configured or picked platform widget: its minimum size is turned into cell
                // spans, capped at 4 in each direction, and placed at the first free area.
                case 5: {
                    CellInfo addInfo = pendingAddInfo;
                    int appWidgetId = data.getExtras().getInt("appWidgetId", -1);
                    AppWidgetProviderInfo appWidgetInfo = appWidgetManager
                            .getAppWidgetInfo(appWidgetId);
                    int[] spans = ((CellLayout) workspace.getChildAt(addInfo.screen))
                            .rectToCell(appWidgetInfo.minWidth, appWidgetInfo.minHeight);
                    // A span that rectToCell gives as 5 by 2 becomes 4 by 2.
                    if (spans[0] > 4) {
                        spans[0] = 4;
                    }
                    if (spans[1] > 4) {
                        spans[1] = 4;
                    }
                    int[] cellXY = tmpCellXY;
                    // With no room, the allocated widget id is released and nothing is stored.
                    if (!isSpaceAvailable(addInfo, cellXY, spans[0], spans[1])) {
                        if (appWidgetId != -1) {
                            appWidgetHost.deleteAppWidgetId(appWidgetId);
                        }
                        break;
                    }
                    LauncherAppWidgetInfo widgetInfo = new LauncherAppWidgetInfo(appWidgetId);
                    widgetInfo.spanX = spans[0];
                    widgetInfo.spanY = spans[1];
                    // The model is written even during a restore; only the host view creation and
                    // placement wait for no restore.
                    LauncherModel.addItem(this, widgetInfo, -100L, workspace.getCurrentScreen(),
                            cellXY[0], cellXY[1], false);
                    if (!restoring) {
                        desktopItems.add(widgetInfo);
                        widgetInfo.hostView = appWidgetHost.createView(this, appWidgetId,
                                appWidgetInfo);
                        widgetInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
                        widgetInfo.hostView.setTag(widgetInfo);
                        // In the up-down layout the full span is used and tall widgets get a hint.
                        // The other layout caps the span at two columns, as attachWidgetView does.
                        if (AppEnvironment.defaultMode == 0) {
                            if (widgetInfo.spanY >= 3) {
                                AppUtils2.showToast(this, R.string.fullscreen_widget);
                            }
                            workspace.addInCurrentScreen(widgetInfo.hostView, cellXY[0],
                                    cellXY[1], widgetInfo.spanX, widgetInfo.spanY,
                                    isWorkspaceBusy());
                        } else {
                            int spanX = widgetInfo.spanX > 2 ? 2 : widgetInfo.spanX;
                            workspace.addInCurrentScreen(widgetInfo.hostView, cellXY[0],
                                    cellXY[1], spanX, widgetInfo.spanY, isWorkspaceBusy());
                        }
                        workspace.markCells(widgetInfo.screen, (byte) widgetInfo.cellY,
                                (byte) widgetInfo.spanY);
                    }
                    break;
                }
                // An app picked from the app picker becomes a shortcut.
                case 6:
                    addShortcutFromIntent(this, data, pendingAddInfo);
                    break;
                // The shortcut picker returned either the custom entry added by pickShortcut or a
                // real shortcut creator. The custom entry opens the app picker as request 6;
                // anything else starts the creator as request 1.
                case 7: {
                    String groupApplications = getResources()
                            .getString(R.string.group_applications);
                    String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
                    fromPicker = true;
                    if (groupApplications != null && groupApplications.equals(name)) {
                        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
                        mainIntent.addCategory("android.intent.category.LAUNCHER");
                        Intent pickIntent = new Intent("android.intent.action.PICK_ACTIVITY");
                        pickIntent.putExtra("android.intent.extra.INTENT", mainIntent);
                        startActivityForResult(pickIntent, 6);
                        break;
                    }
                    startActivityForResult(data, 1);
                    break;
                }
                case 8: {
                    // The folder picker returned either the plain-folder entry or a live folder
                    // creator; the creator is started as request 4.
                    String groupFolder = getResources().getString(R.string.group_folder);
                    String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
                    // A plain folder is stored at the first free cell of the current screen,
                    // recorded in folders, and shown at once.
                    if (groupFolder != null && groupFolder.equals(name)) {
                        FolderInfo folderInfo = new FolderInfo();
                        folderInfo.title = getText(R.string.folder_name);
                        CellInfo addInfo = pendingAddInfo;
                        addInfo.screen = workspace.getCurrentScreen();
                        if (findEmptyCell(addInfo)) {
                            LauncherModel.addItem(this, folderInfo, -100L,
                                    workspace.getCurrentScreen(), addInfo.cellX,
                                    addInfo.cellY, false);
                            folders.put(folderInfo.itemId, folderInfo);
                            FolderIcon icon = FolderIcon.fromXml(this,
                                    (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
                                    folderInfo);
                            workspace.addInCurrentScreen(icon, addInfo.cellX, addInfo.cellY,
                                    1, 1, isWorkspaceBusy());
                            workspace.markCells(addInfo.screen, (byte) addInfo.cellY,
                                    (byte) addInfo.spanY);
                        }
                        break;
                    }
                    startActivityForResult(data, 4);
                    break;
                }
                // A picked platform widget with a configure activity starts it as request 5.
                case 9: {
                    int appWidgetId = data.getIntExtra("appWidgetId", -1);
                    AppWidgetProviderInfo appWidgetInfo = appWidgetManager
                            .getAppWidgetInfo(appWidgetId);
                    if (appWidgetInfo.configure != null) {
                        Intent configIntent = new Intent(
                                "android.appwidget.action.APPWIDGET_CONFIGURE");
                        configIntent.setComponent(appWidgetInfo.configure);
                        configIntent.putExtra("appWidgetId", appWidgetId);
                        fromPicker = true;
                        startActivityForResult(configIntent, 5);
                        break;
                    }
                    // No configuration needed: finish adding the widget directly
                    resultCode = RESULT_OK;
                    // Handled on the next loop pass as case 5, with the same data intent carrying
                    // the widget id.
                    requestCode = 5;
                    continue;
                }
                // The returned intent is reused to open WidgetChoose.
                case 15: {
                    Intent chooseIntent = new Intent(data);
                    chooseIntent.setClass(this, WidgetChoose.class);
                    startActivity(chooseIntent);
                    break;
                }
                // Several shortcuts come back as one list. Before each one pendingAddInfo is
                // rebuilt from the workspace's vacant cells, and commitShortcuts runs once after
                // all of them are added.
                case 20: {
                    Log.i("Launcher", "on Activiry ====REQUEST_PICK_SHORTCUT_APP");
                    ArrayList intents = (ArrayList) data.getExtras().getSerializable("intents");
                    if (intents != null && !intents.isEmpty()) {
                        int size = intents.size();
                        for (int i = 0; i < size; i++) {
                            saveAddCellState();
                            addShortcut(this, (Intent) intents.get(i));
                        }
                        workspace.commitShortcuts();
                    }
                    break;
                }
                default:
                    break;
                }
            }
            return;
        }
    }

    @Override
    public final void onBackPressed() {
        closeOpenFolder();
    }

    /**
     * A shortcut launches its intent with the view's screen rectangle as source bounds. A closed
     * folder closes any open one and opens. An open folder closes, and when its view was on a
     * screen other than the current one it opens again.
     */
    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo) {
            Intent intent = ((ShortcutInfo) tag).intent;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // A view at screen position (100, 200) that is 80 by 90 gives the rectangle (100, 200,
            // 180, 290).
            intent.setSourceBounds(new Rect(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight()));
            startAppIntent(intent, tag);
        } else if (tag instanceof FolderTitleInfo) {
            FolderTitleInfo folderInfo = (FolderTitleInfo) tag;
            if (!folderInfo.opened) {
                closeOpenFolder();
                openFolder(folderInfo);
            } else {
                Folder folder = workspace.getFolderForInfo(folderInfo);
                if (null != folder) {
                    int index = workspace.getScreenForView(folder);
                    closeFolder(folder);
                    if (index != workspace.getCurrentScreen()) {
                        closeOpenFolder();
                        openFolder(folderInfo);
                    }
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Log.i("Launcher", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity registers itself as the shared model's callbacks and reuses the
        // application's model and icon cache.
        LauncherApplication app = (LauncherApplication) getApplication();
        app.launcherModel.setCallbacks(this);
        model = app.launcherModel;
        dataProvider = app.iconCache;
        workspaceHelper = new DragHelper(this);

        inflater = getLayoutInflater();
        appWidgetManager = AppWidgetManager.getInstance(this);
        // Listening starts before any widget is bound, so host views get updates from their first
        // bind.
        appWidgetHost = new LauncherAppWidgetHost(this);
        appWidgetHost.startListening();

        // Read the locale, mcc and mnc stored on the last start
        LocaleConfiguration localeConfiguration = new LocaleConfiguration();
        DataInputStream in = null;
        try {
            in = new DataInputStream(openFileInput("launcher.preferences"));
            // The file holds one UTF string and two ints. A missing or short file leaves the
            // locale null, which never equals the current one, so the file is rewritten.
            localeConfiguration.locale = in.readUTF();
            localeConfiguration.mcc = in.readInt();
            localeConfiguration.mnc = in.readInt();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        Configuration config = getResources().getConfiguration();
        String previousLocale = localeConfiguration.locale;
        String locale = config.locale.toString();
        int previousMcc = localeConfiguration.mcc;
        int mcc = config.mcc;
        int previousMnc = localeConfiguration.mnc;
        int mnc = config.mnc;
        // Any change of locale, mcc or mnc rewrites the file and clears the icon cache, so labels
        // and icons are loaded again.
        if (!(locale.equals(previousLocale) && mcc == previousMcc && mnc == previousMnc)) {
            localeConfiguration.locale = locale;
            localeConfiguration.mcc = mcc;
            localeConfiguration.mnc = mnc;
            DataOutputStream out = null;
            try {
                out = new DataOutputStream(openFileOutput("launcher.preferences", MODE_PRIVATE));
                out.writeUTF(localeConfiguration.locale);
                out.writeInt(localeConfiguration.mcc);
                out.writeInt(localeConfiguration.mnc);
                out.flush();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                // A failed write deletes the file so a partial record is never read back.
                getFileStreamPath("launcher.preferences").delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
            dataProvider.clear();
        }

        WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The suggested wallpaper is twice the short side wide and the long side tall; a 480 by
        // 800 screen in either orientation suggests 960 by 800.
        boolean portrait = displayMetrics.widthPixels < displayMetrics.heightPixels;
        wallpaperManager.suggestDesiredDimensions(
                (portrait ? displayMetrics.widthPixels : displayMetrics.heightPixels) * 2,
                portrait ? displayMetrics.heightPixels : displayMetrics.widthPixels);

        ConfigDbUtil cfgDB = null;
        try {
            cfgDB = new ConfigDbUtil(this);
            Cursor cursor = cfgDB
                    .query("select * from Smart_Config where id = 'layoutchange'");
            // Only the presence of the layoutchange row matters: present selects mode 1 and the
            // left-right layout, absent mode 0 and the up-down layout.
            int layoutMode = cursor.getCount() > 0 ? 1 : 0;
            cursor.close();
            AppEnvironment.defaultMode = layoutMode;

            if (layoutMode == 0) {
                setContentView(R.layout.updown);
            } else {
                setContentView(R.layout.leftright);
            }

            Cursor skinCursor = cfgDB
                    .query("select Value from Smart_Config where id = 'component_skin'");
            // The flag rows record only their presence. Their stored value is never read here, and
            // a missing row is inserted, so the next start sees it.
            boolean hasComponentSkin = skinCursor.getCount() > 0;
            skinCursor.close();
            if (!hasComponentSkin) {
                cfgDB.execSqlWithArgs("insert into Smart_Config values('component_skin', ?)",
                        new Object[] { "N" });
            }
            componentSkin = hasComponentSkin;

            Cursor switchCursor = cfgDB
                    .query("select Value from Smart_Config where id = 'firstSwitch'");
            boolean hasFirstSwitch = switchCursor.getCount() > 0;
            switchCursor.close();
            if (!hasFirstSwitch) {
                cfgDB.execSqlWithArgs("insert into Smart_Config values('firstSwitch', ?)",
                        new Object[] { "N" });
            }
            firstSwitch = hasFirstSwitch;

            Cursor readmeCursor = cfgDB
                    .query("select Value from Smart_Config where id = 'readme'");
            boolean hasReadme = readmeCursor.getCount() > 0;
            readmeCursor.close();
            if (!hasReadme) {
                cfgDB.execSqlWithArgs("insert into Smart_Config values('readme', ?)",
                        new Object[] { "N" });
            }
            readmeShown = hasReadme;

            Cursor loadCursor = cfgDB
                    .query("select Value from Smart_Config where id = 'firstLoad'");
            boolean hasFirstLoad = loadCursor.getCount() > 0;
            if (!hasFirstLoad) {
                cfgDB.execSqlWithArgs("insert into Smart_Config values('firstLoad', ?)",
                        new Object[] { "N" });
            }
            loadCursor.close();
            firstLoad = hasFirstLoad;
        } catch (Exception e) {
            // Any config failure falls back to the up-down layout in mode 0.
            AppEnvironment.defaultMode = 0;
            setContentView(R.layout.updown);
        } finally {
            if (cfgDB != null) {
                cfgDB.close();
            }
        }

        DatabaseHelper dbHelper = null;
        try {
            dbHelper = new DatabaseHelper(this);
            // When the component_skin row was missing, the current theme's component skins are
            // rebuilt once.
            if (!componentSkin) {
                ComponentSkinDbUtil.rebuildCurrentTheme(dbHelper,
                        ThemeSettings.getInstance().getCurrentThemeId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        // A theme named in the launching intent is kept so finishBinding or onNewIntent can apply
        // it.
        readThemeFromIntent(getIntent());

        DragHelper dragHelper = workspaceHelper;

        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        // The workspace drag helper serves the drag layer, all-apps view, workspace and delete
        // zone; the group drag controller is created later.
        dragLayer.dragController = dragHelper;
        workspaceLayer = (FrameLayout) dragLayer.findViewById(R.id.workspace_layer);

        allAppsView = (LauncherStateListener) dragLayer
                .findViewById(R.id.all_apps_view);
        allAppsView.attachLauncher(this);
        allAppsView.attachWorkspace(dragHelper);
        ((View) allAppsView).setWillNotDraw(false);
        ((View) allAppsView).setFocusable(false);

        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        // screenCount follows the workspace's child count from here on.
        screenCount = workspace.getChildCount();
        Workspace ws = workspace;
        ws.setHapticFeedbackEnabled(false);

        DeleteZone zone = (DeleteZone) dragLayer.findViewById(R.id.delete_zone);
        deleteZone = zone;

        ws.setOnLongClickListener(this);
        ws.setDragController(dragHelper);
        ws.setLauncher(this);
        zone.setLauncher(this);
        zone.setDragController(dragHelper);
        zone.setHandle(findViewById(R.id.all_apps_button_cluster));

        // The workspace scrolls during drags and both it and the delete zone accept drops; the
        // delete zone also listens to drag events.
        dragHelper.setDragScroller(ws);
        dragHelper.setDragListener(zone);
        dragHelper.setMoveTarget(dragLayer);
        dragHelper.setScrollView(ws);
        dragHelper.addDropTarget(ws);
        dragHelper.addDropTarget(zone);
        // Index 0, 1 and 2 of the loaded masks go to the thumbnail, wallpaper and preview bitmaps.
        Bitmap[] masks = IconMaskStore.loadIconMasks(this);
        AppEnvironment.thumbnailBitmap = masks[0];
        AppEnvironment.wallpaperBitmap = masks[1];
        AppEnvironment.previewBitmap = masks[2];

        // The dock uses the default skin when component 1 has no theme set
        boolean blnComponentSkin;
        DatabaseHelper skinDbHelper = new DatabaseHelper(this);
        skinDbHelper.open();
        String strComSQL = "select * from ComponentSkinInfo where component_id = '"
                + 1 + "'";
        Cursor cursor = skinDbHelper.query(strComSQL);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String themeId = cursor.getString(cursor
                        .getColumnIndex("theme_id"));
                // A theme_id of null, blank or "0" gives true; a real theme id, no row or no
                // cursor gives false.
                blnComponentSkin = themeId == null || "".equals(themeId.trim())
                        || "0".equals(themeId);
            } else {
                blnComponentSkin = false;
            }
            cursor.close();
        } else {
            blnComponentSkin = false;
        }
        skinDbHelper.close();
        AppEnvironment.defaultComponentSkin = blnComponentSkin;
        ThemeResourceFactory.getInstance().applyDrawable(ThemeConstants.themeResKeys[23],
                findViewById(R.id.all_apps_button_cluster), 0);
        dockbar = (SmartDockbar) findViewById(R.id.smart_dock_bar);
        dockbar.setLauncher(this);
        // The dock uses five columns and loads its stored items with icons from the cache.
        dockbar.useFiveColumns();
        dockbar.setItems(DockbarDao.loadItems(this, dataProvider));
        applyThemeBackground();
        DragLayer dl = dragLayer;
        // Both values come from dimension resources, and isLargeScreen is true only when the
        // online_beautify string is "Y".
        AppEnvironment.screenHeight = (int) getResources().getDimension(R.dimen.vg_top_padding);
        AppEnvironment.statusBarHeight = (int) getResources().getDimension(R.dimen.vg_iv_tv_padding);
        AppEnvironment.isLargeScreen = "Y".equals(getText(R.string.online_beautify));

        // The readme opens only on a start where its config row was missing.
        if (!readmeShown) {
            readmeShown = true;
            startActivity(new Intent(this, ReadmeActivity.class));
        }

        if (ConfigHelper.checkOldVersion(this)) {
            Intent intent = new Intent(this, SoftUpdateDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        sortWorkspace = (SmartGroupWorkspace) dl.findViewById(R.id.smart_groups_workspace);
        smartGroupsContainer = (LinearLayout) dl.findViewById(R.id.smart_groups);
        // The group drag controller works inside the drag layer, knows the group container and
        // registers the workspace under id 9998.
        dragController = new DragController(this, dl);
        dragController.setGroupContainer(smartGroupsContainer);
        dragController.registerView(9998, workspace);
        sortWorkspace.setDragController(dragController);

        initAppLightBar(dl);

        groupList = new ArrayList();
        smartLabels = (SmartSortViewGroup) dragLayer.findViewById(R.id.smart_groups_labels);
        smartLabels.setLauncher(this);
        smartLabels.useFiveColumns();
        // The labels display groupList, which the loader fills later through removeItems.
        smartLabels.setItems(groupList);
        smartLabels.setLabelListener(this);
        smartLabels.setDragListener(dragController);
        smartLabels.setBackgroundResource(R.drawable.shorcut_slaver);
        smartLabels.setSelectedBackground(ThemeResourceFactory.getInstance()
                .getDrawable("bg_launcher_item"));
        dragController.addVisibilityListener(smartLabels);
        hiddenLabelsView = (SmartGroupHiddenListennerView) dragLayer
                .findViewById(R.id.smart_groups_lis_labels);
        // The hidden-label view forwards to the label strip.
        hiddenLabelsView.setTarget(smartLabels);
        // Only on SDK level 7 does the hidden label view get explicit params. They make it full
        // width and as tall as the label strip, centred. A negative bottom margin
        // equal to the two label paddings pulls it down.
        if (Build.VERSION.SDK_INT == 7) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    getResources().getDimensionPixelSize(
                            R.dimen.smart_labels_height));
            layoutParams.setMargins(0, 0, 0,
                    -(getResources().getDimensionPixelSize(
                            R.dimen.group_padding_labels) + getResources()
                            .getDimensionPixelSize(
                                    R.dimen.group_padding_labels_offset)));
            layoutParams.gravity = Gravity.CENTER;
            hiddenLabelsView.setLayoutParams(layoutParams);
        }
        workspace.setHiddenLabelsView(hiddenLabelsView);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_fast);

        iconHit = (ImageView) dragLayer.findViewById(R.id.iconhit);
        iconHit.setImageDrawable(ThemeResourceFactory.getInstance().getDrawable(
                ThemeConstants.themeResKeys[50]));
        iconHit.setOnClickListener(new IconHitClickListener(this));
        // Group views receive these callbacks when initGroupView wires them.
        touchCallbacks = new GroupTouchCallbacks(this);

        initLightbar();
        multiTouch = new ScreenPreviewController(this);
        // Order matters here, because onKeyDown notifies the listeners in this order.
        lifecycleListeners.add(dragController);
        lifecycleListeners.add(smartLabels);
        lifecycleListeners.add(multiTouch);

        // Changes under the favorites URI, including its descendants, reach contentObserver.
        getContentResolver().registerContentObserver(FavoritesContract.CONTENT_URI,
                true, contentObserver);

        savedState = savedInstanceState;
        Bundle state = savedState;
        if (state != null) {
            // A saved all-apps state resets that view, gives it focus and hides the delete zone.
            if (state.getBoolean("launcher.all_apps_folder", false)) {
                allAppsView.reset();
                ((View) allAppsView).setFocusable(true);
                ((View) allAppsView).requestFocus();
                deleteZone.setVisibility(View.GONE);
            }

            int currentScreen = state.getInt("launcher.current_screen", -1);
            if (currentScreen >= 0) {
                workspace.setCurrentScreen(currentScreen);
            }

            // A saved add cell is rebuilt with its span, grid size and occupied cells, and marks
            // the activity as restoring.
            int addScreen = state.getInt("launcher.add_screen", -1);
            if (addScreen >= 0) {
                pendingAddInfo = new CellInfo();
                CellInfo add = pendingAddInfo;
                add.valid = true;
                add.screen = addScreen;
                add.cellX = state.getInt("launcher.add_cellX");
                add.cellY = state.getInt("launcher.add_cellY");
                add.spanX = state.getInt("launcher.add_spanX");
                add.spanY = state.getInt("launcher.add_spanY");
                add.markOccupied(state.getBooleanArray("launcher.add_occupied_cells"),
                        state.getInt("launcher.add_countX"),
                        state.getInt("launcher.add_countY"));
                restoring = true;
            }
            if (state.getBoolean("launcher.rename_folder", false)) {
                long id = state.getLong("launcher.rename_folder_id");
                // The folder being renamed is loaded from the model by its saved id.
                pendingFolderInfo = LauncherModel.loadItem(this, folders, id);
                restoring = true;
            }
        }
        // During a restore the loader waits for onResume.
        if (!restoring) {
            model.startLoader(this, true, false);
        }
        searchBuffer = new SpannableStringBuilder();
        // The empty search buffer gets its cursor at 0 so TextKeyListener can append to it.
        Selection.setSelection(searchBuffer, 0);

        IntentFilter homeFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Every receiver registered here is unregistered in onDestroy.
        registerReceiver(closeDialogReceiver, homeFilter);
        IntentFilter refreshFilter = new IntentFilter("com.nd.android.moborobo.launcher.refreshlauncher");
        refreshFilter.addAction("com.nd.android.smarthome.UPGRADE_THEME_HINT");
        registerReceiver(themeChangeReceiver, refreshFilter);
        IntentFilter ndFilter = new IntentFilter("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        // The external storage receiver is registered under two filters; onDestroy removes both
        // with one unregisterReceiver call.
        registerReceiver(externalStorageReceiver, ndFilter);
        // Media broadcasts carry a file: URI, so they match only a filter with that scheme.
        IntentFilter mediaFilter = new IntentFilter("android.intent.action.MEDIA_UNMOUNTED");
        mediaFilter.addDataScheme("file");
        registerReceiver(externalStorageReceiver, mediaFilter);
        IntentFilter pandahomeWidget = new IntentFilter("nd.panda.custom.widget");
        pandahomeWidget.addAction("widget_ask_current_home");
        // The home query receiver answers both actions of this filter.
        registerReceiver(homeQueryReceiver, pandahomeWidget);

        launcherMenu = new LauncherMenu(this);
        // Background tasks run after one minute and after three minutes. The thread runs at the
        // lowest priority, so startup work does not compete with the UI.
        handler.postDelayed(new OneMinuteTask(this), 60000L);
        handler.postDelayed(new ThreeMinuteTask(this), 180000L);
        Thread thread = new Thread(new LowPriorityInitTask(this));
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        // Dialog 1 adds an item, 2 renames a folder, 3 is the dock menu and 4 adds to the dock;
        // any other id goes to the default.
        switch (id) {
        case 1:
            return new AddItemDialog(this).create();

        case 2:
            return new FolderRenameDialog(this).createDialog();

        case 3:
            return new DockbarMenuDialog().createDialog(this);

        case 4:
            return new DockAddDialog().createDialog(this);

        default:
            break;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item keeps the options menu non-empty, so MENU reaches onMenuOpened,
        // which toggles the launcher's own menu.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // A null pointer here is logged, and destruction goes on.
            appWidgetHost.stopListening();
        } catch (NullPointerException ex) {
            Log.w("Launcher",
                    "problem while stopping AppWidgetHost during Launcher destruction",
                    ex);
        }
        multiTouch.hidePreview();
        TextKeyListener.getInstance().release();

        // The loader stops before the items are released, so it cannot bind into a destroyed
        // activity.
        model.stopLoader();

        // Each desktop item's onBind is called as teardown.
        for (LauncherItemInfo item : (ArrayList<LauncherItemInfo>) desktopItems) {
            item.onBind();
        }

        getContentResolver().unregisterContentObserver(contentObserver);
        unregisterReceiver(closeDialogReceiver);
        unregisterReceiver(themeChangeReceiver);
        unregisterReceiver(externalStorageReceiver);
        unregisterReceiver(homeQueryReceiver);

        // A garbage collection is requested after the views and receivers are released.
        System.gc();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listeners get every key, whether or not super handled it.
        boolean handled = super.onKeyDown(keyCode, event);

        Iterator iterator = lifecycleListeners.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ActionListener actionListener = (ActionListener) iterator.next();
            actionListener.onAction(keyCode);
        } while (true);

        // Typing on the workspace starts a search
        if (!handled) {
            // Type-to-search runs only when super did not handle the key, the input method is not
            // fullscreen and the key is not ENTER. TextKeyListener must have put text in the
            // buffer; then onSearchRequested starts a search with that text.
            boolean notFullscreen = !((InputMethodManager) getSystemService("input_method"))
                    .isFullscreenMode();
            if (notFullscreen && keyCode != KeyEvent.KEYCODE_ENTER
                    && TextKeyListener.getInstance().onKeyDown(workspace,
                            searchBuffer, keyCode, event) && searchBuffer != null
                    && searchBuffer.length() > 0)
                return onSearchRequested();
        }

        // A long press on MENU is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            // Handled here even when super did not handle it.
            return true;
        }
        return handled;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A busy workspace or a shown purdah leaves the long press unhandled.
        if (isWorkspaceBusy()) {
            return false;
        }
        if (DesktopLayoutSwitcher.isPurdahShown()) {
            return false;
        }

        CellInfo cellInfo;
        // A long press on a cell layout carries its own tag; on a child view the tag of the parent
        // layout is used.
        if (view instanceof CellLayout)
            cellInfo = (CellInfo) view.getTag();
        else
            cellInfo = (CellInfo) ((View) view.getParent()).getTag();

        // A missing cell tag consumes the press without any action.
        if (cellInfo == null) {
            return true;
        }

        if (workspace.allowLongPress()) {
            if (cellInfo.view == null) {
                // An empty, valid cell disables further long presses, gives haptic feedback and
                // opens the add item dialog for that cell.
                if (cellInfo.valid) {
                    workspace.setAllowLongPress(false);
                    workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    showAddItemDialog(cellInfo);
                }
            } else if (!(cellInfo.view instanceof Folder)) {
                // Any occupied cell except an open folder starts a drag of its view.
                workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                workspace.startDrag(cellInfo);
            }
        }
        return true;
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        // A highlighted group view gets its normal background back and is forgotten.
        if (AppEnvironment.smartGroupView != null) {
            AppEnvironment.smartGroupView.setBackgroundResource(R.drawable.bg_application_touched);
            AppEnvironment.smartGroupView = null;
        }
        // The launcher menu toggles only while the screen preview is hidden.
        if (multiTouch != null && !multiTouch.previewShown)
            launcherMenu.toggle();
        // Returning false keeps the system options panel from opening.
        return false;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Launcher", "onNewIntent:" + intent.toString());
        readThemeFromIntent(intent);
        applyTheme(themeName);
        String action = intent.getStringExtra("action");
        // edit_screen shows the screen preview unless editing is blocked, exist finishes the
        // activity, and shake_theme shows the purdah.
        if ("edit_screen".equals(action) && !DisplayUtils.isEditBlocked(this)) {
            multiTouch.showPreview();
        } else if ("exist".equals(action)) {
            finish();
        } else if ("shake_theme".equals(action)) {
            DesktopLayoutSwitcher.getInstance(this).showPurdah();
        }
        // A MAIN intent, as sent by a home press, closes dialogs, returns to the default screen
        // and hides the soft keyboard when a window token exists.
        if ("android.intent.action.MAIN".equals(intent.getAction())) {
            dismissDialogs();
            handleHomeIntent(intent);
            View view = getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        Log.i("com.nd.android.smarthome", "Hi Launcher onPause!");
        // An open launcher menu is closed when the activity pauses.
        if (launcherMenu != null && launcherMenu.isMenuShowing())
            launcherMenu.toggle();
    }

    @Override
    protected final void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            // The launcher menu closes before the add dialog shows.
            if (launcherMenu != null && launcherMenu.isMenuShowing())
                launcherMenu.toggle();
            break;
        case 2:
            if (pendingFolderInfo != null) {
                EditText editText = (EditText) dialog
                        .findViewById(R.id.folder_name);
                CharSequence charSequence = pendingFolderInfo.title;
                editText.setText(charSequence);
                // The rename field shows the current folder title fully selected, so typing
                // replaces it.
                editText.setSelection(0, charSequence.length());
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRestoreInstanceState(Bundle bundle) {
        // Kept only until finishBinding clears it.
        savedInstanceState = bundle;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        Log.i("com.nd.android.smarthome", "Hi Launcher onResume!");
        // A drag layer hidden earlier is shown again on every resume.
        if (dragLayer.getVisibility() == View.INVISIBLE
                || dragLayer.getVisibility() == View.GONE)
            dragLayer.setVisibility(View.VISIBLE);
        // A start deferred by a restore runs here once, and the flag is cleared so it does not run
        // again.
        if (restoring) {
            Log.i("Launcher", "Launcher.onResume mRestoring");
            model.startLoader(this, true, false);
            restoring = false;
        }

        if (launcherMenu != null && launcherMenu.isMenuShowing()) {
            launcherMenu.toggle();
        }
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        // The loader stops across a configuration change; the returned object is only a marker.
        model.stopLoader();
        return Boolean.TRUE;
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("launcher.current_screen", workspace.getCurrentScreen());
        ArrayList workspaceOpenFolders = workspace.getOpenFolders();
        // The ids of open folders are saved for finishBinding to reopen. Super saves its own state
        // only when no folder is open.
        if (workspaceOpenFolders.size() > 0) {
            int noOfWksRunningFolders = workspaceOpenFolders.size();
            long[] userFolderIds = new long[noOfWksRunningFolders];
            for (int index = 0; index < noOfWksRunningFolders; index++)
                userFolderIds[index] = ((Folder) workspaceOpenFolders
                        .get(index)).getInfo().itemId;
            bundle.putLongArray("launcher.user_folder", userFolderIds);
        } else {
            super.onSaveInstanceState(bundle);
        }
        // A pending add cell is saved only while a result is awaited, together with the grid size
        // and occupied cells of its screen.
        if (pendingAddInfo != null && pendingAddInfo.valid
                && waitingForResult) {
            CellInfo add = pendingAddInfo;
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(add.screen);

            bundle.putInt("launcher.add_screen", add.screen);
            bundle.putInt("launcher.add_cellX", add.cellX);
            bundle.putInt("launcher.add_cellY", add.cellY);
            bundle.putInt("launcher.add_spanX", add.spanX);
            bundle.putInt("launcher.add_spanY", add.spanY);
            bundle.putInt("launcher.add_countX", cellLayout.getCountX());
            bundle.putInt("launcher.add_countY", cellLayout.getCountY());
            bundle.putBooleanArray("launcher.add_occupied_cells", cellLayout.getOccupiedCells());
        }
        // A pending rename is saved by folder id, and onCreate loads the folder again from the
        // model.
        if (pendingFolderInfo != null && waitingForResult) {
            bundle.putBoolean("launcher.rename_folder", true);
            bundle.putLong("launcher.rename_folder_id", pendingFolderInfo.itemId);
        }
    }

    @Override
    public final boolean onSearchRequested() {
        // Starts a global search seeded from the type-to-search buffer.
        startSearch(null, false, null, true);
        return true;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        Log.e("com.nd.android.smarthome", "Hi Launcher onStart!");
        // Sensor listeners are set up on every start and removed in onStop.
        stopped = false;
        updateShakeListener();

        if (SettingsPrefs.isSensorIcon()) {
            if (orientationListener == null) {
                orientationListener = new OrientationListener(this, this);
            }
            orientationListener.register();
        } else {
            if (orientationListener != null) {
                orientationListener.unregister();
                orientationListener = null;
            }
            // With sensor icons off, the global scale factor is reset to 0.
            AppEnvironment.scaleFactor = 0.0F;
        }
        System.gc();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        Log.i("com.nd.android.smarthome", "Hi Launcher onStop!");
        stopped = true;
        // Any drag still running ends when the activity stops.
        workspaceHelper.endDrag();
        if (shakeDetector != null) {
            shakeDetector.unregister();
            shakeDetector = null;
        }
        if (orientationListener != null) {
            orientationListener.unregister();
            orientationListener = null;
        }
    }

    public final Workspace getWorkspace() {
        return workspace;
    }

    public final DragLayer getDragLayer() {
        return dragLayer;
    }

    public final void showDockMenuDialog() {
        // Both dock dialogs set waitingForResult, so long presses are ignored while they are open.
        waitingForResult = true;
        showDialog(3);
    }

    public final void showDockAddDialog() {
        waitingForResult = true;
        showDialog(4);
    }

    /** Long press on the dock's switch-panel or theme slot: the system switch panel. */
    public final void showDockbarSettingsDialog() {
        startActivity(new Intent(this,
                com.nd.android.smarthome.activity.systemswitch.SystemSwitcher.class));
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        // A negative request code expects no result, so the flag stays as it was.
        if (requestCode >= 0)
            waitingForResult = true;
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // A failed launch clears the flag again, so the workspace does not stay busy.
            waitingForResult = false;
            e.printStackTrace();
        }
    }

    @Override
    public final void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData,
            boolean globalSearch) {
        focusWorkspace();
        // A null query takes the buffer's text and empties the buffer; a null data bundle gets a
        // source entry.
        if (initialQuery == null) {
            initialQuery = searchBuffer.toString();
            searchBuffer.clear();
            searchBuffer.clearSpans();
            Selection.setSelection(searchBuffer, 0);
        }
        if (appSearchData == null) {
            appSearchData = new Bundle();
            appSearchData.putString("source", "launcher-search");
        }
        ((SearchManager) getSystemService("search")).startSearch(initialQuery, selectInitialQuery,
                getComponentName(), appSearchData, globalSearch);
    }

    public final void focusWorkspace() {
        // Acts only when the all-apps view is active; the workspace then becomes visible and its
        // current screen, if in range, takes focus.
        if (allAppsView != null && allAppsView.isActive() && workspace != null) {
            workspace.setVisibility(View.VISIBLE);
            int currentScreen = workspace.getCurrentScreen();
            if (currentScreen < workspace.getChildCount()
                    && currentScreen >= 0) {
                View v = workspace.getChildAt(currentScreen);
                if (v != null) {
                    v.requestFocus();
                }
            }
        }
    }

    @Override
    public final int getScreenCount() {
        // Returns the current screen index, or half the static count before a workspace exists,
        // which is 2 for the default of 5.
        return workspace != null ? workspace.getCurrentScreen() : screenCount / 2;
    }

    @Override
    public final void bindAllItems() {
        Workspace workspace = this.workspace;
        // Removes every view from each workspace screen without a relayout, so the bind that
        // follows starts from empty screens.
        int childCount = workspace.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((ViewGroup) workspace.getChildAt(i)).removeAllViewsInLayout();
        }
    }

    @Override
    public final void finishBinding() {
        // Saved state is used once. Focus moves to the current screen, saved open folders are
        // reopened, and the bundle is dropped.
        if (savedState != null) {
            if (!workspace.hasFocus()) {
                workspace.getChildAt(workspace.getCurrentScreen()).requestFocus();
            }
            long[] longArray = savedState.getLongArray("launcher.user_folder");

            if (longArray != null) {
                for (long id : longArray) {
                    FolderTitleInfo folderTitleInfo = (FolderTitleInfo) folders.get(id);
                    // An id no longer in folders is skipped.
                    if (folderTitleInfo != null)
                        openFolder(folderTitleInfo);
                }
                Folder folder = workspace.getOpenFolder();
                if (folder != null)
                    folder.requestFocus();
            }
            savedState = null;
        }
        if (savedInstanceState != null)
            savedInstanceState = null;

        // Binding is done, so the workspace stops counting as busy.
        workspaceLoading = false;
        // Needs at least one group and an active group by this point.
        smartLabels.showLabelAt(((SortableItem) groupList.get(0)).sortIndex);
        appLightBar.bindGroup((GridMetrics) activeGroup);
        workspace.updateIndicator(workspace.defaultScreen);

        // With deferThemeLoad set, a minimum-priority loader thread is started; otherwise the
        // theme is applied now and marked as applied.
        if (AppEnvironment.deferThemeLoad) {
            loaderThread = new AppLoader(this);
            loaderThread.setPriority(Thread.MIN_PRIORITY);
            loaderThread.start();
        } else {
            applyTheme(getThemeName());
            AppEnvironment.themeApplied = true;
        }
    }

    @Override
    public final void startBinding() {
        // Any open add dialog is removed before binding starts.
        removeDialog(1);
    }

    public final void restartLoader() {
        // Starts the loader with the second flag true, where onCreate and onResume pass false.
        model.startLoader(this, true, true);
    }

    public final boolean refreshGroupPages() {
        // Asks both group views for page 2 and ignores the answers; the method always returns
        // true.
        if (activeGroup != null)
            activeGroup.hasPage(2);
        if (pendingGroup != null)
            pendingGroup.hasPage(2);
        return true;
    }
}
