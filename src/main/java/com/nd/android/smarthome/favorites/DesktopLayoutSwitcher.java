/*
 * Drives the shake-to-switch desktop preview through one instance per process that lays a curtain
 * ("purdah") over the launcher. startSwitch either plays the curtain animations or runs SwitchTask
 * directly; SwitchTask applies the next theme and its favorites layout, and SwitchHandler messages
 * reopen the curtain. Theme ids and layout ids come from asset zips named res_shake_theme_* and
 * are kept in two static parallel lists. Leaving goes through requestExit, whose dialog keeps the
 * theme, restores the backed-up state through ThemeRestoreRunnable, or cancels. reset() ends every
 * session.
 */
package com.nd.android.smarthome.favorites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.resourceids.LayoutIds;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core2.AppException;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.Workspace;
import com.nd.android.smarthome.theme.FeatureFlags;
import com.nd.android.smarthome.theme.icons.ThemeRegistry;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.ZipUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 晃动桌面时的布局切换器
 */
public final class DesktopLayoutSwitcher {

	static final String	LOG_TAG					= "com.nd.android.smarthome";
	/**
	 * Guards lazy creation in getInstance; reset() sets instance to null, so the next call creates
	 * a fresh switcher.
	 */
	private static Object instanceLock = new Object();
	private static DesktopLayoutSwitcher instance	= null;
	WallpaperManager wallpaperManager;
	Launcher launcher;
	private Resources resources;
	
	private static final String RES_FILE_PREFIX = "res_shake_theme_";
	/**
	 * Parallel to themeLayoutIds, so entry i of one list belongs to entry i of the other. After
	 * loadThemeList, entry 0 is the default theme "0" and the rest are asset zip names with ".zip"
	 * replaced by "/NOID". Both lists are static and are emptied by reset().
	 */
	static ArrayList<String> themeNames = new ArrayList<String>();
	static ArrayList<Integer> themeLayoutIds = new ArrayList<Integer>();
	FavoritesManager themeManager;
	Workspace workspace;
	Animation pushLeftOut;
	private Vibrator vibrator;
	private View purdahView;
	private static boolean purdahShown = false;
	View purdahLayer;
	View buttonBar;
	private Button applyButton;
	private Button recoverButton;
	private View shakeTipView;
	View switchingView;
	ImageView switchingImage;
	/** 显示在晃动界面的状态提示按钮 */
	private static View launcherButtonView;

	/**
	 * Number of workspace screens when the curtain opened (5 before that); RestoreLayoutRunnable
	 * deletes screens beyond this count.
	 */
	int workspaceChildCount = 5;
	
	Animation pushRightOut;
	private Animation pushLeftIn;
	ImageView leftImage;
	private Bitmap leftBitmap;
	ImageView rightImage;
	private Bitmap rightBitmap;
	private Animation pushRightIn;
	SwitchTask switchTask = null;
	/**
	 * Set from startSwitch until SwitchHandler handles 1001 or 1002; startSwitch and requestExit
	 * refuse to act while it is set.
	 */
	boolean switching = false;
	boolean needsLoad = false;
	/**
	 * wallpaperSaved limits SwitchTask's backups to the first switch of a session; layoutChanged
	 * makes requestExit ask before leaving.
	 */
	boolean wallpaperSaved = false;
	boolean layoutChanged = false;
	private boolean restoring = false;
	/**
	 * True for a Chinese locale; it chooses ThemeItem.name over enName in dialogs and shop extras.
	 */
	boolean useFirstName = true;

	int lastIndex = 0;
	int currentIndex = 0;
	/**
	 * Theme id that was active before switching, captured in showPurdah ("0" when there is none)
	 * and reapplied by ThemeRestoreRunnable.
	 */
	String currentTheme = "0";
	Handler mainHandler = new Handler();
	private View.OnClickListener buttonClickListener = new ButtonClickListener(this);

	Handler switchHandler = new SwitchHandler(this);
	
	/**
	 * Wraps around; for example, with 3 themes index 2 becomes 3, which wraps to 0.
	 */
	final int nextThemeIndex() {
		++this.currentIndex;
		if (this.currentIndex >= DesktopLayoutSwitcher.themeNames.size()) {
			this.currentIndex = 0;
		}		
		return this.currentIndex;
	}

	/**
	 * 获取DesktopLayoutSwitcher的单例 它其中占用了大量运行时内存 在不用时要记得主动reset
	 */
	public static DesktopLayoutSwitcher getInstance(Launcher activity) {
		// Returns the existing instance and ignores the argument; only after reset() clears
		// instance does it build a new one bound to the given Launcher.
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new DesktopLayoutSwitcher(activity);
			}
			return instance;
		}
	}
	public static void dismissLauncherButton(Launcher launcher, boolean show) {
		// Acts only while the guide view is attached; marking the guide as shown stops
		// showLauncherButton from adding it again.
		if (launcher.getDragLayer().indexOfChild(DesktopLayoutSwitcher.launcherButtonView) != -1) {			
			launcher.getDragLayer().removeView(launcherButtonView);
			ConfigPrefs.getInstance();
			ConfigPrefs.markShakeThemeNewGuideShown();
			if (show) {
				getInstance(launcher).showPurdah();
				launcher.updateShakeListener();
			} else {
				Toast.makeText(launcher, R.string.switch_desktop_layout_pos, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static boolean isThemeActive() {
		// True once unzipThemes has recorded success for the current version name, so a new
		// version name makes it false until the zips are extracted again.
		String versionCode = AppUtils2.getVersionName(AppEnvironment.getContext());
		ConfigPrefs.getInstance();
		return ConfigPrefs.isUnzipShakeThemeRes(versionCode);
	}

	/**
	 * Rebuilds both lists from the asset root: first "0" with the default workspace XML, then one
	 * entry per asset that starts with the prefix. It returns false and turns shakeThemeEnabled
	 * off when no such asset exists. Any caught exception is printed and also returns false.
	 */
	private static boolean loadThemeList(Context context) {
		AssetManager am = context.getAssets();
		DesktopLayoutSwitcher.themeNames.clear();
		DesktopLayoutSwitcher.themeLayoutIds.clear();
		String[] files;
		
		try {
			files = am.list("");
			DesktopLayoutSwitcher.themeNames.add("0");
			themeLayoutIds.add(R.xml.default_workspace);
		
			for (String file: files) {
				if (file.startsWith(RES_FILE_PREFIX)) {
					// For example, res_shake_theme_2.zip becomes res_shake_theme_2/NOID.
					themeNames.add(file.replace(".zip", "/NOID"));
					themeLayoutIds.add(R.xml.default_workspace);
				}
			}
			if (themeNames.size() <= 1) {
				FeatureFlags.shakeThemeEnabled = false;
				return false;
			}

			// Each LayoutIds field whose name plus "/NOID" is in themeNames puts its static int
			// value at that position; for example, field res_shake_theme_2 sets the layout for
			// res_shake_theme_2/NOID. Themes without a field keep the default XML.
			Field[] fields = LayoutIds.class.getDeclaredFields();			
			for (Field field: fields) {
				String name = field.getName();
				if (name.startsWith(RES_FILE_PREFIX)) {
					int pos = themeNames.indexOf(name + "/NOID");
					if (pos != -1) {
						int id = field.getInt(null);
						themeLayoutIds.set(pos, id);
					}
				}
			}
			return true;
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		} catch (java.lang.SecurityException se) {
			se.printStackTrace();
		} catch (java.lang.IllegalArgumentException iae) {
			iae.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		return false;
	}

	/**
	 * Adds the first-run guide overlay unless it was dismissed before; the view is kept statically
	 * so that dismissLauncherButton can find and remove it.
	 */
	public static void showLauncherButton(Launcher launcher) {
		ConfigPrefs.getInstance();
		
		if (!ConfigPrefs.hasShownShakeThemeNewGuide()) {
			launcherButtonView = View.inflate(launcher, R.layout.switch_desktop_layout_on_launcher, null);
			Button showButton = (Button) launcherButtonView.findViewById(R.id.btn_show);
			Button hideButton = (Button) launcherButtonView.findViewById(R.id.btn_exit);
			showButton.setOnClickListener(new ShowLayoutClickListener(launcher));
			hideButton.setOnClickListener(new HideLayoutClickListener(launcher));
			launcherButtonView.setClickable(true);
			launcher.getDragLayer().addView(launcherButtonView);
		}
	}
		
	/**
	 * Extracts the bundled theme zips once per app version name, and quits when the feature is off
	 * or no SD card is available. The success flag is written only after every zip is extracted
	 * and registered, so any exception leaves it unset and the next call tries again.
	 */
	public static synchronized void unzipThemes() {
		final String versionCode = AppUtils2.getVersionName(AppEnvironment.getContext());
		boolean doUnzip = false;
		ConfigPrefs.getInstance();
		if (!ConfigPrefs.isUnzipShakeThemeRes(versionCode)) {
			doUnzip = true;
		}
		if (!doUnzip) {
			return;
		}
		if (themeNames.size() == 0) {
			loadThemeList(AppEnvironment.getContext());
		}
		if (!FeatureFlags.shakeThemeEnabled) {
			return;
		}
		final String path = AppEnvironment.shakeThemeDir;
		if (!NetworkUtils.isSdcardAvailable()) {
			return;
		}
		try {
			AssetManager assets = AppEnvironment.getContext().getAssets();
			File pathFile = new File(path);
			if (pathFile.exists()){
				// Deletes the path cut at its last '/': "a/b/" deletes "a/b", and "a/b" deletes
				// "a".
				FileUtils.deleteRecursively(path.substring(0, path.lastIndexOf("/")));
			}
			Log.d(LOG_TAG, "unzip resource of theme shaking");
			long now = System.currentTimeMillis();
			
			// Zip names are built from the counter, not taken from themeNames, so the assets must
			// be numbered from 0 without gaps. With 4 entries (the default plus 3 zips), it opens
			// res_shake_theme_0.zip through res_shake_theme_2.zip.
			for (int i = 0; i < themeNames.size()-1; ++i) {
				Log.d(LOG_TAG, "upzip theme no." + i);
				String zipFile = String.format("res_shake_theme_%d.zip", i);
				InputStream is = assets.open(zipFile);
				// res_shake_theme_1.zip extracts into path + "res_shake_theme_1/", and
				// ThemeRegistry loads that same folder name.
				String dest = zipFile.substring(0, zipFile.lastIndexOf("."));
				ZipUtil.extractZipStream(is, path + dest + "/");
				ThemeRegistry.getInstance().loadThemeFolder(dest).save();
			}
			now = System.currentTimeMillis() - now;
			Log.d(LOG_TAG, "unzip performance:" + now + " mill-sec");
			ConfigPrefs.getInstance();
			ConfigPrefs.setHasUnzipShakeThemeRes(
					versionCode);
		} catch (AppException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isPurdahShown() {
		return DesktopLayoutSwitcher.purdahShown;
	}

	private DesktopLayoutSwitcher(Launcher activity) {
		this.launcher = activity;
		useFirstName = NetworkUtils.isChineseLocale(launcher);
		this.workspace = this.launcher.getWorkspace();
		this.resources = this.launcher.getResources();

		this.wallpaperManager = WallpaperManager.getInstance(this.launcher);
		this.themeManager = new FavoritesManager(this.launcher);
		this.pushLeftIn = AnimationUtils.loadAnimation(this.launcher, R.anim.push_left_in);
		this.pushLeftOut = AnimationUtils.loadAnimation(this.launcher, R.anim.push_left_out);
		this.pushRightIn = AnimationUtils.loadAnimation(this.launcher, R.anim.push_right_in);
		this.pushRightOut = AnimationUtils.loadAnimation(this.launcher, R.anim.push_right_out);
		
		// All four slides last 1.5 s; only the two incoming ones get the accelerate-decelerate
		// interpolator.
		this.pushLeftIn.setDuration(1500L);
		this.pushLeftOut.setDuration(1500L);
		this.pushRightIn.setDuration(1500L);
		this.pushRightOut.setDuration(1500L);
		AccelerateDecelerateInterpolator hideInterpolator = new AccelerateDecelerateInterpolator();
		this.pushLeftIn.setInterpolator(hideInterpolator);
		this.pushRightIn.setInterpolator(hideInterpolator);
		
		this.pushLeftIn.setAnimationListener(new FirstAnimationEndListener(this));
		this.pushLeftOut.setAnimationListener(new SecondAnimationEndListener(this));
		
		this.vibrator = (Vibrator) this.launcher.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Returns at once if the curtain is already shown. The views are looked up on every call
	 * because reset() drops purdahView.
	 */
	public final void showPurdah() {
		if (DesktopLayoutSwitcher.purdahShown) {
			return;
		}

		if (this.purdahView == null) {
			this.purdahView = ((ViewGroup)this.launcher.getLayoutInflater().inflate(R.layout.switch_desktop_layout_purdah, null));
		}

		this.buttonBar = this.purdahView.findViewById(R.id.ll_btn_bar);
		this.purdahLayer = purdahView.findViewById(R.id.ll_purdah);
		this.applyButton = ((Button) this.buttonBar.findViewById(R.id.btn_apply));
		this.recoverButton = ((Button) this.buttonBar.findViewById(R.id.btn_recover));
		this.shakeTipView = this.purdahView.findViewById(R.id.ll_shake_tip);
		
		this.switchingView = this.purdahView.findViewById(R.id.ll_switching);
		this.leftImage = ((ImageView) this.purdahView.findViewById(R.id.im_durpah_left));
		this.rightImage = ((ImageView) this.purdahView.findViewById(R.id.im_durpah_right));
		this.switchingImage = ((ImageView) this.purdahView.findViewById(R.id.im_switching));
		
		this.applyButton.setOnClickListener(this.buttonClickListener);
		this.recoverButton.setOnClickListener(this.buttonClickListener);

		BitmapFactory.Options decodeOption = new BitmapFactory.Options();
		decodeOption.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.resources, R.drawable.switch_desktop_layout_durpah_bg, decodeOption);
		
		WindowManager wm = this.launcher.getWindowManager(); 
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The sample size is the larger rounded-up image-to-screen ratio. For example, a 960x2400
		// image on a 480x800 screen gives wRatio 2 and hRatio 3, so inSampleSize is 3; it stays at
		// its default when both ratios are 1 or less.
		int hRatio = (int) Math.ceil((float) decodeOption.outHeight / height);
        int wRatio = (int) Math.ceil((float) decodeOption.outWidth / width);
		if (hRatio > 1 || wRatio > 1) {
			if (hRatio > wRatio) {
				decodeOption.inSampleSize = hRatio;
			} else {
				decodeOption.inSampleSize = wRatio;
			}
		}
		decodeOption.inJustDecodeBounds = false;
	
		Bitmap bg = BitmapFactory.decodeResource(this.resources, R.drawable.switch_desktop_layout_durpah_bg, decodeOption);
		// Splits the background into the two curtain halves; for example, width 480 gives left
		// columns 0-239 and right columns 241-479.
		this.leftBitmap = Bitmap.createBitmap(bg, 0, 0, bg.getWidth() / 2, bg.getHeight());
		this.rightBitmap = Bitmap.createBitmap(bg, bg.getWidth() / 2 + 1, 0, bg.getWidth() / 2 - 1, bg.getHeight());
		
		this.leftImage.setImageBitmap(this.leftBitmap);
		this.rightImage.setImageBitmap(this.rightBitmap);
		bg.recycle();

		if (themeNames.size() == 0) {
			loadThemeList(this.launcher);
		}

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		this.launcher.getDragLayer().addView(this.purdahView, params);

		currentTheme = ThemeSettings.getInstance().getCurrentThemeId();
		if (currentTheme == null) {
			currentTheme = "0";
		}

		DesktopLayoutSwitcher.purdahShown = true;
		// Snapshot used later to remove the screens that SwitchTask adds.
		workspaceChildCount = workspace.getChildCount();
	}

	/**
	 * Ignored unless the curtain is up and no switch is running. With needsLoad clear it only
	 * plays the closing curtain animations; otherwise it shows the loading views and runs
	 * SwitchTask straight away.
	 */
	public final void startSwitch() {
		if (!DesktopLayoutSwitcher.purdahShown || this.switching) {
			return;
		}
		this.vibrator.vibrate(100L);
		this.switching = true;
		
		this.shakeTipView.setVisibility(View.GONE);
		this.buttonBar.setVisibility(View.INVISIBLE);

		if (!this.needsLoad) {
			this.leftImage.startAnimation(this.pushRightIn);
			this.rightImage.startAnimation(this.pushLeftIn);
			this.purdahLayer.setVisibility(View.VISIBLE);
			return;
		} else {
			this.switchingImage.setVisibility(View.VISIBLE);
			this.switchingView.setVisibility(View.VISIBLE);
			this.switchTask = new SwitchTask(this);
			this.switchTask.execute(new Void[0]);
			return;
		}
	}

	/**
	 * Detaches the overlay, clears every flag, recycles the curtain bitmaps, releases the
	 * favorites manager, empties the static lists and drops the singleton.
	 */
	public final void reset() {
		if (DesktopLayoutSwitcher.purdahShown) {
			this.launcher.getDragLayer().removeView(this.purdahView);
		}
		
		this.purdahView = null;
		DesktopLayoutSwitcher.purdahShown = false;
		this.layoutChanged = false;
		this.needsLoad = false;
		this.switching = false;
		this.restoring = false;
		this.wallpaperSaved = false;
		this.workspaceChildCount = 5;
		if (this.leftBitmap != null && !this.leftBitmap.isRecycled()) {
			this.leftBitmap.recycle();
		}
		if (this.rightBitmap != null && !this.rightBitmap.isRecycled()) {
			this.rightBitmap.recycle();
		}
		
		this.themeManager.release();
		DesktopLayoutSwitcher.themeNames.clear();
		DesktopLayoutSwitcher.themeLayoutIds.clear();

		launcher.updateShakeListener();
		instance = null;
	}

	/**
	 * During a switch it only shows a toast. After a change it offers keep, recover or cancel;
	 * with nothing changed it resets directly.
	 */
	public final void requestExit() {
		if (switching) {
			Toast.makeText(launcher, R.string.switch_desktop_layout_is_switching,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (layoutChanged) {
			new AlertDialog.Builder(launcher).setTitle(R.string.common_tip)
					.setMessage(R.string.switch_desktop_layout_ask)
					.setPositiveButton(R.string.common_button_confirm,
							new ApplyDialogListener(this))
					.setNeutralButton(R.string.common_button_recover,
							new RecoverDialogListener(this))
					.setNegativeButton(R.string.common_button_cancel, 
							new CancelDismissListener(this))
					.create().show();
		} else {
			reset();
		}
	}
	
	/**
	 * The restoring flag makes repeat clicks start a single restore. reset() clears the flag, and
	 * RestoreLayoutRunnable calls reset() on the main thread after ThemeRestoreRunnable runs on a
	 * worker thread.
	 */
	protected final void restoreDefaultLayout() {
		if (restoring) {
			return;
		}
		restoring = true;
		
		ProgressDialog dialog = new ProgressDialog(launcher);
		dialog.setMessage(launcher.getText(R.string.setting_backup_restore_waiting));
		dialog.show();
		
		new Thread(new ThemeRestoreRunnable(this, dialog)).start();
	}
}
