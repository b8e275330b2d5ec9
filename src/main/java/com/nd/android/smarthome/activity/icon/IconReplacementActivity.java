/*
 * Lets the user replace launcher app icons with icons from installed themes, icon packs or cropped
 * gallery images, and choose an icon mask drawn over unreplaced icons. Each tab picks a source;
 * picking a theme or pack, or opening the gallery or mask tab, shows the wait layout and starts a
 * loader, and onClick ignores input while that layout is visible. Choices are only staged: per-app
 * icons go into iconOverrides and the chosen mask into the pending bitmaps, while the preview grid
 * shows the result. Confirm writes the staged state to the database, icon cache and mask store,
 * then broadcasts a launcher refresh. Cancel puts the preview back to the saved state, and Back
 * asks first when something is unsaved.
 */
package com.nd.android.smarthome.activity.icon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.database.AppGroupOperator;
import com.nd.android.smarthome.database.IconMaskStore;
import com.nd.android.smarthome.model.IconSet;
import com.nd.android.smarthome.model.LabelIcon;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.LauncherUtils;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.BitmapHolderDrawable;
import com.nd.android.smarthome.ui.icon.IconPreviewAdapter;
import com.nd.android.smarthome.ui.icon.IconReplacePreviewGridView;
import com.nd.android.smarthome.ui.icon.IconSelectGridView;
import com.nd.android.smarthome.ui.icon.IndexListener;
import com.nd.android.smarthome.ui.icon.ItemSelectListener;
import com.nd.android.smarthome.pandabox.view.AppsLightbar;
import com.nd.android.smarthome.ui.view.AlwaysMarqueeTextView;
import com.nd.android.smarthome.ui.view.MaskImageView;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.cropimage.CropImage;
import com.nd.android.smarthome.utils.cropimage.CropImageHelper;
import com.nd.android.smarthome.utils.cropimage.CropInfo;
import com.nd.android.smarthome.utils.fileselector.ItemData;
import com.nd.android.smarthome.utils.AppUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own click, list-item, grid-selection and index listener, so onClick,
 * onItemClick, onItemSelected and onIndexChanged all share the fields below. The preview grid is
 * currentIconsGrid and the source grid is selectIconsGrid.
 */
public class IconReplacementActivity extends Activity implements
		OnClickListener, OnItemClickListener, ItemSelectListener, IndexListener {
	Context context;
	IconCache iconCache;
	private TextView themeIconTab;
	private TextView thirdIconTab;
	private TextView galleryIconTab;
	private TextView iconMaskTab;
	private Button themeReturnButton;
	Button preThemeButton;
	Button nextThemeButton;
	private Button useDefaultButton;
	private Button confirmButton;
	private Button cancelButton;
	AlwaysMarqueeTextView themeNameText;
	private ListView themeList;

	private int normalTextColor = Color.parseColor("#000000");
	private int selectedTextColor = Color.parseColor("#FFFFFF");

	private List themeItems = new ArrayList();
	ThemeAdapter themeAdapter;
	private List thirdIconPackItems = new ArrayList();
	FileSelectorAdapter thirdIconPackAdapter;
	ListView thirdIconPackList;

	Handler handler = new Handler();

	int themeIndex = 0;

	private int previousIconPosition = 0;
	private int selectedIconPosition = 0;

	/**
	 * Index of the highlighted cell in selectIconsGrid, or -1 when none is highlighted. The mask
	 * tab and the gallery crop result both use it, so it tracks any source selection, not only
	 * masks.
	 */
	int previousMaskPosition = -1;
	int selectedMaskPosition = -1;

	/**
	 * currentIcons holds LauncherApplicationInfo entries that line up with the preview grid cells
	 * by index. iconChoices holds the LabelIcon entries of the active source, and maskItems holds
	 * one IconSet per qualifying theme.
	 */
	List currentIcons = new ArrayList();
	List iconChoices = new ArrayList();
	List maskItems = new ArrayList();

	/**
	 * Maps a LauncherApplicationInfo to its staged icon. A null value is a real entry meaning
	 * "revert to the package's own icon", so isEmpty() counts it as a change and saveIconChanges
	 * treats it differently from a drawable.
	 */
	private HashMap iconOverrides = new HashMap();

	/**
	 * pending* hold the mask staged by the mask tab, and saved* hold the one last persisted.
	 * Unsaved-mask checks compare savedMaskBitmap with pendingMaskBitmap by reference, so only
	 * assigning a different object counts as a change.
	 */
	private Bitmap pendingMaskBitmap = null;
	private Bitmap pendingForegroundBitmap = null;
	private Bitmap pendingBackgroundBitmap = null;
	Bitmap savedMaskBitmap = null;
	Bitmap savedForegroundBitmap = null;
	Bitmap savedBackgroundBitmap = null;
	boolean isCompactLayout;

	String targetPackage;
	String targetClass;

	private int iconPadding;

	IconSelectGridView selectIconsGrid;

	private int currentTab;

	private AppsLightbar selectIconsLightbar;

	View iconContentView;

	View fetchWaitLayout;

	IconReplacePreviewGridView currentIconsGrid;

	private AppsLightbar currentIconsLightbar;

	private boolean maskHintShown;


	/**
	 * Lists the files in iconsDir that StringUtils.isImageFile accepts and that decode to a
	 * drawable. Returns an empty list when the directory cannot be listed. Each title holds the
	 * file's absolute path.
	 */
	final List loadGalleryIcons() {
		// Each title holds the absolute path, and newestIconIndex reads the file's modification
		// time through that path.
		File file;
		List iconItems = new ArrayList();
		file = new File(AppEnvironment.iconsDir);
		File[] icons = file.listFiles();
		if (icons != null) {
			for (int index = 0; index < icons.length; index++) {
				LabelIcon labelIcon = new LabelIcon();
				if (StringUtils.isImageFile(context, icons[index].getName())) {
					labelIcon.title = icons[index].getAbsolutePath();
					Drawable drawable = LauncherUtils.loadIcon(
							context, labelIcon.title);
					if (null != drawable) {
						labelIcon.icon = IconUtils.createIconBitmap(drawable,
								context);
						iconItems.add(labelIcon);
					}
				}
			}
		}
		return iconItems;
	}

	/**
	 * Returns the index of the entry whose titled file has the largest lastModified, or -1 for an
	 * empty list. A file that does not exist reports 0, and on a tie the earlier index stays. For
	 * times {5, 9, 9}, index 1 wins. The first entry is always taken because newest starts at -1.
	 */
	private static int newestIconIndex(List icons) {
		int newest = -1;
		long newestTime = 0;
		for (int i = 0; i < icons.size(); i++) {
			long time = new File(((LabelIcon) icons.get(i)).title).lastModified();
			if (newest == -1 || time > newestTime) {
				newest = i;
				newestTime = time;
			}
		}
		return newest;
	}

	/**
	 * Static package-visible entry point that forwards to the private loadThemeIcons.
	 */
	static List fetchThemeIcons(IconReplacementActivity activity, String themeId) {
		return activity.loadThemeIcons(themeId);
	}

	/**
	 * Builds one LabelIcon per entry in ThemeConstants.launchComponents and skips any entry that
	 * yields no bitmap. Theme id "0" is the default entry added in onCreate: for it,
	 * ComponentLookup resolves the component's package and class, and the icon comes from the
	 * PackageManager. A lookup failure or missing activity leaves the icon null, so that component
	 * is skipped. Any other id uses the theme's own drawable for the key.
	 */
	private List loadThemeIcons(String themeId)
	{
		PackageManager packageManager = context.getPackageManager();
		List iconItems = new ArrayList();
		LabelIcon labelIcon = null;
		for (int index = 0; index < ThemeConstants.launchComponents.length; index++) {
			ThemeConfig theme = ThemeManager.createThemeInfo(themeId);
			labelIcon = new LabelIcon();
			labelIcon.title = ThemeConstants.launchComponents[index];
			if ("0".equals(themeId)) {
				String pckAndClz[] = ComponentLookup
						.lookup(labelIcon.title);
				if (pckAndClz != null) {
					ComponentName cn = new ComponentName(pckAndClz[0],
							pckAndClz[1]);
					try {
						ActivityInfo activityInfo = packageManager.getActivityInfo(cn, 0);
						Drawable drawable = activityInfo.loadIcon(packageManager);
						if (drawable != null) {
							labelIcon.icon = IconUtils.createIconBitmap(drawable, context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Drawable drawable = theme.getDrawable(labelIcon.title);
				if (drawable != null) {
					labelIcon.icon = IconUtils.createIconBitmap(drawable, context);
				}
			}
			if (labelIcon.icon != null) {
				iconItems.add(labelIcon);
			}
		}
		return iconItems;
	}

	/**
	 * Maps an IconSet onto the three MaskImageView layers: disabledIcon is the front (mask) layer,
	 * normalIcon the back (foreground) layer and pressedIcon the base (background) layer.
	 * loadMaskIcons fills IconSets in that same order.
	 */
	private static void applyMaskBitmaps(IconSet iconSet, MaskImageView maskView)
	{
		maskView.setFrontBitmap(iconSet.disabledIcon);
		maskView.setBackBitmap(iconSet.normalIcon);
		maskView.setBaseBitmap(iconSet.pressedIcon);
	}

	/**
	 * Static package-visible entry point that forwards to loadSelectedFileIcons.
	 */
	static void fetchSelectedFileIcons(IconReplacementActivity activity, ItemData fileItem) {
		activity.loadSelectedFileIcons(fileItem);
	}

	/**
	 * The wait layout is shown before the loader starts, so onClick drops every click until the
	 * layout is hidden again.
	 */
	private void applyTheme(ThemeItem themeItem) {
		fetchWaitLayout.setVisibility(View.VISIBLE);

		ThemeLoader themeLoader = new ThemeLoader(this, themeItem);
		themeLoader.start();
	}

	/**
	 * Clears all three mask layers so the view draws only its image.
	 */
	private static void clearMask(MaskImageView maskView) {
		maskView.setFrontBitmap(null);
		maskView.setBackBitmap(null);
		maskView.setBaseBitmap(null);
	}

	private void loadSelectedFileIcons(final ItemData fileItem)
	{
		fetchWaitLayout.setVisibility(View.VISIBLE);
		new ItemLoader(this, fileItem).start();
	}

	/**
	 * An icon that fails to load is skipped, so list positions need not match iconNames. A null
	 * subtitle (the pack's package) becomes the text "null" in the key.
	 */
	static List loadPackIcons(IconReplacementActivity activity, ItemData fileItem) {
		List iconItems = new ArrayList();
		List iconNames = LauncherUtils.listIconAssets(activity.context, fileItem);
		for (int index = 0; index < iconNames.size(); index++) {
			LabelIcon labelIcon = new LabelIcon();
			// icons of a pack are addressed as "<pack>|<icon name>"
			String iconPath = labelIcon.title = String.valueOf(fileItem.subtitle) + "|"
					+ (String) iconNames.get(index);
			Drawable drawable = LauncherUtils.loadIcon(activity.context, iconPath);
			if (drawable != null) {
				labelIcon.icon = IconUtils.createIconBitmap(drawable, activity.context);
				iconItems.add(labelIcon);
			}
		}
		return iconItems;
	}


	/**
	 * Commits every staged change. Overrides are written to the database and icon cache, the mask
	 * is persisted only if its reference changed, the shared AppEnvironment bitmaps are updated,
	 * overrides are cleared, and the launcher gets a refresh broadcast of type 2 followed by a
	 * toast.
	 */
	final void saveIconChanges() {
		LauncherApplication appInstance =
				(LauncherApplication) context.getApplicationContext();
		IconCache appIconCache = appInstance.iconCache;
		PackageManager packageManager = context.getPackageManager();
		// The DBUtil is closed after the override loop and before the mask step, and both override
		// branches write through it.
		DBUtil db = new DBUtil(context);

		if (!iconOverrides.isEmpty()) {
			for (Object launcherinfo : iconOverrides.keySet()) {
				LauncherApplicationInfo info = (LauncherApplicationInfo) launcherinfo;
				Drawable drawable = (Drawable) iconOverrides.get(info);
				// A null override reverts the app. Its stored icon in the database is set to null,
				// and the icon is reloaded from the PackageManager. If getActivityInfo throws, the
				// row is still cleared, but the in-memory bitmap and cache stay as they were.
				if (drawable == null) {
					AppGroupOperator.updateAppIcon(db, info.componentName
							.getPackageName(), info.componentName.getClassName(),
							null);
					try {
						ActivityInfo activityInfo = packageManager.getActivityInfo(
								info.componentName, 0);
						drawable = activityInfo.loadIcon(packageManager);
						if (drawable != null) {
							drawable = IconUtils.createIconDrawable(drawable, context);
						}
						info.iconBitmap = IconUtils.createIconBitmap(drawable, context);
						// After an icon is reverted, the mask is drawn over it again.
						// onItemSelected and cancelIconChanges apply masks only to visible
						// entries.
						info.visible = true;

						appIconCache.updateIconDrawable(info.componentName,
								drawable);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
				{
					// A custom icon is stored as bytes, and visible is set to false so later mask
					// passes in onItemSelected and cancelIconChanges skip this app.
					info.iconBitmap = IconUtils.createIconBitmap(drawable, context);
					info.visible = false;
					AppGroupOperator.updateAppIcon(db, info.componentName.getPackageName(), 
							info.componentName.getClassName(),
							ImageUtils.bitmapToBytes(info.iconBitmap));

					appIconCache.updateIconDrawable(info.componentName,
							(Drawable) iconOverrides.get(info));
				}

			}
		}
		db.close();
		// Reference comparison: when the mask tab was never touched, pending and saved are the
		// same objects from onCreate and nothing is rewritten. A null pending mask, set by "remove
		// mask", is persisted as three nulls.
		if (savedMaskBitmap != pendingMaskBitmap) {

			savedMaskBitmap = pendingMaskBitmap;
			savedBackgroundBitmap = pendingBackgroundBitmap;
			savedForegroundBitmap = pendingForegroundBitmap;

			if (pendingMaskBitmap != null) {
				byte[] maskByteArray = ImageUtils.bitmapToBytes(pendingMaskBitmap);
				byte[] backImageByteArray = ImageUtils.bitmapToBytes(pendingBackgroundBitmap);
				byte[] foreImageByteArray = ImageUtils.bitmapToBytes(pendingForegroundBitmap);
				IconMaskStore.saveIconMask(context, maskByteArray, foreImageByteArray,
						backImageByteArray);
			} else {
				IconMaskStore.saveIconMask(context, null, null, null);
			}
		}
		// These three static fields are assigned on every save, whether or not the mask changed.
		AppEnvironment.wallpaperBitmap = pendingForegroundBitmap;
		AppEnvironment.previewBitmap = pendingBackgroundBitmap;
		AppEnvironment.thumbnailBitmap = pendingMaskBitmap;

		clearIconOverrides();

		Intent refreshIntent = new Intent("com.nd.android.moborobo.launcher.refreshlauncher");
		refreshIntent.putExtra("type", 2);
		context.sendBroadcast(refreshIntent);

		Toast.makeText(context, R.string.icon_replacement_modify_successfully_applied,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Undoes staged changes in the preview only. Each overridden cell gets back the info's stored
	 * iconBitmap and overlay flag, and every cell is redrawn with the saved mask layers. Nothing
	 * is written to storage.
	 */
	final void cancelIconChanges() {
		if (!iconOverrides.isEmpty()) {
			for (LauncherApplicationInfo info : (Set<LauncherApplicationInfo>) iconOverrides
					.keySet()) {
				// The adapter's cell map is keyed by LauncherApplicationInfo, so each override
				// finds its own cell directly and does not rely on grid position.
				SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout)
												  ((IconPreviewAdapter) currentIconsGrid
												  .getAdapter())
												  .getCells()
												  .get(info);
				MaskImageView iconView = (MaskImageView)selectedLayout
						.findViewById(R.id.image);
				iconView.setOverlayEnabled(info.visible);
				iconView.setImageDrawable(new BitmapHolderDrawable(info.iconBitmap));
			}
		}
		for (int i = 0, nCount = currentIconsGrid.getAdapter().getCount(); i < nCount; i++) {
			SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout) currentIconsGrid
					.getAdapter().getView(i, null, currentIconsGrid);
			MaskImageView maskView =
				(MaskImageView)selectedLayout.findViewById(R.id.image);

			Drawable drawable = maskView.getBackground();
			if (drawable != null)
			{
				drawable.setCallback(null);
			}
			// With no saved mask every cell loses its layers. With a saved mask only visible
			// entries get them back, and hidden entries keep whatever layers they already had.
			if (null == savedMaskBitmap) {
				maskView.setFrontBitmap(null);
				maskView.setBackBitmap(null);
				maskView.setBaseBitmap(null);
			} else {
				if (((LauncherApplicationInfo) currentIcons.get(i)).visible) {
					maskView.setFrontBitmap(savedMaskBitmap);
					maskView.setBackBitmap(savedForegroundBitmap);
					maskView.setBaseBitmap(savedBackgroundBitmap);
				}
			}
			// Pending is reset to saved on each pass through the loop, so after a cancel the Back
			// check sees no unsaved mask. An empty grid leaves pending unchanged.
			pendingMaskBitmap = savedMaskBitmap;
			pendingBackgroundBitmap = savedBackgroundBitmap;
			pendingForegroundBitmap = savedForegroundBitmap;

		}
		currentIconsGrid.invalidate();

		clearIconOverrides();

		Toast.makeText(context, R.string.icon_replacement_modify_canceled,
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Every tab and panel is first reset to normal or hidden, and the switch then shows only what
	 * the chosen tab needs. The use-default button text is reset each time, and only the mask tab
	 * relabels it. The gallery and mask tabs show the wait layout and start a loader straight
	 * away. The theme and pack tabs wait for a list click.
	 */
	final void selectTab(int tabId) {
		currentTab = tabId;

		themeIconTab.setTextColor(normalTextColor);
		themeIconTab
				.setBackgroundResource(R.drawable.tab_item_normal_background);
		thirdIconTab.setTextColor(normalTextColor);
		thirdIconTab
				.setBackgroundResource(R.drawable.tab_item_normal_background);
		galleryIconTab.setTextColor(normalTextColor);
		galleryIconTab
				.setBackgroundResource(R.drawable.tab_item_normal_background);
		iconMaskTab.setTextColor(normalTextColor);
		iconMaskTab
				.setBackgroundResource(R.drawable.tab_item_normal_background);

		TextView tabView = (TextView) findViewById(tabId);
		tabView.setTextColor(selectedTextColor);
		tabView
				.setBackgroundResource(R.drawable.tab_item_selected_background);

		findViewById(R.id.theme_list).setVisibility(View.GONE);
		findViewById(R.id.third_icon_pack_list).setVisibility(View.GONE);
		findViewById(R.id.third_icon_pack_empty_tip_layout).setVisibility(
				View.GONE);
		findViewById(R.id.icon_content).setVisibility(View.GONE);
		findViewById(R.id.theme_icon_headview)
				.setVisibility(View.GONE);
		findViewById(R.id.icon_btn_replace_all)
				.setVisibility(View.GONE);
		findViewById(R.id.icon_btn_take_picture).setVisibility(
				View.GONE);
		useDefaultButton.setText(R.string.icon_replacement_btn_use_default);

		switch (tabId) {
		case R.id.tab_item_theme_icon:
			findViewById(R.id.theme_list).setVisibility(View.VISIBLE);
			findViewById(R.id.icon_content)
					.setVisibility(View.GONE);
			findViewById(R.id.theme_icon_headview)
					.setVisibility(View.VISIBLE);
			preThemeButton.setText(R.string.icon_replacement_btn_pre_theme);
			nextThemeButton.setText(R.string.icon_replacement_btn_next_theme);

			break;

		case R.id.tab_item_third_icon:
			// With no packs found, an empty-state tip (which holds the download button) takes the
			// place of the list.
			if (thirdIconPackItems.size() == 0)
			{
				findViewById(R.id.third_icon_pack_empty_tip_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.third_icon_pack_list).setVisibility(
						View.GONE);
			}
			else {
				findViewById(R.id.third_icon_pack_empty_tip_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.third_icon_pack_list).setVisibility(
						View.VISIBLE);
			}
			findViewById(R.id.icon_content)
					.setVisibility(View.GONE);
			findViewById(R.id.theme_icon_headview)
					.setVisibility(View.VISIBLE);
			preThemeButton.setText(R.string.icon_replacement_btn_pre_pack);
			nextThemeButton.setText(R.string.icon_replacement_btn_next_pack);

			break;

		case R.id.tab_item_gallery_icon:
			findViewById(R.id.icon_content).setVisibility(
					View.VISIBLE);
			findViewById(R.id.icon_btn_take_picture).setVisibility(
					View.VISIBLE);

			fetchWaitLayout.setVisibility(View.VISIBLE);
			new ListLoader(this).start();

			break;

		case R.id.tab_item_icon_mask:
			findViewById(R.id.icon_content).setVisibility(
					View.VISIBLE);
			useDefaultButton.setText(R.string.icon_replacement_btn_remove_mask);
			fetchWaitLayout.setVisibility(View.VISIBLE);

			new DataLoader(this).start();
			break;

		default:
			break;

		}
	}

	/**
	 * Removes entries through the iterator so the key-set walk does not throw a
	 * ConcurrentModificationException. Drawable callbacks are detached first, and null values are
	 * skipped.
	 */
	private void clearIconOverrides() {
		if (!iconOverrides.isEmpty())
		{
			Iterator it = iconOverrides.keySet().iterator();
			LauncherApplicationInfo info;
			while (it.hasNext()) {
				info = (LauncherApplicationInfo) it.next();
				Drawable drawable = (Drawable) iconOverrides.get(info);
				if (drawable != null) {
					drawable.setCallback(null);
				}
				it.remove();
			}
		}

	}

	/**
	 * Static package-visible helpers that set the mask selection indexes back to -1, meaning
	 * "nothing highlighted".
	 */
	static void resetPreviousMaskPosition(IconReplacementActivity activity) {
		activity.previousMaskPosition = -1;
	}

	static void resetSelectedMaskPosition(IconReplacementActivity activity) {
		activity.selectedMaskPosition = -1;
	}

	/**
	 * Returns a preview per theme that has all three mask drawables. Each preview is the
	 * foreground bitmap with the background drawn over it on a new ARGB_8888 bitmap the size of
	 * the foreground. maskItems is filled only while it is empty, so later calls rebuild the
	 * previews but keep the first IconSets. Labels use the index over all themes, so if theme 1
	 * lacks a drawable the labels are default_icon_mask_0 and default_icon_mask_2.
	 */
	static List loadMaskIcons(IconReplacementActivity activity) {
		// the mask sets are built only once, on the first load
		boolean buildMaskItems = activity.maskItems.size() == 0;
		List maskIcons = new ArrayList();
		List themes = ThemeManager.getAllThemes();
		for (int index = 0; index < themes.size(); index++) {
			ThemeConfig theme = ThemeManager.createThemeInfo(((ThemeItem) themes.get(index)).id);
			Drawable foregroundDrawable = theme.getDrawable(ThemeConstants.themeResKeys[17]);
			Drawable backgroundDrawable = theme.getDrawable(ThemeConstants.themeResKeys[18]);
			Drawable maskDrawable = theme.getDrawable(ThemeConstants.themeResKeys[16]);
			if (foregroundDrawable != null && backgroundDrawable != null && maskDrawable != null) {
				LabelIcon labelIcon = new LabelIcon();
				Bitmap foregroundBitmap = ImageUtils.drawableToBitmap(
						IconUtils.createIconDrawable(foregroundDrawable, activity.context));
				Bitmap backgroundBitmap = ImageUtils.drawableToBitmap(
						IconUtils.createIconDrawable(backgroundDrawable, activity.context));
				Bitmap previewBitmap = Bitmap.createBitmap(foregroundBitmap.getWidth(),
						foregroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(previewBitmap);
				canvas.drawBitmap(foregroundBitmap, 0.0F, 0.0F, null);
				canvas.drawBitmap(backgroundBitmap, 0.0F, 0.0F, null);
				labelIcon.icon = previewBitmap;
				maskIcons.add(labelIcon);
				if (buildMaskItems) {
					IconSet iconSet = new IconSet();
					iconSet.label = "default_icon_mask_" + index;
					iconSet.normalIcon = foregroundBitmap;
					iconSet.pressedIcon = backgroundBitmap;
					iconSet.disabledIcon = ImageUtils.drawableToBitmap(
							IconUtils.createIconDrawable(maskDrawable, activity.context));
					activity.maskItems.add(iconSet);
				}
			}
		}
		return maskIcons;
	}

	@Override
	public final void onItemSelected(int position) {
		int hiddenCount = 0;
		previousMaskPosition = selectedMaskPosition;
		selectedMaskPosition = position;
		// On the first pick previousMaskPosition is -1, so there is no old highlight to clear.
		if (-1 != previousMaskPosition) {
			ImageView selectedView = (ImageView) selectIconsGrid.getAdapter()
					.getView(previousMaskPosition, null, selectIconsGrid);
			Drawable oldBackground = selectedView.getBackground(); 
			if (oldBackground != null){
				oldBackground.setCallback(null);
			}
			selectedView.setBackgroundDrawable(null);
		}

		{
			ImageView selectedView = (ImageView) selectIconsGrid.getAdapter()
					.getView(selectedMaskPosition, null, selectIconsGrid);
			Drawable oldBackground = selectedView.getBackground();
			if (oldBackground != null){
				oldBackground.setCallback(null);
			}
			selectedView.setBackgroundDrawable(ThemeResourceFactory
					.getInstance().getDrawable(ThemeConstants.themeResKeys[47]));
			// Both branches need the position to be inside iconChoices. A position past its end
			// leaves the highlight moved but stages nothing.
			if (selectedMaskPosition < iconChoices.size())
			{
				Bitmap iconBitmap = ((LabelIcon) iconChoices.get(selectedMaskPosition)).icon;
				// Two separate copies are made: one is shown in the preview and one is kept in
				// iconOverrides, so the preview and the staged drawable do not share a bitmap.
				Bitmap originBitmap = iconBitmap.copy(iconBitmap.getConfig(),
						true);

				Bitmap iconBitmapNew = iconBitmap.copy(iconBitmap.getConfig(),
						true);
				BitmapDrawable labelIconDrawable = new BitmapDrawable(context
						.getResources(), iconBitmapNew);

				if (R.id.tab_item_icon_mask == currentTab) {
					if (position < maskItems.size())
					{
						IconSet item = (IconSet) maskItems.get(position);
						int size = currentIconsGrid.getAdapter().getCount();
						int maskCount = 0;
						for (int i = 0; i < size; i++)
						{
							SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout)
									currentIconsGrid.getAdapter().getView(
											i, null, currentIconsGrid);
							MaskImageView maskView =
								(MaskImageView)selectedLayout.findViewById(R.id.image);
							// If the grid has more cells than currentIcons, the method returns at
							// the first extra cell, after the earlier cells got the mask but
							// before pending is staged or the hint is checked.
							if (i < currentIcons.size())
							{
								if (((LauncherApplicationInfo) currentIcons.get(i)).visible)
								{
									maskCount++;
									applyMaskBitmaps(item, maskView);
								}
								else
								{
									hiddenCount++;
								}
							}
							else
							{
								return;
							}
						}
						// The hint is shown at most once per activity instance, when hidden
						// (custom-icon) entries are at least as many as masked ones. For example,
						// 3 hidden and 2 masked shows it, while 1 hidden and 4 masked does not.
						if (hiddenCount >= maskCount && !maskHintShown) {
							maskHintShown = true;
							AppUtils2.showToast(this,
									R.string.icon_mask_hint);
						}

						// pendingMaskBitmap now refers to this item's own bitmap object, so it
						// differs from savedMaskBitmap by reference and counts as unsaved, even
						// when the same mask was loaded from the store.
						pendingMaskBitmap = item.disabledIcon;
						pendingForegroundBitmap = item.normalIcon;
						pendingBackgroundBitmap = item.pressedIcon;
						currentIconsGrid.invalidate();
					}
				} else {
					SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout)
							currentIconsGrid.getAdapter().getView(
									selectedIconPosition, null,
									currentIconsGrid);
					MaskImageView imageView = (MaskImageView)
									 selectedLayout.findViewById(R.id.image);
					// The overlay is switched off so the mask is not drawn over the replacement
					// icon, which matches visible=false in saveIconChanges.
					imageView.setOverlayEnabled(false);
					imageView.setImageDrawable(new BitmapDrawable(context
							.getResources(), originBitmap));
					LauncherApplicationInfo info = (LauncherApplicationInfo) selectedLayout
							.getTag();

					// Replacing an existing override detaches the old drawable's callback first.
					Drawable oldDrawable = (Drawable) iconOverrides.get(info);
					if (oldDrawable != null){
						oldDrawable.setCallback(null);
					}
					iconOverrides.put(info, labelIconDrawable);
				}
			}
		}
	}

	@Override
	public final void onIndexChanged(int position) {
		previousIconPosition = selectedIconPosition;
		selectedIconPosition = position;
		SmartAlphaAwareGroupLayout groupLayout = (SmartAlphaAwareGroupLayout) currentIconsGrid
				.getAdapter().getView(previousIconPosition, null,
						currentIconsGrid);
		Drawable previousBackground= groupLayout.getBackground();
		if (previousBackground != null){
			previousBackground.setCallback(null);
		}
		groupLayout.setBackgroundDrawable(null);
		groupLayout = (SmartAlphaAwareGroupLayout) currentIconsGrid.getAdapter().	
					   getView(selectedIconPosition, null, currentIconsGrid);
		Drawable selectedBackground = groupLayout.getBackground();
		if (selectedBackground != null ){
			selectedBackground.setCallback(null);
		}
		groupLayout.setBackgroundDrawable(ThemeResourceFactory.getInstance()
		.getDrawable(ThemeConstants.themeResKeys[47]));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK and -10000 are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the image pick, and request 1000 is the crop that follows it.
		if (Activity.RESULT_OK == resultCode)
		{
			if (1 == requestCode)
			{
				CropInfo imageChoice = CropImageHelper.getCropResult(
						this, requestCode, resultCode, data);
				// The crop aspect is derived from the app icon size by integer division. For a 48
				// px size both aspect values are 4, giving a square crop. A size under 10 px gives
				// 0 for both.
				int sizeChoice = (int) (context.getResources()
						.getDimension(R.dimen.app_icon_size));

				Intent galleryCutIntent = new Intent(this, CropImage.class);
				galleryCutIntent.putExtra("image-path",
						imageChoice.path);
				galleryCutIntent.putExtra("scale", false);
				galleryCutIntent.putExtra("crop", true);
				galleryCutIntent.putExtra("saveAsIcon", true);
				galleryCutIntent.putExtra("aspectX", sizeChoice / 10);
				galleryCutIntent.putExtra("aspectY", sizeChoice / 10);
				// The crop is saved into iconsDir with a millisecond timestamp, so the gallery
				// reload below picks it up.
				galleryCutIntent.putExtra("output",
						AppEnvironment.iconsDir + "gallery_icon_"
								+ System.currentTimeMillis() + ".jpg");
				galleryCutIntent.putExtra("noFaceDetection", true);
				startActivityForResult(galleryCutIntent, 1000);
			}
			else if (1000 == requestCode)
			{
				// The gallery list is reloaded so the new crop appears. The newest file is then
				// selected and staged for the current cell.
				iconChoices = loadGalleryIcons();
				selectIconsGrid.setItems(iconChoices);
				// The crop just written is the newest file by lastModified, so newestIconIndex
				// finds it. If the directory yields no images, nothing is selected or staged.
				int newestIndex = newestIconIndex(iconChoices);
				if (newestIndex < 0) {
					return;
				}
				// The previously highlighted gallery cell is not cleared here; only the new one is
				// highlighted.
				selectedMaskPosition = newestIndex;
				ImageView selectedView = (ImageView) selectIconsGrid.getAdapter()
						.getView(selectedMaskPosition, null, selectIconsGrid);
				Drawable bg = selectedView.getBackground();
				if (bg != null){
					bg.setCallback(null);
				}
				selectedView.setBackgroundDrawable(ThemeResourceFactory
						.getInstance().getDrawable(ThemeConstants.themeResKeys[47]));
				Bitmap iconBitmap = ((LabelIcon) iconChoices
						.get(selectedMaskPosition)).icon;
				Bitmap originBitmap = iconBitmap.copy(iconBitmap.getConfig(),
						true);
				Bitmap iconBitmapNew = iconBitmap.copy(iconBitmap.getConfig(),
						true);
				BitmapDrawable labelIconDrawable = new BitmapDrawable(context
						.getResources(), iconBitmapNew);
				SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout)
						currentIconsGrid.getAdapter().getView(selectedIconPosition,
								null, currentIconsGrid);
				ImageView imageView = (ImageView) selectedLayout
						.findViewById(R.id.image);
				imageView.setImageDrawable(new BitmapDrawable(context
						.getResources(), originBitmap));
				LauncherApplicationInfo info = (LauncherApplicationInfo) selectedLayout
						.getTag();
				Drawable oldDrawable = (Drawable) iconOverrides.get(info);
				if (oldDrawable != null){
					oldDrawable.setCallback(null);
				}
				iconOverrides.put(info, labelIconDrawable);
			}
		}
		else if (-10000 == resultCode)
		{
			// A crop that ends with result code -10000 shows the "fetch picture failed" toast, and
			// the pick request gets no such message.
			if (1000 == requestCode)
			{
				Toast.makeText(context, R.string.hint_fetch_picture_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A visible wait layout means a loader is still running, so every click is dropped until
		// it hides.
		if (fetchWaitLayout.getVisibility() != View.VISIBLE)
		{
			switch (v.getId()) {
			case R.id.tab_item_theme_icon:
			case R.id.tab_item_third_icon:
			case R.id.tab_item_gallery_icon:
			case R.id.tab_item_icon_mask:
				selectTab(v.getId());
				break;
			case R.id.third_icon_pack_btn_download:
				{
					Uri uri = Uri.parse("http://market.android.com/search?q=icon pack BETTER ANDROID");
					Intent intent = new Intent();
					intent.setData(uri);
					startActivity(intent);
				}
				break;
			// Goes back from the icon content to the list of the current tab. On the gallery and
			// mask tabs this only hides the content.
			case R.id.theme_icon_btn_return:
				if (R.id.tab_item_theme_icon == currentTab)
				{
					themeList.setVisibility(View.VISIBLE);
				}
				else if (R.id.tab_item_third_icon == currentTab)
				{
					thirdIconPackList.setVisibility(View.VISIBLE);
				}
				iconContentView.setVisibility(View.GONE);
				break;

			case R.id.theme_icon_btn_pre_theme:
				// themeIndex is shared by the theme and pack tabs and is only range-checked
				// against the current tab's adapter. For example, with 3 themes and themeIndex 2,
				// "next" is ignored.
				if (themeIndex <= 0) {
					break;
				}
				themeIndex--;
				if (R.id.tab_item_theme_icon == currentTab)
				{
					applyTheme(themeAdapter.getItem(themeIndex));
				}
				else if (R.id.tab_item_third_icon == currentTab)
				{
					loadSelectedFileIcons(thirdIconPackAdapter.getItem(themeIndex));
				}
				break;

			case R.id.theme_icon_btn_next_theme:
				if (themeIndex + 1 >= (R.id.tab_item_theme_icon == currentTab
						? themeAdapter.getCount() : thirdIconPackAdapter.getCount())) {
					break;
				}
				themeIndex++;
				if (R.id.tab_item_theme_icon == currentTab)
				{
					applyTheme(themeAdapter.getItem(themeIndex));
				}
				else if (R.id.tab_item_third_icon == currentTab)
				{
					loadSelectedFileIcons(thirdIconPackAdapter.getItem(themeIndex));
				}
				break;

			case R.id.icon_btn_use_default:
				// In the mask tab this removes the mask from every preview cell and stages null,
				// which saveIconChanges persists as "no mask".
				if (R.id.tab_item_icon_mask == currentTab) {
					int size = currentIconsGrid.getAdapter().getCount();
					for (int i = 0; i < size; i++)
					{
						SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout)
								currentIconsGrid.getAdapter().getView(
										i, null, currentIconsGrid);
						MaskImageView maskView =
										(MaskImageView)selectedLayout.findViewById(R.id.image);
						clearMask(maskView);

					}
					pendingMaskBitmap = null;
					pendingForegroundBitmap = null;
					pendingBackgroundBitmap = null;
					currentIconsGrid.invalidate();
				}
				else
				{
					PackageManager packageManager = context.getPackageManager();
					SmartAlphaAwareGroupLayout selectedLayout = (SmartAlphaAwareGroupLayout)
							currentIconsGrid.getAdapter().getView(selectedIconPosition,
							null, currentIconsGrid);
					LauncherApplicationInfo info = (LauncherApplicationInfo)
							selectedLayout.getTag();
					ComponentName componentName =
							info.componentName;

					// Otherwise the selected app is reset. The active theme's icon for the
					// component key is used if one exists, and the package's own icon is used if
					// not.
					Drawable drawable = ThemeResourceFactory
						.getInstance()
						.getThemeDb()
						.getDrawable
						(
								StringUtils.getComponentKey(componentName)
						);
					// a themed icon is shown without the mask
					boolean themeIconFound;
					if (drawable == null) {
						themeIconFound = false;
						// A null override tells saveIconChanges to clear the stored icon and
						// reload it from the package.
						iconOverrides.put(info, null);
						try {
							ActivityInfo activityInfo = packageManager.getActivityInfo(
									componentName, 0);
							drawable = activityInfo.loadIcon(packageManager);
							if (drawable != null) {
								drawable = IconUtils.createIconDrawable(drawable, context);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						iconOverrides.put(info, drawable);
						themeIconFound = true;
					}

					MaskImageView maskView =
						(MaskImageView)selectedLayout.findViewById(R.id.image);
					// With no saved mask the cell is cleared. With one, it is put back only for
					// the package icon, and a themed icon keeps the cell's current layers. Both
					// branches use the saved mask, not the pending one.
					if (null == savedMaskBitmap)
					{
						clearMask(maskView);
					}
					else if (!themeIconFound)
					{
						maskView.setOverlayEnabled(true);
						IconSet item = new IconSet(savedForegroundBitmap, savedBackgroundBitmap,
								savedMaskBitmap);
						applyMaskBitmaps(item, maskView);
					}
					maskView.setImageDrawable(drawable);
				}
				break;

			case R.id.icon_btn_take_picture:
				{
					// Request code 1 brings the picked image back to onActivityResult, which then
					// starts the crop. When no app handles ACTION_PICK, nothing happens.
					Intent galleryChoiceIntent = new Intent(Intent.ACTION_PICK);
					galleryChoiceIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"vnd.android.cursor.dir/image");
					try {
						startActivityForResult(galleryChoiceIntent, 1);
					} catch (ActivityNotFoundException e) {
						// no app to pick an image from
					}
				}
				break;

			case R.id.icon_btn_cancel:
				// Cancel and confirm both end the activity after acting, so staged state does not
				// outlive it.
				cancelIconChanges();
				finish();
				break;

			case R.id.icon_btn_confirm:
				saveIconChanges();
				finish();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.icon_replacement_activity);

		context = this;

		// iconPadding is 6 dp converted to pixels.
		iconPadding = DisplayUtils.dpToPx(context, 6.0F);

		isCompactLayout = NetworkUtils.isNetworkAvailable(context);

		iconCache = ((LauncherApplication)getApplication()).iconCache;

		// The stored mask is loaded into both saved and pending with the same references, so a
		// freshly opened screen counts as unchanged. Index 0 is the mask, index 1 the foreground
		// and index 2 the background.
		Bitmap[] maskBitmaps = IconMaskStore.loadIconMasks(context);
		savedMaskBitmap = maskBitmaps[0];
		savedForegroundBitmap = maskBitmaps[1];
		savedBackgroundBitmap = maskBitmaps[2];
		pendingMaskBitmap = savedMaskBitmap;
		pendingForegroundBitmap = savedForegroundBitmap;
		pendingBackgroundBitmap = savedBackgroundBitmap;

		Intent targetIntent = getIntent();
		targetPackage = targetIntent.getStringExtra("pck");
		targetClass = targetIntent.getStringExtra("cls");

		themeIconTab = (TextView) findViewById(R.id.tab_item_theme_icon);
		thirdIconTab = (TextView) findViewById(R.id.tab_item_third_icon);
		galleryIconTab = (TextView) findViewById(R.id.tab_item_gallery_icon);
		iconMaskTab = (TextView) findViewById(R.id.tab_item_icon_mask);
		themeIconTab.setOnClickListener(this);
		thirdIconTab.setOnClickListener(this);
		galleryIconTab.setOnClickListener(this);
		iconMaskTab.setOnClickListener(this);

		iconContentView = findViewById(R.id.icon_content);
		fetchWaitLayout = findViewById(R.id.theme_icon_fetch_wait_layout);
		themeReturnButton = (Button) findViewById(R.id.theme_icon_btn_return);
		preThemeButton = (Button) findViewById(R.id.theme_icon_btn_pre_theme);
		nextThemeButton = (Button) findViewById(R.id.theme_icon_btn_next_theme);
		themeNameText = (AlwaysMarqueeTextView) findViewById(R.id.theme_icon_theme_name);
		useDefaultButton = (Button) findViewById(R.id.icon_btn_use_default);
		confirmButton = (Button) findViewById(R.id.icon_btn_confirm);
		cancelButton = (Button) findViewById(R.id.icon_btn_cancel);

		themeReturnButton.setOnClickListener(this);
		preThemeButton.setOnClickListener(this);
		nextThemeButton.setOnClickListener(this);
		useDefaultButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		findViewById(R.id.icon_btn_take_picture).setOnClickListener(this);
		findViewById(R.id.third_icon_pack_btn_download).setOnClickListener(
				this);

	themeList = (ListView) findViewById(R.id.theme_list);
	themeItems = new ArrayList();
	// The default theme entry with id "0" is always first in the list. loadThemeIcons treats that
	// id as "use each app's own icon".
	ThemeItem theme = new ThemeItem();
	theme.id = "0";
	theme.name = context.getResources().getString(
			R.string.default_theme_name);
	theme.enName = context.getResources().getString(
			R.string.default_theme_name);
	themeItems.add(theme);
	themeItems.addAll(ThemeManager.getAllThemes());
	themeAdapter = new ThemeAdapter(this, themeItems);
	themeList.setAdapter(themeAdapter);
	themeList.setOnItemClickListener(this);

		thirdIconPackList = (ListView) findViewById(R.id.third_icon_pack_list);
		thirdIconPackItems = LauncherUtils.queryLauncherApps(this);
		thirdIconPackAdapter = new FileSelectorAdapter(this,
				thirdIconPackItems);
		thirdIconPackList.setAdapter(thirdIconPackAdapter);
		thirdIconPackList.setOnItemClickListener(new ItemClickListener(this));
		
		selectIconsGrid = (IconSelectGridView) findViewById(R.id.select_icons_gridview);
		selectIconsLightbar = (AppsLightbar) findViewById(R.id.icon_select_gridview_lightbar);
		// These casts need both theme resources to be BitmapDrawables, and otherwise onCreate
		// throws a ClassCastException. Both light bars share the same two bitmaps.
		Drawable topBackIcon = ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[21]);
		Drawable topIcon = ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[22]);
		selectIconsLightbar.setNormalBitmap(((BitmapDrawable)topBackIcon).getBitmap());
		selectIconsLightbar.setSelectedBitmap(((BitmapDrawable)topIcon).getBitmap());
		selectIconsGrid.setLightbar(selectIconsLightbar);
		selectIconsGrid.setListener(this);

		currentIconsGrid = (IconReplacePreviewGridView) findViewById(R.id.current_icons_gridview);
		currentIconsLightbar = (AppsLightbar) findViewById(R.id.icon_gridview_lightbar);
		currentIconsLightbar.setNormalBitmap(((BitmapDrawable)topBackIcon).getBitmap());
		currentIconsLightbar.setSelectedBitmap(((BitmapDrawable)topIcon).getBitmap());
		currentIconsGrid.setLightbar(currentIconsLightbar);
		currentIconsGrid.setItemListener(this);
		
		// The theme tab is selected before IconListLoader starts, so the first screen is the theme
		// list.
		selectTab(R.id.tab_item_theme_icon);

		new IconListLoader(this).start();

		ThemeManager.startBackgroundTasks();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The source grid's items and the staged overrides are released, and overrides are dropped
		// without being saved.
		selectIconsGrid.clearItems();
		clearIconOverrides();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
							long id)
	{
		themeIndex = position;
		ThemeItem themeItem = themeAdapter.getItem(position);

		themeList.setVisibility(View.GONE);
		iconContentView.setVisibility(View.VISIBLE);
		applyTheme(themeItem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Unsaved means staged overrides exist or the pending mask differs by reference from
			// the saved one. The dialog cannot be cancelled, so the user must pick one of its two
			// buttons.
			if (!iconOverrides.isEmpty() || savedMaskBitmap != pendingMaskBitmap)
			{
				new AlertDialog.Builder(context)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.icon_replacement_unsaved_dialog_title)
						.setPositiveButton(R.string.common_button_save,
								new CancelClickListener(this))
						.setNegativeButton(R.string.common_button_discard,
								new ApplyClickListener(this))
						.setCancelable(false).create().show();

			}
			else
			{
				finish();
			}

			// Back is always consumed here, and only other keys reach the superclass.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
