/*
 * Reads the package and resource arrays from the launching intent, resolves the package's
 * drawables through PandaWidgetResolver and shows one preview per layout entry. A tap broadcasts
 * the chosen entry and closes the screen.
 */
package com.nd.android.smarthome.widget.pandawidget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.widget.pandawidget.PandaWidgetResolver;

/**
 * Started by the Launcher (request 15) with the result of a catalog widget's activity: extras
 * widget_name, widget_package and the int arrays widget_layout_resource and
 * widget_preview_resource. Lists the previews of that package's widgets; the one tapped is placed
 * on the desktop through the nd.panda.custom.widget broadcast.
 */
public class WidgetChoose extends Activity {
	private String widgetPackage;
	private int[] layouts;
	private int[] previews;
	private PandaWidgetResolver resolver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_choose);
		Intent data = getIntent();
		widgetPackage = data.getStringExtra("widget_package");
		layouts = data.getIntArrayExtra("widget_layout_resource");
		previews = data.getIntArrayExtra("widget_preview_resource");
		// Previews are optional; without a package or layouts there is nothing to list.
		if (widgetPackage == null || layouts == null) {
			finish();
			return;
		}
		try {
			// Fails when the package cannot be resolved, for example when it is not installed.
			resolver = new PandaWidgetResolver(this, widgetPackage);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		((TextView) findViewById(R.id.title)).setText(data.getStringExtra("widget_name"));
		ListView list = (ListView) findViewById(R.id.listview);
		list.setAdapter(new BaseAdapter() {
			// The list length follows layouts; previews may be shorter.
			public int getCount() {
				return layouts.length;
			}

			public Object getItem(int position) {
				return Integer.valueOf(layouts[position]);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is and only its drawable replaced.
				ImageView view = convertView == null ? new ImageView(WidgetChoose.this) : (ImageView) convertView;
				view.setAdjustViewBounds(true);
				// Positions beyond the previews array get an empty image instead of an index
				// error.
				if (previews != null && position < previews.length) {
					view.setImageDrawable(resolver.getDrawable(previews[position]));
				} else {
					view.setImageDrawable(null);
				}
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped entry of widget_layout_resource goes out as pandaWidgetXmlRes, with
				// this app's package as home.
				Intent intent = new Intent("nd.panda.custom.widget");
				intent.putExtra("type", 1);
				intent.putExtra("packageName", widgetPackage);
				intent.putExtra("pandaWidgetXmlRes", layouts[position]);
				intent.putExtra("home", getPackageName());
				sendBroadcast(intent);
				finish();
			}
		});
	}
}
