package com.nd.android.smarthome.theme;

/**
 * 摇一摇换主题的开关。
 */
public final class FeatureFlags {
	/**
	 * Turned off by DesktopLayoutSwitcher when the assets hold no res_shake_theme_N.zip.
	 */
	public static boolean shakeThemeEnabled = true;

	/**
	 * Ids of the bundled shake themes start with "res_shake_theme_", e.g. "res_shake_theme_0/NOID".
	 */
	public static boolean isShakeThemeId(String themeId) {
		return themeId != null && themeId.startsWith("res_shake_theme_");
	}
}
