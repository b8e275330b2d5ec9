package com.nd.android.smarthome.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;

/**
 * Dialog 1, the add menu of an empty cell: shortcuts, system widgets, smart widgets, folders,
 * wallpaper and applications. Each choice goes on to its picker; the result comes back to
 * Launcher.onActivityResult.
 */
final class AddItemDialog implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	private final Launcher launcher;
	private AddItemAdapter adapter;

	AddItemDialog(Launcher launcher) {
		this.launcher = launcher;
	}

	final Dialog create() {
		adapter = new AddItemAdapter(launcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		builder.setTitle(launcher.getString(R.string.launcher_menu_add));
		builder.setAdapter(adapter, this);
		builder.setInverseBackgroundForced(true);
		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		launcher.waitingForResult = false;
		cleanup();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		launcher.getWorkspace().setAllowLongPress(true);
	}

	private void cleanup() {
		try {
			launcher.dismissDialog(1);
		} catch (Exception e) {
			// Not shown any more.
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		cleanup();
		switch (((AddItem) adapter.getItem(which)).actionTag) {
		case 0:
			launcher.pickShortcut(7);
			break;
		case 1: {
			int appWidgetId = launcher.getAppWidgetHost().allocateAppWidgetId();
			Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			launcher.startActivityForResult(pickIntent, 9);
			break;
		}
		case 2:
			// No result comes back from this menu; its catalog rows ask for one themselves.
			launcher.waitingForResult = false;
			SmartWidgetDialog.showSmartWidgetDialog(launcher);
			break;
		case 3: {
			// One extra entry, group_folder, creates an empty user folder (request 8).
			Bundle bundle = new Bundle();
			ArrayList<String> names = new ArrayList<String>();
			names.add(launcher.getString(R.string.group_folder));
			bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, names);
			ArrayList<Intent.ShortcutIconResource> icons = new ArrayList<Intent.ShortcutIconResource>();
			icons.add(Intent.ShortcutIconResource.fromContext(launcher, R.drawable.ic_launcher_folder));
			bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icons);
			Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
			pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(
					"android.intent.action.CREATE_LIVE_FOLDER"));
			pickIntent.putExtra(Intent.EXTRA_TITLE, launcher.getText(R.string.group_live_folders));
			pickIntent.putExtras(bundle);
			launcher.startActivityForResult(pickIntent, 8);
			break;
		}
		case 4:
			launcher.pickWallpaper();
			break;
		case 5: {
			Intent intent = new Intent(launcher,
					com.nd.android.smarthome.activity.shortcut.AppSoftShortCutActivity.class);
			intent.putExtra("count", launcher.countVacantCells());
			launcher.startActivityForResult(intent, 20);
			break;
		}
		default:
			break;
		}
	}
}
