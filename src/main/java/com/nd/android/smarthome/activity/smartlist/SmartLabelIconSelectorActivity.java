/*
 * Grid screen for choosing a group icon. The grid adapter is bound to the empty icons list first.
 * IconLoader, posted to the main-thread handler, fills that list and refreshes the grid once
 * onCreate has returned. Clicks go to LabelItemClickListener, and the window blurs what is behind
 * it.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.GridView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能分组，列表项图标选择器
 * */
public class SmartLabelIconSelectorActivity extends Activity {

	private GridView gridView;
	List icons = new ArrayList();
	IconListAdapter adapter;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartlabel_icon_selector);
		gridView = (GridView) findViewById(R.id.myGrid);
		adapter = new IconListAdapter(this, this, icons);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new LabelItemClickListener(this));
		handler.post(new IconLoader(this));
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

}
