/*
 * Shows the details of one SoftItem read from the launching intent: its title, its fee, a star
 * image picked from its rating, and an action button whose label follows the item's state code.
 * Network work runs on one HandlerThread through workHandler, which runs posted runnables one at a
 * time in the order they were posted. uiHandler is a DetailHandler built in the constructor, and
 * the msg* constants are the what codes meant for it. A package receiver listens for installs and
 * removals while the activity lives. onDestroy unregisters the receiver, drops queued tasks, stops
 * the worker thread and recycles the bitmaps.
 */
package com.nd.android.smarthome.softmgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.FileUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoftMgrDetailActivity extends Activity {

	Context context;
	private HandlerThread workerThread;
	/**
	 * Bound to workerThread's looper in onCreate, so tasks posted here run off the UI thread, one
	 * after another.
	 */
	Handler workHandler;
	
	ImageView iconView;
	private TextView titleView;
	private ImageView starView;
	private TextView feeView;
	TextView introMainView;
	TextView introDetailView;
	ImageView previewView;
	private Button leftButton;
	private Button backButton;
	
	ScrollView contentScroll;
	TextView allInfoButton;
	LinearLayout loadingLayout;
	LinearLayout noDataLayout;
	LinearLayout allIntroLayout;
	LinearLayout preImageLoadingLayout;
	LinearLayout allIntroLoadingLayout;
	
	/**
	 * These task references are kept so that onDestroy can remove the tasks from workHandler if
	 * they are still queued.
	 */
	private Runnable detailTask;
	private Runnable loadingTask;
	Runnable descTask;
	Runnable previewTask;
	
	Handler uiHandler;
	
	SoftItem downloadItem;
	
	Bitmap defaultIcon;
	Bitmap previewBitmap;
	
	private final int msgIconLoaded= 10000;
	private final int msgStarLoaded = 10001;
	private final int msgDetailLoaded = 10002;
	private final int msgDescLoaded = 10003;
	private final int msgPreviewLoaded = 10004;
	private final int msgError = 10005;
	
	String detailUrl = "http://softstore.example/soft.ashx/SoftDetail?mt=4&fwv=40000&softid=";
	
	String detailResult = "";
	
	String descUrl = "http://softstore.example/soft.ashx/SoftDesc?mt=4&fwv=40000&softid=";
	
	String descResult = "";
	
	private DetailPackageReceiver packageReceiver;
	
	/**
	 * A Handler built without a looper binds to the constructing thread's looper, and it exists
	 * before onCreate posts any work.
	 */
	public SoftMgrDetailActivity(){
		uiHandler = new DetailHandler(this);
	}

	/**
	 * Maps the item's state code to leftButton's label: -1 and 40002 both show download, 40000
	 * shows the cancel and download strings joined, 40001 install, 40003 uninstall and 40004
	 * upgrade. Any other code leaves the current text unchanged. It touches a view, so it must run
	 * on the UI thread.
	 */
	final void refreshButtonText() {
		int state = downloadItem.getState();
		switch (state) {
		case -1:
			leftButton.setText(R.string.common_button_download);
			break;
		case 40000:
			leftButton.setText(getString(R.string.common_button_cancel)
					+ getString(R.string.common_button_download));
			break;
		case 40001:
			leftButton.setText(R.string.common_button_install);
			break;
		case 40002:
			leftButton.setText(R.string.common_button_download);
			break;
		case 40003:
			leftButton.setText(R.string.common_button_uninstall);
			break;
		case 40004:
			leftButton.setText(R.string.common_upgrade);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a fresh Message that carries only the what code, with no args or object.
	 */
	static void sendMessage(Handler handler, int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * Reads the activity's context field, which onCreate sets, so it cannot work before onCreate
	 * has run.
	 */
	static void showToast(SoftMgrDetailActivity activity, String text) {
		Toast.makeText(activity.context, text, Toast.LENGTH_SHORT).show();
	}
	
	// Returns the cached bitmap for the url, or downloads and caches it; falls back to defaultBitmap.
	static Bitmap loadBitmap(String urlPath, Bitmap defaultBitmap) {
		try {
			// On a cache hit, whatever decodeFile returns is handed back without any network
			// access.
			String fileName = FileUtils.sanitizeName(urlPath);
			if (FileUtils.fileExists(
					DownloadService.downloadCacheDir, fileName)) {
				Bitmap bitmap = BitmapFactory.decodeFile(
						DownloadService.downloadCacheDir + fileName);
				return bitmap;
			}
			Bitmap bitmap = null;
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlPath);
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				// Connecting may take up to 60 seconds, but once connected a read that stalls for
				// 5 seconds throws. That lands in the empty catch and ends in the default bitmap.
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(5000);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception e) {

			} finally {
				// The connection is dropped whether decoding succeeded or threw.
				if (null != conn) {
					conn.disconnect();
				}
			}
			if (bitmap == null) {
				return defaultBitmap;
			}
			// Only images that decoded are cached, under the name FileUtils.sanitizeName derives
			// from the url.
			FileUtils.saveBitmap(
					DownloadService.downloadCacheDir,
					fileName, bitmap);
			return bitmap;
		} catch (Exception e) {
		}
		// Failures in naming, in the cache check or in saving are caught by the outer catch and
		// also end here, with the default bitmap.
		return defaultBitmap;
	}
	
	/**
	 * Hides the no-data and content views and shows the loading layout before it queues a
	 * DetailDataTask. loadingTask keeps the task so that onDestroy can cancel it while it is still
	 * queued.
	 */
	final void showLoading() {
		noDataLayout.setVisibility(View.GONE);
		contentScroll.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingTask = new DetailDataTask(this);
		workHandler.post(loadingTask);
	}
	
	/**
	 * Shows the preview loading layout, then queues the task on the same worker thread, so it
	 * starts only after the tasks posted earlier finish.
	 */
	static void loadPreview(SoftMgrDetailActivity activity) {
		activity.preImageLoadingLayout.setVisibility(View.VISIBLE);
		activity.previewTask = new DetailIconTask(activity);
		activity.workHandler.post(activity.previewTask);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_detail);
		
		// context must be set before any toast or task uses it.
		context = this;
		
		// One worker thread serves every background task of this screen.
		workerThread = new HandlerThread("thread");
		workerThread.start();
		workHandler = new Handler(workerThread.getLooper());
		
		Resources res = getResources();
		defaultIcon = BitmapFactory.decodeResource(res,R.drawable.icon);
		
		Intent intent = getIntent();
		// Every later use of downloadItem, starting with the title, dereferences it without a null
		// check.
		downloadItem = (SoftItem) intent.getSerializableExtra(
				"extra_downloaditem");
		
		iconView = (ImageView) findViewById(R.id.im_icon);
		titleView = (TextView) findViewById(R.id.tv_title);
		starView = (ImageView) findViewById(R.id.im_star);
		feeView = (TextView) findViewById(R.id.tv_fee);
		introMainView = (TextView) findViewById(R.id.tv_intro_main);
		introDetailView = (TextView) findViewById(R.id.tv_intro_detail);
		previewView = (ImageView) findViewById(R.id.im_preview);
		leftButton = (Button) findViewById(R.id.btn_left);
		backButton = (Button) findViewById(R.id.btn_back);
		contentScroll = (ScrollView) findViewById(R.id.sv_content);
		allInfoButton= (TextView) findViewById(R.id.tv_btn_all_info);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_on_loading);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		allIntroLayout = (LinearLayout) findViewById(R.id.ll_all_intro);
		preImageLoadingLayout = (LinearLayout) findViewById(R.id.ll_on_loading_preImage);
		allIntroLoadingLayout = (LinearLayout) findViewById(R.id.ll_on_loading_allintro);
		
		titleView.setText(downloadItem.getTitle());
		feeView.setText(downloadItem.getFee());
		
		// Ratings 0 to 5 pick the matching star image. Any other value leaves the image the layout
		// set.
		switch (downloadItem.getRating()) {
		case 0:
			starView.setImageResource(R.drawable.soft_mgr_star_0);
			break;
		case 1:
			starView.setImageResource(R.drawable.soft_mgr_star_1);
			break;
		case 2:
			starView.setImageResource(R.drawable.soft_mgr_star_2);
			break;
		case 3:
			starView.setImageResource(R.drawable.soft_mgr_star_3);
			break;
		case 4:
			starView.setImageResource(R.drawable.soft_mgr_star_4);
			break;
		case 5:
			starView.setImageResource(R.drawable.soft_mgr_star_5);
			break;
		default:
			break;
		}
		refreshButtonText();
		
		DetailActionListener actionListener = new DetailActionListener(this);
		leftButton.setOnClickListener(actionListener);
		backButton.setOnClickListener(actionListener);
		
		// detailTask is posted before showLoading posts loadingTask, so on the single worker
		// thread it runs first.
		detailTask= new DetailBitmapTask(this);
		workHandler.post(detailTask);
		
		showLoading();
		
		packageReceiver = new DetailPackageReceiver(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED broadcasts carry a package: URI, and a
		// filter with no data scheme would match neither of them.
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		// Tasks that have not started are dropped. A task that is already running is not
		// interrupted, because quit only ends the looper after the current message.
		workHandler.removeCallbacks(loadingTask);
		workHandler.removeCallbacks(detailTask);
		workHandler.removeCallbacks(previewTask);
		workerThread.quit();
		// The isRecycled checks keep each bitmap from being recycled twice.
		if(previewBitmap != null && ! previewBitmap.isRecycled()){
			previewBitmap.recycle();
			previewBitmap = null;
		}
		if(defaultIcon != null && ! defaultIcon.isRecycled()){
			defaultIcon.recycle();
			defaultIcon = null;
		}
		// The item's icon is recycled as well, though downloadItem still holds the reference.
		Bitmap iconBitmap = downloadItem.getIcon();
		if(iconBitmap != null && ! iconBitmap.isRecycled()){
			iconBitmap.recycle();
		}
		super.onDestroy();
	}
}
