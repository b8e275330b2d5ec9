/*
 * Screen for app upgrades. It shows the upgrade list and a "no notify" panel, and keeps each
 * item's download state current. onCreate starts a worker HandlerThread, looks up the views, wires
 * the click listeners, registers three broadcast receivers and binds SoftMgrUpgradeService. Icon
 * and state loading run on the worker handler, and results return through uiHandler as message
 * IDs. onAttachedToWindow needs the worker handler that onCreate creates. onDestroy undoes the
 * receivers, the service binding, the queued runnables and the thread, and recycles the icons.
 */
package com.nd.android.smarthome.softmgr;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadItem;
import com.nd.android.smarthome.softmgr.util.DownloadService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 软件管理应用升级模块的中枢
 * <p>
 * 管理软件管理的数据加载、用户事件处理、状态
 *
 */
public class SoftMgrUpgradeActivity extends Activity{

	/**刷新状态,直接刷新*/
	private final int MSG_REFRESH = 10000;
	/**
	 * Message IDs handled by UpdateHandler. SelectAllListener sends the value 10000 directly, so
	 * it must keep matching MSG_REFRESH.
	 */
	private final int MSG_DATA_LOADED = 10001;
	private final int MSG_LOAD_ERROR = 10003;
	/**上下文*/
	Context context;
	/**
	 * 需要加载的软件列表
	 */
	List appList;
	/**
	 * 不再提示的软件列表
	 */
	List unNotifyList;
	/**
	 * 不再提示的srcollview
	 */
	ListView unNotifyListView;
	/**
	 * 不在升级提示的软件列表的适配器
	 */
	UpgradeAdapter unNotifyAdapter;
	
	/**
	 * 升级的软件列表的适配器
	 */
	UpgradeListAdapter upgradeAdapter;
	/**
	 * 升级的软件列表
	 */
	ListView updateListView;
	/**
	 * 默认的图标
	 */
	Bitmap defaultIcon;
	/**
	 * 线程
	 */
	private HandlerThread workerThread;

	/**
	 * 次线程
	 */
	Handler workerHandler;
	
	/**
	 * 主线程
	 */
	private Handler mainHandler = new Handler();
	
	/**
	 * 消息处理handler
	 */
	Handler uiHandler = new UpdateHandler(this);
	/**
	 * 返回按钮
	 */
	Button backButton;
	/**
	 * 升级选择按钮
	 */
	Button updateChoiceButton;
	/**
	 * 不再提示的选择按钮
	 */
	Button notifyChoiceButton;
	/**
	 * 不再提示按钮
	 */
	Button noNotifyButton;

	/**
	 * 加载的layout
	 */
	LinearLayout loadingLayout;
	/**
	 * 无数据的layout
	 */
	LinearLayout noDataLayout;
	/**
	 * 不再提示的layout
	 */
	LinearLayout unNotifyLayout;
	/**
	 * 不在提示的标题
	 */
	TextView unNotifyTitle;
	/**
	 * 无数据的错误信息
	 */
	TextView noDataErrorText;

	/**
	 * 概况的textview
	 */
	TextView overviewText;
	/**
	 *无数据的主信息
	 */
	TextView noDataMainText;
	/**
	 * 无数据的刷新按钮
	 */
	private Button noDataRefreshButton;
	/**
	 * 内容的layout
	 */
	FrameLayout contentLayout;
	/**
	 * 全选的图像
	 */
	ImageView checkAllImage;
	/**
	 * 状态是否被选择了
	 */
	private CheckedTextView selectAllCheck;
	/**
	 * 不再提示的check
	 */
	CheckedTextView noNotifyCheck;
	/**
	 * 切换页面的监听类
	 */
	private NotifyPanelToggleListener notifyPanelListener;
	/**
	 * 下载的状态的广播接收类
	 */
	private DownloadStatusReceiver downloadStatusReceiver;

	/**
	 * 应用状态改变的广播接收类
	 */
	private PackageChangeReceiver packageReceiver;
	/**
	 * 版本的接收类
	 */
	private UpgradeRefreshReceiver upgradeStatusReceiver;
	/**
	 * 版本更新的服务
	 */
	SoftMgrUpgradeService upgradeService;
	/**
	 * 版本连接的service
	 */
	private UpgradeServiceConnection serviceConnection;
	/**
	 * 升级页的banner
	 */
	private LinearLayout bannerLayout;

	/**
	 * Runs after onCreate, so workerHandler already exists. It queues icon loading for the current
	 * list and refreshes the item states.
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		postLoad(appList,uiHandler);
		updateStatuses();
	}

	/**
	 * 
	 * 使用子线程异步加载软件列表的图标，并更新界面
	 * 
	 * @param items
	 *            软件列表
	 */
	final void postLoad(List items,Handler handler) {
		// Only the most recent runnable is kept in loadRunnable, so onDestroy can remove only that
		// one from the worker queue.
		loadRunnable=new IconLoader(this, items,handler);  
		workerHandler.post(loadRunnable);
	}
	private Runnable loadRunnable;

	/**
	 * 更新状态Runnable
	 */
	Runnable refreshRunnable;
	/**
	 * 
	 * 更新软件列表的状态
	 */
	public final void updateStatuses() {
		// Each entry is read as a DownloadItem. Its state is taken again from DownloadService, and
		// one refresh message is sent afterwards, even when appList is null.
		if (appList != null) {
			Iterator iter = appList.iterator();
			while (iter.hasNext()) {
				DownloadItem item = (DownloadItem) iter.next();
				int state = DownloadService.getDownloadState(context,item);
				item.setState(state);
			}
		}
		sendMessage(uiHandler,MSG_REFRESH);
	}

	/**
	 * 发送消息到Handler
	 * 
	 * @param handler
	 *            需要发送消息的handler
	 * @param msg
	 *            消息ID
	 */
	static void sendMessage(Handler handler,int msg) {
		// Builds a message carrying only the ID, with no arguments.
		Message m = new Message();
		m.what = msg;
		handler.sendMessage(m);
	}

	/**
	 * 创建状态更新任务并投递到指定的handler
	 */
	static void postRefresh(SoftMgrUpgradeActivity activity, Handler handler) {
		// The task is stored before it is posted so that onDestroy can remove it from the main or
		// worker handler.
		activity.refreshRunnable = new PackageInfoLoader(activity);
		handler.post(activity.refreshRunnable);
	}

	/**
	 * 在新线程中处理下载项
	 */
	static void startItemTask(SoftMgrUpgradeActivity activity, DownloadItem item) {
		// A null item is ignored. Otherwise each call starts its own thread.
		if (item != null) {
			new Thread(new StartDownloadTask(activity, item)).start();
		}
	}

	/**
	 * 显示提示信息
	 */
	static void showToast(SoftMgrUpgradeActivity activity, String text) {
		Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 将下载项的状态同步到软件列表中包名相同的项，并刷新界面
	 */
	static void updateItemState(SoftMgrUpgradeActivity activity, DownloadItem item) {
		// Only the first item whose package name matches without regard to case receives the new
		// state. No refresh is sent when nothing matches.
		Iterator iter = activity.appList.iterator();
		while (iter.hasNext()) {
			DownloadItem curItem = (DownloadItem) iter.next();
			if (item.getPackageName().equalsIgnoreCase(curItem.getPackageName())) {
				curItem.setState(item.getState());
				sendMessage(activity.uiHandler, activity.MSG_REFRESH);
				break;
			}
		}
	}

	/**
	 * 显示加载界面，并在新线程中重新加载升级列表
	 */
	static void reloadList(SoftMgrUpgradeActivity activity) {
		// The no-data view is hidden and the loading view shown before the reload thread starts.
		activity.noDataLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new UpgradeListLoader(activity)).start();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_update);
		// Every later view lookup, receiver registration and Toast uses this activity as the
		// context.
		context = SoftMgrUpgradeActivity.this;
		/*
		 * 初始化主线程、子线程
		 */
		workerThread = new HandlerThread("thread");
		workerThread.start();
		// The worker handler runs on the HandlerThread's looper, so anything posted through
		// postLoad runs off the main thread.
		workerHandler = new Handler(workerThread.getLooper());
		appList = new ArrayList();

		/*
		 * 初始化图标
		 */
		defaultIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);

		/*
		 * 初始化组件引用
		 */
		noNotifyCheck = ((CheckedTextView) findViewById(R.id.ctv_noNotify));
		updateListView = (ListView) findViewById(R.id.lv_update_list);

		loadingLayout = (LinearLayout) findViewById(R.id.ll_on_loading);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);

		overviewText = (TextView) findViewById(R.id.tv_overview);
		
		updateChoiceButton = (Button) findViewById(R.id.btn_update_choice);
		noNotifyButton = (Button) findViewById(R.id.btn_no_notify);
		noDataErrorText = (TextView) findViewById(R.id.tv_nodata_error);
		noDataMainText = (TextView) findViewById(R.id.tv_nodata_main);
		noDataRefreshButton = (Button) findViewById(R.id.btn_nodata_reflash);
		contentLayout = (FrameLayout) findViewById(R.id.ll_content);
		checkAllImage = (ImageView) findViewById(R.id.im_check_all);
		selectAllCheck = (CheckedTextView) findViewById(R.id.ctv_select_all);
		bannerLayout = (LinearLayout)findViewById(R.id.ll_banner);
		
		//若为嵌入状态，则隐藏banner
		boolean isEmbed = getIntent().getBooleanExtra("extra_is_embed", false);
		if(isEmbed){
			bannerLayout.setVisibility(View.GONE);
		}
		
		/*
		 * 初始化按钮事件监听
		 */
		noNotifyButton
				.setOnClickListener(new UpgradeNotifyClickListener(this));
		updateChoiceButton.setOnClickListener(new BatchUpgradeClickListener(this));
		// Must be built after setContentView, because its constructor looks up the panel views and
		// sets unNotifyList.
		notifyPanelListener = new NotifyPanelToggleListener(this);
		noNotifyCheck.setOnClickListener(notifyPanelListener);
		SelectAllListener selectAll = new SelectAllListener(this);
		checkAllImage.setOnClickListener(selectAll);
		selectAllCheck.setOnClickListener(selectAll);
		
        // The overview text starts with 0 in place of "{0}" until real data arrives.
        overviewText.setText(getString(R.string.soft_mgr_notify_tip).replace("{0}", "0"));
        
        /*
         * 无数据界面刷新事件处理
         */
        noDataRefreshButton.setOnClickListener(new UpgradeRefreshListener(this));
        
        /*
         * 注册升级刷新广播接收器
         */
        upgradeStatusReceiver = new UpgradeRefreshReceiver(this);
        IntentFilter upgradeRefreshFilter = new IntentFilter();
        // This is the action UpgradeHandler broadcasts when a check finishes, so this receiver
        // hears about every completed service check.
        upgradeRefreshFilter.addAction("receiver.soft.upgrade.status.change");
        this.registerReceiver(upgradeStatusReceiver, upgradeRefreshFilter);
        
        /* 
         * 绑定软件升级服务，并更新列表
         */
        serviceConnection = new UpgradeServiceConnection(this);
        Intent serviceIntent = new Intent(getApplicationContext(),SoftMgrUpgradeService.class);
        // The binding uses the application context, so onDestroy must unbind through the
        // application context as well.
        getApplicationContext().bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        
        /*
         * 注册下载广播接收器，更新下载进度
         */
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("download.status.change.receiver");
        downloadStatusReceiver = new DownloadStatusReceiver(this);
        this.registerReceiver(downloadStatusReceiver, downloadFilter); 
        /*
         * 注册包管理广播接收器，包含变更和删除，更新下载列表
         */
        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The "package" scheme is required for the added and removed broadcasts to match, because
        // their data is a package: URI.
        packageFilter.addDataScheme("package");
        this.registerReceiver(packageReceiver, packageFilter);
        
	}
	
	@Override
	protected void onDestroy() {
		// Everything is in one try block, so an exception in any step skips the steps after it,
		// while super.onDestroy still runs.
		try {
			/*
			 * 卸载下载状态广播接收器
			 */
			this.unregisterReceiver(packageReceiver);
			this.unregisterReceiver(downloadStatusReceiver);

			Context applicationContext = getApplicationContext();
			applicationContext.unbindService(serviceConnection);
			
			this.unregisterReceiver(upgradeStatusReceiver);
			
			mainHandler.removeCallbacks(refreshRunnable);
			workerHandler.removeCallbacks(loadRunnable);
			workerHandler.removeCallbacks(refreshRunnable);
			// The worker thread is stopped only after its pending runnables have been removed.
			workerThread.quit();
			
			Iterator iter = appList.iterator();

			/*
			 * 清除应用列表和图标
			 */
			while (iter.hasNext()) {
				SoftItem item = (SoftItem) iter.next();
				Bitmap icon = item.getIcon();
				// The shared default icon is never recycled, because several items can point to
				// it.
				if (icon != null && !icon.isRecycled())
					if (icon != defaultIcon)
						icon.recycle();
			}
			appList = null;
			
			NotificationManager nm = (NotificationManager) SoftMgrUpgradeActivity.this.getSystemService(NOTIFICATION_SERVICE); 
	        // Cancels the upgrade notification that UpgradeHandler posts under ID 1988.
	        nm.cancel(1988);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
}
