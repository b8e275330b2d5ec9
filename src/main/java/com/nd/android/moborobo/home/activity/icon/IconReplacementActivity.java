/*
 * Provides an icon-replacement screen with four tabs: theme icons, third-party icon packs, cropped
 * gallery pictures and icon mask styles. Each tab fills the select grid with candidate icons, and
 * picking one changes the highlighted cell of the preview grid of app entries. Per-app edits
 * collect in changedIcons, and the chosen mask lives in three bitmap fields that are compared by
 * reference with the saved set loaded at start. Confirm writes icons to the app-group database and
 * masks to persistence, then broadcasts a refresh; cancel restores the preview cells; Back asks
 * whether to save when anything differs. Loading runs on worker tasks started while
 * fetchWaitLayout is visible, and onClick ignores every click during that time.
 */
package com.nd.android.moborobo.home.activity.icon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.BitmapIconDrawable;
import com.nd.android.moborobo.home.launcher.IconUtils;
import com.nd.android.moborobo.home.launcher.LauncherModel2;
import com.nd.android.moborobo.home.theme.ThemeManager;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.theme.ThemeInfo;
import com.nd.android.moborobo.home.theme.ThemeLoader;
import com.nd.android.moborobo.home.theme.ThemeIconResolver;
import com.nd.android.moborobo.home.theme.HomeConstants;
import com.nd.android.moborobo.home.theme.mapping.ActivityResolver;
import com.nd.android.moborobo.home.iconstore.AppGroupDb;
import com.nd.android.moborobo.home.iconstore.model.IconItem;
import com.nd.android.moborobo.home.iconstore.model.IconMaskStyle;
import com.nd.android.moborobo.home.iconstore.dao.IconDbWriter;
import com.nd.android.moborobo.home.iconstore.dao.IconPersistence;
import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.ui.icon.IconReplacePreviewGridView;
import com.nd.android.moborobo.home.ui.icon.IconSelectGridView;
import com.nd.android.moborobo.home.ui.lightbar.SmartLightbar;
import com.nd.android.moborobo.home.ui.view.AlwaysMarqueeTextView;
import com.nd.android.moborobo.home.ui.view.MaskImageView;
import com.nd.android.moborobo.home.ui.view.SmartGroupLayout;
import com.nd.android.moborobo.home.ui.icon.IconAdapter;
import com.nd.android.moborobo.home.ui.icon.IconSelectListener;
import com.nd.android.moborobo.home.ui.icon.IconPreviewListener;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.DensityUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.BitmapRecycler;
import com.nd.android.moborobo.home.utils.cropimage.CropHelper;
import com.nd.android.moborobo.home.utils.cropimage.CropResult;
import com.nd.android.moborobo.home.utils.cropimage.CropImage;
import com.nd.android.moborobo.home.utils.fileselector.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 图标替换Activity
 */
public class IconReplacementActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, IconSelectListener, IconPreviewListener {
	
	Context context;
	/**
	 * Tab label colours: black for unselected tabs and white for the selected tab, applied in
	 * selectTab.
	 */
	private int textColorNormal = Color.parseColor("#000000");
	private int textColorSelected = Color.parseColor("#FFFFFF");
	/**
	 * Six density-independent pixels converted to pixels in onCreate.
	 */
	private int padding;
			
	private TextView themeTab;
	private TextView thirdIconTab;
	private TextView galleryTab;
	private TextView maskTab;
	private Button returnButton;
	Button prevButton;
	Button nextButton;	
	private Button useDefaultButton;
	private Button confirmButton;
	private Button cancelButton;
	
	private ListView themeList;
	ThemeAdapter themeAdapter;
	ListView thirdIconPackList;
	ThirdPackAdapter thirdIconPackAdapter;
	AlwaysMarqueeTextView themeNameView;
	private SmartLightbar selectLightbar;
	private SmartLightbar previewLightbar;	
	IconReplacePreviewGridView previewGrid;
	IconSelectGridView selectGrid;
	
	LauncherModel2 launcherModel;
	
	/**
	 * Index 0 is a synthetic default entry whose package name is "0", added in onCreate ahead of
	 * the installed themes.
	 */
	private List themes = new ArrayList();
	/**
	 * Third-party icon packs found by ThemeLoader; when the list is empty, selectTab shows the
	 * empty-tip layout for that tab.
	 */
	private List thirdIconPacks = new ArrayList();
	Handler handler = new Handler();
	
	View contentView;
	View fetchWaitLayout;
	
	/**
	 * Position in whichever list the current tab uses: the theme adapter on the theme tab, the
	 * icon pack adapter on the third-party tab. The prev and next buttons move it.
	 */
	int themeIndex = 0;
	/**
	 * Cell whose highlight onPreviewSelected removes when the highlight moves to previewIndex.
	 */
	private int previousPreviewIndex = 0;
	/**
	 * Preview grid cell that receives a chosen icon, a cropped picture or a reset to the default
	 * icon.
	 */
	private int previewIndex = 0;
	boolean isLargeScreen;
	
	/**
	 * Set the first time the mask hint appears, so the hint shows at most once per activity
	 * instance.
	 */
	private boolean maskHintShown;
	
	/**
	 * Select grid positions; -1 means no icon is highlighted.
	 */
	int previousSelectedIcon = -1;
	int selectedIcon = -1;
	/**
	 * AppEntry items in the same order as the preview grid cells; onIconSelected and cancelChanges
	 * read them by cell index.
	 */
	List previewItems = new ArrayList();
	List selectableIcons = new ArrayList();
	/**
	 * Filled once by loadMaskIcons, and indexed by the select grid position on the mask tab.
	 */
	List maskStyles = new ArrayList();
	/**
	 * Maps each edited AppEntry to its new Drawable. A null value means the entry should revert to
	 * its activity's own icon when changes are applied.
	 */
	private HashMap changedIcons = new HashMap();
	/**
	 * Read from the launching intent's "pck" and "cls" extras.
	 */
	String pkgName;
	String clsName;
	private int selectedTab;
	
	//当前显示的图标
	private Bitmap maskBitmap = null;
	private Bitmap backgroundBitmap = null;
	private Bitmap frontgroundBitmap = null;
	
	//从文件中恢复的图标，如果当前显示的图标与这些图标不一样时提示保存
	Bitmap savedMaskBitmap = null;
	/**
	 * These are compared with the current mask fields by reference, not by pixels, so any newly
	 * chosen style counts as a change even if it looks the same.
	 */
	Bitmap savedBackgroundBitmap = null;
	Bitmap savedFrontgroundBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window must be untitled before setContentView, or requestWindowFeature throws.
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icon_replacement_activity);
				
		context = IconReplacementActivity.this;
		padding = DensityUtils.dpToPx(context, 6.0F);
		isLargeScreen = NetworkUtils.isLargeScreen(context);
        launcherModel = ((LauncherApplication)getApplication()).iconCache;
		
		//读取已经保存的文件图标
		Bitmap[] bitmaps = IconPersistence.loadMaskBitmaps(context);
		// Index 0 is the mask, 1 the background and 2 the foreground. The current fields start as
		// the same references, so onKeyDown sees no change until the user picks something.
		savedMaskBitmap = bitmaps[0];
		savedBackgroundBitmap = bitmaps[1];
		savedFrontgroundBitmap = bitmaps[2];
		maskBitmap = savedMaskBitmap;
		backgroundBitmap = savedBackgroundBitmap;
		frontgroundBitmap = savedFrontgroundBitmap;
		
		Intent intent = getIntent();
		pkgName = intent.getStringExtra("pck");
		clsName = intent.getStringExtra("cls");
		
		themeTab = (TextView)findViewById(R.id.tab_item_theme_icon);
		thirdIconTab = (TextView)findViewById(R.id.tab_item_third_icon);
		galleryTab = (TextView)findViewById(R.id.tab_item_gallery_icon);
		maskTab = (TextView)findViewById(R.id.tab_item_icon_mask);
						
		themeTab.setOnClickListener(this);
		thirdIconTab.setOnClickListener(this);
		galleryTab.setOnClickListener(this);
		maskTab.setOnClickListener(this);
		
		contentView = findViewById(R.id.icon_content);
		fetchWaitLayout = findViewById(R.id.theme_icon_fetch_wait_layout);
		
		returnButton = (Button)findViewById(R.id.theme_icon_btn_return);
		prevButton = (Button)findViewById(R.id.theme_icon_btn_pre_theme);
		nextButton = (Button)findViewById(R.id.theme_icon_btn_next_theme);
		
		themeNameView = (AlwaysMarqueeTextView)findViewById(R.id.theme_icon_theme_name);
		
		useDefaultButton = (Button)findViewById(R.id.icon_btn_use_default);
		confirmButton = (Button)findViewById(R.id.icon_btn_confirm);
		cancelButton = (Button)findViewById(R.id.icon_btn_cancel);
		
		returnButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		useDefaultButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		findViewById(R.id.icon_btn_take_picture).setOnClickListener(this);
		findViewById(R.id.third_icon_pack_btn_download).setOnClickListener(this);

		themeList = (ListView)findViewById(R.id.theme_list);
		
		// The default entry is added first, so a theme list position also serves as the themeIndex
		// used by the prev and next buttons.
		themes = new ArrayList();
		ThemeInfo info = new ThemeInfo();
		info.packageName = "0";
		info.name = context.getResources().getString(R.string.default_theme_name);
		info.title = context.getResources().getString(R.string.default_theme_name);
		themes.add(info);
		themes.addAll(ThemeManager.getThemes());
		themeAdapter = new ThemeAdapter(this, themes);
		themeList.setAdapter(themeAdapter);
		themeList.setOnItemClickListener(this);
		
		thirdIconPackList = (ListView)findViewById(R.id.third_icon_pack_list);
		thirdIconPacks = ThemeLoader.loadThirdIconPacks(this);
		thirdIconPackAdapter = new ThirdPackAdapter(this, thirdIconPacks);
		thirdIconPackList.setAdapter(thirdIconPackAdapter);
		thirdIconPackList.setOnItemClickListener(new ThirdPackClickListener(this));
		
		selectGrid = (IconSelectGridView)findViewById(R.id.select_icons_gridview);
		selectLightbar = (SmartLightbar)findViewById(R.id.icon_select_gridview_lightbar);
		// Both drawables are cast to BitmapDrawable below, so the cache must return bitmap
		// drawables for these two keys or onCreate throws ClassCastException. Both lightbars share
		// the same bitmaps.
		Drawable normalDrawable = IconCache.getInstance().getDrawable(HomeConstants.themeDrawableKeys[21]);
		Drawable focusedDrawable = IconCache.getInstance().getDrawable(HomeConstants.themeDrawableKeys[22]);
		selectLightbar.setNormalBitmap(((BitmapDrawable)normalDrawable).getBitmap());
		selectLightbar.setFocusedBitmap(((BitmapDrawable)focusedDrawable).getBitmap());
		selectGrid.setLightbar(selectLightbar);
		selectGrid.setSelectListener(this);		
		
		previewGrid = (IconReplacePreviewGridView)findViewById(R.id.current_icons_gridview);
		previewLightbar = (SmartLightbar)findViewById(R.id.icon_gridview_lightbar);
		previewLightbar.setNormalBitmap(((BitmapDrawable)normalDrawable).getBitmap());
		previewLightbar.setFocusedBitmap(((BitmapDrawable)focusedDrawable).getBitmap());
		previewGrid.setLightbar(previewLightbar);
		previewGrid.setPreviewListener(this);
		
		// Selecting the theme tab first sets the list visibility and button labels before the init
		// task starts.
		selectTab(R.id.tab_item_theme_icon);
		new InitTask(this).start();
		ThemeManager.reload();
	}	

	final void applyChanges() {
		// Applies every pending edit. Each changed entry gets a new bitmap, a database row and an
		// icon cache entry. Then the mask set is persisted if it changed, global mask state is
		// published, and the launcher is told to refresh.
		LauncherApplication app = (LauncherApplication)context.getApplicationContext();
		PackageManager pm = context.getPackageManager();
		AppGroupDb helper = new AppGroupDb(context);
		//更新图标缓存
		if (!changedIcons.isEmpty()) {
			Iterator iter = changedIcons.keySet().iterator();
			while (iter.hasNext()) {
				AppEntry info = (AppEntry)iter.next();
				Drawable d = (Drawable)changedIcons.get(info);
				// A null drawable means revert: the database row is saved with null bytes, and the
				// icon is rebuilt from the activity's own icon through the PackageManager.
				if (d == null) {
					IconDbWriter.saveIcon(helper, info.componentName.getPackageName(), info.componentName.getClassName(), null);
					try {
						// A missing component throws here. The exception is only logged, and the
						// entry keeps its old icon, although its null database row is already
						// written.
						ActivityInfo md = pm.getActivityInfo(info.componentName, 0);
						Drawable from = md.loadIcon(pm);
						if (from != null) {
							d = IconUtils.createIconDrawable(from, context);
						}
						Bitmap bitmap = info.icon;
						info.icon = IconUtils.createIconBitmap(d, context);
						info.maskEnabled = false;
						// The old bitmap is recycled only after info.icon points at the new one,
						// so nothing still references a recycled bitmap through the entry.
						BitmapRecycler.recycle(bitmap);
						app.iconCache.cacheIcon(info.componentName, d);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A replacement icon is stored as bitmap bytes in the database, and the
					// original drawable from the map goes into the icon cache.
					Bitmap icon = IconUtils.createIconBitmap(d, context);
					Bitmap old = info.icon;
					info.icon = icon;
					info.maskEnabled = false;
					BitmapRecycler.recycle(old);
					byte[] bytes = BitmapRecycler.toBytes(icon);					
					IconDbWriter.saveIcon(helper, info.componentName.getPackageName(), info.componentName.getClassName(), bytes);
					app.iconCache.cacheIcon(info.componentName, (Drawable)changedIcons.get(info));
				}
			}
		}
		
		// One commit covers all saveIcon calls made above. It also runs when nothing changed.
		helper.commit();

		// This checks reference identity: choosing any mask style or removing the mask makes the
		// fields differ from the saved set, and only then is persistence rewritten. Removing the
		// mask saves three nulls.
		if (savedMaskBitmap != maskBitmap) {
			savedMaskBitmap = maskBitmap;
			savedFrontgroundBitmap = frontgroundBitmap;
			savedBackgroundBitmap = backgroundBitmap;
			if (maskBitmap != null) {
				byte[] maskBytes = BitmapRecycler.toBytes(maskBitmap);
				byte[] frontBytes = BitmapRecycler.toBytes(frontgroundBitmap);
				byte[] backBytes = BitmapRecycler.toBytes(backgroundBitmap);
				IconPersistence.saveMaskBitmaps(context, maskBytes, backBytes, frontBytes);
			} else {
				IconPersistence.saveMaskBitmaps(context, null, null, null);
			}
		}
		
		// The mask bitmaps are published to AppConfig even when they did not change, so the static
		// fields always match the state the user confirmed.
		AppConfig.iconMaskBackground = backgroundBitmap;
		AppConfig.iconMaskFrontground = frontgroundBitmap;
		AppConfig.iconMask = maskBitmap;
		// Clearing the map after saving means a later onKeyDown or cancel sees nothing pending.
		clearChangedIcons();
		
		//发送广播，通知Launcher刷新图标
		Intent intent = new Intent("refreshlauncher");
		// The refresh broadcast carries type 2 for the receiver to act on.
		intent.putExtra("type", 2);
		context.sendBroadcast(intent);
		
		Toast.makeText(context, R.string.icon_replacement_modify_successfully_applied, Toast.LENGTH_SHORT).show();
	}

	final void cancelChanges() {
		// Undoes the preview only. Nothing is written, so AppEntry.icon and maskEnabled still hold
		// the confirmed state and are redrawn into each changed cell.
		if (!changedIcons.isEmpty()) {
			Iterator iter = changedIcons.keySet().iterator();
			while (iter.hasNext()) {
				AppEntry info = (AppEntry)iter.next();
				// getEntryViews is looked up by AppEntry, so every changed entry must have a view
				// in the preview adapter, or layout is null and findViewById throws.
				SmartGroupLayout layout = (SmartGroupLayout)((IconAdapter)previewGrid.getAdapter()).getEntryViews().get(info);
				MaskImageView mv = (MaskImageView)layout.findViewById(R.id.image);
				mv.setMaskEnabled(info.maskEnabled);
				mv.setImageDrawable(new BitmapIconDrawable(info.icon));
			}
		}
		
		// Reapplies the saved mask set to every cell. With no saved mask, every cell is cleared;
		// otherwise only entries whose maskEnabled is true get the saved bitmaps.
		for (int index=0,size=previewGrid.getAdapter().getCount();index<size; ++index) {
			SmartGroupLayout layout = (SmartGroupLayout)previewGrid.getAdapter().getView(index, null, previewGrid);
			MaskImageView mv = (MaskImageView)layout.findViewById(R.id.image);
			Drawable bg = mv.getBackground();
			if (bg != null) {
				// Detaching the old background's callback keeps the drawable from holding a
				// reference to this view.
				bg.setCallback(null);
			}
			if (savedMaskBitmap == null) {
				resetMask(mv);
			} else {
				AppEntry info = (AppEntry)previewItems.get(index);
				if (info.maskEnabled) {
					Bitmap maskBmp = savedMaskBitmap;
					Bitmap backBmp = savedBackgroundBitmap;
					Bitmap fontBmp = savedFrontgroundBitmap;
					mv.setMaskBitmap(maskBmp);
					mv.setBackgroundBitmap(backBmp);
					mv.setFrontgroundBitmap(fontBmp);
				}
			}
			maskBitmap = savedMaskBitmap;
			backgroundBitmap = savedBackgroundBitmap;
			frontgroundBitmap = savedFrontgroundBitmap;
		}
		previewGrid.invalidate();
		clearChangedIcons();
		
		Toast.makeText(context, R.string.icon_replacement_modify_canceled, Toast.LENGTH_SHORT).show();
	}
		
	private void loadTheme(ThemeInfo info) {
		// Shows the wait overlay before the task starts, so onClick ignores clicks while the theme
		// loads.
		fetchWaitLayout.setVisibility(View.VISIBLE);
		ThemeLoadTask task = new ThemeLoadTask(this, info);
		task.start();
	}

	/**
	 * Scans the custom icon directory and returns one IconItem per decodable icon file, keyed by
	 * its absolute path. Files that fail StringUtils.isIconFile or do not decode are skipped.
	 */
	final List loadCustomIcons() {
		List list = new ArrayList();
		File folder = new File(AppConfig.customIconDir);
		File[] children = folder.listFiles();
		// listFiles returns null when the directory does not exist or cannot be read, which gives
		// an empty list.
		if (children != null) {
			for (int i=0; i<children.length; ++i) {
				IconItem item = new IconItem();
				String ac = children[i].getName();
				if (StringUtils.isIconFile(context, ac)) {
					item.key = children[i].getAbsolutePath();
					Drawable d = ThemeLoader.loadDrawable(context, item.key);
					if (d != null) {
						item.icon = IconUtils.createIconBitmap(d, context);
						list.add(item);
					}
				}
			}
		}
		return list;
	}

	// Loads the icons of the given theme package for use from other classes
	static List loadThemeIcons(IconReplacementActivity activity, String packageName) {
		return activity.loadIconsForPackage(packageName);
	}

	/**
	 * Builds one IconItem for each theme icon key that yields a bitmap. Keys without an icon are
	 * left out, so list positions do not line up with themeIconKeys indexes.
	 */
	private List loadIconsForPackage(String packageName) {
		PackageManager pm = context.getPackageManager();
		List list = new ArrayList();
		for (int i = 0; i < HomeConstants.themeIconKeys.length; i++) {
			ThemeIconResolver resolver = ThemeManager.getResolver(packageName);
			IconItem iconItem = new IconItem();
			iconItem.key = HomeConstants.themeIconKeys[i];
			// The synthetic default theme "0" takes icons from the system. ActivityResolver maps
			// the key to a package and class pair, and that activity's own icon is loaded.
			if ("0".equals(packageName)) {
				String[] token = ActivityResolver.resolve(iconItem.key);
				if (token != null) {
					ComponentName componentName = new ComponentName(token[0], token[1]);
					try {
						ActivityInfo md = pm.getActivityInfo(componentName, 0);
						Drawable from = md.loadIcon(pm);
						if (from != null) {
							iconItem.icon = IconUtils.createIconBitmap(from, context);
						}
					} catch (Exception e) {
						// A component that is not installed throws here. The item keeps a null
						// icon and is dropped below.
						e.printStackTrace();
					}
				}
			} else {
				Drawable from = resolver.getDrawable(iconItem.key);
				if (from != null) {
					iconItem.icon = IconUtils.createIconBitmap(from, context);
				}
			}
			if (iconItem.icon != null) {
				list.add(iconItem);
			}
		}
		return list;
	}

	// Starts loading the icons of a third party icon pack
	static void loadIconPack(IconReplacementActivity activity, FileItem item) {
		activity.loadFileIcons(item);
	}

	// Builds the selectable icons of a third party icon pack; keys are "<pack>|<icon name>"
	static List loadIconPackIcons(IconReplacementActivity activity, FileItem item) {
		// Each pack icon is loaded through its composite key. For pack path "pack" and icon name
		// "clock", the key is "pack|clock"; icons that fail to load are skipped.
		List list = new ArrayList();
		List names = ThemeLoader.listPackIcons(activity.context, item);
		for (int i = 0; i < names.size(); i++) {
			IconItem iconItem = new IconItem();
			String key = iconItem.key = String.valueOf(item.path) + "|" + (String) names.get(i);
			Drawable d = ThemeLoader.loadDrawable(activity.context, key);
			if (d != null) {
				iconItem.icon = IconUtils.createIconBitmap(d, activity.context);
				list.add(iconItem);
			}
		}
		return list;
	}

	/**
	 * Copies a style's three bitmaps into the view. It does not change the view's maskEnabled
	 * flag.
	 */
	private static void applyMaskStyle(IconMaskStyle sty, MaskImageView iv) {
		Bitmap mask = sty.mask;
		Bitmap back = sty.background;
		Bitmap front = sty.frontground;
		iv.setMaskBitmap(mask);
		iv.setBackgroundBitmap(back);
		iv.setFrontgroundBitmap(front);
	}

	/**
	 * Clears all three mask layers so the cell shows the plain icon.
	 */
	private static void resetMask(MaskImageView mv) {
		mv.setMaskBitmap(null);
		mv.setBackgroundBitmap(null);
		mv.setFrontgroundBitmap(null);
	}

	static void clearPreviousSelectedIcon(IconReplacementActivity activity) {
		activity.previousSelectedIcon = -1;
	}

	static void clearSelectedIcon(IconReplacementActivity activity) {
		activity.selectedIcon = -1;
	}

	// Builds the mask previews; the mask styles are only collected on the first call
	static List loadMaskIcons(IconReplacementActivity activity) {
		// dfaut is 1 only when maskStyles is empty. This makes the first call build the style list
		// alongside the preview list, and later calls build only the previews.
		int dfaut = (activity.maskStyles.size() == 0)?1:0;
		List list = new ArrayList();
		// Ten built-in masks come first, each loaded by name with _background, _frontground and
		// _mask suffixes. The preview image combines the background and the foreground.
		for (int i = 0; i < 10; i++) {
			IconItem item = new IconItem();
			item.key = "default_icon_mask_" + i;
			Bitmap bk = PackageUtils.loadBitmap(activity.context, "default_icon_mask_" + i + "_background");
			Bitmap fr = PackageUtils.loadBitmap(activity.context, "default_icon_mask_" + i + "_frontground");
			Bitmap toasted = BitmapRecycler.combine(bk, fr);
			item.icon = toasted;
			list.add(item);
			if (dfaut != 0) {
				IconMaskStyle ms = new IconMaskStyle();
				ms.name = "default_icon_mask_" + i;
				ms.background = bk;
				ms.frontground = fr;
				ms.mask = PackageUtils.loadBitmap(activity.context, "default_icon_mask_" + i
						+ "_mask");
				activity.maskStyles.add(ms);
			}
		}

		// Then each installed theme that supplies all three mask drawables adds one more style. A
		// theme missing any of them is skipped, so the list has between ten and ten plus the
		// number of themes entries.
		List themes = ThemeManager.getThemes();
		for (int i = 0; i < themes.size(); i++) {
			String pkg = ((ThemeInfo) themes.get(i)).packageName;
			ThemeIconResolver resolver = ThemeManager.getResolver(pkg);
			Drawable bk = resolver.getDrawable(HomeConstants.themeDrawableKeys[17]);
			Drawable fr = resolver.getDrawable(HomeConstants.themeDrawableKeys[18]);
			Drawable ma = resolver.getDrawable(HomeConstants.themeDrawableKeys[16]);
			if (bk == null || fr == null || ma == null) {
				continue;
			}

			IconItem item = new IconItem();
			// Theme drawables are normalised through createIconDrawable before conversion, so
			// their bitmaps match the icon size used by the preview.
			Bitmap background = BitmapRecycler.toBitmap(IconUtils.createIconDrawable(bk,
					activity.context));
			Bitmap frontground = BitmapRecycler.toBitmap(IconUtils.createIconDrawable(fr,
					activity.context));
			Bitmap toasted = BitmapRecycler.combine(background, frontground);
			item.icon = toasted;
			list.add(item);
			if (dfaut != 0) {
				IconMaskStyle ms = new IconMaskStyle();
				ms.name = "default_icon_mask_" + i;
				ms.background = background;
				ms.frontground = frontground;
				ms.mask = BitmapRecycler.toBitmap(IconUtils.createIconDrawable(ma, activity.context));
				activity.maskStyles.add(ms);
			}
		}

		return list;
	}

	/**
	 * Empties changedIcons and detaches each stored drawable's callback first, so no removed
	 * drawable keeps a view alive. Removal goes through the iterator, which avoids
	 * ConcurrentModificationException.
	 */
	private void clearChangedIcons() {
		if (!changedIcons.isEmpty()) {
			Iterator iter = changedIcons.keySet().iterator();
			while (iter.hasNext()) {
				AppEntry info = (AppEntry)iter.next();
				Drawable d = (Drawable)changedIcons.get(info);
				if (d != null) {
					d.setCallback(null);
				}
				iter.remove();
			}
		}
	}
	
	
	@Override
	public void onClick(View view) {
		// While the wait overlay is shown, every click, including confirm and cancel, is ignored.
		if (fetchWaitLayout.getVisibility() == View.VISIBLE) return;
		switch(view.getId()) {
		case R.id.tab_item_theme_icon:
		case R.id.tab_item_third_icon:
		case R.id.tab_item_gallery_icon:
		case R.id.tab_item_icon_mask:
			selectTab(view.getId());
			break;
		case R.id.theme_icon_btn_return:
			// Return goes from the icon content back to the current tab's list. On the gallery and
			// mask tabs, only the content is hidden.
			if (R.id.tab_item_theme_icon == selectedTab) {
				themeList.setVisibility(View.VISIBLE);
			} else if (R.id.tab_item_third_icon == selectedTab) {
				thirdIconPackList.setVisibility(View.VISIBLE);
			}
			contentView.setVisibility(View.GONE);
			break;
		case R.id.theme_icon_btn_pre_theme:
			// Stops at the first item. Otherwise it loads the previous theme or pack, depending on
			// the tab.
			if (themeIndex <= 0) break;
			--themeIndex;
			if (R.id.tab_item_theme_icon == selectedTab) {
				loadTheme((ThemeInfo)themeAdapter.getItem(themeIndex));
			} else if (R.id.tab_item_third_icon == selectedTab){
				loadFileIcons((FileItem)thirdIconPackAdapter.getItem(themeIndex));
			}
			break;
		case R.id.theme_icon_btn_next_theme:
			// The upper bound comes from the current tab's adapter. With five themes and
			// themeIndex 4, 4 + 1 >= 5 leaves the index unchanged.
			if (themeIndex + 1 >= (R.id.tab_item_theme_icon == selectedTab ? themeAdapter.getCount() : thirdIconPackAdapter.getCount())) break;
			++themeIndex;
			if (R.id.tab_item_theme_icon == selectedTab) {
				loadTheme((ThemeInfo)themeAdapter.getItem(themeIndex));
			} else if (R.id.tab_item_third_icon == selectedTab){
				loadFileIcons((FileItem)thirdIconPackAdapter.getItem(themeIndex));
			}
			break;
		case R.id.icon_btn_use_default:
			// On the mask tab, "use default" removes the mask from every preview cell and sets the
			// current mask fields to null. Confirm then persists three nulls, because the fields
			// no longer match the saved set.
			if (R.id.tab_item_icon_mask == selectedTab) {
				for (int index=0,size=previewGrid.getAdapter().getCount();index<size; ++index) {
					SmartGroupLayout layout = (SmartGroupLayout)previewGrid.getAdapter().getView(index, null, previewGrid);
					MaskImageView mv = (MaskImageView)layout.findViewById(R.id.image);
					resetMask(mv);
				}
				maskBitmap = null;
				backgroundBitmap = null;
				frontgroundBitmap = null;
				previewGrid.invalidate();
			} else {
				PackageManager pm = context.getPackageManager();
				// Otherwise it resets only the highlighted cell: the current theme's icon for this
				// component if there is one, else the activity's own icon.
				SmartGroupLayout layout = (SmartGroupLayout)previewGrid.getAdapter().getView(previewIndex, null, previewGrid);
				AppEntry info = (AppEntry)layout.getTag();
				ComponentName cn = info.componentName;
				// true when the current theme supplies its own icon, which gets no mask
				boolean hasThemeIcon = false;
				String key = StringUtils.toKey(cn);
				final ThemeIconResolver resolver = IconCache.getInstance().getThemeResolver();
				Drawable iconDrawable = resolver.getDrawable(key);
				if (iconDrawable == null) {
					try {
						// The null entry is recorded before the lookup, so even if getActivityInfo
						// throws, applying changes still treats this entry as a revert.
						changedIcons.put(info, null);
						ActivityInfo md = pm.getActivityInfo(cn, 0);
						Drawable from = md.loadIcon(pm);
						if (from != null) {
							iconDrawable = IconUtils.createIconDrawable(from, context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					changedIcons.put(info, iconDrawable);
					hasThemeIcon = true;
				}
				MaskImageView iv = (MaskImageView)layout.findViewById(R.id.image);
				// A theme-supplied icon is shown unmasked. Other icons get the saved mask back, or
				// no mask when none was saved.
				if (savedMaskBitmap == null) {
					resetMask(iv);
				} else if (hasThemeIcon == false){
					iv.setMaskEnabled(true);
					IconMaskStyle sty = new IconMaskStyle(savedBackgroundBitmap, savedFrontgroundBitmap, savedMaskBitmap);
					applyMaskStyle(sty, iv);
				}
				iv.setImageDrawable(iconDrawable);
			}
			break;
		case R.id.icon_btn_take_picture:
			// Opens an image picker with request code 1. onActivityResult then passes the chosen
			// picture to the cropper.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
			try {
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.third_icon_pack_btn_download:
			Uri uri = Uri.parse("http://market.android.com/search?q=icon pack BETTER ANDROID");
			Intent i2 = new Intent();
			i2.setData(uri);
			startActivity(i2);
			break;
		case R.id.icon_btn_confirm:
			// Confirm and cancel both close the screen after applying or undoing the edits.
			applyChanges();
			finish();
			break;
		case R.id.icon_btn_cancel:
			cancelChanges();
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			//如果是图片选择
			if (1 == requestCode) {
				// The picked image path goes to CropImage, which should save it as an icon-sized
				// square. Its result comes back with request code 1000.
				CropResult result = CropHelper.getCropResult(this, requestCode, resultCode, data);
				int size = (int)context.getResources().getDimension(R.dimen.app_icon_size);
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", result.imagePath);
				intent.putExtra("scale", false);
				intent.putExtra("crop", true);
				intent.putExtra("saveAsIcon", true);
				int ratio = 10;
				// The aspect ratio is the icon size divided by ten on both axes. For example, a
				// 48-pixel icon dimension gives 4 by 4, which is always square.
				intent.putExtra("aspectX", size/ratio);
				intent.putExtra("aspectY",  size/ratio);
				// A timestamped name gives each crop its own file in the custom icon directory,
				// where loadCustomIcons finds it.
				intent.putExtra("output", AppConfig.customIconDir + "gallery_icon_" + System.currentTimeMillis() + ".jpg");
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, 1000);
			}
			//如果是图片裁切
			else if(1000 == requestCode) {
				// The custom icon list is reloaded so the cropped file appears, and the most
				// recently written file is then selected and applied to the current preview cell.
				selectableIcons = loadCustomIcons();
				selectGrid.setItems(selectableIcons);
				// Selects the file with the newest modification time, starting from index 0. If
				// the list were empty, the getView and get calls below would fail, so this relies
				// on the crop having written a file.
				selectedIcon = 0;
				long newest = 0;
				for (int k = 0; k < selectableIcons.size(); ++k) {
					long modified = new File(((IconItem)selectableIcons.get(k)).key).lastModified();
					if (modified > newest) {
						newest = modified;
						selectedIcon = k;
					}
				}
				ImageView iv = (ImageView)selectGrid.getAdapter().getView(selectedIcon, null, selectGrid);
				Drawable bg = iv.getBackground();
				if (bg != null) {
					bg.setCallback(null);
				}
				iv.setBackgroundDrawable(IconCache.getInstance().getDrawable(HomeConstants.themeDrawableKeys[47]));
				Bitmap newIcon = ((IconItem)selectableIcons.get(selectedIcon)).icon;
				// Two copies are made: one shown in the preview cell and one kept in changedIcons.
				// Neither shares pixels with the select grid item.
				Bitmap tempBitmap = newIcon.copy(newIcon.getConfig(), true);
				Drawable icon = new BitmapDrawable(context.getResources(), newIcon.copy(newIcon.getConfig(), true));
				SmartGroupLayout layout = (SmartGroupLayout)previewGrid.getAdapter().getView(previewIndex, null, previewGrid);
				ImageView image = (ImageView)layout.findViewById(R.id.image);
				image.setImageDrawable(new BitmapDrawable(context.getResources(), tempBitmap));
				AppEntry info = (AppEntry)layout.getTag();
				Drawable originIcon = (Drawable)changedIcons.get(info);
				if (originIcon != null) {
					// The drawable this entry held before is detached before it is replaced in the
					// map.
					originIcon.setCallback(null);
				}
				changedIcons.put(info, icon);
			}
		} else if (-10000 == resultCode)  {
			// A result code of -10000 from the crop request shows a hint toast. Any other non-OK
			// result is ignored.
			if (1000 == requestCode) {
				Toast.makeText(context, R.string.hint_fetch_picture_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final void onIconSelected(int position) {
		// Moves the selection highlight from the previous select cell to the new one, then applies
		// the icon or mask style for the current tab.
		previousSelectedIcon = selectedIcon;
		selectedIcon = position;
		if (-1 != previousSelectedIcon) {
			ImageView iv = (ImageView)selectGrid.getAdapter().getView(previousSelectedIcon, null, selectGrid);
			Drawable bg = iv.getBackground();
			if (bg != null) {
				bg.setCallback(null);
			}
			iv.setBackgroundDrawable(null);
		}
		
		ImageView iv = (ImageView)selectGrid.getAdapter().getView(selectedIcon, null, selectGrid);
		Drawable bg = iv.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		
		iv.setBackgroundDrawable(IconCache.getInstance().getDrawable(HomeConstants.themeDrawableKeys[47]));
		// Positions beyond selectableIcons only move the highlight.
		if (position < selectableIcons.size()) {
			Bitmap newIcon = ((IconItem)selectableIcons.get(selectedIcon)).icon;
			Bitmap tempBitmap = newIcon.copy(newIcon.getConfig(), true);
			Bitmap iconBitmap = newIcon.copy(newIcon.getConfig(), true);
			Drawable icon = new BitmapDrawable(context.getResources(), iconBitmap);
			
			// On the mask tab, the position indexes maskStyles, and the style goes only to cells
			// whose entry has maskEnabled. n counts masked cells and m counts unmasked cells.
			if (R.id.tab_item_icon_mask == selectedTab) {
				if (position < maskStyles.size()) {
					IconMaskStyle mymask = (IconMaskStyle)maskStyles.get(position);
					int n = 0;
					int m = 0;
					for (int index=0,size=previewGrid.getAdapter().getCount();index<size; ++index) {
						SmartGroupLayout layout2 = (SmartGroupLayout)previewGrid.getAdapter().getView(index, null, previewGrid);
						MaskImageView mv = (MaskImageView)layout2.findViewById(R.id.image);
						// If the grid has more cells than previewItems, the method returns here.
						// The mask fields are then not updated, and the hint is not shown.
						if (index >= previewItems.size()) {
							return;
						}
						AppEntry info = (AppEntry)previewItems.get(index);
						if (info.maskEnabled) {
							++n;
							applyMaskStyle(mymask, mv);
						} else {
							++m;
						}
					}
					
					// The hint appears when unmasked cells are at least as many as masked ones.
					// For example, with 3 masked and 5 unmasked cells, 5 >= 3 shows it, once per
					// instance.
					if (m >= n) {
						if (!maskHintShown) {
							maskHintShown = true;
							PackageUtils.showHint(this, R.string.icon_mask_hint);
						}
					}
					
					// Storing the style's bitmap references makes them differ from the saved set,
					// which marks the screen as having unsaved changes.
					maskBitmap = mymask.mask;
					backgroundBitmap = mymask.background;
					frontgroundBitmap = mymask.frontground;
					previewGrid.invalidate();
				}
			} else {
				SmartGroupLayout layout = (SmartGroupLayout)previewGrid.getAdapter().getView(previewIndex, null, previewGrid);
				MaskImageView mv = (MaskImageView)layout.findViewById(R.id.image);
				// On other tabs, the chosen icon replaces the highlighted cell's image unmasked,
				// and its separate copy is recorded for that entry.
				mv.setMaskEnabled(false);
				mv.setImageDrawable(new BitmapDrawable(context.getResources(), tempBitmap));
				AppEntry info = (AppEntry)layout.getTag();
				Drawable originIcon = (Drawable)changedIcons.get(info);
				if (originIcon != null) {
					originIcon.setCallback(null);
				}
				changedIcons.put(info, icon);
			}
			
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Only the theme list uses this listener, because the icon pack list has its own, so the
		// item is always a ThemeInfo. The position becomes themeIndex for the prev and next
		// buttons.
		themeIndex = position;
		ThemeInfo info = (ThemeInfo)themeAdapter.getItem(position);
		themeList.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		loadTheme(info);
	}
	
	@Override
	public final void onPreviewSelected(int position) {
		// Moves the highlight background from the previously chosen preview cell to the newly
		// chosen one.
		previousPreviewIndex = previewIndex;
		previewIndex = position;
		SmartGroupLayout layout = (SmartGroupLayout)previewGrid.getAdapter().getView(previousPreviewIndex, null, previewGrid);
		Drawable bg = layout.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		layout.setBackgroundDrawable(null);
		
		layout = (SmartGroupLayout)previewGrid.getAdapter().getView(previewIndex, null, previewGrid);
		bg = layout.getBackground();
		if (bg != null) {
			bg.setCallback(null);
		}
		layout.setBackgroundDrawable(IconCache.getInstance().getDrawable(HomeConstants.themeDrawableKeys[47]));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The mask check compares references, so the screen closes without asking only when no
			// icon edit is pending and the current mask is the same object as the saved one.
			if (changedIcons.isEmpty() && savedMaskBitmap == maskBitmap) {
				finish();
			} else {
				new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.icon_replacement_unsaved_dialog_title)
				.setPositiveButton(R.string.common_button_save, new SaveDialogListener(this))
				.setNegativeButton(R.string.common_button_discard, new DiscardDialogListener(this))
				.setCancelable(false)
				.create()
				.show();
			}
		    // Back is always consumed. The dialog cannot be cancelled, so the user must choose
		    // save or discard.
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Resets all four tabs and every tab-specific view to their unselected or hidden state, then
	 * shows only what the chosen tab needs. On the gallery and mask tabs, it also starts the
	 * loader behind the wait overlay.
	 */
	final void selectTab(int tabId) {
        selectedTab = tabId;
        themeTab.setTextColor(textColorNormal);
        themeTab.setBackgroundResource(R.drawable.tab_item_normal_background);
        thirdIconTab.setTextColor(textColorNormal);
        thirdIconTab.setBackgroundResource(R.drawable.tab_item_normal_background);
        galleryTab.setTextColor(textColorNormal);
        galleryTab.setBackgroundResource(R.drawable.tab_item_normal_background);
        maskTab.setTextColor(textColorNormal);
        maskTab.setBackgroundResource(R.drawable.tab_item_normal_background);
        TextView tvInFocus = (TextView)findViewById(tabId);
        tvInFocus.setTextColor(textColorSelected);
        tvInFocus.setBackgroundResource(R.drawable.tab_item_selected_background);
        
        findViewById(R.id.theme_list).setVisibility(View.GONE);
        findViewById(R.id.third_icon_pack_list).setVisibility(View.GONE);
        findViewById(R.id.third_icon_pack_empty_tip_layout).setVisibility(View.GONE);
        findViewById(R.id.icon_content).setVisibility(View.GONE);
        findViewById(R.id.theme_icon_headview).setVisibility(View.GONE);
        findViewById(R.id.icon_btn_replace_all).setVisibility(View.GONE);
        findViewById(R.id.icon_btn_take_picture).setVisibility(View.GONE);
        // The default button label is restored here each time, because the mask tab replaces it
        // with the remove-mask label.
        useDefaultButton.setText(R.string.icon_replacement_btn_use_default);
        switch(tabId) {
        case R.id.tab_item_theme_icon:
        	findViewById(R.id.theme_list).setVisibility(View.VISIBLE);
        	findViewById(R.id.icon_content).setVisibility(View.GONE);
        	findViewById(R.id.theme_icon_headview).setVisibility(View.VISIBLE);
        	prevButton.setText(R.string.icon_replacement_btn_pre_theme);
        	nextButton.setText(R.string.icon_replacement_btn_next_theme);
        	break;
        case R.id.tab_item_third_icon:
        	if (thirdIconPacks.size() == 0) {
        		findViewById(R.id.third_icon_pack_empty_tip_layout).setVisibility(View.VISIBLE);
        		findViewById(R.id.third_icon_pack_list).setVisibility(View.GONE);
        	} else {
        		findViewById(R.id.third_icon_pack_empty_tip_layout).setVisibility(View.GONE);
        		findViewById(R.id.third_icon_pack_list).setVisibility(View.VISIBLE);
        	}
        	findViewById(R.id.icon_content).setVisibility(View.GONE);
        	findViewById(R.id.theme_icon_headview).setVisibility(View.VISIBLE);
			prevButton.setText(R.string.icon_replacement_btn_pre_pack);
			nextButton.setText(R.string.icon_replacement_btn_next_pack);
        	break;
        case R.id.tab_item_gallery_icon:
        	findViewById(R.id.icon_content).setVisibility(View.VISIBLE);
        	findViewById(R.id.icon_btn_take_picture).setVisibility(View.VISIBLE);
			
        	fetchWaitLayout.setVisibility(View.VISIBLE);
        	GalleryLoadTask task = new GalleryLoadTask(this);
        	task.start();
        	break;
        case R.id.tab_item_icon_mask:
        	findViewById(R.id.icon_content).setVisibility(View.VISIBLE);
        	useDefaultButton.setText(R.string.icon_replacement_btn_remove_mask);
        	fetchWaitLayout.setVisibility(View.VISIBLE);
        	MaskLoadTask task2 = new MaskLoadTask(this);
        	task2.start();
        	break;
        }
	}

	private void loadFileIcons(FileItem info) {
		// Shows the wait overlay and loads the given pack's icons on a task, the same way
		// loadTheme does for themes.
		fetchWaitLayout.setVisibility(View.VISIBLE);
		FileLoadTask task = new FileLoadTask(this, info);
		task.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the select grid, then detaches and drops any drawables still held in
		// changedIcons.
		selectGrid.release();
		clearChangedIcons();
	}
}
