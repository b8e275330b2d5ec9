/*
 * Screen where the user picks apps from a checkable list, up to a limit passed in the count extra
 * of the launching intent. onCreate wires the buttons, the adapter and the item listener, shows a
 * non-cancelable progress dialog and starts a HandlerThread that runs AppLoader. UiHandler,
 * created on the main thread, receives the loader's messages; it reveals the list and dismisses
 * the dialog. checkedCount and totalCount are shared with the listeners, which compare them to
 * enforce the limit.
 */
package com.nd.android.smarthome.activity.shortcut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class AppSoftShortCutActivity extends Activity {
	private TextView countLabel;
	private Button submitButton;
	private Button resetButton;
	private final byte iconWidth = 56, iconHeight = 56;
	/**
	 * Raw list of AppInfo, filled by AppLoader on the work thread and read by the adapter and
	 * listeners.
	 */
	public ArrayList appList; // 与列表控件绑定的数据
	AppListAdapter adapter; // 列表控件数据适配器
	int totalCount, checkedCount = 0;
	IconCache iconCache;
	ProgressDialog loadingDialog;
	Handler uiHandler = new UiHandler(this);
	ListView listView;
	Intent intent;
	List selectedIntents;

	public final void showLimitToast() {
		Toast.makeText(this, getString(R.string.short_goout_limit), Toast.LENGTH_SHORT).show();
	}

	/**
	 * onCreate calls this with 0, which also sets totalCount before any listener compares against
	 * it; the label shows the checked count and the total.
	 */
	public final void updateCountLabel(int checkedCount) {
		totalCount = this.getIntent().getExtras().getInt("count");
		String text = getString(R.string.app_soft, checkedCount, totalCount);
		countLabel = (TextView) findViewById(R.id.app_soft_id);
		countLabel.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_soft);

		updateCountLabel(0);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new SaveClickListener(this));

		resetButton = (Button) findViewById(R.id.reset);
		resetButton.setOnClickListener(new CancelClickListener(this));

		appList = new ArrayList();
		iconCache = ((LauncherApplication) getApplication()).iconCache;
		adapter = new AppListAdapter(this);
		listView = (ListView) findViewById(R.id.listview);
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickListener(this));
		}

		// 加载APP列表
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(R.string.user_feedback_loading));
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		workThread = new HandlerThread("thread");
		workThread.start();
		workHandler = new Handler(workThread.getLooper());

		// The list stays hidden until UiHandler receives message 18.
		this.listView.setVisibility(View.GONE);
		this.loadApps();
	}

	private HandlerThread workThread;
	private Handler workHandler;
	private Runnable loadTask;

	private synchronized void loadApps() {
		synchronized (appList) {
			loadTask = new AppLoader(this);
			workHandler.post(loadTask);
		}
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the looper started in onCreate so the work thread can exit.
		workThread.quit();
	}
}
