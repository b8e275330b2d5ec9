/*
 * Lists the locally stored skins for one widget package in a grid and lets the user apply or
 * delete them. onCreate reads the package name and title from the launching intent, registers
 * SkinActionReceiver for the delete, download and apply broadcasts, and wires the grid to its
 * adapter. It then starts a thread that loads the skins and hands them to the handler. Tapping a
 * skin opens an operation dialog driven by SkinOperationListener; the package-visible fields are
 * the state that those helper classes read and update.
 */
package com.nd.android.smarthome.activity.theme.smartwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.smartwidget.ShopSmartWidgetActivity;

public class LocalSmartWidgetSkinListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Skin id last read from ConfigPrefs under packageName; SkinActionReceiver compares deleted
	 * ids against it.
	 */
	int currentSkinId;
	Context context;
	GridView skinGrid;
	TextView noDataTitle;
	String packageName;
	LayoutInflater layoutInflater;	
	/**
	 * Created while the activity object is constructed, so it is bound to the looper of that
	 * thread, which for an activity is the main thread.
	 */
	Handler handler = new LocalSkinHandler(this);
	private SkinActionReceiver skinReceiver = new SkinActionReceiver(this);
	
	
	//--UI
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_skin_local_layout);		
		
		this.context = this;
		// Must be set before the load thread starts, because the skins are queried by this value.
		this.packageName = getIntent().getStringExtra("packageName");
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("nd.smarthome.widget.skin.delete");
		intentFilter.addAction("nd.smarthome.widget.skin.download");
		intentFilter.addAction("nd.smarthome.widget.skin.apply");		
		// Registered here and unregistered in onDestroy, so broadcasts update the grid only while
		// the activity exists.
		registerReceiver(skinReceiver, intentFilter);

		String smartWidgetName = getIntent().getStringExtra("smart_widget_name");
		TextView smartWidgetTitle = (TextView)findViewById(R.id.widget_skin_local_skin_title);
		smartWidgetTitle.setText(smartWidgetName);				
       
        this.findViewById(R.id.online_shop_back_return).setOnClickListener(this);
        this.findViewById(R.id.local_smart_widget_title_button).setOnClickListener(this);

		
		//skin grid
        this.noDataTitle = (TextView)this.findViewById(R.id.widget_skin_local_no_data_title);		
		this.skinGrid = (GridView)this.findViewById(R.id.widget_skin_local_skin_list);
		skinGrid.setOnItemClickListener(this);
		
		// The adapter must be in place before the load thread runs, because the handler casts
		// getAdapter to LocalSmartWidgetSkinAdapter.
		LocalSmartWidgetSkinAdapter gridAdapter = new LocalSmartWidgetSkinAdapter(this);
		skinGrid.setAdapter(gridAdapter);
		
		layoutInflater = this.getLayoutInflater();
		
		new Thread(new LoadSkinsRunnable(this)).start();

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	
		unregisterReceiver(skinReceiver);
	}




	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.online_shop_back_return:
			finish();
			break;
		case R.id.local_smart_widget_title_button:
			Intent intent = new Intent(this.context, ShopSmartWidgetActivity.class);
			startActivity(intent);			
		}
		
	}



	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		LocalSmartWidgetSkinAdapter adapter = (LocalSmartWidgetSkinAdapter)this.skinGrid.getAdapter();
		SkinItem selectedItem = (SkinItem)adapter.getItem(position);
		final int skinId = selectedItem.getId();
		final SkinOperationListener listener = new SkinOperationListener(this,selectedItem,skinId);
		
        // setItems passes the chosen row index to the listener: 0 applies the skin and 1 asks to
        // delete it.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setItems(R.array.select_dialog_widget_skin_operate_type, listener)
                .create();
        if (alertDialog != null) {
            alertDialog.show();
        }		
	}
	
}
