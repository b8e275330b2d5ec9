/*
 * Manages the dock's slots. createItemView builds one SmartDockMaskImageViewGroup per LauncherItem
 * from the inherited items list and keeps it in slots by position, choosing icon, masking and
 * click listener from the item's state, row and column. A long press stores the slot's type and
 * state in selectedIndex and pendingAction. The fill, surface and remove methods then consume
 * those two fields, rewrite that slot in place and reset pendingAction to -1. processTheme
 * reapplies themed icons to every slot, and removeDeletedApps empties slots of uninstalled apps.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.appgroup.ConfigHelper;
import com.nd.android.smarthome.dockbar.DockbarDao;
import com.nd.android.smarthome.model.LauncherItem;
import com.nd.android.smarthome.favorites.DesktopLayoutSwitcher;
import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.ui.common.ClickListenerFactory;
import com.nd.android.smarthome.ui.view.SmartCircleViewGroup;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SmartDockbar extends SmartCircleViewGroup implements
		View.OnLongClickListener {
	/**
	 * Views made by createItemView, in item position order; selectedIndex indexes into this list.
	 */
	private List slots;
	private Launcher launcher;
	/**
	 * Slot picked by the last long press, taken from the item's type field, or -1 before any.
	 * Every method that edits a slot checks it against slots first and shows an error toast when
	 * it is out of range.
	 */
	public int selectedIndex;
	/**
	 * State of the long-pressed item, carried from onLongClick to the method that finishes the
	 * action; -1 means nothing is pending.
	 */
	private int pendingAction;
	private Drawable addIcon;
	private Drawable sysSwitchIcon;
	private Drawable smsIcon;
	private Drawable phoneIcon;
	private Drawable browserIcon;
	private Drawable themeIcon;
	private Drawable defaultIcon;
	/**
	 * Set from ConfigHelper.checkFirstDock and cleared on the first touch down, so the guide shows
	 * at most once per instance.
	 */
	private boolean showGuide;
	private View.OnClickListener emptyClickListener;

	/**
	 * View of the item whose state is 4, handed out by updatePageCount; null until such an item is
	 * built.
	 */
	private SmartDockMaskImageViewGroup themeGroup;

	public SmartDockbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		selectedIndex = -1;
		pendingAction = -1;

		slots = new ArrayList();

		themeGroup = null;
	}

	public SmartDockbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		selectedIndex = -1;
		pendingAction = -1;

		slots = new ArrayList();

		themeGroup = null;
	}

	@Override
	protected final View createItemView(final int position) {
		// Builds the view for items[position]. Entries with state 5 or more need launcher, so
		// setLauncher must come first; the icons come from initConfig.
		final LauncherItem item = (LauncherItem) items.get(position);
		SmartDockMaskImageViewGroup dockItem = new SmartDockMaskImageViewGroup(mContext);

		// -1 is an empty slot, 0..4 are the built-in dock entries
		if (item.state == -1) {
			dockItem.setMaskEnabled(false);
			dockItem.setMaskDrawable(addIcon);
			dockItem.setOnClickListener(getEmptyClickListener());
		} else if (item.state < 5) {
			dockItem.setMaskEnabled(false);
			applyIconForType(item.state, dockItem);
			dockItem.setOnClickListener(ClickListenerFactory.createClickListener(item.state,
					launcher));
		} else {
			// A nonzero row marks a surface action saved by scrollToScreen (rows 10 to 14), whose
			// icon comes from DockbarDao.getSurfaceIcon and is masked; row 0 is an app or shortcut
			// entry.
			if (item.row != 0) {
				dockItem.setMaskEnabled(true);
				dockItem.setMaskBitmap(IconUtils.createIconBitmap(BitmapFactory
						.decodeResource(launcher.getResources(),
								DockbarDao.getSurfaceIcon(item.row))));
				dockItem.setOnClickListener(ClickListenerFactory.createAppShortcutListener(item, launcher));
			} else {
				// Column 1 marks an ordinary icon that is reshaped by createIconBitmap and masked.
				// Any other column, such as 0 for a custom icon from fillSlotFromComponent, is
				// shown exactly as stored.
				dockItem.setMaskEnabled(item.column == 1);
				
				if (item.iconBitmap != null) {
					if (item.column == 1) {
						dockItem.setMaskBitmap(IconUtils.createIconBitmap(item.iconBitmap));
					} else {
						dockItem.setMaskBitmap(item.iconBitmap);
					}
				} else {
					// Entries saved without a bitmap fall back to the default icon loaded in
					// initConfig.
					dockItem.setMaskDrawable(defaultIcon);
				}
				
				dockItem.setOnClickListener(ClickListenerFactory.createShortcutListener(item, launcher));
			}
		}

		dockItem.setOnLongClickListener(this);
		dockItem.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[23]));
		dockItem.setTag(item);

		// Keeping the state-4 view lets other code reach it through updatePageCount.
		if (item.state == 4) {
			themeGroup = dockItem;
		}

		// A rebuilt position replaces its old view, so slots stays aligned with positions. A
		// position past the end is appended, which keeps alignment only while positions are built
		// in ascending order.
		if (position < this.slots.size()) {
			this.slots.set(position, dockItem);
		} else {
			this.slots.add(dockItem);
		}

		return dockItem;
	}
	
	@Override
	protected final void initConfig(final Context context) {
		// Loads the themed slot icons; processTheme reloads the same keys when the theme changes.
		final ThemeResourceFactory factory = ThemeResourceFactory.getInstance();

		addIcon = factory.getDrawable("panda_dock_iv_add");
		sysSwitchIcon = factory.getDrawable("panda_dock_sys_switch");
		smsIcon = factory.getDrawable("panda_dock_sms");
		phoneIcon = factory.getDrawable("panda_dock_phone");
		browserIcon = factory.getDrawable("panda_dock_browser");
		themeIcon = factory.getDrawable("panda_dock_theme");
		defaultIcon = context.getResources().getDrawable(
				android.R.drawable.sym_def_app_icon);

		// If the platform default app icon is unavailable, the app's own icon is used instead.
		if (defaultIcon == null) {
			defaultIcon = context.getResources().getDrawable(R.drawable.icon);
		}

		showGuide = ConfigHelper.checkFirstDock(context);
	}

	/**
	 * Maps built-in states 0 to 4 to their icons; any other value leaves the view's image
	 * unchanged.
	 */
	private void applyIconForType(final int type, final SmartDockMaskImageViewGroup dockItem) {
		switch (type) {
		case 0:
			dockItem.setMaskDrawable(sysSwitchIcon);
			break;

		case 1:
			dockItem.setMaskDrawable(smsIcon);
			break;

		case 2:
			dockItem.setMaskDrawable(phoneIcon);
			break;

		case 3:
			dockItem.setMaskDrawable(browserIcon);
			break;

		case 4:
			dockItem.setMaskDrawable(themeIcon);
			break;
		}
	}

	/**
	 * Creates the empty-slot listener on first use with the launcher current at that moment, then
	 * reuses that one instance for every empty slot.
	 */
	private View.OnClickListener getEmptyClickListener() {
		if (emptyClickListener != null) {
			return emptyClickListener;
		}

		emptyClickListener = ClickListenerFactory.createDockbarListener(launcher, this);
		return emptyClickListener;
	}

	private void launchAppResolver(final String action, final Uri data) {
		// Opens the launcher's own app chooser activity for the given action, and the data URI
		// when one is given, so the user can pick which app a built-in slot starts.
		// is_always_select is passed as true.
		Intent intent = new Intent(action);
		
		if (data != null) {
			intent.setData(data);
		}

		intent.setComponent(new ComponentName("com.nd.android.moborobo.launcher",
				"com.nd.android.smarthome.activity.dialog.AppResolverSelectActivity"));
		intent.putExtra("is_always_select", true);

		launcher.startAppIntent(intent, this);
	}

	public final SmartDockMaskImageViewGroup updatePageCount() {
		// Returns the state-4 slot view recorded by createItemView, or null if none has been
		// built.
		return themeGroup;
	}

	public final void scrollToScreen(int screen) {
		// Finishes adding a surface action: the index chosen in the dialog, passed in as screen,
		// becomes row 10 to 14, and the item is saved with column 1 and the slot index as type.
		if (-1 == this.selectedIndex || this.selectedIndex >= this.slots.size()) {
			AppUtils2.showToastText(this.mContext, "POS ERROR!");;
		} else {
			LauncherItem item = new LauncherItem();

			// Example: screen 2 gives row 12, while screen 5 gives -1. In that case an error is
			// logged and pendingAction stays set.
			item.row = (screen == 0 ? 10 : (screen == 1 ? 11 : (screen == 2 ? 12 : (screen == 3 ? 13 : (screen == 4 ? 14 : -1)))));
			if (item.row == -1) {
				Log.e("SmartCircleViewGroup", "compleateAddSurfaceAction ERROR!!!");
			} else {
				item.column = 1;
				item.state = this.pendingAction;
				item.type = this.selectedIndex;
				// state first carries pendingAction into saveItem, then takes saveItem's return
				// value; removeSlotItem later deletes the DockbarTable row whose id equals this
				// state.
				item.state = DockbarDao.saveItem(this.mContext, item, true, true);
				// The index was range-checked above, so this get cannot go past the end.
				SmartDockMaskImageViewGroup dockItem = (SmartDockMaskImageViewGroup) this.slots.get(this.selectedIndex);
				dockItem.setMaskEnabled(true);
				dockItem.setMaskBitmap(IconUtils.createIconBitmap((BitmapFactory.decodeResource(this.launcher.getResources(), DockbarDao.getSurfaceIcon(item.row)))));
				dockItem.setTag(item);
				dockItem.setOnClickListener(ClickListenerFactory.createAppShortcutListener(item, this.launcher));
				this.pendingAction = -1;
			}
		}
	}

	public final void fillSlotFromIntent(Intent intent) {
		// Fills the chosen slot from a shortcut intent. DockbarDao builds the item, which is saved
		// as row 0, column 1, then shown masked with a shortcut click listener.
		if (-1 == this.selectedIndex || this.selectedIndex >= this.slots.size()) {
			AppUtils2.showToastText(this.mContext, "POS ERROR!");
		} else {
			LauncherItem item = DockbarDao.itemFromShortcut(this.mContext, intent, this.launcher.dataProvider);
			
			item.state = this.pendingAction;
			item.type = this.selectedIndex;
			item.column = 1;
			item.row = 0;
			
			item.state = DockbarDao.saveItem(this.mContext, item, false, false);
			
			SmartDockMaskImageViewGroup dockItem = (SmartDockMaskImageViewGroup) this.slots.get(this.selectedIndex);
			dockItem.setTag(item);
			dockItem.setMaskBitmap(IconUtils.createIconBitmap(item.iconBitmap));
			dockItem.setMaskEnabled(true);
			dockItem.setOnClickListener(ClickListenerFactory.createShortcutListener(item, this.launcher));
			
			this.pendingAction = -1;
		}
	}
	
	public final void fillSlotFromComponent(Intent intent) {
		// Fills the chosen slot from an activity intent's component. The icon comes from the
		// launcher's IconCache entry, where a custom icon gives column 0. Failing that, it comes
		// from the icon resolved through the PackageManager, and last from the app's own icon;
		// both of those give column 1.
		if (-1 == this.selectedIndex || this.selectedIndex >= this.slots.size()) {
			AppUtils2.showToastText(this.mContext, "POS ERROR!");
		} else {
			Context context = this.mContext;
			IconCache iconCache = this.launcher.dataProvider;
			
			LauncherItem item = new LauncherItem(-1);
			ComponentName componentName = intent.getComponent();
			ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
			
			// With no component, nothing is saved or shown and pendingAction is cleared.
			if (componentName == null) {
				item = null;
				this.pendingAction = -1;
				return;
			} else {
				Bitmap bitmap = null;
				IconEntry entry = iconCache.findEntry(componentName);
				
				if (entry != null) {
					bitmap = entry.icon;
					item.column = entry.customIcon ? 0 : 1;
				}
				
				if (bitmap == null) {
					if (resolveInfo != null) {
						bitmap = iconCache.getIcon(componentName, resolveInfo);
						item.column = 1;
					}
					
					if (bitmap == null) {
						bitmap = IconUtils.createIconBitmap(context.getResources().getDrawable(R.drawable.icon), context);
						item.column = 1;
					}
				}
				
				item.iconBitmap = bitmap;
				
				// The activity's label goes into className when the intent resolves; otherwise the
				// raw class name is used.
				if (resolveInfo != null && resolveInfo.activityInfo.loadLabel(context.getPackageManager()) != null) {
					item.className = resolveInfo.activityInfo.loadLabel(context.getPackageManager()).toString();
				} else {
					item.className = componentName.getClassName();
				}
				
				// As the code stands, title holds the package name and packageName holds the class
				// name. removeDeletedApps and processTheme rebuild ComponentName(title,
				// packageName) in that order, so all three must keep this pairing.
				item.title = componentName.getPackageName();
				item.packageName = componentName.getClassName();
				
				item.span = 1;
			}
			
			item.state = this.pendingAction;
			item.type = this.selectedIndex;
			item.row = 0;
			
			item.state = DockbarDao.saveItem(this.mContext, item, false, true);
			
			SmartDockMaskImageViewGroup dockItem = (SmartDockMaskImageViewGroup) this.slots.get(this.selectedIndex);
			
			// Column 1 icons are reshaped and masked. Custom icons (column 0) are shown as is,
			// unmasked.
			if (item.column == 1) {
				dockItem.setMaskEnabled(true);
				dockItem.setMaskBitmap(IconUtils.createIconBitmap(item.iconBitmap));
			} else {
				dockItem.setMaskEnabled(false);
				dockItem.setMaskBitmap(item.iconBitmap);
			}
			
			dockItem.setTag(item);
			dockItem.setOnClickListener(ClickListenerFactory.createShortcutListener(item, this.launcher));
			
			this.pendingAction = -1;
		}
	}

	public final void removeSlotItem() {
		// Empties the chosen slot back to an add slot. It acts only when a long press left
		// pendingAction set, and it deletes the database row only for entries stored there.
		if (-1 == this.selectedIndex || this.selectedIndex >= this.slots.size()) {
			AppUtils2.showToastText(this.mContext, "POS ERROR!");;
		} else if (this.pendingAction != -1) {
			SmartDockMaskImageViewGroup dockItem = ((SmartDockMaskImageViewGroup) this.slots.get(this.selectedIndex));
			LauncherItem item = (LauncherItem) dockItem.getTag();
			// Row is read before item.reset() so the check at the end still sees the removed
			// entry's row.
			int row = item.row;
			
			// Only user-added entries are stored in the database
			if (item.state >= 5) {
				DBUtil dbUtil = null;
				
				// A failed delete is printed and ignored, and the slot is still emptied on screen;
				// DBUtil is closed in finally either way.
				try {
					dbUtil = new DBUtil(this.launcher);
					dbUtil.execSqlWithArgs("delete from DockbarTable where id = ?", new Object[] { item.state });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (dbUtil != null) {
						dbUtil.close();
					}
				}
			}
			
			item.reset();
			
			dockItem.setMaskDrawable(addIcon);
			dockItem.setMaskEnabled(false);
			dockItem.setTag(item);
			dockItem.setOnClickListener(getEmptyClickListener());
			
			this.pendingAction = -1;
			
			// Removing the row-12 surface action also starts an external activity with an unlock
			// extra, but only when its package is installed.
			if (row == 12 && AppUtils2.isPackageInstalled(this.launcher, "com.nd.android.surfaceaction.offscreen")) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setComponent(new ComponentName("com.nd.android.surfaceaction.offscreen", "com.nd.android.surfaceaction.offscreen.OneKeyOffScreenActivity"));
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity outside the current task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("unlock", true);
				this.launcher.startActivity(intent);
			}
		}
	}

	public final void removeDeletedApps(List list) {
		// Deletes the DockbarTable rows of each uninstalled app by package and class. It then
		// empties every slot whose item matches one of those components. Apps with a null
		// componentName are skipped, and a DBUtil is opened and closed for each app.
		Map removed = new HashMap();
		Iterator iterator = list.iterator();
		
		while (iterator.hasNext()) {
			LauncherApplicationInfo app = (LauncherApplicationInfo) iterator.next();
			
			if (app.componentName != null) {
				DBUtil dbUtil = null;
				
				try {
					dbUtil = new DBUtil(this.launcher);
					dbUtil.execSqlWithArgs("delete from DockbarTable where pck = ? and cls = ?", new Object[] { app.componentName.getPackageName(), app.componentName.getClassName() });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (dbUtil != null) {
						dbUtil.close();
					}
				}
				
				// The map serves as a set of components, with an unused value; lookups rely on
				// ComponentName equality.
				removed.put(app.componentName, "");
			}
		}
		
		iterator = this.slots.iterator();
		
		while (iterator.hasNext()) {
			SmartDockMaskImageViewGroup dockItem = (SmartDockMaskImageViewGroup) iterator.next();
			LauncherItem item = (LauncherItem) dockItem.getTag();
			
			// Slots whose item lacks either field are left alone here.
			if (!StringUtils.isEmpty(item.title) && !StringUtils.isEmpty(item.packageName)) {
				if (removed.get(new ComponentName(item.title, item.packageName)) == null) {
					continue;
				}
				
				item.reset();
				
				dockItem.setMaskDrawable(this.addIcon);
				dockItem.setMaskEnabled(false);
				dockItem.setTag(item);
				dockItem.setOnClickListener(this.getEmptyClickListener());
			}
		}
	}

	public final void setLauncher(Launcher launcher) {
		// Must be called before slot views are built or any slot action runs, since those paths
		// read launcher.
		this.launcher = launcher;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While DesktopLayoutSwitcher.isPurdahShown() is true, every touch is intercepted, so none
		// reaches the slots.
		if (DesktopLayoutSwitcher.isPurdahShown()) {
			return true;
		}
		
		int action = event.getAction();
		
		// Only the first touch down shows the guide; the event still goes on to the base class.
		if (this.showGuide && action == MotionEvent.ACTION_DOWN) {
			this.showGuide = false;
			this.launcher.showGuide(R.drawable.guide_touch_dockbar);
		}
		
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onLongClick(View view) {
		// Records the pressed slot and its state. States 0 to 4 act at once and clear
		// pendingAction; state 5 or more keeps both fields for the dock menu dialog. An empty slot
		// (state -1) matches no case, so it only sets selectedIndex.
		LauncherItem item = (LauncherItem) view.getTag();
		this.pendingAction = item.state;
		this.selectedIndex = item.type;
		
		if (pendingAction < 5) {
			switch (this.pendingAction) {
			case 0:
				this.launcher.showDockbarSettingsDialog();
				break;
				
			case 1:
				this.launchAppResolver(Intent.ACTION_MAIN, Uri.parse("content://mms-sms/"));
				break;
				
			case 2:
				this.launchAppResolver(Intent.ACTION_DIAL, null);
				break;
				
			case 3:
				this.launchAppResolver(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
				break;
				
			case 4:
				this.launcher.showDockbarSettingsDialog();
				break;
			}
			
			this.pendingAction = -1;
		} else {
			this.launcher.showDockMenuDialog();
		}
		
		// Returning true consumes the long press, so the slot's click listener does not fire as
		// well.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unless the dock flow setting is on, touches are consumed here and the base class's touch
		// handling is skipped.
		if (SettingsPrefs.isDockFlow()) {
			return super.onTouchEvent(event);
		}
		
		return true;
	}
	
	public final void processTheme(final Resources resources, final DBUtil dbUtil) {
		// Reloads themed icons and reapplies them to every slot by the same state, row and column
		// rules as createItemView. The add icon falls back to the bundled drawable. If any
		// built-in icon is missing, an error is logged and the slots keep their current images.
		// dbUtil belongs to the caller and must be open for app entries with custom icons.
		addIcon = ThemeResourceFactory.getInstance().getDrawable("panda_dock_iv_add");
		
		if (addIcon == null) {
			addIcon = resources.getDrawable(R.drawable.panda_dock_iv_add);
		}

		sysSwitchIcon = ThemeResourceFactory.getInstance().getDrawable("panda_dock_sys_switch");
		smsIcon = ThemeResourceFactory.getInstance().getDrawable("panda_dock_sms");
		phoneIcon = ThemeResourceFactory.getInstance().getDrawable("panda_dock_phone");
		browserIcon = ThemeResourceFactory.getInstance().getDrawable("panda_dock_browser");
		themeIcon = ThemeResourceFactory.getInstance().getDrawable("panda_dock_theme");

		if (sysSwitchIcon == null || smsIcon == null || phoneIcon == null
				|| browserIcon == null || themeIcon == null) {
			Log.e("SmartCircleViewGroup", "SmartDockbar.processTheme NULL!!!");
		} else {
			Iterator iterator = slots.iterator();
			
			while (iterator.hasNext()) {
				SmartDockMaskImageViewGroup dockItem = (SmartDockMaskImageViewGroup) iterator.next();
				final LauncherItem item = (LauncherItem) dockItem.getTag();

				// The loop shows icons that have already been reloaded into the fields above, so
				// these assignments must stay before it.
				if (item.state == -1) {
					dockItem.setMaskEnabled(false);
					dockItem.setMaskDrawable(addIcon);
				} else if (item.state < 5) {
					dockItem.setMaskEnabled(false);
					applyIconForType(item.state, dockItem);
				} else if (item.row != 0) {
					dockItem.setMaskEnabled(true);
					dockItem.setMaskBitmap(IconUtils.createIconBitmap(BitmapFactory.decodeResource(launcher.getResources(), DockbarDao.getSurfaceIcon(item.row))));
				} else {
					boolean themedIcon = false;
					
					if (!StringUtils.isEmpty(item.title) && !StringUtils.isEmpty(item.packageName)) {
						if  (launcher.dataProvider != null) {
							final IconEntry entry = launcher.dataProvider.findEntry(new ComponentName(item.title, item.packageName));

							// Themed icons are shown unmasked and persisted
							if (entry != null && entry.customIcon) {
								themedIcon = true;
								dockItem.setMaskEnabled(false);
								dockItem.setMaskBitmap(entry.icon);
								dbUtil.execSqlWithArgs("update DockbarTable set icon = ? where id = ?", new Object[] { ImageUtils.bitmapToBytes(entry.icon), item.state });
							}
						}
					}
					
					// Without a custom icon, the stored bitmap is reshaped and masked again with
					// the current theme.
					if (!themedIcon) {
						dockItem.setMaskEnabled(true);
						dockItem.setMaskBitmap(IconUtils.createIconBitmap(item.iconBitmap));
					}
				}
			}
			
			// Redraws once after all slots are updated.
			invalidate();
		}
	}
}
