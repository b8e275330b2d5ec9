/*
 * Lists the skins stored on the device for one smart widget, named by the "packageName" intent
 * extra, in a grid and lets the user act on a tapped skin through an options dialog. onCreate
 * wires the views, registers a receiver for skin delete, download and apply broadcasts, installs
 * an empty SkinAdapter and then starts a background SkinScanTask. loadSkins reads the skins and
 * posts them back as message 1, and refreshSkinList swaps them into the grid's adapter. The
 * receiver registered in onCreate is unregistered in onDestroy, so the two calls must stay paired.
 */
package com.nd.android.moborobo.home.activity.theme.smartwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import com.nd.android.moborobo.home.onlineshop.smartwidget.ShopSmartWidgetActivity;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class LocalSmartWidgetSkinListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	Context context;
	
	String packageName;
	//接收皮肤删除、下载、应用的广播
	private SkinActionReceiver skinReceiver = new SkinActionReceiver(this);
	
	GridView skinGrid;
	int skinCount;
	
	Handler handler = new SkinUiHandler(this);
	LayoutInflater inflater;
	TextView noDataTitle;

	/**用新的皮肤列表替换适配器中的数据*/
	static void refreshSkinList(LocalSmartWidgetSkinListActivity activity, List list) {
		// The grid's adapter must be the SkinAdapter installed in onCreate, or the cast fails;
		// clearing before adding replaces the contents, so repeated loads don't pile up duplicate
		// entries.
		SkinAdapter adapter = (SkinAdapter) activity.skinGrid.getAdapter();
		adapter.clearItems();
		adapter.addItems(list);
		adapter.notifyDataSetChanged();
	}

	/**读取本地皮肤，结果通过handler发回界面线程*/
	static void loadSkins(LocalSmartWidgetSkinListActivity activity) {
		// Does no view work, so it can run off the UI thread; the list travels as the message
		// object with what = 1 instead of touching the grid here.
		List list = new LocalSkinLoader(activity.context).load(activity.packageName);
		activity.handler.obtainMessage(1, list).sendToTarget();
	}
			
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.online_shop_back_return:
				this.finish();
				break;
			case R.id.local_smart_widget_title_button: // 切换到在线店面皮肤列表
				this.startActivity(new Intent(this.context, ShopSmartWidgetActivity.class));
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_skin_local_layout);
		context = this;
		
		this.packageName = getIntent().getStringExtra("packageName");
		
		//监听下载、应用、删除动作
        IntentFilter filter = new IntentFilter();
        filter.addAction("nd.smarthome.widget.skin.delete");
        filter.addAction("nd.smarthome.widget.skin.download");
        filter.addAction("nd.smarthome.widget.skin.apply");
        // Registered once per create; onDestroy unregisters this same instance, so creating a
        // second receiver here would leave one registered.
        this.registerReceiver(skinReceiver, filter);
		
		String sname = getIntent().getStringExtra("smart_widget_name");
		TextView tvTitle = (TextView) this.findViewById(R.id.widget_skin_local_skin_title);
		tvTitle.setText(sname);
		
		findViewById(R.id.online_shop_back_return).setOnClickListener(this);
		findViewById(R.id.local_smart_widget_title_button).setOnClickListener(this);
		
		noDataTitle = (TextView) this.findViewById(R.id.widget_skin_local_no_data_title);
		skinGrid = (GridView) this.findViewById(R.id.widget_skin_local_skin_list);
		skinGrid.setOnItemClickListener(this);
		// The adapter is installed before the scan thread starts, so the list posted back always
		// finds a SkinAdapter to fill.
		SkinAdapter adapter = new SkinAdapter(this);
		skinGrid.setAdapter(adapter);
		
		inflater = getLayoutInflater();
		
		// The skin read runs on its own thread so the UI is not blocked while local skins are
		// scanned.
		Thread t = new Thread(new SkinScanTask(this));
		t.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.skinReceiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id) {
		
		SkinAdapter adapter = (SkinAdapter) skinGrid.getAdapter();
		final SkinItem item = (SkinItem) adapter.getItem(position);
		// The item and its type are both handed to SkinOperateListener, so the operation picked
		// from the array can depend on the skin's type.
		int type = item.getType();
		
        Dialog dialog = new AlertDialog.Builder(this.context)
        .setItems(R.array.select_dialog_widget_skin_operate_type, new SkinOperateListener(this, item, type))
		.create();

		if (dialog != null) {
			dialog.show();
		}
	}
}
