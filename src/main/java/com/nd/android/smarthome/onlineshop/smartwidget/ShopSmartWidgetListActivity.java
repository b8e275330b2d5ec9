/*
 * Lists the online skins for one smart widget in a grid and opens a detail screen for a tapped
 * skin. onCreate reads the title, tag and package-name extras and binds SkinGridAdapter to a fresh
 * static skinList. When the network is up it starts ListLoadTask on a thread; otherwise it hides
 * the wait view and shows a toast. loadSkins fills skinList through the handler and queues
 * thumbnail downloads on a ten-thread pool, which onDestroy shuts down.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.smartwidget.LocalSmartWidgetSkinActivity;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopSmartWidgetListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 系统上下文
	 */
	private Context context;
	/**
	 * 网络是否可用
	 */
	boolean online;
	/**
	 * 类别标签
	 */
	private int tag;
	/**
	 * 包名
	 */
	private String packageName;
	/**
	 * 网格视图
	 */
	private GridView gridView;
	
	View waitLayout;
	SkinGridAdapter adapter;

	Handler handler = new ListUpdateHandler(this);
	boolean destroyed = false;
	/**
	 * At most ten thumbnails download at once; any further tasks wait in the pool's queue.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(10);
	
	/**
	 * Shared with ShopSmartWidgetSkinDetailActivity, which indexes it by the itemPos extra. It is
	 * replaced by a new list on each onCreate, so an open detail screen keeps the list it took.
	 */
	public static List skinList;

	/**
	 * 获取皮肤列表，并为每项提交缩略图下载任务
	 * The skins are added to skinList on the UI thread, where the grid reads it.
	 */
	static void loadSkins(ShopSmartWidgetListActivity activity) {
		// A null or empty fetch adds nothing, and the destroyed check stops queueing downloads
		// and adding skins once the screen is gone.
		String thumbDir = FileUtils.ensureDirectory(WidgetConstants.thumbCacheDir);
		List skins = SmartWidgetRepository.fetchWidgetList(activity.online);
		final List pageSkins = new ArrayList();
		if (skins != null && skins.size() != 0) {
			for (SkinInfo skin : (List<SkinInfo>) skins) {
				if (activity.destroyed) {
					return;
				}
				URL thumbUrl = skin.logoUrl;
				// logoUrl must be non-null, or toString throws here and aborts the whole loading
				// run.
				String imageFileName = FileUtils.getFileName(thumbUrl.toString(), false);
				pageSkins.add(skin);
				try {
					activity.executor.execute(new ImageDownloadTask(activity, thumbUrl, skin, imageFileName, thumbDir));
				} catch (RejectedExecutionException e) {
					// the pool is shut down once the activity is destroyed
				}
			}
		}
		// Posted before ListLoadTask's message 0, so the skins are in the list when the grid is
		// refreshed.
		activity.handler.post(new Runnable() {
			public void run() {
				skinList.addAll(pageSkins);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.online_shop_return:
				finish();
				break;
			case R.id.online_shop_local_smart_widget_button:
				startActivity(new Intent(context, LocalSmartWidgetSkinActivity.class));
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_smart_widget_list_activity);
		context = this;
		online = NetworkUtils.isNetworkAvailable(context);
		// tag defaults to 0 when the extra is absent; packageName may be null and is passed
		// unchanged to the detail screen.
		tag = getIntent().getIntExtra("smart_widget_tag", 0);
		packageName = getIntent().getStringExtra("smart_widget_package_name");
		String smartWidgetName = getIntent().getStringExtra("smart_widget_name");
		
		TextView textView = (TextView) findViewById(R.id.online_shop_smart_widget_title_text);
		textView.setText(smartWidgetName);
		
		findViewById(R.id.online_shop_return).setOnClickListener(this);
		findViewById(R.id.online_shop_local_smart_widget_button).setOnClickListener(this);

		waitLayout = findViewById(R.id.wait_layout2);
		gridView = (GridView) findViewById(R.id.shop_smart_widget_grid);
		
		// The adapter holds this same list instance, so skins added to skinList later are what the
		// grid reads.
		skinList = new ArrayList();
		adapter = new SkinGridAdapter(context, skinList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		// Checks the network again here instead of using online; with no network nothing is loaded
		// and the grid stays empty.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			waitLayout.setVisibility(View.GONE);
		} else {
			new Thread(new ListLoadTask(this)).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Set before shutdown so loadSkins stops at its next check.
		destroyed = true;
		executor.shutdown();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes skinList directly, the same index the adapter uses for ids, and is sent
		// on as itemPos.
		SkinInfo info = (SkinInfo)skinList.get(position);
		if(info != null) {
			Intent intent = new Intent(context, ShopSmartWidgetSkinDetailActivity.class);
			intent.putExtra("itemPos", position);
			intent.putExtra("packageName", packageName);
			startActivity(intent);
		}
	}
}
