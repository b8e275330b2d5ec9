/*
 * Shows one online-shop theme at a time, chosen from a list of theme ids passed in by the
 * launching intent, and lets the user download, apply, pause or cancel it, or open its details.
 * onCreate wires the views and registers a receiver for theme download broadcasts, then runs
 * updateThemeState and downloadTheme for the starting index. Each horizontal fling moves the index
 * with wrap-around and runs that pair again. updateThemeState checks the DOWN_LOG table to decide
 * whether the theme is already downloaded, and onClick acts on that result. The click, fling and
 * state code all share the fields downloading, downloadState and downloadedThemeId.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.onlineshop.theme.download.ThemeDownloadManager;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.utils.DownloadNotifier;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own gesture, click and touch listener; motion events reach onFling only through
 * onTouch, which feeds the GestureDetector built in onCreate.
 */
public class ShopThemePreviewActivity extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	Context appContext;
	String themeId;
	ProgressDialog loadingDialog;
	/**
	 * Registered in onCreate for the theme download action and unregistered in onDestroy.
	 */
	private ThemeDownloadReceiver downloadReceiver = new ThemeDownloadReceiver(
			this);
	TextView priceView;
	ThemeInfo2 theme;
	WebView webView;
	/**
	 * Sampled once in onCreate; later network changes do not update it.
	 */
	boolean wifiConnected;
	private Bitmap previewBitmap;
	/**
	 * Theme id strings from the intent extra themeArray, indexed by currentIndex, which starts
	 * from the extra position and is moved by onFling.
	 */
	private ArrayList themeIds;
	private int currentIndex;
	private static final int DOWNLOADING = 1;
	private static final int DOWNLOADED = 2;
	private static final int NOT_DOWNLOADED = 0;
	/**
	 * updateThemeState only ever picks NOT_DOWNLOADED or DOWNLOADED, and the cancel and pause taps
	 * reset it to NOT_DOWNLOADED.
	 */
	int downloadState = NOT_DOWNLOADED;
	private LinearLayout downloadLayout = null;
	private LinearLayout progressLayout = null;
	LinearLayout webviewLayout = null;
	ProgressBar progressBar = null;
	private RelativeLayout userHintLayout = null;
	private String pauseText;
	private TextView pauseButton;

	/**
	 * Returns the ThemeID column of the first DOWN_LOG row whose id matches, or null when the
	 * cursor is null or empty; the cursor and helper are closed in finally even if the query
	 * throws.
	 */
	private String getDownloadedThemeId(String id) {
		String themeDirName = null;
		DatabaseHelper database = null;

		Cursor cursor = null;
		try {
			database = new DatabaseHelper(this);

			// quotes are doubled so the id cannot break out of the SQL literal
			String safeId = id == null ? null : id.replace("'", "''");
			cursor = database.query("select * from DOWN_LOG where id ='"
					+ safeId + "'");
			if (cursor != null && cursor.getCount() > 0) {
				int index = cursor.getColumnIndex("ThemeID");
				cursor.moveToFirst();
				themeDirName = cursor.getString(index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return themeDirName;
	}

	/**
	 * Resets the bottom bar for the theme at currentIndex: buttons shown, progress hidden, pause
	 * label restored. The download button is then labelled by the DOWN_LOG lookup, whose result in
	 * downloadedThemeId also decides what onClick does for that button.
	 */
	private void updateThemeState() {
		setLayoutVisibility(View.VISIBLE, View.GONE);
		pauseButton.setText(R.string.common_button_pause);
		themeId = (String) themeIds.get(currentIndex);
		if (themeId == null || themeId.equals("")) {
			Log.e("com.nd.android.smarthome", "themeId is unvaliable");
			finish();
		}
		downloadedThemeId = getDownloadedThemeId(themeId);
		if (downloadedThemeId != null) {
			downloadState = DOWNLOADED;
		} else {
			downloadState = NOT_DOWNLOADED;
		}

		switch (downloadState) {
		case NOT_DOWNLOADED:
			((TextView) findViewById(R.id.btn_download))
					.setText(R.string.common_button_download);

			break;
		case DOWNLOADING:
			((TextView) findViewById(R.id.btn_download))
					.setText(R.string.hint_downloading);

			break;
		case DOWNLOADED:
			((TextView) findViewById(R.id.btn_download))
					.setText(R.string.common_button_apply);

			break;
		}

	}

	/**
	 * A layout that is still null is skipped; callers pass a VISIBLE/GONE pair, so the buttons and
	 * the progress bar take turns.
	 */
	final void setLayoutVisibility(int downloadVisi, int progressVisi) {
		if (downloadLayout != null) {
			downloadLayout.setVisibility(downloadVisi);
		}
		if (progressLayout != null) {
			progressLayout.setVisibility(progressVisi);
		}
	}

	/**
	 * Shows the download buttons again and lets flings switch themes.
	 */
	final void resetDownloadState() {
		setLayoutVisibility(View.VISIBLE, View.GONE);
		downloading = false;
	}

	/**
	 * Asks the local theme list to reload, as the theme install does.
	 */
	final void refreshLocalList() {
		sendBroadcast(new Intent("nd.panda.theme.list.refresh"));
	}

	/**
	 * Shows the loading dialog, then runs PreviewInfoLoader on a new thread. The catch only covers
	 * a failure to create or start that thread; it closes the dialog and shows a failure toast.
	 * With no network, only a toast is shown.
	 */
	private void downloadTheme() {
		// This checks for any connection, while wifiConnected only records wifi.
		boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(appContext);
		if (isNetworkConnected) {
			loadingDialog.show();
			try {
				Runnable runnable = new PreviewInfoLoader(this);
				Thread loadingThread = new Thread(runnable);
				loadingThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				Toast.makeText(
						this,
						appContext
								.getResources()
								.getString(
										R.string.online_shop_theme_preview_download_failed),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(
					this,
					appContext.getResources().getString(
							R.string.hint_network_unavailable),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {

		// Taps do nothing until theme has been set.
		if (theme != null) {
			ThemeDownloadManager manager = new ThemeDownloadManager();
			switch (v.getId()) {
			case R.id.btn_download: {
				// A non-null value means DOWN_LOG holds the theme: the value 99 only shows the
				// theme_apk_apply toast, and any other value opens the apply dialog.
				if (downloadedThemeId != null) {
					if (!"99".equals(downloadedThemeId)) {
						// downloadPositions maps a theme id to an Integer used as the
						// DownloadNotifier id; the entry is removed once its notification is
						// cancelled.
						if (downloadPositions.get(theme.id) != null) {
							DownloadNotifier.cancel(appContext,
									((Integer) downloadPositions.get(theme.id))
											.intValue());
							downloadPositions.remove(theme.id);
						}
						ThemeApplier.showApplyDialog(appContext,
								downloadedThemeId);
					} else {
						Toast.makeText(appContext, R.string.theme_apk_apply,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Sets downloading after handing the theme to ThemeDownloadManager, which
					// stops onFling from switching themes until cancel or pause clears it.
					manager.download(appContext, theme);
					setLayoutVisibility(View.GONE, View.VISIBLE);
					downloading = true;
				}
				break;
			}
			case R.id.btn_view_detail: {
				Intent intent = new Intent(appContext,
						ShopThemeDetailActivity.class);
				intent.putExtra("themeid", theme.id);
				intent.putExtra("downloadState", downloadState);
				// The stored notifier position is passed on only when one exists for this theme.
				if (downloadPositions.get(theme.id) != null) {
					intent.putExtra("position",
							(Serializable) downloadPositions.get(theme.id));
				}

				startActivity(intent);
				break;
			}
			case R.id.btn_cancle: {
				downloadState = NOT_DOWNLOADED;
				// Cancel and pause share this action and differ only in the type extra; the URL
				// string identifies which download to stop.
				Intent intent = new Intent("com.nd.android.smarthome.theme.cancle");
				intent.putExtra("type", "cancel");
				intent.putExtra("url", theme.downloadUrl.toString());
				sendBroadcast(intent);
				downloading = false;
				setLayoutVisibility(View.VISIBLE, View.GONE);
				break;
			}
			case R.id.btn_pause: {
				downloadState = NOT_DOWNLOADED;
				downloading = false;
				// The label reads pause while a download runs, so a match means this tap pauses
				// it; otherwise the tap continues by starting the download again. While paused,
				// downloading stays false, so flings can switch themes.
				if (pauseText.equals(pauseButton.getText())) {
					pauseButton.setText(R.string.common_button_continue);
					Intent intent = new Intent("com.nd.android.smarthome.theme.cancle");
					intent.putExtra("type", "pause");
					intent.putExtra("url", theme.downloadUrl.toString());

					sendBroadcast(intent);
				} else {
					pauseButton.setText(R.string.common_button_pause);
					manager.download(appContext, theme);
					downloading = true;
				}
				break;
			}
			case R.id.close_guide: {
				userHintLayout.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.push_up_out);
				userHintLayout.startAnimation(anim);
				// Records the dismissal; onCreate shows the guide only while
				// shouldShowGuidePreviewTheme returns true.
				ConfigPrefs.getInstance();
				ConfigPrefs.dismissGuidePreviewTheme();
				break;
			}
			}
		}
	}

	/**
	 * Views and listeners are set up before updateThemeState and downloadTheme run, since both use
	 * them. With no theme ids the activity finishes and returns before the receiver is registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_theme_preview_activity);

		appContext = this;
		wifiConnected = NetworkUtils.isWifiConnected(appContext);
		webviewLayout = (LinearLayout) findViewById(R.id.webviewLayout);
		userHintLayout = (RelativeLayout) findViewById(R.id.user_hint);
		pauseButton = (TextView) findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(this);
		findViewById(R.id.close_guide).setOnClickListener(this);
		pauseText = getResources().getString(R.string.common_button_pause);
		ConfigPrefs.getInstance();
		if (ConfigPrefs.shouldShowGuidePreviewTheme()) {
			userHintLayout.setVisibility(View.VISIBLE);
		} else {
			userHintLayout.setVisibility(View.GONE);
		}

		Intent intent = getIntent();
		themeIds = intent.getStringArrayListExtra("themeArray");
		if (themeIds == null || themeIds.size() == 0) {
			Log.e("com.nd.android.smarthome", "theme list is empty");
			finish();
			return;
		}
		currentIndex = intent.getIntExtra("position", 0);

		// initialize loading dialog
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(appContext.getResources().getString(
				R.string.hint_loading));

		priceView = (TextView) findViewById(R.id.shop_theme_price);

		downloadLayout = (LinearLayout) findViewById(R.id.downloadLayout);
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// maxProgress is declared further down, but field initializers run before onCreate, so the
		// bar's maximum is 100.
		progressBar.setMax(maxProgress);

		findViewById(R.id.btn_download).setOnClickListener(this);
		findViewById(R.id.btn_view_detail).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);

		gestureDetector = new GestureDetector(appContext, this);

		IntentFilter filter = new IntentFilter("com.nd.android.smarthome.theme.download");
		this.registerReceiver(downloadReceiver, filter);

		updateThemeState();
		downloadTheme();
	}

	private GestureDetector gestureDetector = null;
	/**
	 * Minimum horizontal distance, in pixels, between the down and up events of a fling before it
	 * switches themes.
	 */
	private int flingThreshold = 150;

	@Override
	protected void onDestroy() {
		ImageUtils.recycleBitmap(previewBitmap);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Nothing was registered when onCreate returned early for an empty list.
		if (themeIds != null && themeIds.size() > 0) {
			unregisterReceiver(downloadReceiver);
			themeIds.clear();
		}
		downloadPositions.clear();
		downloadPositions = null;
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// switching themes is blocked while a download is running
		if (downloading) {
			return false;
		}
		// A negative distance (finger moved left) goes to the next theme and a positive one to the
		// previous, both wrapping: with 5 ids, index 4 moves to 0 and index 0 moves back to 4. A
		// move of 150 pixels or less changes nothing but still returns true.
		float xDistance = e2.getX() - e1.getX();
		if (Math.abs(xDistance) > flingThreshold) {
			if (xDistance < 0) {
				if (currentIndex == themeIds.size() - 1) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}
				updateThemeState();
				downloadTheme();

			} else {
				if (currentIndex == 0) {
					currentIndex = themeIds.size() - 1;
				} else {
					currentIndex--;
				}
				updateThemeState();
				downloadTheme();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * When set, the activity closes the next time it resumes.
	 */
	private boolean finishOnResume;

	@Override
	protected void onResume() {
		super.onResume();
		if (finishOnResume) {
			finish();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Passes the events of the view this listener is attached to into the GestureDetector, which
	 * calls onFling and the other callbacks above.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private int maxProgress = 100;
	/**
	 * Set by the download and continue taps; cleared by cancel, pause and resetDownloadState.
	 */
	boolean downloading = false;

	HashMap downloadPositions = new HashMap();
	String downloadedThemeId;
	Handler handler = new PreviewHandler(this);
}
