/*
 * List screen where the user picks the app stored in the shake_it_up_app table. onCreate shows the
 * loading state and starts AppLoader on a worker thread. The loader posts AppListUpdater back
 * through uiHandler, which fills appAdapter and hides the loading state. The side letter index
 * jumps the list through LetterIndexTouchListener. Tapping an entry replaces the stored row with
 * that app's label, package and class, shows a toast and finishes the screen.
 */
package com.nd.android.smarthome.activity.shake;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.SmartListActivity;
import com.nd.android.smarthome.activity.dockbar.AppItem;
import com.nd.android.smarthome.activity.dockbar.AppListAdapter;
import com.nd.android.smarthome.activity.smartlist.IndexerListAdapter;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.sql.ShakeItUpQuery;
import com.nd.android.smarthome.utils.AppUtils2;

public class SelectApplicationActivity extends SmartListActivity implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * These package-private fields are read directly by AppLoader, AppListUpdater and
	 * LetterIndexTouchListener; letterIndexList and letterHint stay null until onCreate finds
	 * them, which the touch listener checks.
	 */
	ListView letterIndexList; // 字母索引列表
	TextView letterHint; // 字母索引提示
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted through it
	 * run on the UI thread.
	 */
	Handler uiHandler = new Handler();
	AppListAdapter appAdapter; // 普通应用列表适配器
	IconCache iconCache;
	private LetterIndexTouchListener letterTouchListener = new LetterIndexTouchListener(this);
	private TextView titleView;
	@Override
    protected final void showLoadingState() {
        super.showLoadingState();
    }

	@Override
    protected final void hideLoadingState() {
        super.hideLoadingState();
    }
	
    protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before AppLoader starts, because the loader reads iconCache from its own
		// thread.
		iconCache = ((LauncherApplication)getApplication()).iconCache;
		// 列表控件初始化
		appAdapter = new AppListAdapter(this);
		
		setContentView(R.layout.activity_select_appliation);
		// A loader is started only when isLoading() reports false, so a second load does not begin
		// while one is reported as running.
		if(!isLoading()) {
			super.showLoadingState();
			AppLoader appLoader = new AppLoader(this);
			(new Thread(appLoader)).start();				
		}
		appAdapter.notifyDataSetChanged();
		// The loader thread may already be running, but AppListUpdater reaches the main thread
		// only after onCreate returns, so the views assigned below are set before it uses them.
		letterIndexList = (ListView) findViewById(R.id.list_letter_index);
		// 字母索引列表初始设定
		letterIndexList.setOnTouchListener(letterTouchListener);
		letterIndexList.setDivider(null);
		letterIndexList.setFocusable(false);

		// 字母提示框
		letterHint = (TextView) findViewById(R.id.txt_letter_index);

		// 设置列表控件LIST
		ListView list = getListView();
		list.getHeight();
		IndexerListAdapter indexerAdapter = new IndexerListAdapter(this);
		letterIndexList.setAdapter(indexerAdapter);
		list.setOnItemClickListener(this);
		// 背景设定
		View selectAppView = findViewById(R.id.select_app);
		selectAppView.setBackgroundColor(getResources().getColor(R.color.transparent_black));
		titleView = (TextView) findViewById(R.id.title);
		
		String[] shakeItUpApps = ShakeItUpQuery.getShakeItUpApps(this);
		// Index 0 is used as the stored app name and index 1 as its package; the current-app title
		// appears only when a stored row exists and that package is still installed, otherwise the
		// generic prompt is shown.
		if(null == shakeItUpApps || !AppUtils2.isPackageInstalled(this, shakeItUpApps[1])) {
			titleView.setText(getString(R.string.shake_a_shake_choose_app_title));
		}else {
			String titleFormat = getString(R.string.shake_a_shake_choose_current_app);
			// The "{1}" placeholder in the format string is replaced by the stored app name.
			String title = titleFormat.replace("{1}", shakeItUpApps[0]);
			titleView.setText(title);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		AppItem item = (AppItem)getListView().getItemAtPosition(position);
		LauncherApplicationInfo info = item.info;
		Cursor cursor = null;
		DatabaseHelper helper = null;
		try {
			helper = new DatabaseHelper(this);
			// The table is emptied before the insert, so a successful tap leaves exactly one row:
			// the app just chosen.
			cursor = helper.query("select * from shake_it_up_app");
			if(cursor.getCount() > 0){
				helper.execSql("delete from shake_it_up_app");
			}
			String sql = "insert into shake_it_up_app(name,pkg_name,cls_name) values(?,?,?)";
			helper.execSqlWithArgs(sql, new String[]{info.title.toString(),info.componentName.getPackageName(),info.componentName.getClassName()});
		} catch (Exception e) {
			e.printStackTrace();
			// On any database error the method returns before the toast and finish, so the picker
			// stays open; the finally block still closes the cursor and helper.
			return;
		}finally{
			if(null != cursor) {
				cursor.close();
			}
			if(helper != null){
				helper.close();
			}
		}
		String toastText = getString(R.string.shake_a_shake_choose);
		toastText = toastText.replace("{1}", info.title);
		Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The chosen label is handed back to the caller under the key "App".
		bundle.putString("App", info.title.toString());
		intent.putExtras(bundle);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
