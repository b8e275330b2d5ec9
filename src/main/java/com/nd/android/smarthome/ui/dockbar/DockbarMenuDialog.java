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
        builder.setAdapter(adapter, this );
        builder.setInverseBackgroundForced(true);
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		dialog.setOnShowListener(this);
		return dialog;
	}

	public void onCancel(DialogInterface paramDialogInterface)
	{
		dismissDialog();
	}

	/**
	 * The menu is dismissed before any action starts. paramInt is the chosen row; rows 0 to 3 each
	 * start one action and any other index does nothing.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		dismissDialog();
		Intent i ;
		switch ( paramInt )
		{
		case 0 :
			// the Launcher starts the activity, its result comes back to the Launcher
			i = new Intent(launcher,com.nd.android.smarthome.activity.dockbar.SelectApplicationActivity.class) ;
			launcher.startActivityForResult(i, DockbarStubs.START_ACTIVITY_FOR_SELECTED_APPLICATION);

			break;		
		case 1 : 
			// The shortcut pick result comes back to the Launcher under
			// START_ACTIVITY_FOR_CHOOSING.
			launcher.pickShortcut(DockbarStubs.START_ACTIVITY_FOR_CHOOSING);
			break;
		case 2 : 
			   // surface chooser dialog
				Context cxt = launcher ;
				SmartDockbar dkb = launcher.dockbar ;
		        Resources r = cxt.getResources();
		        
		        // Each row map needs the keys "title" and "icon" to match the from-array of the
		        // SimpleAdapter below; "icon" holds a drawable resource id.
		        Map<String, Object> data1 = new HashMap<String, Object>(2);
		        data1.put("title", r.getString(R.string.dock_dialog_surface_statu_bar));
		        data1.put("icon", R.drawable.dock_surface_statu_bar);

		        Map<String, Object> data2 = new HashMap<String, Object>(2);
		        data2.put("title", r.getString(R.string.dock_dialog_surface_worspace));
		        data2.put("icon", R.drawable.dock_surface_workspace);

		        Map<String, Object> data3 = new HashMap<String, Object>(2);
		        data3.put("title", r.getString(R.string.dock_dialog_surface_lock));
		        data3.put("icon", R.drawable.dock_surface_lock);
		        
		        Map<String, Object> data4 = new HashMap<String, Object>(2);
		        data4.put("title", r.getString(R.string.dock_dialog_surface_light));
		        data4.put("icon", R.drawable.dock_surface_light);

		        Map<String, Object> data5 = new HashMap<String, Object>(2);
		        data5.put("title", r.getString(R.string.dock_dialog_surface_camera));
		        data5.put("icon", R.drawable.dock_surface_camera);

		        // Only data1 to data4 are added, so the chooser shows four entries in this order,
		        // and SurfaceActionClickListener receives the index in that order.
		        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(2);
		        data.add(data1);
		        data.add(data2);
		        data.add(data3);
		        data.add(data4);

		        // Keys and view ids pair by array position: "title" goes to the text view and
		        // "icon" to the image view.
		        ListAdapter adapter = new SimpleAdapter(cxt, data, R.layout.list_icon_text,
		                    new String[] { "title", "icon" }, new int[] { R.id.tv_folderName, R.id.im_folder });
		        Log.i("com.nd.android.smarthome", "openMainDockSeletorDialog");
		        new AlertDialog.Builder(cxt)
		            .setTitle(R.string.dock_dialog_add_item)
		            .setAdapter(adapter, new SurfaceActionClickListener(dkb)).create().show();
	        break;
		case 3 :
			
			// Row 3 removes the item from the dock slot instead of adding one.
			launcher.dockbar.removeSlotItem();
			
			
			break;
		}	
	}

	public void onDismiss(DialogInterface paramDialogInterface)
	{
	}

	public void onShow(DialogInterface paramDialogInterface)
	{
	}
}
