/*
 * Builds the dock's add-item menu dialog from a DockTypeAdapter and carries out the chosen row. A
 * row can pick an application through an activity result, pick a shortcut, open a second chooser
 * of surface actions, or remove the dock slot's item. createDialog must be called first because it
 * stores the Launcher that every other method uses. Each click or cancel first clears the
 * launcher's waitingForResult flag and dismisses the dialog registered as MENU_DLG_ADD_DOCKITEM.
 */
package com.nd.android.smarthome.ui.dockbar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.Launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DockbarMenuDialog implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{
	/**
	 * Exceptions from the Launcher calls are caught and ignored, so a click still goes on to its
	 * action when the dismiss fails.
	 */
	private void dismissDialog()
	{
		try {
		launcher.waitingForResult = false ;
		launcher.dismissDialog(DockbarStubs.MENU_DLG_ADD_DOCKITEM);
		} catch (Exception e) {
		}
	}

	private Launcher launcher;

	private DockTypeAdapter adapter;

	public Dialog createDialog(Launcher launcher)
	{
		this.launcher = launcher;
		this.adapter = new DockTypeAdapter(launcher);
		AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
		builder.setTitle(launcher.getString(R.string.dock_dialog_add_item));
        // The adapter's row order fixes the which index that onClick switches on.
        builder.setAdapter(adapter, this );
        builder.setInverseBackgroundForced(true);
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		dialog.setOnShowListener(this);
		return dialog;
	}

	public void onCancel(DialogInterface dialog)
	{
		dismissDialog();
	}

	/**
	 * The menu is dismissed before any action starts. {@code which} is the chosen row; rows 0 to 3 each
	 * start one action and any other index does nothing.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		dismissDialog();
		Intent intent ;
		switch ( which )
		{
		case 0 :
			// the Launcher starts the activity, its result comes back to the Launcher
			intent = new Intent(launcher,com.nd.android.smarthome.activity.dockbar.SelectApplicationActivity.class) ;
			launcher.startActivityForResult(intent, DockbarStubs.START_ACTIVITY_FOR_SELECTED_APPLICATION);

			break;		
		case 1 : 
			// The request code START_ACTIVITY_FOR_CHOOSING (16) lets the Launcher tell this result
			// apart from the application pick, which uses 18.
			launcher.pickShortcut(DockbarStubs.START_ACTIVITY_FOR_CHOOSING);
			break;
		case 2 : 
			   // surface chooser dialog
				Context cxt = launcher ;
				// The dockbar is handed to the chooser's listener, so the chosen surface action is
				// applied to the launcher's SmartDockbar.
				SmartDockbar dockbar = launcher.dockbar ;
		        Resources r = cxt.getResources();
		        
		        // Each row map holds a title string and a drawable resource id under the two keys
		        // that the SimpleAdapter below binds.
		        Map<String, Object> statusBarRow = new HashMap<String, Object>(2);
		        statusBarRow.put("title", r.getString(R.string.dock_dialog_surface_statu_bar));
		        statusBarRow.put("icon", R.drawable.dock_surface_statu_bar);

		        Map<String, Object> workspaceRow = new HashMap<String, Object>(2);
		        workspaceRow.put("title", r.getString(R.string.dock_dialog_surface_worspace));
		        workspaceRow.put("icon", R.drawable.dock_surface_workspace);

		        Map<String, Object> lockRow = new HashMap<String, Object>(2);
		        lockRow.put("title", r.getString(R.string.dock_dialog_surface_lock));
		        lockRow.put("icon", R.drawable.dock_surface_lock);
		        
		        Map<String, Object> lightRow = new HashMap<String, Object>(2);
		        lightRow.put("title", r.getString(R.string.dock_dialog_surface_light));
		        lightRow.put("icon", R.drawable.dock_surface_light);

		        Map<String, Object> cameraRow = new HashMap<String, Object>(2);
		        cameraRow.put("title", r.getString(R.string.dock_dialog_surface_camera));
		        cameraRow.put("icon", R.drawable.dock_surface_camera);

		        // Only statusBarRow to lightRow are added, so the chooser shows four entries in this order,
		        // and SurfaceActionClickListener receives the index in that order.
		        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(2);
		        data.add(statusBarRow);
		        data.add(workspaceRow);
		        data.add(lockRow);
		        data.add(lightRow);

		        // SimpleAdapter binds "title" to the tv_folderName text view and "icon" to the
		        // im_folder image view of list_icon_text, and it sets the image from the int
		        // resource id.
		        ListAdapter adapter = new SimpleAdapter(cxt, data, R.layout.list_icon_text,
		                    new String[] { "title", "icon" }, new int[] { R.id.tv_folderName, R.id.im_folder });
		        Log.i("com.nd.android.smarthome", "openMainDockSeletorDialog");
		        // The chooser is a plain AlertDialog shown directly rather than a dialog managed
		        // by the Launcher's dialog ids, so dismissDialog does not touch it.
		        new AlertDialog.Builder(cxt)
		            .setTitle(R.string.dock_dialog_add_item)
		            .setAdapter(adapter, new SurfaceActionClickListener(dockbar)).create().show();
	        break;
		case 3 :
			
			// Removal is delegated to the launcher's dockbar. No slot is passed, so the dockbar
			// decides which item goes.
			launcher.dockbar.removeSlotItem();
			
			
			break;
		}	
	}

	public void onDismiss(DialogInterface dialog)
	{
	}

	public void onShow(DialogInterface dialog)
	{
	}
}
