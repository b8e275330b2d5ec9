/*
 * Builds and shows the launcher's bottom popup menu of eight themed items, each wired to its own
 * click listener. The popup is created lazily on the first toggle and reused after that, and
 * release clears it so the next toggle rebuilds it from the current theme. The launcher, popup and
 * menu view fields are package-private because the listeners read them: click listeners use the
 * launcher, and the key listeners dismiss the popup and move focus inside the menu view. Calling
 * toggle twice in a row opens and then closes the menu.
 */
package com.nd.android.smarthome.ui.menu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.DisplayUtils;

public final class LauncherMenu {
	/**
	 * 整个菜单视图
	 */
	View menuView;
	/**
	 * popup窗体实现
	 */
	PopupWindow popupWindow;
	/**
	 * 菜单背景图片
	 */
	private Drawable background;
	/**
	 * 持有对桌面的引用
	 */
	Launcher launcher;

	/**
	 * Only stores the launcher; no view or popup is built until the first toggle.
	 */
	public LauncherMenu(Launcher launcher) {
		this.launcher = launcher;
	}

	/**
	 * 回收资源
	 */
	public final void release() {
		// With the popup cleared, the next toggle rebuilds the whole menu. A showing popup is
		// dismissed first. The background's callback is cleared so the drawable no longer holds a
		// view.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		if (background != null) {
			background.setCallback(null);
			background = null;
		}
	}

	/**
	 * True only when a popup exists and is on screen, so it is false before the first toggle and
	 * after release.
	 */
	public final boolean isMenuShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/**
	 * 打开或关闭菜单
	 */
	public final void toggle() {
		// The three id arrays are parallel: index i names the container, icon and label of the
		// same menu slot, so they must keep the same length and order.
		final int[] itemLayouIds = { R.id.menu_layout_item_1,
				R.id.menu_layout_item_2, R.id.menu_layout_item_3,
				R.id.menu_layout_item_4, R.id.menu_layout_item_5,
				R.id.menu_layout_item_6, R.id.menu_layout_item_7,
				R.id.menu_layout_item_8 };
		final int[] itemIconIds = { R.id.menu_item_icon_1,
				R.id.menu_item_icon_2, R.id.menu_item_icon_3,
				R.id.menu_item_icon_4, R.id.menu_item_icon_5,
				R.id.menu_item_icon_6, R.id.menu_item_icon_7,
				R.id.menu_item_icon_8 };
		final int[] itemTextIds = { R.id.menu_item_text_1,
				R.id.menu_item_text_2, R.id.menu_item_text_3,
				R.id.menu_item_text_4, R.id.menu_item_text_5,
				R.id.menu_item_text_6, R.id.menu_item_text_7,
				R.id.menu_item_text_8 };

		// The build step runs only while no popup exists, which is the first toggle or the first
		// toggle after release.
		if (popupWindow == null) {

			// 菜单资源初始化
			menuView = View.inflate(launcher, R.layout.launcher_menu, null);

			// 构造弹出式菜单窗体
			popupWindow = new PopupWindow(menuView,
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			// 背景图片
			background = ThemeResourceFactory.getInstance().getThemeDb()
					.getDrawable(ThemeConstants.themeResKeys[9]);

			// 主题信息
			ThemeSettings themeSettings = ThemeSettings.getInstance();
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// the theme's menu text color must be a valid color string.
			int textColor = Color.parseColor(themeSettings.getMenuTextColor());

			Drawable drawable;
			ImageView iconImageView;
			TextView textView;
			View itemView;

			// For each slot i the loop looks up the three views and colors the label, then the
			// switch picks the icon, label and click listener; for example i = 3 uses
			// menu_item_icon_4, menu_item_text_4 and menu_layout_item_4 with a
			// CategoryManagerClickListener.
			for (int i = 0; i < itemLayouIds.length; i++) {

				launcher.getResources().getDrawable(R.drawable.menu_add);

				iconImageView = (ImageView) menuView
						.findViewById(itemIconIds[i]);

				textView = (TextView) menuView.findViewById(itemTextIds[i]);
				textView.setTextColor(textColor);

				itemView = menuView.findViewById(itemLayouIds[i]);

				// Each case fetches its icon from the theme database by a fixed key index, passes
				// it through IconUtils.createIconDrawable, and sets its bounds to the intrinsic
				// width and height before showing it.
				switch (i) {

				case 0: // 添加

					Log.i("LauncherMenu",
							"-------------R.string.launcher_menu_add-----------");

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[10]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_add);
					iconImageView.setImageDrawable(drawable);
					// Every listener receives this menu so it can reach the launcher when clicked.
					itemView.setOnClickListener(new BlurActivityClickListener(
							this));
					break;

				case 1: // 设置壁纸

					// Slot keys are not consecutive: slots 0 and 2 to 6 use keys 10 to 15 in
					// order, while this slot uses 32 and the restart slot uses 33.
					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[32]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_wallpaper);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new WallpaperClickListener(
							this));

					break;

				case 2: // 软件管理

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[11]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_software_manage);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new SoftMgrClickListener(this));

					break;

				case 3: // 种类管理

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[12]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_icon_group_manage);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new CategoryManagerClickListener(
							this));

					break;

				case 4: // 分享

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[13]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_share);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new ShareClickListener(this));
					break;

				case 5: // 系统设置

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[14]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_setting);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new SystemSettingsClickListener(
							this));

					break;

				case 6: // 熊猫桌面设置

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[15]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_panda_setting);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new PandaSettingClickListener(
							this));

					break;

				case 7: // 重启桌面

					drawable = ThemeResourceFactory.getInstance().getThemeDb()
							.getDrawable(ThemeConstants.themeResKeys[33]);
					drawable = IconUtils.createIconDrawable(drawable, launcher);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					textView.setText(R.string.launcher_menu_launcher_restart);
					iconImageView.setImageDrawable(drawable);
					itemView.setOnClickListener(new RestartClickListener(this));

					break;

				}

				// Every slot also gets the item key listener, whatever its case, so a MENU press
				// while an item has focus closes the popup.
				itemView.setOnKeyListener(new MenuItemKeyListener(this));

			}

			// 这里关键是要给menuView设置Fouse事件
			menuView.setFocusable(true);
			menuView.setFocusableInTouchMode(true);
			// The root listener handles keys that reach the root while no item holds focus and
			// passes focus to the first item.
			menuView.setOnKeyListener(new MenuRootKeyListener(this));

		}
		// The show path runs on every open, not just the first, so height, background and focus
		// settings are applied again each time; a popup that is already showing is dismissed
		// instead.
		if (!popupWindow.isShowing()) {
			launcher.saveCellSnapshot();
			popupWindow.setHeight(DisplayUtils.dpToPx(launcher, 144.0F));
			popupWindow.setBackgroundDrawable(background);
			// A focusable popup takes key input, which the key listeners depend on; outside touch
			// is enabled so touches beyond the popup are reported to it.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// 设置菜单展开动画
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			// Anchored to the drag layer's window at bottom center with no offset; the popup fills
			// the width and is 144 dp high.
			popupWindow.showAtLocation(launcher.getDragLayer(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popupWindow.update();
		} else {
			// Dismiss keeps the popup and its views, so the next toggle shows them again without
			// rebuilding.
			popupWindow.dismiss();
		}
	}
}
