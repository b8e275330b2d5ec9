/*
 * Lets the user choose which installed app the shake gesture will open. If the app list is not
 * loaded yet, onCreate starts an AppLoadRunnable on a new thread. sortAndShowApps builds the
 * sorted entries and posts an AppListRefreshRunnable through the activity's handler. The title
 * names the current shake app only when one is stored and its package is still installed. Tapping
 * a row replaces the contents of the shake_it_up_app table with that app, shows a toast and closes
 * the screen.
 */
package com.nd.android.moborobo.home.activity.shake;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.SmartListActivity;
import com.nd.android.moborobo.home.activity.dockbar.DockAdapter;
import com.nd.android.moborobo.home.activity.dockbar.SortableAppItem;
import com.nd.android.moborobo.home.activity.dockbar.SortableAppItemComparator;
import com.nd.android.moborobo.home.activity.smartlist.SmartListAdapter;
import com.nd.android.moborobo.home.iconstore.DatabaseHelper;
import com.nd.android.moborobo.home.iconstore.shake.ShakeAppResolver;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.launcher.LauncherModel2;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.text.SortKeyUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 选择摇摇乐应用列表
 */
public class SelectApplicationActivity extends SmartListActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * 启动器模型
	 */
	LauncherModel2 launcherModel;
	
	/**
	 * 应用适配器
	 */
	DockAdapter dockAdapter;

	ListView letterIndexList;

	TextView letterIndexText;

	private TextView titleText;

	/**
	 * Created while the activity is constructed, so posted runnables run on the main thread's
	 * looper.
	 */
	Handler handler = new Handler();

	private LetterIndexTouchListener touchListener = new LetterIndexTouchListener(this);

	/**
	 * 为载入的应用生成排序项，排序后交给界面线程显示
	 */
	static void sortAndShowApps(SelectApplicationActivity activity, List list) {
		// Sorting happens on whatever thread calls this method, and only the refresh is posted to
		// the handler. Each entry's sort key comes from SortKeyUtils applied to its title. The
		// sorted vector is passed to AppListRefreshRunnable.
		Vector<SortableAppItem> items = new Vector<SortableAppItem>();
		// Unchecked cast: an element that is not an AppEntry throws ClassCastException here.
		for (AppEntry entry : (List<AppEntry>) list) {
			SortableAppItem item = new SortableAppItem();
			item.appInfo = entry;
			item.setSortKey(SortKeyUtils.toSortKey(entry.title.toString()));
			items.add(item);
		}
		Collections.sort(items, new SortableAppItemComparator());
		activity.handler.post(new AppListRefreshRunnable(activity, items));
	}

	@Override
	protected final void showLoadingState() {
		super.showLoadingState();
	}

	@Override
	protected final void hideLoadingState() {
		super.hideLoadingState();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LauncherApplication launcherApplication = (LauncherApplication) getApplication();
		launcherModel = launcherApplication.iconCache;
		dockAdapter = new DockAdapter(this);
		setContentView(R.layout.activity_select_appliation);
		// Loading starts only when isDataLoaded is false, so a screen that already has data does
		// not start a second loader thread.
		if(!isDataLoaded()){
			super.showLoadingState();
			AppLoadRunnable appLoadRunnable  = new AppLoadRunnable(this);
			Thread t = new Thread(appLoadRunnable);
			t.start();
		}
		dockAdapter.notifyDataSetChanged();
		// 字母索引列表
		letterIndexList = (ListView) findViewById(R.id.list_letter_index);
		letterIndexList.setOnTouchListener(touchListener);
		letterIndexList.setDivider(null);
		letterIndexList.setFocusable(false);
		// 显示字母
		letterIndexText = (TextView) findViewById(R.id.txt_letter_index);
		getListView().getHeight();
		final SmartListAdapter adapter = new SmartListAdapter(this);
		letterIndexList.setAdapter(adapter);
		getListView().setOnItemClickListener(this);
		findViewById(R.id.select_app).setBackgroundColor(getResources().getColor(R.color.transparent_black));
		
		titleText = (TextView)findViewById(R.id.title);
		
		// Index 0 is used as the display name and index 1 as the package name. The stored choice
		// is shown only while that package is installed.
		String[] shakeAppInfo = ShakeAppResolver.getShakeAppInfo(this);
		if(shakeAppInfo == null||!PackageUtils.isPackageInstalled(this, shakeAppInfo[1])){
			// 如果当前没有设置摇摇乐应用，显示普通标题
			titleText.setText(getString(R.string.shake_a_shake_choose_app_title));
		}else{
			// 如果已经设置了摇摇乐应用，则显示出当前设置的应用
			String title = getString(R.string.shake_a_shake_choose_current_app).replace("{1}", shakeAppInfo[0]);
			titleText.setText(title);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
		// The row object is the SortableAppItem built in sortAndShowApps, so its appInfo carries
		// the title and component to store.
		SortableAppItem item = (SortableAppItem)getListView().getItemAtPosition(position);
		AppEntry info = item.appInfo;
		Cursor c = null;
		DatabaseHelper helper = null;
		try{
			helper = new DatabaseHelper(this);
			c = helper.query("select * from shake_it_up_app");
			// Existing rows are deleted before the insert, so after a successful tap the table
			// holds just the app chosen last.
			if(c.getCount()>0)
				helper.execSQL("delete from shake_it_up_app");
			helper.execSQLWithArgs("insert into shake_it_up_app(name,pkg_name,cls_name) values(?,?,?)",
					new String[]{info.title.toString()
									,info.componentName.getPackageName()
									,info.componentName.getClassName()}
					);
		}catch(Exception e){
			e.printStackTrace();
			// On any database error the method returns here, so no toast is shown and the screen
			// stays open.
			return;
		}finally{
			// Cursor and helper are closed in finally, so they are released even when the query or
			// an insert throws. A failure is printed and the activity stays open without the toast.
			if(c != null){
				c.close();
			}
			if(helper != null){
				helper.close();
			}
		}
		// This runs only after the insert succeeds. The "{1}" placeholder is replaced by the
		// chosen title before the activity finishes.
		Toast.makeText(this, getString(R.string.shake_a_shake_choose).replace("{1}", info.title), Toast.LENGTH_SHORT).show();
		finish();
	}
}
