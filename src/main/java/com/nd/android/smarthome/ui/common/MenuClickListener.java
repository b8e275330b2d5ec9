/*
 * Handles taps on a launcher menu item by dispatching on the item's row. Row 10 toggles fullscreen
 * together with its stored preference, and row 11 toggles the workspace layer's visibility. Rows
 * 12 and 14 open one-key screen-off or silent-camera activities that live in separate packages,
 * and row 13 switches the flashlight. For the two external actions, a missing package shows a
 * confirm dialog instead of a launch. Any other row does nothing.
 */
package com.nd.android.smarthome.ui.common;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.utils.AppUtils2;

final class MenuClickListener implements android.view.View.OnClickListener
{

	private final com.nd.android.smarthome.model.LauncherItem menuItem;
	private final Launcher launcher;

	MenuClickListener(com.nd.android.smarthome.model.LauncherItem item, Launcher launcher)
	{
		menuItem = item;
		this.launcher = launcher;
	}

	public final void onClick(View v)
	{
		if (menuItem.row == 10)
		{
			Window window = launcher.getWindow();
			// The stored dock flag decides the direction, and the preference and window flag
			// change together so they stay in step: false becomes true with fullscreen set, and
			// true becomes false with fullscreen cleared.
			if (!ConfigPrefs.getInstance().isDockSurfaceStatus())
			{
				com.nd.android.smarthome.core.ConfigPrefs
						.getInstance()
						.setDockSurfaceStatus(true);
				window
						.setFlags(
								android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
								android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				com.nd.android.smarthome.core.ConfigPrefs
						.getInstance()
						.setDockSurfaceStatus(false);
				window
						.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		else if (menuItem.row == 11)
		{
			computeFlagforWorkspaceFlip(launcher);
		}
		else if (menuItem.row == 12)
		{
			switchOnerKeyOffScreen(launcher);
		}
		else if (menuItem.row == 13)
		{
			com.nd.android.smarthome.utils.FlashlightController.getInstance()
					.switchFlashlight(launcher);
		}
		else if (menuItem.row == 14)
		{
			switchOnerKeySilentCamera(launcher);
		}
	}

	private void computeFlagforWorkspaceFlip(Launcher launcher)
	{
		// Only VISIBLE counts as shown, so a GONE or INVISIBLE layer becomes VISIBLE; the result
		// is mirrored in the shared AppEnvironment.workspaceVisible flag.
		if (launcher.workspaceLayer.getVisibility() == android.view.View.VISIBLE)
		{
			launcher.workspaceLayer
					.setVisibility(android.view.View.INVISIBLE);
			AppEnvironment.workspaceVisible = false;
		}
		else
		{
			launcher.workspaceLayer.setVisibility(android.view.View.VISIBLE);
			AppEnvironment.workspaceVisible = true;
		}
	}

	private void switchOnerKeyOffScreen(Launcher activity)
	{
		// When the package is absent, the confirm button of the dialog goes to
		// OnekeyOffScreenListener; otherwise the activity is started by explicit component name.
		if (!AppUtils2.isPackageInstalled(
				activity,
				"com.nd.android.surfaceaction.offscreen"))
		{
			DialogFactory
					.createConfirmDialog(
							R.string.dock_dialog_surface_offscreen_title,
							R.string.dock_dialog_surface_offscreen_install,
							activity,
							new OnekeyOffScreenListener(activity),
							R.string.common_button_confirm,
							R.string.common_button_cancel)
					.show();
		}
		else
		{
			// A failed start, for example when the named activity cannot be resolved, is caught
			// and printed so the tap does not crash the launcher.
			try
			{
				ComponentName name = new ComponentName(
						"com.nd.android.surfaceaction.offscreen",
						"com.nd.android.surfaceaction.offscreen.OneKeyOffScreenActivity");
				Intent intent = new Intent();
				intent.setComponent(name);
				intent.setAction(Intent.ACTION_VIEW);
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void switchOnerKeySilentCamera(Launcher activity)
	{
		// Uses the same install check and explicit launch as the screen-off path, for the
		// silent-camera package and its OneKeyTakePicActivity.
		if (!AppUtils2.isPackageInstalled(
				activity,
				"com.nd.android.surfaceaction.silentcamera"))
		{
			DialogFactory
					.createConfirmDialog(
							R.string.dock_dialog_surface_silentcamera_title,
							R.string.dock_dialog_surface_silentcamera_install,
							activity,
							new OnekeySilentCameraListener(activity),
							R.string.common_button_confirm,
							R.string.common_button_cancel)
					.show();
		}
		else
		{
			try
			{
				ComponentName name = new ComponentName(
						"com.nd.android.surfaceaction.silentcamera",
						"com.nd.android.surfaceaction.silentcamera.OneKeyTakePicActivity");
				Intent intent = new Intent();
				intent.setComponent(name);
				intent.setAction(Intent.ACTION_VIEW);
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
