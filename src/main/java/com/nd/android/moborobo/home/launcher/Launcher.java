package com.nd.android.moborobo.home.launcher;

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
import android.content.pm.ResolveInfo;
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
import android.speech.RecognizerIntent;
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

import com.nd.android.moborobo.home.activity.ReadmeActivity;
import com.nd.android.moborobo.home.activity.dialog.LauncherDialog;
import com.nd.android.moborobo.home.activity.theme.component.ComponentSkins;
import com.nd.android.moborobo.home.badge.BadgeUpdater;
import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.iconstore.AppGroupDb;
import com.nd.android.moborobo.home.iconstore.AppSettings;
import com.nd.android.moborobo.home.iconstore.DatabaseHelper;
import com.nd.android.moborobo.home.iconstore.dock.loader.DockItemLoader;
import com.nd.android.moborobo.home.iconstore.group.SmartItemInfo;
import com.nd.android.moborobo.home.iconstore.query.AppGroupManager;
import com.nd.android.moborobo.home.iconstore.query.AppIconLoader;
import com.nd.android.moborobo.home.iconstore.query.HomeConfig;
import com.nd.android.moborobo.home.iconstore.query.WorkspaceApps;
import com.nd.android.moborobo.home.iconstore.record.IconPersistence;
import com.nd.android.moborobo.home.iconstore.record.LaunchRecorder;
import com.nd.android.moborobo.home.multitouch.MultiTouchController;
import com.nd.android.moborobo.home.theme.ThemeApplier;
import com.nd.android.moborobo.home.theme.ThemeChecker;
import com.nd.android.moborobo.home.theme.ThemeKeys;
import com.nd.android.moborobo.home.theme.ThemeResources;
import com.nd.android.moborobo.home.theme.color.ThemeColorManager;
import com.nd.android.moborobo.home.theme.sync.ThemeFetcher;
import com.nd.android.moborobo.home.ui.GroupListener;
import com.nd.android.moborobo.home.ui.GroupPage;
import com.nd.android.moborobo.home.ui.KeyDownListener;
import com.nd.android.moborobo.home.ui.LightbarPage;
import com.nd.android.moborobo.home.ui.dockbar.DockMenuDialog;
import com.nd.android.moborobo.home.ui.dockbar.DockPickerDialog;
import com.nd.android.moborobo.home.ui.dockbar.SmartDockbar;
import com.nd.android.moborobo.home.ui.group.SmartGroupFactory;
import com.nd.android.moborobo.home.ui.lightbar.SmartCommonLightbar;
import com.nd.android.moborobo.home.ui.lightbar.SmartControlLightBar;
import com.nd.android.moborobo.home.ui.menu.MenuHelper;
import com.nd.android.moborobo.home.ui.smartdrag.DragLabelTarget;
import com.nd.android.moborobo.home.ui.smartdrag.SmartDragController;
import com.nd.android.moborobo.home.ui.smartgroup.SmartGroup;
import com.nd.android.moborobo.home.ui.smartgroup.SmartGroupTarget;
import com.nd.android.moborobo.home.ui.smartgroup.SmartGroupWorkspace;
import com.nd.android.moborobo.home.ui.smartlabels.SmartGroupHiddenListennerView;
import com.nd.android.moborobo.home.ui.smartlabels.v1.LabelListener;
import com.nd.android.moborobo.home.ui.smartlabels.v2.SmartSortViewGroup;
import com.nd.android.moborobo.home.utils.EditLock;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.home.utils.SystemUtils;
import com.nd.android.moborobo.home.utils.ToastUtils;
import com.nd.android.moborobo.home.utils.WidgetStats;
import com.nd.android.moborobo.home.webconnect.versionupdate.SoftUpdateDialog;
import com.nd.android.moborobo.home.widget.WidgetItems;
import com.nd.android.moborobo.home.widget.guide.NdSmsGuide;
import com.nd.android.moborobo.home.widget.guide.SinaWeiboGuide;
import com.nd.android.moborobo.home.widget.pandawidget.PandaWidgetBinder;
import com.nd.android.moborobo.home.widget.pandawidget.PandaWidgetInfo;
import com.nd.android.moborobo.home.widget.pandawidget.PandaWidgetPackage;
import com.nd.android.moborobo.home.widget.pandawidget.PandaWidgetParser;
import com.nd.android.moborobo.home.widget.pandawidget.PandaWidgetStore;
import com.nd.android.moborobo.home.widget.pandawidget.PandaWidgetViewContainer;
import com.nd.android.moborobo.home.widget.pandawidget.activity.WidgetChoose;
import com.nd.android.moborobo.home.widget.quickfind.QuickFindWidget;
import com.nd.android.moborobo.launcher.R;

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

/**
 * Default launcher application.
 */
public final class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener,
        LauncherCallbacks, LabelListener {
    /**
     * Gates the timing and logging in bindAppWidget; while false the start time stays 0 and no
     * debug strings are built.
     */
    private static boolean sDebug = false;
    /**
     * Monitor for sCellMode; setCellMode and getCellMode both synchronize on it so a value written
     * on one thread is seen on another.
     */
    private static final Object sLock = new Object();

    /**
     * Cell mode shared by every Launcher instance because it is static; it starts at 2 until
     * setCellMode changes it.
     */
    private static int sCellMode = 2;

    /**
     * Private file holding the locale string, mcc and mnc written by onCreate in that order (UTF,
     * int, int); the read in onCreate must keep the same order.
     */
    private static final String PREFERENCES = "launcher.preferences";

    /**
     * Dialog ids passed to showDialog, dismissDialog, onCreateDialog and onPrepareDialog; each
     * must stay distinct or the wrong dialog would be built or prepared.
     */
    private static final int DIALOG_CREATE_SHORTCUT = 1;
    private static final int DIALOG_RENAME_FOLDER = 2;
    private static final int DIALOG_DOCK_MENU = 3;
    private static final int DIALOG_DOCK_PICKER = 4;

    /**
     * Request codes dispatched by onActivityResult; any code of zero or more also sets
     * waitingForResult through the startActivityForResult override.
     */
    static final int REQUEST_CREATE_SHORTCUT = 1;
    static final int REQUEST_CREATE_LIVE_FOLDER = 4;
    static final int REQUEST_CREATE_APPWIDGET = 5;
    static final int REQUEST_PICK_APPLICATION = 6;
    static final int REQUEST_PICK_SHORTCUT = 7;
    static final int REQUEST_PICK_LIVE_FOLDER = 8;
    static final int REQUEST_PICK_APPWIDGET = 9;
    static final int REQUEST_PICK_WALLPAPER = 10;
    static final int REQUEST_ADD_APP_DIRECT = 11;
    static final int REQUEST_EDIT_GROUPS = 12;
    static final int REQUEST_VOICE_SEARCH = 13;
    static final int REQUEST_ADD_WIDGET_DIRECT = 15;
    static final int REQUEST_INSTALL_NEW_WIDGET = 16;
    static final int REQUEST_CREATE_WIDGET = 17;
    static final int REQUEST_CREATE_FULL_SCREEN_WIDGET = 18;
    static final int REQUEST_RELOAD_WIDGET = 19;

    /**
     * Static map from folder id to FolderInfo, shared by all instances: bindFolders replaces its
     * contents, createLiveFolder and the folder branch of onActivityResult add to it, removeFolder
     * deletes, and finishBindingItems reads it to reopen folders. Keys are boxed Long ids on every
     * path, so lookups by a long id match.
     */
    static HashMap folders = new HashMap();

    /**
     * Bundle handed to onRestoreInstanceState; it is only logged in the debug dump and cleared
     * again in finishBindingItems.
     */
    private Bundle savedInstanceState;
    LauncherModel model;

    // Theme requested by an outside intent.
    private String outsideTheme;
    DragLayer dragLayer;
    private TextView switcher;
    private LinearLayout smartGroupsContainer;

    // Guide icons.
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    ImageView iconHit;
    /**
     * Started only from finishBindingItems when AppConfig.delayedRefresh is set, at the lowest
     * thread priority.
     */
    private Thread refreshThread;

    // Controlling lightbar in Workspace.
    SmartControlLightBar controlLightbar;
    private SmartGroupWorkspace smartGroupWorkspace;
    private SmartDragController smartDragController;

    // Labels to indicate the switchable groups.
    SmartSortViewGroup smartLabels;

    // Lightbar to indicate the current position of the Workspace displaying in the screen.
    SmartCommonLightbar workspaceLightbar;
    /**
     * Listener given to every group view by addGroupView; onCreate creates it before the loader
     * starts, so groups built during binding always receive a non-null listener.
     */
    private GroupListener groupCallback;

    // Smart Group Page Info.
    List groups;
    /**
     * Group id to icon map; null until bindGroupLabels runs, which is why reloadSmartGroups checks
     * for null while updateGroupLabel relies on binding having happened.
     */
    private Map groupIcons;

    // Main entry of the Working Area.
    SmartGroup workspaceGroup;
    /**
     * Group shown in place of workspaceGroup after switchToGroup; null means the workspace group
     * is the active one, and showWorkspaceGroup resets it to null.
     */
    SmartGroup overlayGroup;
    public Workspace workspace;
    MenuHelper helper;
    private MultiTouchController multiTouchHelper;
    /**
     * True while a dialog or an activity result is pending; it blocks long presses, decides
     * whether the pending add or rename is saved, and is cleared by dismissDialogs and each pass
     * of onActivityResult.
     */
    public boolean waitingForResult;
    public IconCache iconCache;

    // The container of the dockbar.
    public FrameLayout workspaceLayer;
    public SmartDockbar dockbar;
    public SmartGroupHiddenListennerView hiddenLabelsView;
    private LayoutInflater inflater;
    private DragController dragController;
    private AppWidgetManager appWidgetManager;
    WidgetHost appWidgetHost;
    /**
     * Target cell description for the next addition; set by a long press, captureAddState,
     * setPendingAddInfo or the saved bundle, and required (non-null) by the result branches that
     * place items.
     */
    private CellInfo pendingAddInfo;
    /**
     * Vacant-cell snapshot taken by captureRestoreState and handed back to the add dialog by
     * restoreAddState.
     */
    private CellInfo savedAddInfo;
    FolderInfo renameFolder;
    private DeleteZone deleteZone;
    private AllAppsView allAppsView;
    /**
     * Bundle given to onCreate; finishBindingItems consumes and nulls it, and until then
     * checkSpaceAvailable uses its saved occupied-cell array as a fallback.
     */
    private Bundle savedState;
    /**
     * Set when the saved bundle holds a pending add or a folder rename; while true,
     * onActivityResult saves new items without building views and onResume starts the loader
     * instead of onCreate.
     */
    private boolean restoring;
    private final BroadcastReceiver closeDialogsReceiver = new CloseSystemDialogsReceiver(this);
    private final ContentObserver favoritesObserver = new FavoritesObserver(this);
    /**
     * Scratch array reused by the widget-adding paths; its contents are only valid until the next
     * space search overwrites them.
     */
    private final int[] tmpCellXY = new int[2];
    /**
     * Buffer that onKeyDown fills with typed characters; startSearch takes its text as the query
     * and empties it.
     */
    private SpannableStringBuilder searchText = null;
    boolean workspaceLoading = false;
    boolean wasPaused = true;
    Handler handler = new Handler();
    /**
     * Every item bound or added to the desktop; onDestroy unbinds each one and
     * checkPandaWidgetPackage scans it for widgets of a given package.
     */
    private ArrayList desktopItems = new ArrayList();
    int currentGroupId = -1;
    /**
     * Package name to widget infos found by checkPandaWidgetPackage; reloadWidgets reads the entry
     * for the package named in the returned result.
     */
    private Map widgetsByPackage = new HashMap();
    /**
     * Whether the component_skin row existed at startup; when false onCreate seeds the default
     * component skins.
     */
    private boolean hasComponentSkin = false;
    /**
     * False only on a run where the firstSwitch row was missing; setCurrentGroup then shows the
     * switch guide once and sets it true.
     */
    private boolean showGroupGuide = true;
    private boolean readmeShown = true;
    boolean firstLoad = true;
    /**
     * Objects notified of every key in onKeyDown; each entry is cast to KeyDownListener there, so
     * anything added must implement it.
     */
    private List lifecycleListeners = new ArrayList();
    /**
     * Group id to SmartGroup built by getOrCreateGroup; the workspace group (id 0) is kept
     * separately in workspaceGroup and is not in this map.
     */
    Map smartGroups = new HashMap();
    private BroadcastReceiver externalAppsReceiver = new ExternalAppsReceiver(this);
    private RefreshReceiver refreshReceiver = new RefreshReceiver(this);
    private BroadcastReceiver widgetReceiver = new WidgetRequestReceiver(this);
    /**
     * Badge and weather updaters are created and started in onResume when enabled and stopped and
     * dropped in onPause, so they only run while the activity is resumed.
     */
    private BadgeUpdater badgeUpdater = null;
    private WeatherUpdater weatherUpdater = null;
    private Handler updateHandler = new BadgeHandler(this);

    final void applyDeleteZoneTheme() {
        // Applies the themed drawable for the delete zone; onCreate calls it after the delete zone
        // is looked up.
        ThemeResources.getInstance().applyDrawable(ThemeKeys.KEYS[1], deleteZone, 1);
    }

    /**
     * Needs workspace, smartLabels and controlLightbar to exist already, which is why onCreate
     * calls it after setting up the labels and the control lightbar.
     */
    final void setupWorkspaceLightbar() {
        workspaceLightbar = (SmartCommonLightbar) dragLayer.findViewById(R.id.lightbar_workspace);
        Drawable d1 = ThemeResources.getInstance().getDrawable(ThemeKeys.KEYS[19]); // normal empty
        Drawable d2 = ThemeResources.getInstance().getDrawable(ThemeKeys.KEYS[20]); // current
        workspaceLightbar.setIndicators(d1, d2);
        // The lightbar starts hidden; showing it is left to the workspace it is handed to.
        workspaceLightbar.setVisibility(View.INVISIBLE);
        workspace.setLightbar(workspaceLightbar);
        // In layout mode 0 the group labels and the control lightbar are attached to the workspace
        // as overlays; in the other mode they stay where the layout puts them.
        if (AppConfig.layoutMode == 0) {
            workspace.addOverlayView(smartLabels);
            workspace.addOverlayView(controlLightbar);
        }
    }

    private void closeOpenFolder() {
        // At most one open folder is closed here: the one the workspace reports.
        Folder folder = workspace.getOpenFolder();
        if (folder != null) {
            removeOpenFolder(folder);
        }
    }

    final String getThemeName() {
        // A theme named by an outside intent wins while outsideTheme is non-empty;
        // applyOutsideTheme clears it, after which the stored theme name is used.
        return !StringUtils.isEmpty(outsideTheme) ? outsideTheme : HomeConfig.getThemeName(this);
    }

    /**
     * Searches the offered layout XMLs for one whose span equals the placed widget's span, e.g. a
     * widget at 4x2 with candidates sized 4x1 and 4x2 returns the second candidate's layoutId.
     * Returns -1 when the package cannot be found or no candidate has the same span.
     */
    private int findMatchingLayout(int[] layoutList, PandaWidgetInfo widgetInfo) {
        PandaWidgetPackage widgetPackage;
        try {
            widgetPackage = new PandaWidgetPackage(this, widgetInfo.packageName);
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            namenotfoundexception.printStackTrace();
            return -1;
        }
        // The first matching span wins, so list order decides between two layouts of equal size.
        for (int index = 0; index < layoutList.length; index++) {
            PandaWidgetInfo candidate = PandaWidgetParser.parse(widgetPackage,
                    widgetPackage.getXmlById(layoutList[index]));
            if (candidate.spanX == widgetInfo.spanX && candidate.spanY == widgetInfo.spanY) {
                return candidate.layoutId;
            }
        }

        return -1;
    }

    /**
     * Returns null and adds nothing when no space is found; on success the item is recorded in
     * desktopItems and the database on the current screen before its view is inflated and placed.
     */
    private View inflateWidgetView(WidgetItemInfo itemInfo, int xmlLayout) {
        CellInfo pendingInfo = pendingAddInfo;
        int cellXY[] = tmpCellXY;
        View view;
        if (checkSpaceAvailable(pendingInfo, cellXY, itemInfo.spanX, itemInfo.spanY)) {
            desktopItems.add(itemInfo);
            // The database row is written before the view exists, so a later inflation failure
            // would still leave the saved row.
            LauncherModel.addItemToDb(this, itemInfo, -100L, workspace.getCurrentScreen(), cellXY[0], cellXY[1],
                    false);

            // The current screen is passed only to supply layout parameters; attachToRoot is false
            // and positionWidget does the real placement.
            view = inflater.inflate(xmlLayout, (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), false);
            // The quick-find widget needs a reference back to this activity, so it is linked right
            // after inflation.
            if (xmlLayout == R.layout.widget_quick_find) {
                ((QuickFindWidget) view).setLauncher(this);
            }
            view.setTag(itemInfo);
            // Placement goes through positionWidget so the narrower span limit of the left-right
            // layout is applied.
            positionWidget(itemInfo, view);
        } else {
            view = null;
        }
        return view;
    }

    private View createCurrentScreenIcon(ShortcutInfo appInfo) {
        // Inflates against the current screen for layout parameters only; callers decide on which
        // screen the icon lands.
        return createAppIconView((ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), appInfo);
    }

    /**
     * Builds a live folder from a creator's result extras, saves it at the pending cell and
     * registers it in the static folders map by id.
     */
    private static LiveFolderInfo createLiveFolder(Context context, Intent intent, CellInfo pendingInfo) {
        Intent baseIntent = (Intent) intent.getParcelableExtra("android.intent.extra.livefolder.BASE_INTENT");
        String title = intent.getStringExtra("android.intent.extra.livefolder.NAME");
        Intent.ShortcutIconResource iconResource = null;
        Drawable drawable = null;
        Parcelable extra = intent.getParcelableExtra("android.intent.extra.livefolder.ICON");
        // Only a ShortcutIconResource extra is resolved; any failure while loading it (missing
        // package, unknown resource) is logged and falls back to the default folder icon.
        if (extra != null && (extra instanceof Intent.ShortcutIconResource)) {
            try {
                iconResource = (Intent.ShortcutIconResource) extra;
                PackageManager packagemanager = context.getPackageManager();
                Resources resources = packagemanager.getResourcesForApplication(iconResource.packageName);
                int id = resources.getIdentifier(iconResource.resourceName, null, null);
                drawable = resources.getDrawable(id);
            } catch (Exception exception) {
                Log.w("Launcher", (new StringBuilder()).append("Could not load live folder icon: ")
                        .append(extra).toString());
                drawable = null;
            }
        }
        // Reached when no usable icon extra came with the intent or loading it failed.
        if (drawable == null) {
            Resources oResources = context.getResources();
            drawable = oResources.getDrawable(R.drawable.ic_launcher_folder);
        }
        LiveFolderInfo liveFolderInfo = new LiveFolderInfo();
        liveFolderInfo.icon = IconUtils.createIconBitmap(drawable, context);
        liveFolderInfo.title = title;
        liveFolderInfo.iconResource = iconResource;
        liveFolderInfo.uri = intent.getData();
        liveFolderInfo.baseIntent = baseIntent;
        // Display mode defaults to 1 when the extra is missing; openFolder uses the list layout
        // for 2 and the grid layout for anything else.
        liveFolderInfo.displayMode = intent.getIntExtra("android.intent.extra.livefolder.DISPLAY_MODE", 1);
        LauncherModel.addItemToDb(
                context,
                liveFolderInfo,
                -100L,
                pendingInfo.screen,
                pendingInfo.cellX, pendingInfo.cellY, false);

        // Registered after the database write, so the id used as key is the one held after saving.
        folders.put(liveFolderInfo.id, liveFolderInfo);
        return liveFolderInfo;
    }

    static void setCellMode(int cellmode) {
        // Synchronized so a thread reading through getCellMode sees the latest mode.
        synchronized (sLock) {
            sCellMode = cellmode;
        }
    }

    /**
     * Records the current group in the activity and the smart drag controller, then tells the
     * workspace which page represents it.
     */
    private void setCurrentGroup(int groupId, SmartGroup currentGroup) {
        currentGroupId = groupId;
        smartDragController.setCurrentGroup(groupId);

        // showGroupGuide is false only when the firstSwitch row was missing at startup, so the
        // switch guide appears on the first group change of that run and never again.
        if (!showGroupGuide) {
            showGuideOverlay(R.drawable.guide_change_group);
            showGroupGuide = true;
        }
        workspace.setGroupPage((GroupPage) currentGroup);
    }

    /**
     * Reloads the group list from the database into the shared groups list, rebuilds the icon map,
     * refreshes labels, reloads every built group and finally the workspace group. With focus true
     * the first loaded group becomes current, so the loaded list must not be empty then.
     */
    private void reloadSmartGroups(AppGroupDb appGroupDb, boolean focus) {
        List validGroups = AppGroupManager.loadGroups(this, appGroupDb);
        // The list is cleared and refilled instead of replaced because smartLabels holds this same
        // list object.
        groups.clear();
        groups.addAll(validGroups);
        // Skipped when bindGroupLabels has not run yet, since the icon map is created there.
        if (groupIcons != null) {
            groupIcons.clear();
            for (SmartItemInfo smartItemInfo : (List<SmartItemInfo>) groups) {
                groupIcons.put(smartItemInfo.id, smartItemInfo.icon);
            }
        }
        smartLabels.refreshLabels();

        for (Integer groupId : (Set<Integer>) smartGroups.keySet()) {
            ((SmartGroup) smartGroups.get(groupId)).reload(appGroupDb, iconCache);
        }

        if (focus) {
            currentGroupId = ((SmartItemInfo) validGroups.get(0)).id;
        }
        if (workspaceGroup != null) {
            workspaceGroup.reload(appGroupDb, iconCache);
            // The group refresh runs half a second later through the handler instead of
            // immediately.
            handler.postDelayed(new GroupRefreshRunnable(this), 500L);
        }
    }

    /**
     * Reads the switcher field, so onCreate sets up the switcher before calling this.
     */
    private void setupControlLightbar(DragLayer layer) {
        controlLightbar = (SmartControlLightBar) layer.findViewById(R.id.smart_groups_control_lightbar);
        Drawable d1 = ThemeResources.getInstance().getDrawable(ThemeKeys.KEYS[21]); // normal empty
        Drawable d2 = ThemeResources.getInstance().getDrawable(ThemeKeys.KEYS[22]); // current
        controlLightbar.setIndicators(d1, d2);
        controlLightbar.setSwitcher(switcher);
        // The promo drawable comes from the app's own resources, not from the theme.
        controlLightbar.setPromoDrawable(getResources().getDrawable(R.drawable.iv_lightbar_promo));
        controlLightbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Static bridges that forward to private members for the helper objects that hold a Launcher
     * reference.
     */
    static void reloadGroupsFrom(Launcher launcher, AppGroupDb appGroupDb) {
        launcher.reloadSmartGroups(appGroupDb, false);
    }

    static void initControlLightbar(Launcher launcher, DragLayer layer) {
        launcher.setupControlLightbar(layer);
    }

    static void applyThemeFor(Launcher launcher, String theme) {
        launcher.applyOutsideTheme(theme);
    }

    /**
     * Adds a widget view at its stored screen and cell. In layout mode 0 the span is used as
     * stored; otherwise spanX is capped at 2, e.g. a 4x1 widget is placed as 2x1 while its info
     * still reads 4.
     */
    private void positionWidget(WidgetItemInfo widgetInfo, View widget) {
        if (AppConfig.layoutMode == 0) {
            workspace.addInScreen(widget,
                    widgetInfo.screen,
                    widgetInfo.cellX, widgetInfo.cellY,
                    widgetInfo.spanX,
                    widgetInfo.spanY,
                    false);
        } else {
            // The left-right workspace does not support a span wider than 2.
            int cellSpanX = widgetInfo.spanX > 2 ? 2 : widgetInfo.spanX;
            workspace.addInScreen(widget,
                    widgetInfo.screen,
                    widgetInfo.cellX, widgetInfo.cellY,
                    cellSpanX,
                    widgetInfo.spanY,
                    false);
        }
    }

    static void removeFolder(FolderInfo folderInfo) {
        // Folder ids are stored as boxed Long keys, so the id is boxed the same way here.
        folders.remove(Long.valueOf(folderInfo.id));
    }

    /**
     * Points the control lightbar at the group now and posts a second update 100 ms later through
     * LightbarUpdateRunnable.
     */
    private void showGroup(SmartGroup group) {
        final LightbarPage labelView = (LightbarPage) group;
        controlLightbar.setCurrentPage(labelView);
        handler.postDelayed(new LightbarUpdateRunnable(this, labelView), 100L);
    }

    /**
     * Fills cellXY with a free spot of the given span. It tries the cells known to the pending
     * info first; if none fit, it asks the workspace for all vacant cells, passing the occupied
     * array saved in savedState while one exists, and returns false with an out-of-space toast
     * when that fails too.
     */
    private boolean checkSpaceAvailable(CellInfo cellinfo, int cellXY[], int spanX, int spanY) {
        if (!cellinfo.findCellForSpan(cellXY, spanX, spanY)) {
            boolean occupied[] = savedState != null ? savedState.getBooleanArray("launcher.add_occupied_cells") : null;
            if (!workspace.findAllVacantCells(occupied).findCellForSpan(cellXY, spanX, spanY)) {
                Toast.makeText(this, getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // A found spot can still trigger a hint toast: row 2 or more in layout mode 0, column 2 or
        // more otherwise; the method returns true in both cases.
        if (AppConfig.layoutMode == 0) {
            if (cellXY[1] >= 2) {
                Toast.makeText(this, getString(R.string.out_of_space_hint), Toast.LENGTH_SHORT).show();
            }
        } else if (cellXY[0] >= 2) {
            Toast.makeText(this, getString(R.string.out_of_space_hint), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Initializes a group view with its id and shared helpers, then appends it to the groups
     * container with weight 1 so every group gets an equal share of the container.
     */
    private void addGroupView(int groupId, SmartGroup groupView) {
        groupView.init(groupId, this);
        groupView.setLightbar(controlLightbar);
        groupView.setDragController(smartDragController);
        groupView.setGroupListener(groupCallback);

        smartGroupsContainer.addView((View) groupView,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT,
                        1.0F));
    }

    /**
     * Handles the result of the package's reload activity: for every known widget of the returned
     * package it picks the returned layout with the same span, swaps the old view at the widget's
     * cell for a fresh one and stores the new layout id in the database when it changed. Missing
     * package, missing layout list or no known widgets return early with no toast.
     */
    private void reloadWidgets(Intent data) {
        String widgetPkg = data.getStringExtra("widget_package");
        if (StringUtils.isEmpty(widgetPkg)) {
            return;
        }
        int layoutIds[] = data.getIntArrayExtra("widget_layout_resource");
        if (layoutIds == null || layoutIds.length == 0) {
            return;
        }

        List widgetInfos = (List) widgetsByPackage.get(widgetPkg);
        if (widgetInfos == null) {
            return;
        }
        DatabaseHelper dbhelper = null;
        try {
            dbhelper = new DatabaseHelper(this);
            // A widget with no matching layout is skipped and keeps its current view.
            for (Iterator i = widgetInfos.iterator(); i.hasNext();) {
                PandaWidgetInfo widgetinfo = (PandaWidgetInfo) i.next();
                int curLayout = findMatchingLayout(layoutIds, widgetinfo);
                if (curLayout == -1) {
                    continue;
                }
                ViewGroup celllayout = (ViewGroup) workspace.getChildAt(widgetinfo.screen);

                // remove the old view
                for (int j = 0; j < celllayout.getChildCount(); j++) {
                    View v = celllayout.getChildAt(j);
                    ItemInfo wi = (ItemInfo) v.getTag();
                    if (wi.cellX == widgetinfo.cellX && wi.cellY == widgetinfo.cellY) {
                        celllayout.removeView(v);
                        break;
                    }
                }

                try {
                    View widget = new PandaWidgetPackage(this, widgetinfo.packageName).createView(curLayout);
                    // The database row is only rewritten when the chosen layout differs from the
                    // stored one.
                    if (widgetinfo.layoutId != curLayout) {
                        Log.e("simpleWidget", "" + widgetinfo.layoutId);
                        Log.e("simpleWidget", "" + curLayout);
                        widgetinfo.layoutId = curLayout;
                        int widgetId = widgetinfo.widgetId;
                        String packageName = widgetinfo.packageName;
                        // A failed database update is only printed; the new view is still created
                        // and placed.
                        try {
                            String sqlString = "update PANDAHOME_WIDGET set layout = ? where widgetid = ? and package = ?";
                            Object[] objs = new Object[] {
                                    Integer.valueOf(curLayout), Integer.valueOf(widgetId), packageName };
                            dbhelper.execute(sqlString, objs);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Each new view is wrapped in a container and tagged with its info, the same
                    // way the other widget-adding paths do.
                    View pWidget = new PandaWidgetViewContainer(this, widget);
                    pWidget.setTag(widgetinfo);
                    positionWidget(widgetinfo, pWidget);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            Log.e("simpleWidget", "" + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The helper is closed whether or not the loop threw.
            if (dbhelper != null) {
                dbhelper.close();
            }
        }
        // The success toast and the delayed runnable run even if some widgets were skipped or
        // failed.
        ToastUtils.showMessage(this, R.string.weather_reastart_yes);
        handler.postDelayed(new WidgetReloadedRunnable(this), 1000L);
        Log.e("completeReloadWidget", data.toString());
    }

    /**
     * Opens a group database, reloads one group and closes it in finally; the group id must
     * already be in smartGroups or the reload call fails.
     */
    static void reloadGroup(Launcher launcher, int groupId) {
        AppGroupDb appGroupDb = null;
        try {
            appGroupDb = new AppGroupDb(launcher);
            ((SmartGroup) launcher.smartGroups.get(groupId)).reload(appGroupDb, launcher.iconCache);
        } finally {
            if (appGroupDb != null) {
                appGroupDb.close();
            }
        }
    }

    /**
     * Reloads the workspace group and every built group from a database the caller owns and
     * closes; only the group on display, the overlay or else the workspace group, is invalidated.
     */
    static void refreshAllGroups(Launcher launcher, AppGroupDb appGroupDb) {
        launcher.workspaceGroup.reload(appGroupDb, launcher.iconCache);
        for (Integer groupId : (Set<Integer>) launcher.smartGroups.keySet()) {
            ((SmartGroup) launcher.smartGroups.get(groupId)).reload(appGroupDb, launcher.iconCache);
        }
        if (launcher.overlayGroup != null) {
            launcher.overlayGroup.invalidate();
        } else {
            launcher.workspaceGroup.invalidate();
        }
    }

    /**
     * Applies a theme named from outside; when it is not installed a fetch is requested first, and
     * the apply call runs either way. Clearing outsideTheme afterwards makes getThemeName fall
     * back to the stored theme.
     */
    private void applyOutsideTheme(String theme) {
        if (!StringUtils.isEmpty(theme)) {
            Log.e("Launcher", "applyOutsideTheme:" + theme);
            if (!ThemeChecker.isInstalled(this, theme)) {
                List themes = new ArrayList();
                themes.add(theme);
                ThemeFetcher.fetch(this, themes, 2);
            }
            ThemeApplier.apply(this, theme);
            outsideTheme = null;
        }
    }

    /**
     * Looks for a free 1x1 cell and copies it into the cell info. In layout mode 1 a row of 2 or
     * more adds a second hint toast on top of the column hint that checkSpaceAvailable may already
     * have shown.
     */
    private boolean findEmptyCell(CellInfo cellInfo) {
        int[] cellXY = new int[2];
        if (checkSpaceAvailable(cellInfo, cellXY, 1, 1)) {
            if (AppConfig.layoutMode != 0 && cellXY[1] >= 2) {
                Toast.makeText(this, getString(R.string.out_of_space_hint), Toast.LENGTH_SHORT).show();
            }
            cellInfo.cellX = cellXY[0];
            cellInfo.cellY = cellXY[1];
            return true;
        }
        return false;
    }

    /**
     * Reacts only to intents carrying the HOME category: moves to the default screen, tells the
     * workspace group and restores focus.
     */
    private void handleHomeIntent(Intent intent) {
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            boolean isHome = false;
            for (String category : categories) {
                if ("android.intent.category.HOME".equals(category)) {
                    isHome = true;
                    break;
                }
            }
            if (isHome) {
                // Animates unless FLAG_ACTIVITY_BROUGHT_TO_FRONT is set, so returning from another
                // app jumps straight to the default screen while a press on an already shown home
                // screen scrolls there.
                boolean animate = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                        != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
                if (!workspace.isDefaultScreenShowing()) {
                    workspace.moveToDefaultScreen(animate);
                }
                if (workspaceGroup != null) {
                    workspaceGroup.onHomePressed();
                }
                restoreWorkspaceFocus();
            }
        }
    }

    /**
     * Linear search for the label with the given id; when the loop ends with index equal to size
     * the id was not found and neither the list nor the labels change.
     */
    static void removeGroupLabel(Launcher launcher, int groupId) {
        int size = launcher.groups.size();
        int index;
        for (index = 0; index < size && ((SmartItemInfo) launcher.groups.get(index)).id != groupId; index++) {
        }
        if (index != size) {
            launcher.groups.remove(index);
            launcher.smartLabels.refreshLabels();
        }
    }

    /**
     * The pending cell and the waiting flag are set before the dialog shows so onSaveInstanceState
     * can persist the add if the activity is recreated meanwhile.
     */
    private void showAddDialog(CellInfo pendingInfo) {
        pendingAddInfo = pendingInfo;
        waitingForResult = true;
        showDialog(DIALOG_CREATE_SHORTCUT);
    }

    /**
     * Inflates the matching folder view and adds it over the whole folder's screen at cell 0,0
     * with span 4x4; folder types other than user and live folders are ignored.
     */
    private void openFolder(FolderInfo folderInfo) {
        Folder folder;
        if (folderInfo instanceof UserFolderInfo) {
            folder = (UserFolder) LayoutInflater.from(this).inflate(R.layout.user_folder, null);
        } else {
            if (!(folderInfo instanceof LiveFolderInfo)) {
                return;
            }
            int layout = ((LiveFolderInfo) folderInfo).displayMode == 2 ? R.layout.live_folder_list
                    : R.layout.live_folder_grid;
            folder = (LiveFolder) LayoutInflater.from(this).inflate(layout, null);
        }
        folder.setDragController(dragController);
        folder.setLauncher(this);
        folder.bind(folderInfo);
        // The opened flag is what onClick checks to decide between opening and closing on the next
        // tap.
        folderInfo.opened = true;
        workspace.addToScreen(folder, folderInfo.screen, 0, 0, 4, 4);
        folder.onOpen();
        // The workspace tracks which screens hold an open folder and refreshes that screen;
        // removeOpenFolder undoes both.
        workspace.openFolderScreens.put(folderInfo.screen, true);
        workspace.refreshScreen(folderInfo.screen);
    }

    /**
     * Only a "from" extra starting with a fixed prefix is used; the text after the prefix becomes
     * the outside theme name, and anything else leaves outsideTheme unchanged.
     */
    private void readThemeFromIntent(Intent intent) {
        // From web theme support
        String from = intent.getStringExtra("from");
        if (from != null && from.indexOf("pandatheme:") == 0) {
            outsideTheme = from.substring("pandatheme:".length());
        }
    }

    static void markWorkspaceLoading(Launcher launcher) {
        launcher.workspaceLoading = true;
    }

    static int getCellMode() {
        // Synchronized read that pairs with setCellMode.
        synchronized (sLock) {
            return sCellMode;
        }
    }

    static void startWidgetHostListening(Launcher launcher) {
        launcher.appWidgetHost.startListening();
    }

    /**
     * Returns the cached group or builds one: creates it, finds its icon in the loaded groups,
     * sets the empty hint (group id 6 uses a different string than the rest), attaches it to the
     * container, caches it and hides it until a switch shows it.
     */
    private SmartGroup getOrCreateGroup(int groupId) {
        SmartGroup smartGroup = (SmartGroup) smartGroups.get(groupId);
        if (smartGroup == null) {
            smartGroup = SmartGroupFactory.create(groupId, this);
            Iterator iterator = groups.iterator();
            Drawable d = null;
            while (iterator.hasNext()) {
                SmartItemInfo smartItemInfo = (SmartItemInfo) iterator.next();
                if (smartItemInfo.id == groupId) {
                    d = smartItemInfo.icon;
                    break;
                }
            }

            if (groupId == 6) {
                smartGroup.setEmptyHint(getString(R.string.empty_group_often_hint), d);
            } else {
                smartGroup.setEmptyHint(getString(R.string.empty_group_hint), d);
            }
            addGroupView(groupId, smartGroup);

            smartGroups.put(groupId, smartGroup);
            ((View) smartGroup).setVisibility(View.GONE);
            return smartGroup;
        }
        return smartGroup;
    }

    static void postGroupTask(Launcher launcher) {
        // Posts the pending group work to the main handler instead of running it inline.
        launcher.handler.post(new PendingGroupRunnable(launcher));
    }

    @Override
    public final int getCurrentWorkspaceScreen() {
        // Returns 2 as a fallback before the workspace view exists.
        return workspace != null ? workspace.getCurrentScreen() : 2;
    }

    /**
     * Builds a launcher icon view for a shortcut, tagged with its info and using this activity as
     * click listener, which routes taps to onClick.
     */
    final View createAppIconView(ViewGroup viewgroup, ShortcutInfo appinfo) {
        TextView feed = (TextView) inflater.inflate(R.layout.application, viewgroup, false);
        feed.setCompoundDrawablesWithIntrinsicBounds(null, new FastBitmapDrawable(appinfo.getIcon(iconCache)), null,
                null);
        feed.setText(appinfo.title);
        feed.setTag(appinfo);
        feed.setOnClickListener(this);
        return feed;
    }

    /**
     * Only a zoom of exactly 1.0 has an effect, hiding the workspace; any other value does
     * nothing.
     */
    public final void setZoom(float zoom) {
        if (zoom == 1.0F) {
            workspace.setVisibility(View.GONE);
        }
    }

    @Override
    public final void bindGroupItem(int itemType, int rowNum, AppEntry info) {
        // Requires workspaceGroup to exist, i.e. bindWorkspaceGroup has run first.
        workspaceGroup.insertItem(itemType, rowNum, info);
    }

    /**
     * Switches back to the workspace group scrolled to the app's group before focusing the app.
     */
    public final void addAppToGroup(int groupId, AppEntry appEntry) {
        showWorkspaceGroup(groupId, true);
        workspaceGroup.focusApp(appEntry);
    }

    @Override
    public final void bindGroup(int groupId, List descList) {
        // Creates the group view on first use, so a bind for a new id also adds its view.
        getOrCreateGroup(groupId).setItems(groupId, descList);
    }

    /**
     * Leaves any overlay group, then activates the workspace group and scrolls to the requested
     * group; the same group id marks the current group even though it is shown inside the
     * workspace group.
     */
    public final void showWorkspaceGroup(int groupId, boolean scrollToGroup) {
        if (overlayGroup != null) {
            overlayGroup.setActive(false);
            showGroup(workspaceGroup);
        }
        overlayGroup = null;
        if (workspaceGroup == null) {
            // Before the workspace group is bound there is nothing to show, so only a notice
            // appears and the current group is left unchanged.
            ToastUtils.showNotice(this, R.string.user_group_area_unavailable);
        } else {
            workspaceGroup.setActive(true);
            workspaceGroup.scrollToGroup(groupId, scrollToGroup);
            // Use same ID to indicate the current group, with different view.
            setCurrentGroup(groupId, workspaceGroup);
        }
    }

    /**
     * Adds a package widget chosen through an intent at the pending add cell on the current
     * screen. Nothing happens without an intent, a pending cell or a non-zero layout id, and a
     * missing package is only printed.
     */
    public final void addPandaWidgetFromIntent(Intent intent) {
        if (intent != null && pendingAddInfo != null) {
            String packageName = intent.getStringExtra("packageName");
            int layoutId = intent.getIntExtra("pandaWidgetXmlRes", 0);
            try {
                PandaWidgetPackage widgetPackage = new PandaWidgetPackage(this, packageName);
                if (layoutId != 0) {
                    PandaWidgetInfo widgetInfo = PandaWidgetParser.parse(widgetPackage,
                            widgetPackage.getXmlById(layoutId));
                    View view = widgetPackage.createView(widgetInfo.layoutId);
                    if (view != null) {
                        View pView = new PandaWidgetViewContainer(this, view);
                        pView.setTag(widgetInfo);
                        CellInfo pendingInfo = pendingAddInfo;
                        int cellXY[] = tmpCellXY;
                        int spanX = widgetInfo.spanX;
                        int spanY = widgetInfo.spanY;
                        if (checkSpaceAvailable(pendingInfo, cellXY, spanX, spanY)) {
                            // A widget id is allocated only after space is found, so a failed
                            // placement does not use one up.
                            widgetInfo.widgetId = PandaWidgetStore.nextWidgetId(this);
                            workspace.addToCurrentScreen(pView, cellXY[0], cellXY[1], spanX, spanY);
                            PandaWidgetBinder.bind(view, widgetInfo.widgetId);
                            desktopItems.add(widgetInfo);
                            // The package name is set before the row and the store entry are
                            // written; bindAppWidget later reads the package name and layout back
                            // from that store.
                            widgetInfo.packageName = packageName;
                            LauncherModel.addItemToDb(this, widgetInfo,
                                    -100L, workspace.getCurrentScreen(),
                                    cellXY[0], cellXY[1], false);
                            // save the widget id
                            PandaWidgetStore.save(this, widgetInfo);
                            // A span of 3 or more rows gets an extra message.
                            if (widgetInfo.spanY >= 3) {
                                ToastUtils.showMessage(this, R.string.fullscreen_widget);
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                namenotfoundexception.printStackTrace();
            }
        }
    }

    /**
     * Launches an intent in a new task and reports failures as toasts. Launches of other packages
     * (or intents with no component) are first recorded and, when the intent resolves, also added
     * to group 6 through recordLaunch. A null intent or tag only shows a notice.
     */
    public final void startActivitySafely(Intent intent, Object tag) {
        if (intent != null && tag != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                if (intent.getComponent() == null || intent.getComponent().getPackageName() == null
                        || !intent.getComponent().getPackageName().equals("com.nd.android.moborobo.home")) {
                    new LaunchRecorder(this).record(intent);
                    IconCache cache = iconCache;
                    // The first resolved activity stands for the launched app; with no match
                    // nothing is recorded to the group.
                    List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
                    AppEntry appEntry = null;
                    if (list != null && list.size() != 0) {
                        appEntry = new AppEntry(list.get(0), cache);
                    }
                    if (appEntry != null) {
                        getOrCreateGroup(6).recordLaunch(appEntry);
                    }
                }
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                boolean handled = false;
                // A launch of one specific component that is not installed opens LauncherDialog
                // instead of the generic not-found toast.
                if (new ComponentName("com.dolphin.browser.cn", "mobi.mgeek.TunnyBrowser.BrowserActivity")
                        .equals(intent.getComponent())) {
                    startActivity(new Intent(this, LauncherDialog.class));
                    handled = true;
                }
                if (!handled) {
                    Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                    Log.e("Launcher", "Unable to launch. tag= intent=" + intent, e);
                }
            } catch (SecurityException e) {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                Log.e("Launcher",
                        "Launcher does not have the permission to launch " + intent
                        + ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity. tag= intent="
                        + intent, e);
            } catch (Exception e) {
                Toast.makeText(this, R.string.null_intent, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            ToastUtils.showNotice(this, R.string.null_intent);
        }
    }

    /**
     * Marks the folder closed, detaches its view, drops it as drop target when it is one, then
     * clears the screen's open-folder mark and refreshes that screen.
     */
    final void removeOpenFolder(Folder openFolder) {
        openFolder.getInfo().opened = false;
        ViewGroup parent = (ViewGroup) openFolder.getParent();
        // A folder that is not attached is still closed and unmarked, only the view removal is
        // skipped.
        if (parent != null) {
            parent.removeView(openFolder);
            if (openFolder instanceof DropTarget) {
                dragController.removeDropTarget((DropTarget) openFolder);
            }
        }
        openFolder.onClose();

        workspace.openFolderScreens.put(openFolder.getInfo().screen, false);
        workspace.refreshScreen(openFolder.getInfo().screen);
    }

    public final void setPendingAddInfo(CellInfo cellinfo) {
        pendingAddInfo = cellinfo;
    }

    /**
     * Records the item in desktopItems and builds its view by itemType: several types inflate
     * fixed layouts, type 2999 rebuilds a package widget from its stored record, and any other
     * type is a system app widget created through the widget host. A single layout request follows
     * whichever view was placed.
     */
    @Override
    public final void bindAppWidget(WidgetItemInfo item) {
        long start = sDebug ? SystemClock.uptimeMillis() : 0L;
        if (sDebug) {
            Log.d("Launcher", "bindAppWidget: " + item);
        }
        Workspace workspace = this.workspace;
        desktopItems.add(item);
        // Inflation uses the item's own screen as parent for layout parameters; positionWidget
        // then places the view there.
        if (item.itemType == 2012) {
            View view = inflater.inflate(R.layout.quick_clean,
                    (ViewGroup) this.workspace.getChildAt(item.screen), false);
            view.setTag(item);
            positionWidget(item, view);
        } else if (item.itemType == 2999) {
            PandaWidgetInfo widgetInfo = (PandaWidgetInfo) item;
            // Package name and layout come from the widget store, not from the bound item; a
            // missing record or failing package makes the code below throw.
            PandaWidgetInfo storedInfo = PandaWidgetStore.load(this, widgetInfo.widgetId);
            try {
                widgetInfo.packageName = storedInfo.packageName;
                widgetInfo.layoutId = storedInfo.layoutId;
                if (widgetInfo != null && widgetInfo.packageName != null) {
                    View view = new PandaWidgetPackage(this, widgetInfo.packageName).createView(widgetInfo.layoutId);
                    if (view != null) {
                        View container = new PandaWidgetViewContainer(this, view);
                        container.setTag(widgetInfo);
                        this.workspace.addToScreen(container, widgetInfo.screen, widgetInfo.cellX, widgetInfo.cellY,
                                widgetInfo.spanX, widgetInfo.spanY);
                        PandaWidgetBinder.bind(view, widgetInfo.widgetId);
                    }
                }
                WidgetStats.record(storedInfo.packageName);
            } catch (Exception e) {
                e.printStackTrace();
                PandaWidgetStore.delete(this, widgetInfo.widgetId);
                desktopItems.remove(item);
            }
        } else if (item.itemType == 2013) {
            View view = inflater.inflate(R.layout.widget_quick_find,
                    (ViewGroup) this.workspace.getChildAt(item.screen), false);
            view.setTag(item);
            ((QuickFindWidget) view).setLauncher(this);
            positionWidget(item, view);
        } else if (item.itemType == 2014) {
            View view = inflater.inflate(R.layout.panda_feedback_widget,
                    (ViewGroup) this.workspace.getChildAt(item.screen), false);
            view.setTag(item);
            positionWidget(item, view);
        } else if (item.itemType == 2015) {
            View view = inflater.inflate(R.layout.widget_theme_guide,
                    (ViewGroup) this.workspace.getChildAt(item.screen), false);
            view.setTag(item);
            positionWidget(item, view);
        } else if (item.itemType == 2016) {
            SinaWeiboGuide guide = (SinaWeiboGuide) inflater.inflate(R.layout.widget_weibo_guide,
                    (ViewGroup) this.workspace.getChildAt(item.screen), false);
            guide.setLauncher(this);
            guide.setTag(item);
            positionWidget(item, guide);
        } else if (item.itemType == 2017) {
            NdSmsGuide guide = (NdSmsGuide) inflater.inflate(R.layout.widget_nd_sms_guide,
                    (ViewGroup) this.workspace.getChildAt(item.screen), false);
            guide.setLauncher(this);
            guide.setTag(item);
            positionWidget(item, guide);
        } else {
            int appWidgetId = item.appWidgetId;
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (sDebug) {
                Log.d("Launcher", "bindAppWidget: id=" + item.appWidgetId + " belongs to component "
                        + appWidgetInfo.provider);
            }
            // The host view is kept on the item so removeItem can drop it later, and it is tagged
            // for lookups.
            item.hostView = appWidgetHost.createView(this, appWidgetId, appWidgetInfo);
            item.hostView.setAppWidget(appWidgetId, appWidgetInfo);
            item.hostView.setTag(item);
            positionWidget(item, item.hostView);
        }
        workspace.requestLayout();
        if (sDebug) {
            Log.d("Launcher", "bound widget id=" + item.appWidgetId + " in "
                    + (SystemClock.uptimeMillis() - start) + "ms");
        }
    }

    /**
     * Collects the package widgets on the desktop that belong to pkg, stores that list in
     * widgetsByPackage (an empty list overwrites any earlier one) and, when there is at least one,
     * starts the package's widget category activity for REQUEST_RELOAD_WIDGET; the result reaches
     * reloadWidgets. With none, a failure message shows and a runnable is posted a second later.
     */
    public final void checkPandaWidgetPackage(String pkg) {
        if (StringUtils.isEmpty(pkg)) {
            return;
        }
        ArrayList infoList = new ArrayList();
        if (desktopItems != null) {
            for (ItemInfo itemInfo : (ArrayList<ItemInfo>) desktopItems) {
                if (2999 != itemInfo.itemType) {
                    continue;
                }
                PandaWidgetInfo pandaWidgetInfo = (PandaWidgetInfo) itemInfo;
                if (pkg.equals(pandaWidgetInfo.packageName)) {
                    infoList.add(pandaWidgetInfo);
                }
            }
        }
        widgetsByPackage.put(pkg, infoList);
        if (infoList.size() > 0) {
            // The first matching entry starts the request and returns, so the activity is launched
            // at most once per call.
            for (Iterator i = infoList.iterator(); i.hasNext();) {
                PandaWidgetInfo pandaWidgetInfo = (PandaWidgetInfo) i.next();
                if (!pkg.equals(pandaWidgetInfo.packageName)) {
                    continue;
                }
                Intent intent = new Intent("com.nd.android.pandahome.widget.category");
                intent.setPackage(pkg);
                startActivityForResult(intent, REQUEST_RELOAD_WIDGET);
                return;
            }
            return;
        }
        ToastUtils.showMessage(this, R.string.weather_reastart_no);
        handler.postDelayed(new WidgetReloadFailedRunnable(this), 1000L);
    }

    /**
     * Like addPandaWidgetFromIntent but finds the layout by XML name and places the widget on the
     * pending cell's screen instead of the current one, storing that screen in the info before the
     * row is written.
     */
    public final void addPandaWidgetFromPackage(String packageName, String widgetName) {
        if (packageName != null && widgetName != null && pendingAddInfo != null) {
            try {
                PandaWidgetPackage widgetPackage = new PandaWidgetPackage(this, packageName);
                PandaWidgetInfo widgetInfo = PandaWidgetParser.parse(widgetPackage,
                        widgetPackage.getXmlByName(widgetName));
                View view = widgetPackage.createView(widgetInfo.layoutId);
                if (view != null) {
                    View pView = new PandaWidgetViewContainer(this, view);
                    pView.setTag(widgetInfo);
                    CellInfo pendingInfo = pendingAddInfo;
                    int cellXY[] = tmpCellXY;
                    int spanX = widgetInfo.spanX;
                    int spanY = widgetInfo.spanY;
                    if (checkSpaceAvailable(pendingInfo, cellXY, spanX, spanY)) {
                        widgetInfo.widgetId = PandaWidgetStore.nextWidgetId(this);
                        widgetInfo.screen = pendingAddInfo.screen;
                        workspace.addToScreen(pView, pendingAddInfo.screen, cellXY[0], cellXY[1], spanX, spanY);
                        PandaWidgetBinder.bind(view, widgetInfo.widgetId);
                        desktopItems.add(widgetInfo);
                        widgetInfo.packageName = packageName;
                        LauncherModel.addItemToDb(this, widgetInfo,
                                -100L, widgetInfo.screen,
                                cellXY[0], cellXY[1], false);
                        // save the widget id
                        PandaWidgetStore.save(this, widgetInfo);
                        if (widgetInfo.spanY >= 3) {
                            ToastUtils.showMessage(this, R.string.fullscreen_widget);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                namenotfoundexception.printStackTrace();
            }
        }
    }

    /**
     * Handles newly installed apps: if the first app already belongs to the workspace it is added
     * alone; otherwise the whole list is added, the label at the returned index is highlighted and
     * group 5 is reloaded. Only the first element is checked, and an empty list just closes the
     * add dialog.
     */
    @Override
    public final void bindAppsAdded(ArrayList array) {
        removeDialog(DIALOG_CREATE_SHORTCUT);
        if (array.size() != 0) {
            if (WorkspaceApps.contains(this, (AppEntry) array.get(0))) {
                workspaceGroup.addApp((AppEntry) array.get(0));
                workspaceGroup.invalidate();
            } else {
                int index = workspaceGroup.addApps(array);
                smartLabels.highlightLabel(index);
                ArrayList list = AppIconLoader.loadGroupApps(this, iconCache);
                getOrCreateGroup(5).setItems(5, list);
            }
        }
    }

    /**
     * Binds items in the range start inclusive to end exclusive. Types 0 and 1 become icons, 2
     * user folders and 3 live folders; other types are recorded in desktopItems without a view.
     */
    @Override
    public final void bindItems(ArrayList items, int start, int end) {
        Workspace workspace1 = workspace;
        for (; start < end; start++) {
            ItemInfo item = (ItemInfo) items.get(start);
            desktopItems.add(item);
            switch (item.itemType) {
                case 0:
                case 1:
                    // Icons are inflated with the current screen as parent but added on the item's
                    // own screen.
                    workspace1.addInScreen(createCurrentScreenIcon((ShortcutInfo) item), item.screen, item.cellX,
                            item.cellY, 1, 1, false);
                    break;

                case 2:
                    workspace1.addInScreen(FolderIcon.fromXml(this,
                            (ViewGroup) workspace1.getChildAt(workspace1.getCurrentScreen()), (UserFolderInfo) item),
                            item.screen, item.cellX, item.cellY, 1, 1, false);
                    break;

                case 3:
                    workspace1.addInScreen(LiveFolderIcon.fromXml(this,
                            (ViewGroup) workspace1.getChildAt(workspace1.getCurrentScreen()), (LiveFolderInfo) item),
                            item.screen, item.cellX, item.cellY, 1, 1, false);
                    break;

                default:
                    break;
            }
        }

        workspace1.requestLayout();
    }

    @Override
    public final void bindFolders(HashMap folderMap) {
        // Replaces the static map contents instead of the map, so every holder of the map sees the
        // loaded folders.
        folders.clear();
        folders.putAll(folderMap);
    }

    /**
     * Fills the shared groups list in place and builds a new icon map; the labels are refreshed
     * before the icons are filled, so they must not need the map while refreshing.
     */
    @Override
    public final void bindGroupLabels(List list) {
        groupIcons = new HashMap();
        groups.clear();
        groups.addAll(list);
        smartLabels.refreshLabels();
        for (SmartItemInfo smartItemInfo : (List<SmartItemInfo>) groups) {
            groupIcons.put(smartItemInfo.id, smartItemInfo.icon);
        }
    }

    /**
     * Creates the workspace group (id 0) on the first call and registers it with the smart drag
     * controller as group target and drag scroller and with the workspace as its page; later calls
     * only set new items at the given position.
     */
    @Override
    public final void bindWorkspaceGroup(List list, int position) {
        SmartGroup workspaceapp;
        if (workspaceGroup != null) {
            workspaceapp = workspaceGroup;
        } else {
            workspaceGroup = SmartGroupFactory.create(0, this);
            addGroupView(0, workspaceGroup);
            smartDragController.addGroupTarget((SmartGroupTarget) workspaceGroup);
            smartDragController.addDragScroller((DragScroller) workspaceGroup);
            workspace.setGroupPage((GroupPage) workspaceGroup);
            workspaceapp = workspaceGroup;
        }
        workspaceapp.setItems(position, list);
    }

    /**
     * Empties every workspace screen before the model binds items; removeAllViewsInLayout skips
     * the layout pass, and the bindItems that follow request one.
     */
    @Override
    public final void startBinding() {
        Workspace workspace1 = workspace;
        int count = workspace1.getChildCount();
        for (int i = 0; i < count; i++) {
            ((ViewGroup) workspace1.getChildAt(i)).removeAllViewsInLayout();
        }
    }

    /**
     * Opens the system shortcut picker with one extra entry for applications; onActivityResult
     * detects that entry by comparing the returned shortcut name with the same string resource.
     */
    public final void pickShortcut(int requestCode) {
        Bundle bundle = new Bundle();
        ArrayList<String> shortcutNames = new ArrayList<String>();
        shortcutNames.add(getString(R.string.group_applications));
        bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);
        ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
        shortcutIcons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
        bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);
        Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_shortcut));
        pickIntent.putExtras(bundle);
        startActivityForResult(pickIntent, requestCode);
    }

    /**
     * Forgets a removed widget and its host view; the caller is left to remove the view from the
     * workspace.
     */
    public final void removeItem(WidgetItemInfo widgetInfo) {
        desktopItems.remove(widgetInfo);
        widgetInfo.hostView = null;
    }

    /**
     * The folder is kept so onPrepareDialog can fill its title and onSaveInstanceState can save
     * its id while the dialog is open.
     */
    final void showRenameFolder(FolderInfo folderInfo) {
        renameFolder = folderInfo;
        waitingForResult = true;
        showDialog(DIALOG_RENAME_FOLDER);
    }

    /**
     * Removes uninstalled apps from the workspace group and the dockbar, then reloads groups 5 and
     * 6 from the database. Failures are only printed, and the database is closed in any case.
     */
    @Override
    public final void bindAppsRemoved(ArrayList array) {
        AppGroupDb appgroupdb = null;
        try {
            removeDialog(DIALOG_CREATE_SHORTCUT);
            workspaceGroup.removeApps(array);
            dockbar.removeApps(array);

            appgroupdb = new AppGroupDb(this);

            ArrayList allCommand = AppIconLoader.loadCommandApps(appgroupdb, iconCache);
            getOrCreateGroup(5).setItems(5, allCommand);

            ArrayList firstAccess = AppIconLoader.loadFrequentApps(appgroupdb, iconCache);
            getOrCreateGroup(6).setItems(6, firstAccess);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (appgroupdb != null) {
                appgroupdb.close();
            }
        }
    }

    /**
     * Ends a load: with saved state, focuses the current screen and reopens the saved folders,
     * then clears the saved bundles, leaves the loading state, selects the first group label (so
     * groups must not be empty) and applies the theme either on a background thread or directly.
     */
    @Override
    public final void finishBindingItems() {
        if (savedState != null) {
            if (!workspace.hasFocus()) {
                workspace.getChildAt(workspace.getCurrentScreen()).requestFocus();
            }

            long folderIds[] = savedState.getLongArray("launcher.user_folder");
            if (folderIds != null) {
                // Ids whose folders were not loaded are skipped; only the folder the workspace
                // reports as open gets focus afterwards.
                for (long id : folderIds) {
                    final FolderInfo folderInfo = (FolderInfo) folders.get(id);
                    if (folderInfo != null) {
                        openFolder(folderInfo);
                    }
                }
                final Folder openFolder = workspace.getOpenFolder();
                if (openFolder != null) {
                    openFolder.requestFocus();
                }
            }
            // Once cleared, checkSpaceAvailable no longer falls back to the saved occupied-cell
            // array.
            savedState = null;
        }

        if (savedInstanceState != null) {
            savedInstanceState = null;
        }

        workspaceLoading = false;
        smartLabels.setInitialLabel(((SmartItemInfo) groups.get(0)).id);
        controlLightbar.setCurrentPage((LightbarPage) workspaceGroup);
        if (AppConfig.delayedRefresh) {
            refreshThread = new RefreshThread(this);
            // Priority 1 is Thread.MIN_PRIORITY, so the refresh yields to UI work.
            refreshThread.setPriority(1);
            refreshThread.start();
        } else {
            applyOutsideTheme(getThemeName());
            // The themeApplied flag is only set here on the direct path.
            AppConfig.themeApplied = true;
        }
    }

    public final void selectGroupLabel(int groupId) {
        smartLabels.setCurrentLabel(groupId);
    }

    @Override
    public final void bindAppsLoaded() {
        removeDialog(DIALOG_CREATE_SHORTCUT);
    }

    public final void updateGroupLabel(int groupId) {
        // Needs groupIcons from bindGroupLabels; a group id with no icon passes null to the
        // lightbar.
        smartLabels.setCurrentLabel(groupId);
        controlLightbar.setLabelIcon((Drawable) groupIcons.get(Integer.valueOf(groupId)));
    }

    /**
     * Swallows both HOME key down and up so the platform default is skipped. With the
     * debug.launcher2.dumpstate system property non-zero, volume down logs the launcher, model and
     * all-apps state and is consumed; every other key goes to the default dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyevent) {
        if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyevent.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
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
                        allAppsView.dumpState();
                        Log.d("Launcher", "END launcher2 dump state");
                        return true;
                    }
                    break;

                default:
                    break;
            }
        } else if (keyevent.getAction() == KeyEvent.ACTION_UP) {
            switch (keyevent.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    return true;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(keyevent);
    }

    public final MultiTouchController getMultiTouchHelper() {
        return multiTouchHelper;
    }

    /**
     * Deactivates both possible groups, then activates the requested group, creating it on first
     * use, makes it current and points the lightbar at it; it becomes the overlay group until
     * showWorkspaceGroup.
     */
    public final void switchToGroup(int id) {
        if (workspaceGroup != null) {
            workspaceGroup.setActive(false);
        }
        if (overlayGroup != null) {
            overlayGroup.setActive(false);
        }
        SmartGroup group = getOrCreateGroup(id);
        group.setActive(true);
        setCurrentGroup(id, group);
        showGroup(group);
        overlayGroup = group;
    }

    public final void scrollWorkspaceTo(int positionId) {
        workspaceGroup.scrollTo(positionId);
    }

    /**
     * Only acts while the guide icon is showing; hiding it reactivates the group on display and
     * shows the hidden-labels view.
     */
    public final void hideGuideIcon() {
        if (iconHit.getVisibility() != View.GONE) {
            iconHit.setVisibility(View.GONE);
            iconHit.startAnimation(fadeOutAnimation);
            if (overlayGroup != null) {
                overlayGroup.setActive(true);
            } else {
                workspaceGroup.setActive(true);
            }
            hiddenLabelsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the guide overlay with the given image, checkbox checked and hidden. When the overlay
     * is already visible the image and animation are left unchanged, so repeated calls do not
     * restart the fade.
     */
    public final void showGuideOverlay(int pic) {
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);
        View frame = findViewById(R.id.guide_touch_category);
        CheckBox checkBox = (CheckBox) frame.findViewById(R.id.checkbox_alert);
        checkBox.setChecked(true);
        checkBox.setVisibility(View.GONE);
        if (frame.getVisibility() != View.VISIBLE) {
            ImageView guide = (ImageView) frame.findViewById(R.id.guide);
            guide.setImageResource(pic);
            frame.startAnimation(fadeIn);
            frame.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_guide_touch_category_i_know).setOnClickListener(new GuideDismissListener(this, frame));
        }
    }

    public final WidgetHost getAppWidgetHost() {
        return appWidgetHost;
    }

    /**
     * Closes option panels and every launcher dialog; each dismiss has its own catch because
     * dismissDialog throws for a dialog that was never shown, and one failure must not skip the
     * rest.
     */
    final void dismissDialogs() {
        getWindow().closeAllPanels();
        try {
            dismissDialog(DIALOG_CREATE_SHORTCUT);
        } catch (Exception ex) {
        }
        try {
            dismissDialog(DIALOG_RENAME_FOLDER);
        } catch (Exception ex) {
        }
        try {
            dismissDialog(DIALOG_DOCK_MENU);
        } catch (Exception ex) {
        }
        try {
            dismissDialog(DIALOG_DOCK_PICKER);
        } catch (Exception ex) {
        }

        waitingForResult = false;
    }

    /**
     * True while the workspace is loading or a dialog or result is pending; onLongClick ignores
     * presses then.
     */
    public final boolean isLoadingOrWaiting() {
        return workspaceLoading || waitingForResult;
    }

    /**
     * Reopens the add dialog on the cells captured by captureRestoreState; without a capture the
     * dialog gets a null cell info.
     */
    public final void restoreAddState() {
        restoreWorkspaceFocus();
        showAddDialog(savedAddInfo);
    }

    public final void captureRestoreState() {
        // Both capture methods take a fresh snapshot of every vacant cell in the workspace; no
        // occupied array is passed.
        savedAddInfo = workspace.findAllVacantCells((boolean[]) null);
    }

    public final void captureAddState() {
        pendingAddInfo = workspace.findAllVacantCells((boolean[]) null);
    }

    public final void addQuickFindWidget() {
        // The widget-adding helpers ignore inflateWidgetView's result; with no space the toast
        // from checkSpaceAvailable is the only feedback.
        inflateWidgetView(WidgetItems.createQuickFind(), R.layout.widget_quick_find);
    }

    public final void addFeedbackWidget() {
        inflateWidgetView(WidgetItems.createFeedback(), R.layout.panda_feedback_widget);
    }

    /**
     * Dispatches activity results. The loop exists for one case: a picked widget that needs no
     * configuration rewrites the request to REQUEST_CREATE_APPWIDGET with RESULT_OK and runs
     * again. Requests with their own branches are handled before the generic switch, which needs
     * RESULT_OK and a pending add cell.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        while (true) {
            // Cleared on every pass, whatever the request turns out to be.
            waitingForResult = false;
            if (requestCode == REQUEST_ADD_APP_DIRECT) {
                if (resultCode == RESULT_OK) {
                    AppEntry appEntry = new AppEntry();
                    // The picker returns package, class and title as separate extras, which are
                    // enough to build the entry.
                    String pck = data.getStringExtra("pck");
                    String cls = data.getStringExtra("cls");
                    String title = data.getStringExtra("title");
                    appEntry.componentName = new ComponentName(pck, cls);
                    appEntry.title = title;
                    if (workspaceGroup != null) {
                        workspaceGroup.addApp(appEntry);
                        workspaceGroup.invalidate();
                    }
                }
                return;
            }
            if (requestCode == REQUEST_VOICE_SEARCH) {
                if (resultCode == RESULT_OK) {
                    // The first app matching the spoken words is focused in its group; no match
                    // shows a message.
                    AppEntry firstEntry = AppIconLoader.findByVoiceResults(this,
                            data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
                    if (firstEntry != null) {
                        addAppToGroup(firstEntry.groupId, firstEntry);
                    } else {
                        ToastUtils.showMessage(this, R.string.quick_find_no_app_found);
                    }
                }
                return;
            }
            if (requestCode == REQUEST_EDIT_GROUPS) {
                if (resultCode == RESULT_OK) {
                    // The database is closed right after the reload; focus true makes the first
                    // group current.
                    AppGroupDb appgroupdb = new AppGroupDb(this);
                    reloadSmartGroups(appgroupdb, true);
                    appgroupdb.close();
                }
                return;
            }
            // A cancelled pick or configure step releases the widget id that was allocated for it,
            // so the host keeps no unused ids.
            if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET)
                    && resultCode == RESULT_CANCELED && data != null) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (appWidgetId != -1) {
                    appWidgetHost.deleteAppWidgetId(appWidgetId);
                }
                return;
            }
            if (requestCode == REQUEST_INSTALL_NEW_WIDGET && resultCode == RESULT_OK) {
                // The returned intent is started as is and its result comes back as
                // REQUEST_CREATE_WIDGET.
                startActivityForResult(data, REQUEST_CREATE_WIDGET);
                return;
            }
            if (requestCode == REQUEST_CREATE_WIDGET && resultCode == RESULT_OK) {
                dockbar.addWidget(data);
                return;
            }
            if (requestCode == REQUEST_CREATE_FULL_SCREEN_WIDGET && resultCode == RESULT_OK) {
                dockbar.addFullScreenWidget(data);
                return;
            }
            if (requestCode == REQUEST_RELOAD_WIDGET && resultCode == RESULT_OK) {
                reloadWidgets(data);
                return;
            }
            if (resultCode == RESULT_OK && pendingAddInfo != null) {
                switch (requestCode) {
                    case REQUEST_CREATE_SHORTCUT: {
                        CellInfo pendingInfo = pendingAddInfo;
                        // Items added this way always go to the screen showing now, whatever
                        // screen the long press came from.
                        pendingInfo.screen = workspace.getCurrentScreen();
                        if (findEmptyCell(pendingInfo)) {
                            ShortcutInfo shortcut = model.createAndSaveShortcut(this, data, pendingInfo, false);
                            // While restoring, the shortcut is only saved; the loader that
                            // onResume starts then will bind it.
                            if (!restoring) {
                                View shortcutView = createCurrentScreenIcon(shortcut);
                                workspace.addInCurrentScreen(shortcutView, pendingInfo.cellX, pendingInfo.cellY, 1, 1,
                                        isLoadingOrWaiting());
                            }
                        }
                        break;
                    }
                    case REQUEST_CREATE_LIVE_FOLDER: {
                        CellInfo pendingInfo = pendingAddInfo;
                        pendingInfo.screen = workspace.getCurrentScreen();
                        if (findEmptyCell(pendingInfo)) {
                            LiveFolderInfo liveFolderInfo = createLiveFolder(this, data, pendingInfo);
                            if (!restoring) {
                                LiveFolderIcon icon = LiveFolderIcon.fromXml(this,
                                        (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), liveFolderInfo);
                                workspace.addInCurrentScreen(icon, pendingInfo.cellX, pendingInfo.cellY, 1, 1,
                                        isLoadingOrWaiting());
                            }
                        }
                        break;
                    }
                    case REQUEST_CREATE_APPWIDGET: {
                        CellInfo pendingInfo = pendingAddInfo;
                        // The widget id comes from the result extras; -1 means none was supplied.
                        final int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                        CellLayout cellLayout = (CellLayout) workspace.getChildAt(pendingInfo.screen);
                        int minWidth = appWidgetInfo.minWidth;
                        int minHeight = appWidgetInfo.minHeight;
                        final Resources res = cellLayout.getResources();
                        int minSize = Math.min(res.getDimensionPixelSize(R.dimen.workspace_cell_width),
                                res.getDimensionPixelSize(R.dimen.workspace_cell_height));
                        // Converts the provider's minimum size into cells by adding one cell and
                        // dividing, e.g. minWidth 146 with a 80 px cell gives (146 + 80) / 80 = 2,
                        // and minHeight 72 gives (72 + 80) / 80 = 1.
                        int[] spans = { (minWidth + minSize) / minSize, (minHeight + minSize) / minSize };

                        int cellXY[] = tmpCellXY;
                        if (!checkSpaceAvailable(pendingInfo, cellXY, spans[0], spans[1])) {
                            // Without space the allocated id is deleted so no orphaned widget
                            // remains in the host.
                            if (appWidgetId != -1) {
                                appWidgetHost.deleteAppWidgetId(appWidgetId);
                            }
                            break;
                        }
                        WidgetItemInfo launcherAppWidgetInfo = new WidgetItemInfo(appWidgetId);
                        launcherAppWidgetInfo.spanX = spans[0];
                        launcherAppWidgetInfo.spanY = spans[1];
                        // The row is written before the restoring check, so a restored widget is
                        // saved even though no view is built here.
                        LauncherModel.addItemToDb(this, launcherAppWidgetInfo,
                                -100L, workspace.getCurrentScreen(),
                                cellXY[0], cellXY[1], false);

                        if (!restoring) {
                            desktopItems.add(launcherAppWidgetInfo);
                            launcherAppWidgetInfo.hostView = appWidgetHost.createView(this, appWidgetId, appWidgetInfo);
                            launcherAppWidgetInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
                            launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);
                            // Layout mode 0 keeps the full span and shows the full-screen message
                            // for 3 or more rows; the left-right layout below caps the span
                            // instead.
                            if (AppConfig.layoutMode == 0) {
                                if (launcherAppWidgetInfo.spanY >= 3) {
                                    ToastUtils.showMessage(this, R.string.fullscreen_widget);
                                }
                                workspace.addInCurrentScreen(launcherAppWidgetInfo.hostView,
                                        cellXY[0], cellXY[1], launcherAppWidgetInfo.spanX,
                                        launcherAppWidgetInfo.spanY,
                                        isLoadingOrWaiting());
                                break;
                            }
                            // only the left-right layout needs this limit
                            int cellSpanX = launcherAppWidgetInfo.spanX > 2 ? 2 : launcherAppWidgetInfo.spanX;
                            workspace.addInCurrentScreen(launcherAppWidgetInfo.hostView,
                                    cellXY[0], cellXY[1], cellSpanX,
                                    launcherAppWidgetInfo.spanY,
                                    isLoadingOrWaiting());
                        }
                        break;
                    }
                    case REQUEST_PICK_APPLICATION: {
                        CellInfo pendingInfo = pendingAddInfo;
                        pendingInfo.screen = workspace.getCurrentScreen();
                        if (findEmptyCell(pendingInfo)) {
                            ShortcutInfo appInfo = model.createAppInfo(getPackageManager(), data);
                            if (appInfo != null) {
                                appInfo.setActivity(data.getComponent());
                                // Marks the shortcut as not belonging to a folder container before
                                // the workspace adds it.
                                appInfo.container = -1L;
                                workspace.addApplicationShortcut(appInfo, pendingInfo, isLoadingOrWaiting());
                                break;
                            }
                            Log.e("Launcher", "Couldn't find ActivityInfo for selected application: " + data);
                        }
                        break;
                    }
                    case REQUEST_PICK_SHORTCUT: {
                        // When the chosen entry is the injected applications entry, an app picker
                        // opens and its result returns as REQUEST_PICK_APPLICATION; otherwise the
                        // data is the shortcut creator's intent and is started for
                        // REQUEST_CREATE_SHORTCUT.
                        final String subType = getResources().getString(R.string.group_applications);
                        final String systemType = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                        if (subType != null && subType.equals(systemType)) {
                            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
                            pickIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
                            startActivityForResult(pickIntent, REQUEST_PICK_APPLICATION);
                            break;
                        }
                        startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
                        break;
                    }
                    case REQUEST_PICK_LIVE_FOLDER: {
                        String groupTitle = getResources().getString(R.string.group_folder);
                        String shortCutTitle = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                        // A returned name equal to the folder string creates an empty user folder
                        // directly; any other choice starts the picked live folder creator.
                        if (groupTitle != null && groupTitle.equals(shortCutTitle)) {
                            final UserFolderInfo folderInfo = new UserFolderInfo();
                            folderInfo.title = getText(R.string.folder_name);
                            CellInfo cellInfo = pendingAddInfo;
                            cellInfo.screen = workspace.getCurrentScreen();
                            if (findEmptyCell(cellInfo)) {
                                LauncherModel.addItemToDb(this, folderInfo,
                                        -100L,
                                        workspace.getCurrentScreen(),
                                        cellInfo.cellX, cellInfo.cellY, false);
                                // Registered under the id held after the database write, as
                                // createLiveFolder does.
                                folders.put(folderInfo.id, folderInfo);
                                FolderIcon view = FolderIcon.fromXml(this,
                                        (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
                                        folderInfo);
                                workspace.addInCurrentScreen(view, cellInfo.cellX, cellInfo.cellY, 1, 1,
                                        isLoadingOrWaiting());
                            }
                            break;
                        }
                        startActivityForResult(data, REQUEST_CREATE_LIVE_FOLDER);
                        break;
                    }
                    case REQUEST_PICK_APPWIDGET: {
                        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                        if (appWidgetInfo.configure != null) {
                            // Launch over to configure widget, if needed
                            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                            intent.setComponent(appWidgetInfo.configure);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
                            break;
                        }
                        // No need to configure, try to create widget
                        requestCode = REQUEST_CREATE_APPWIDGET;
                        resultCode = RESULT_OK;
                        continue;
                    }
                    case REQUEST_ADD_WIDGET_DIRECT: {
                        // The result is copied and redirected to WidgetChoose with startActivity,
                        // so no further result comes back here.
                        Intent oIntent = new Intent(data);
                        oIntent.setClass(this, WidgetChoose.class);
                        startActivity(oIntent);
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
        // Back only closes an open folder; the base handler is not called, so back never finishes
        // the home activity.
        closeOpenFolder();
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ShortcutInfo) {
            Intent intent = ((ShortcutInfo) tag).intent;
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            // Source bounds tell the started activity where the icon sits on screen, which it may
            // use for its opening animation.
            intent.setSourceBounds(new Rect(pos[0], pos[1],
                    pos[0] + view.getWidth(),
                    pos[1] + view.getHeight()));
            startActivitySafely(intent, tag);
        } else if (tag instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) tag;
            // Opening a closed folder first closes the one already open, so only one folder view
            // is added at a time.
            if (!folderInfo.opened) {
                closeOpenFolder();
                openFolder(folderInfo);
            } else {
                Folder openFolder = workspace.getFolderForInfo(folderInfo);
                if (openFolder != null) {
                    int pageIndex = workspace.getScreenOf(openFolder);
                    removeOpenFolder(openFolder);
                    // A folder open on a screen other than the current one is closed and opened
                    // again instead of staying closed.
                    if (pageIndex != workspace.getCurrentScreen()) {
                        closeOpenFolder();
                        openFolder(folderInfo);
                    }
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Log.i("Launcher", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected final void onCreate(Bundle icicle) {
        // Builds the launcher: connects to the shared model, reads layout and first-run flags,
        // inflates the chosen layout, wires drag handling, dockbar, groups and labels, restores
        // saved state, starts loading and registers receivers. The parts depend on each other in
        // this order.
        super.onCreate(icicle);

        LauncherApplication launcherApplication = (LauncherApplication) getApplication();
        // Callbacks are set before any loader start so binding results reach this instance.
        launcherApplication.launcherModel.setCallbacks(this);
        model = launcherApplication.launcherModel;
        iconCache = launcherApplication.iconCache;

        dragController = new DragController(this);
        inflater = getLayoutInflater();

        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new WidgetHost(this);
        // The widget host listens from the start so widget views created during binding receive
        // updates.
        appWidgetHost.startListening();

        LocaleConfiguration localeConfiguration = new LocaleConfiguration();
        DataInputStream datainputstream = null;
        // A missing or unreadable file leaves the defaults, which then differ from the current
        // configuration and cause a rewrite below.
        try {
            datainputstream = new DataInputStream(openFileInput(PREFERENCES));
            localeConfiguration.locale = datainputstream.readUTF();
            localeConfiguration.mcc = datainputstream.readInt();
            localeConfiguration.mnc = datainputstream.readInt();
        } catch (FileNotFoundException filenotfoundexception) {
            // This is fine, file just doesn't exist. The current preferences
            // will be recreated below.
        } catch (IOException e) {
        } finally {
            if (datainputstream != null) {
                try {
                    datainputstream.close();
                } catch (IOException e) {
                }
            }
        }

        Configuration configuration = getResources().getConfiguration();
        String locale = configuration.locale.toString();
        boolean flag = !locale.equals(localeConfiguration.locale);

        int mcc = configuration.mcc;
        flag = flag || mcc != localeConfiguration.mcc;

        int mnc = configuration.mnc;
        flag = flag || mnc != localeConfiguration.mnc;

        // When locale, mcc or mnc differ from the saved values, the new values are written and the
        // icon cache is flushed so icons and labels are rebuilt for the new configuration.
        if (flag) {
            localeConfiguration.locale = locale;
            localeConfiguration.mcc = mcc;
            localeConfiguration.mnc = mnc;
            DataOutputStream dataoutputstream = null;
            try {
                dataoutputstream = new DataOutputStream(openFileOutput(PREFERENCES, MODE_PRIVATE));
                dataoutputstream.writeUTF(localeConfiguration.locale);
                dataoutputstream.writeInt(localeConfiguration.mcc);
                dataoutputstream.writeInt(localeConfiguration.mnc);
                dataoutputstream.flush();
            } catch (FileNotFoundException filenotfoundexception1) {
            } catch (IOException e1) {
                // A failed write deletes the file so the next start does not read a partial
                // record.
                getFileStreamPath(PREFERENCES).delete();
            } finally {
                if (dataoutputstream != null) {
                    try {
                        dataoutputstream.close();
                    } catch (IOException e1) {
                    }
                }
            }
            iconCache.flush();
        }

        WallpaperManager wallpapermanager = (WallpaperManager) getSystemService("wallpaper");
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        boolean isPortrait = displaymetrics.widthPixels < displaymetrics.heightPixels;
        // The wallpaper is asked for twice the short side as width and the long side as height,
        // e.g. 480x800 in portrait or 800x480 in landscape both give 960x800.
        int desiredWidth = (isPortrait ? displaymetrics.widthPixels : displaymetrics.heightPixels) * 2;
        int desiredHeight = isPortrait ? displaymetrics.heightPixels : displaymetrics.widthPixels;
        wallpapermanager.suggestDesiredDimensions(desiredWidth, desiredHeight);

        AppGroupDb appGroupDb = null;
        try {
            appGroupDb = new AppGroupDb(this);

            String layoutmode = "select * from Smart_Config where id = 'layoutchange'";
            // Only the presence of a Smart_Config row counts: a layoutchange row selects the
            // left-right layout (mode 1), no row the up-down layout (mode 0).
            Cursor c = appGroupDb.query(layoutmode);
            int count = c.getCount();
            AppConfig.layoutMode = count > 0 ? 1 : 0;
            c.close();
            if (AppConfig.layoutMode == 0)
                this.setContentView(R.layout.updown);
            else
                this.setContentView(R.layout.leftright);

            String componentSkin = "select Value from Smart_Config where id = 'component_skin'";
            Cursor cs = appGroupDb.query(componentSkin);
            boolean hasComponentSkin = cs.getCount() > 0;
            cs.close();
            // For each first-run flag a missing row means first run; the row is inserted so the
            // next start sees it, and the stored value is never read.
            if (!hasComponentSkin) {
                appGroupDb.execute("insert into Smart_Config values('component_skin', ?)", new Object[] { "N" });
            }
            this.hasComponentSkin = hasComponentSkin;

            String firstswitch = "select Value from Smart_Config where id = 'firstSwitch'";
            c = appGroupDb.query(firstswitch);
            boolean showSwitchGuide = c.getCount() > 0;
            c.close();
            if (!showSwitchGuide) {
                appGroupDb.execute("insert into Smart_Config values('firstSwitch', ?)", new Object[] { "N" });
            }
            this.showGroupGuide = showSwitchGuide;

            String currentReadmeActivity = "select Value from Smart_Config where id = 'readme'";
            Cursor cr = appGroupDb.query(currentReadmeActivity);
            boolean readmeShown = cr.getCount() > 0;
            cr.close();
            if (!readmeShown) {
                appGroupDb.execute("insert into Smart_Config values('readme', ?)", new Object[] { "N" });
            }
            this.readmeShown = readmeShown;
            String firstLoadCursor = "select Value from Smart_Config where id = 'firstLoad'";
            Cursor cur = appGroupDb.query(firstLoadCursor);
            boolean firstLoad = cur.getCount() > 0;
            // The firstLoad row is inserted before the cursor is closed, unlike the rows above;
            // the outcome is the same.
            if (!firstLoad) {
                appGroupDb.execute("insert into Smart_Config values('firstLoad', ?)", new Object[] { "N" });
            }
            cur.close();
            this.firstLoad = firstLoad;
        } catch (Exception e) {
            // On error, continue to the usual flow.
            AppConfig.layoutMode = 0;
            this.setContentView(R.layout.updown);
        } finally {
            if (appGroupDb != null) {
                appGroupDb.close();
            }
        }

        // init theme data
        DatabaseHelper dbhelper = null;
        try {
            dbhelper = new DatabaseHelper(this);
            // Default component skins are seeded with the current theme color only when the
            // component_skin row was missing.
            if (!hasComponentSkin) {
                ComponentSkins.initDefaultSkins(dbhelper, ThemeColorManager.getInstance().getCurrentColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbhelper != null) {
                dbhelper.close();
            }
        }

        // get pandahome outside theme by pandahome intent
        readThemeFromIntent(getIntent());
        DragController dragcontroller = dragController;
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        // The drag layer gets the drag controller before any view that relies on dragging is set
        // up.
        dragLayer.dragController = dragcontroller;

        workspaceLayer = (FrameLayout) dragLayer.findViewById(R.id.workspace_layer);

        allAppsView = (AllAppsView) dragLayer.findViewById(R.id.all_apps_view);
        allAppsView.setLauncher(this);
        allAppsView.setDragController(dragcontroller);
        ((View) allAppsView).setWillNotDraw(false);
        ((View) allAppsView).setFocusable(false);

        workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
        Workspace workspaceview = workspace;
        workspaceview.setHapticFeedbackEnabled(false);

        DeleteZone deletezone = (DeleteZone) dragLayer.findViewById(R.id.delete_zone);
        deleteZone = deletezone;
        workspaceview.setOnLongClickListener(this);

        workspaceview.setDragController(dragcontroller);
        workspaceview.setLauncher(this);

        deletezone.setLauncher(this);
        deletezone.setDragController(dragcontroller);

        View deletecluster = findViewById(R.id.all_apps_button_cluster);
        deletezone.setHandle(deletecluster);

        // The workspace scrolls during drags and is the move target; the workspace and the delete
        // zone receive drops, and the delete zone listens to drag start and end.
        dragcontroller.setDragScroller((DragScroller) workspaceview);
        dragcontroller.setDragListener((DragListener) deletezone);
        dragcontroller.setDragLayer(dragLayer);
        dragcontroller.setMoveTarget((View) workspaceview);
        dragcontroller.addDropTarget((DropTarget) workspaceview);
        dragcontroller.addDropTarget((DropTarget) deletezone);

        Bitmap[] abitmap = IconPersistence.loadDefaultBitmaps(this);
        // The default bitmaps are taken by position: frame, then mask, then shadow.
        AppConfig.iconFrame = abitmap[0];
        AppConfig.iconMask = abitmap[1];
        AppConfig.iconShadow = abitmap[2];
        DatabaseHelper skinDb = new DatabaseHelper(this);
        skinDb.open();
        boolean defaultSkin = false;
        Cursor cursor = skinDb.query(
                (new StringBuilder("select * from ComponentSkinInfo where component_id = '")).append(1).append(
                        "'").toString());
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The first row is enough to tell whether the "0" theme is in use.
                cursor.moveToFirst();
                String themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
                if (themeId == null || "".equals(themeId.trim()) || "0".equals(themeId))
                    defaultSkin = true;
            }
            cursor.close();
        }
        skinDb.close();
        AppConfig.defaultSkin = defaultSkin;
        ThemeResources.getInstance().applyDrawable(ThemeKeys.KEYS[23], findViewById(R.id.all_apps_button_cluster), 0);

        dockbar = (SmartDockbar) findViewById(R.id.smart_dock_bar);
        dockbar.setLauncher(this);
        dockbar.init();
        dockbar.setItems(DockItemLoader.load(this, iconCache));

        applyDeleteZoneTheme();
        DragLayer layer = dragLayer;
        AppConfig.groupTopPadding = (int) getResources().getDimension(R.dimen.vg_top_padding);
        AppConfig.groupIconTextPadding = (int) getResources().getDimension(R.dimen.vg_iv_tv_padding);
        // Online beautify is switched on by a string resource equal to "Y".
        AppConfig.onlineBeautify = "Y".equals(getText(R.string.online_beautify));

        // Show the readme on first use.
        if (!this.readmeShown) {
            // The readme opens once on first run; the flag row was already written above.
            this.readmeShown = true;
            this.startActivity(new Intent(this, ReadmeActivity.class));
        }

        // A pending update opens its dialog in a new task on top of the launcher.
        if (HomeConfig.hasPendingUpdate(this)) {
            Intent oIntent = new Intent(this, SoftUpdateDialog.class);
            oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(oIntent);
        }

        smartGroupWorkspace = (SmartGroupWorkspace) layer.findViewById(R.id.smart_groups_workspace);
        smartGroupsContainer = (LinearLayout) layer.findViewById(R.id.smart_groups);
        smartDragController = new SmartDragController(this, layer);
        smartDragController.setGroupsContainer(smartGroupsContainer);
        smartGroupWorkspace.setDragController(smartDragController);

        // Init smart groups configurations and controlling lightbar.
        switcher = (TextView) dragLayer.findViewById(R.id.switcher);
        switcher.setVisibility(View.INVISIBLE);
        switcher.setTextSize(36.0F);
        setupControlLightbar(layer);

        // The object that stores all groups.
        groups = new ArrayList();

        // Smart label area and the outside border sensor area.
        smartLabels = (SmartSortViewGroup) dragLayer.findViewById(R.id.smart_groups_labels);
        smartLabels.setLauncher(this);
        smartLabels.init();
        smartLabels.setGroups(groups);
        smartLabels.setLabelListener(this);
        smartLabels.setDragController(smartDragController);
        smartLabels.setBackgroundResource(R.drawable.shorcut_slaver);
        smartLabels.setItemBackground(ThemeResources.getInstance().getDrawable("bg_launcher_item"));
        smartDragController.addLabelTarget((DragLabelTarget) smartLabels);
        hiddenLabelsView = (SmartGroupHiddenListennerView) dragLayer.findViewById(R.id.smart_groups_lis_labels);
        hiddenLabelsView.setLabels(smartLabels);

        // On SDK level 7 the hidden-labels view gets explicit parameters: full width, the labels
        // height, centered, with a negative bottom margin of the two padding dimensions added
        // together.
        if (SystemUtils.getSdkVersion() == 7) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.smart_labels_height));
            params.setMargins(0, 0, 0,
                    -(getResources().getDimensionPixelSize(R.dimen.group_padding_labels)
                    + getResources().getDimensionPixelSize(R.dimen.group_padding_labels_offset)));
            params.gravity = Gravity.CENTER;
            hiddenLabelsView.setLayoutParams(params);
        }

        workspace.setHiddenLabelsView(hiddenLabelsView);

        // The guide animation
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_fast);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_fast);
        iconHit = (ImageView) dragLayer.findViewById(R.id.iconhit);
        iconHit.setImageDrawable(ThemeResources.getInstance().getDrawable(ThemeKeys.KEYS[50]));
        iconHit.setOnClickListener(new GuideIconClickListener(this));

        groupCallback = new LauncherGroupListener(this);

        setupWorkspaceLightbar();

        multiTouchHelper = new MultiTouchController(this);
        // These three receive every key press from onKeyDown.
        lifecycleListeners.add(smartDragController);
        lifecycleListeners.add(smartLabels);
        lifecycleListeners.add(multiTouchHelper);

        // Watches the launcher provider and its children.
        getContentResolver().registerContentObserver(LauncherProvider.CONTENT_URI, true, favoritesObserver);

        savedState = icicle;
        Bundle bundle = savedState;
        if (bundle != null) {
            // Restores the all-apps view when it was showing, hiding the delete zone.
            if (bundle.getBoolean("launcher.all_apps_folder", false)) {
                allAppsView.show();
                ((View) allAppsView).setFocusable(true);
                ((View) allAppsView).requestFocus();
                deleteZone.setVisibility(View.GONE);
            }

            int currentScreen = bundle.getInt("launcher.current_screen", -1);
            if (currentScreen >= 0) {
                workspace.setCurrentScreen(currentScreen);
            }

            // A saved pending add restores the full cell info, including the occupied-cell grid,
            // and switches to restoring so the add dialog or result can complete after recreation.
            int addScreen = bundle.getInt("launcher.add_screen", -1);
            if (addScreen >= 0) {
                pendingAddInfo = new CellInfo();
                CellInfo pendingInfo = pendingAddInfo;
                pendingInfo.valid = true;
                pendingInfo.screen = addScreen;
                pendingInfo.cellX = bundle.getInt("launcher.add_cellX");
                pendingInfo.cellY = bundle.getInt("launcher.add_cellY");
                pendingInfo.spanX = bundle.getInt("launcher.add_spanX");
                pendingInfo.spanY = bundle.getInt("launcher.add_spanY");
                pendingInfo.setOccupiedCells(bundle.getBooleanArray("launcher.add_occupied_cells"), bundle
                        .getInt("launcher.add_countX"), bundle.getInt("launcher.add_countY"));
                restoring = true;
            }

            // A rename in progress reloads the folder by id; this also switches to restoring.
            if (bundle.getBoolean("launcher.rename_folder", false)) {
                long folderId = bundle.getLong("launcher.rename_folder_id");
                renameFolder = LauncherModel.loadItemById(this, folders, folderId);
                restoring = true;
            }
        }

        // When restoring, loading is deferred to onResume.
        if (!restoring) {
            model.startLoader(this, true);
        }

        // The search buffer starts empty with the cursor at 0.
        searchText = new SpannableStringBuilder();
        Selection.setSelection(searchText, 0);

        // Each receiver registered here is unregistered in onDestroy.
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogsReceiver, intentfilter);

        IntentFilter intentfilter1 = new IntentFilter("refreshlauncher");
        intentfilter1.addAction("com.nd.android.moborobo.home.UPGRADE_THEME_HINT");
        registerReceiver(refreshReceiver, intentfilter1);

        IntentFilter intentfilter2 = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        intentfilter2.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        registerReceiver(externalAppsReceiver, intentfilter2);

        IntentFilter intentfilter3 = new IntentFilter("nd.panda.custom.widget");
        intentfilter3.addAction("widget_ask_current_home");
        registerReceiver(widgetReceiver, intentfilter3);

        helper = new MenuHelper(this);

        // Two startup tasks run one minute and three minutes after creation.
        handler.postDelayed(new StartupCheckRunnable(this), 60000L);
        handler.postDelayed(new LateStartupRunnable(this), 180000L);
    }

    @Override
    protected final Dialog onCreateDialog(int i) {
        switch (i) {
            case DIALOG_CREATE_SHORTCUT:
                return new CreateShortcutDialog(this).create();

            case DIALOG_RENAME_FOLDER:
                return new RenameFolderDialog(this).create();

            case DIALOG_DOCK_MENU:
                return new DockMenuDialog().create(this);

            case DIALOG_DOCK_PICKER:
                return new DockPickerDialog().create(this);

            default:
                return super.onCreateDialog(i);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // A placeholder item lets the menu key open the panel; onMenuOpened shows the launcher's
        // own menu instead.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Tears down in reverse of onCreate: stops the widget host, releases helpers, stops the
        // loader, unbinds every desktop item and unregisters the observer and all four receivers.
        super.onDestroy();

        try {
            // A null-pointer failure here is only logged so the rest of the teardown still runs.
            appWidgetHost.stopListening();
        } catch (NullPointerException e) {
            Log.w("Launcher", "problem while stopping AppWidgetHost during Launcher destruction", e);
        }

        multiTouchHelper.release();
        TextKeyListener.getInstance().release();

        model.stopLoader();

        for (ItemInfo item : (ArrayList<ItemInfo>) desktopItems) {
            item.unbind();
        }

        getContentResolver().unregisterContentObserver(favoritesObserver);
        unregisterReceiver(closeDialogsReceiver);
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(externalAppsReceiver);
        unregisterReceiver(widgetReceiver);
        System.gc();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Every key reaches the lifecycle listeners, even one already handled.
        boolean handled = super.onKeyDown(keyCode, keyevent);

        for (KeyDownListener listener : (List<KeyDownListener>) lifecycleListeners) {
            listener.onKeyPressed(keyCode);
        }

        // Typed letters start a search when nothing else handled the key.
        if (!handled && !((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).isFullscreenMode()
                && keyCode != KeyEvent.KEYCODE_ENTER
                && TextKeyListener.getInstance().onKeyDown(workspace, searchText, keyCode, keyevent)
                && searchText != null && searchText.length() > 0) {
            return onSearchRequested();
        }

        // Ignore long presses of the menu key.
        if (keyCode == KeyEvent.KEYCODE_MENU && keyevent.isLongPress()) {
            return true;
        }
        return handled;
    }

    /**
     * Returns false while loading or waiting so the press is not consumed. The pressed view or its
     * parent cell layout carries a CellInfo: an empty valid cell opens the add dialog and disables
     * further long presses, an occupied cell that is not a folder starts a drag.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (isLoadingOrWaiting()) {
            return false;
        }
        View layout = view instanceof CellLayout ? view : (View) view.getParent();
        CellInfo pendingInfo = (CellInfo) layout.getTag();
        if (pendingInfo == null) {
            // A layout without a cell info consumes the press and does nothing.
            return true;
        }
        if (workspace.allowLongPress()) {
            if (pendingInfo.cell == null) {
                if (pendingInfo.valid) {
                    workspace.setAllowLongPress(false);
                    workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                    showAddDialog(pendingInfo);
                }
            } else if (!(pendingInfo.cell instanceof Folder)) {
                workspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                workspace.startDrag(pendingInfo);
            }
        }
        return true;
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        helper.toggle();
        // Returning false keeps the system menu panel from opening; the launcher's own menu is
        // toggled instead.
        return false;
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("Launcher", "onNewIntent:" + intent.toString());

        // A new intent can name a theme, which is applied right away.
        readThemeFromIntent(intent);
        applyOutsideTheme(outsideTheme);
        String action = intent.getStringExtra("action");
        // Lets other applications open the screen editor.
        if ("edit_screen".equals(action) && !EditLock.isLocked(this)) {
            multiTouchHelper.enterEditMode();
        }
        final String action2 = intent.getAction();
        // A MAIN intent closes dialogs and menus, handles the home press and hides the soft
        // keyboard when the window has a token.
        if (Intent.ACTION_MAIN.equals(action2)) {
            // also will close opening menu
            dismissDialogs();
            handleHomeIntent(intent);
            View v = getWindow().peekDecorView();
            if (v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // An unfinished drag is cancelled and the badge and weather updaters stop; onResume
        // restarts them.
        dragController.cancelDrag();
        if (badgeUpdater != null) {
            badgeUpdater.stop();
            badgeUpdater = null;
        }

        if (weatherUpdater != null) {
            weatherUpdater.stop();
            weatherUpdater = null;
        }
        if (helper != null && helper.isShowing()) {
            helper.toggle();
        }
    }

    @Override
    protected final void onPrepareDialog(int i, Dialog dialog) {
        switch (i) {
            case DIALOG_CREATE_SHORTCUT:
                // Opening the add dialog closes the launcher menu when it is showing.
                if (helper != null && helper.isShowing()) {
                    helper.toggle();
                }
                break;

            case DIALOG_RENAME_FOLDER:
                // Fills the rename field with the current title and selects all of it so typing
                // replaces it.
                if (renameFolder != null) {
                    EditText oEditText = (EditText) dialog.findViewById(R.id.folder_name);
                    CharSequence charSequence = renameFolder.title;
                    oEditText.setText(charSequence);
                    oEditText.setSelection(0, charSequence.length());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onRestoreInstanceState(Bundle b) {
        // Kept only for the debug dump and cleared after binding; the restore itself happens in
        // onCreate.
        savedInstanceState = b;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        Log.i("com.nd.android.moborobo.home", "SmartHome onResume");
        // The drag layer is made visible again on every resume.
        if (dragLayer.getVisibility() == View.INVISIBLE || dragLayer.getVisibility() == View.GONE) {
            dragLayer.setVisibility(View.VISIBLE);
        }
        wasPaused = false;
        // A restore deferred from onCreate starts the loader here and leaves restoring.
        if (restoring) {
            Log.i("Launcher", "Launcher.onResume mRestoring");
            model.startLoader(this, true);
            restoring = false;
        }
        // A badge type of 0 stops badges; any other value starts or keeps the updater.
        if (AppSettings.getInstance().getBadgeType() != 0) {
            if (badgeUpdater == null) {
                badgeUpdater = new BadgeUpdater(this, updateHandler);
            }
            badgeUpdater.start();
        } else if (badgeUpdater != null) {
            badgeUpdater.stop();
            badgeUpdater = null;
        }

        if (AppSettings.isWeatherEnabled()) {
            if (weatherUpdater == null) {
                weatherUpdater = new WeatherUpdater(this, this);
            }
            weatherUpdater.start();
        } else {
            if (weatherUpdater != null) {
                weatherUpdater.stop();
                weatherUpdater = null;
            }
            // With weather off the weather level is reset to 0.
            AppConfig.weatherLevel = 0.0F;
        }
        System.gc();
    }

    @Override
    public final Object onRetainNonConfigurationInstance() {
        // The loader stops before recreation; the returned TRUE is only a non-null marker.
        model.stopLoader();
        return Boolean.TRUE;
    }

    @Override
    protected final void onSaveInstanceState(Bundle bundle) {
        // Saves the current screen and the ids of open folders; the base class saves its state
        // only when no folder is open. Keys must match those read in onCreate and
        // finishBindingItems.
        bundle.putInt("launcher.current_screen", workspace.getCurrentScreen());
        ArrayList folderList = workspace.getOpenFolders();
        if (folderList.size() > 0) {
            int folderCount = folderList.size();
            long ids[] = new long[folderCount];
            for (int i = 0; i < folderCount; i++) {
                ids[i] = ((Folder) folderList.get(i)).getInfo().id;
            }
            bundle.putLongArray("launcher.user_folder", ids);
        } else {
            super.onSaveInstanceState(bundle);
        }

        // A pending add is saved only when its cell info is valid and a result is still awaited,
        // together with the target layout's size and occupied cells so space can be found again
        // after recreation.
        if (pendingAddInfo != null && pendingAddInfo.valid && waitingForResult) {
            CellInfo cellinfo = pendingAddInfo;
            CellLayout celllayout = (CellLayout) workspace.getChildAt(cellinfo.screen);
            bundle.putInt("launcher.add_screen", cellinfo.screen);
            bundle.putInt("launcher.add_cellX", cellinfo.cellX);
            bundle.putInt("launcher.add_cellY", cellinfo.cellY);
            bundle.putInt("launcher.add_spanX", cellinfo.spanX);
            bundle.putInt("launcher.add_spanY", cellinfo.spanY);
            bundle.putInt("launcher.add_countX", celllayout.getCountX());
            bundle.putInt("launcher.add_countY", celllayout.getCountY());
            bundle.putBooleanArray("launcher.add_occupied_cells", celllayout.getOccupiedCells());
        }
        // A rename is saved only while its dialog is still pending.
        if (renameFolder != null && waitingForResult) {
            bundle.putBoolean("launcher.rename_folder", true);
            bundle.putLong("launcher.rename_folder_id", renameFolder.id);
        }
    }

    @Override
    public final boolean onSearchRequested() {
        // Searches with the typed text, global search enabled.
        startSearch(null, false, null, true);
        return true;
    }

    public final void addQuickClean() {
        inflateWidgetView(WidgetItems.createQuickClean(), R.layout.quick_clean);
    }

    public final void openWallpaperChooser() {
        restoreWorkspaceFocus();
        startActivityForResult(
                Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                        getText(R.string.chooser_wallpaper)), REQUEST_PICK_WALLPAPER);
    }

    public final Workspace getWorkspace() {
        return workspace;
    }

    public final DragLayer getDragLayer() {
        return dragLayer;
    }

    /**
     * Negative request codes return no result, so the waiting flag is only set for codes of zero
     * or more.
     */
    @Override
    public final void startActivityForResult(Intent intent, int i) {
        if (i >= 0) {
            waitingForResult = true;
        }
        super.startActivityForResult(intent, i);
    }

    @Override
    public final void startSearch(String s, boolean flag, Bundle bundle, boolean flag1) {
        restoreWorkspaceFocus();

        // A null query takes the typed text and resets the buffer so the next search starts empty.
        if (s == null) {
            s = searchText.toString();
            searchText.clear();
            searchText.clearSpans();
            Selection.setSelection(searchText, 0);
        }

        // Searches without app data are tagged with a source entry.
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("source", "launcher-search");
        }

        ((SearchManager) getSystemService(Context.SEARCH_SERVICE)).startSearch(s, flag,
                getComponentName(), bundle, flag1);
    }

    public final void showDockbarMenu() {
        // Both dock dialogs set the waiting flag, which dismissDialogs clears.
        waitingForResult = true;
        showDialog(DIALOG_DOCK_MENU);
    }

    public final void showDockbarDialog() {
        waitingForResult = true;
        showDialog(DIALOG_DOCK_PICKER);
    }

    /**
     * Only acts while the all-apps view is showing: makes the workspace visible and focuses the
     * current screen when its index is in range.
     */
    public final void restoreWorkspaceFocus() {
        if (allAppsView == null || !allAppsView.isShowing() || workspace == null) {
            return;
        }

        workspace.setVisibility(View.VISIBLE);
        if (workspace.getCurrentScreen() < workspace.getChildCount() && workspace.getCurrentScreen() >= 0) {
            final View cl = workspace.getChildAt(workspace.getCurrentScreen());
            if (cl != null) {
                cl.requestFocus();
            }
        }
    }

    public final DeleteZone getDeleteZone() {
        return deleteZone;
    }

    public final void hideCurrentGroup() {
        // Hides the overlay group when there is one, otherwise the workspace group.
        if (overlayGroup != null) {
            overlayGroup.hide();
        } else if (workspaceGroup != null) {
            workspaceGroup.hide();
        }
    }

    public final ArrayList getDesktopItems() {
        // Returns the live list, not a copy; changes by callers affect what onDestroy unbinds.
        return desktopItems;
    }
}
