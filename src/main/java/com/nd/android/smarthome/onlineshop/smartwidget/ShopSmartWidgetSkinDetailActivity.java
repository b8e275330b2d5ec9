/*
 * Shows one skin from ShopSmartWidgetListActivity.skinList with its title, author, download count,
 * size and preview. Dragging the preview moves to the next or previous skin and wraps at both
 * ends. onCreate fills the labels and starts SkinDetailRefreshTask behind a progress dialog;
 * bindSkin does the same for a new position but starts SkinDetailLoadTask. The static helpers take
 * the activity: loadPreview reuses a cached preview or starts SkinDownloadTask, and startDownload
 * hands the skin to WidgetSkinDownloadService. onScroll records the drag distance, and onTouch
 * acts on it when the finger lifts.
 */
package com.nd.android.smarthome.onlineshop.smartwidget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.smartwidget.download.WidgetSkinDownloadService;
import com.nd.android.smarthome.onlineshop.wallpaper.CameraTranslateAnimation;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.io.File;
import java.net.URL;
import java.util.List;

public class ShopSmartWidgetSkinDetailActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * 上下文
	 */
	Context context;
	
	private int position = 0;
	String packageName;
	SkinInfo skin;
	/**
	 * The list reference taken in onCreate; position always indexes this list.
	 */
	private static List skins;
	Handler handler = new SkinDetailHandler(this);
	ImageView previewView;
	float slideOffset;
	private GestureDetector gestureDetector;
	ProgressDialog progressDialog;
	/**
	 * Cleared for each bound skin and set true by loadPreview when the preview file is already
	 * cached.
	 */
	boolean downloaded;
	
	private TextView titleView;
	private TextView authorView;
	private TextView downloadsView;
	private TextView sizeView;
	private Button downloadButton;
	/**
	 * Horizontal drag from the gesture's start, written by onScroll and read by onTouch on
	 * release.
	 */
	private float dragX;
	
	/**
	 * Rebinds the screen to the skin at position and starts its detail load; for example, a size
	 * of "120" is shown as the size label followed by " : 120K".
	 */
	private void bindSkin() {
		skin = (SkinInfo) skins.get(position);
		downloaded = false;
		progressDialog.show();
		new Thread(new SkinDetailLoadTask(this)).start();
		String authorLabel = this.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_author);
		String downloadsLabel = this.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_downloads);
		String sizeLabel = this.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_size);

		String skinName = this.skin.name;
		this.titleView.setText(skinName);
		StringBuilder authorBuilder = new StringBuilder(
				String.valueOf(authorLabel)).append(" : ");
		String author = this.skin.author;
		String authorText = authorBuilder.append(author).toString();
		this.authorView.setText(authorText);
		StringBuilder downloadsBuilder = new StringBuilder(
				String.valueOf(downloadsLabel)).append(" : ");
		String downloadCount = this.skin.downloadCount;
		String downloads = downloadsBuilder.append(downloadCount).toString();
		this.downloadsView.setText(downloads);
		StringBuilder sizeBuilder = new StringBuilder(
				String.valueOf(sizeLabel)).append(" : ");
		String sizeKb = this.skin.size;
		StringBuilder size = sizeBuilder.append(sizeKb).append("K");
		String sizeText = size.toString();
		this.sizeView.setText(sizeText);
	}

	/**
	 * 预览图已缓存则直接通知刷新，否则启动下载
	 */
	static void loadPreview(ShopSmartWidgetSkinDetailActivity activity) {
		URL previewUrl = activity.skin.previewUrl;
		String imageFileName = FileUtils.getFileName(previewUrl.toString(), false);
		String previewDir = FileUtils.ensureDirectory(WidgetConstants.previewCacheDir);
		if (new File(previewDir + "/" + activity.skin.id + "_" + imageFileName).exists()) {
			activity.downloaded = true;
			activity.handler.obtainMessage(1).sendToTarget();
		} else {
			new Thread(new SkinDownloadTask(activity, previewUrl, imageFileName, previewDir)).start();
		}
	}

	/**
	 * 启动皮肤下载服务
	 */
	static void startDownload(ShopSmartWidgetSkinDetailActivity activity) {
		BehaviorLogger.log(5007, null);
		Intent intent = new Intent(activity.context, WidgetSkinDownloadService.class);
		// Extras use a count plus indexed keys, here one entry: url0, packagename0 and object0.
		// putExtra compiles for object0 only because SkinInfo is Parcelable or Serializable.
		intent.putExtra("count", 1);
		intent.putExtra("url" + 0, activity.skin.downloadUrl.toString());
		intent.putExtra("packagename" + 0, activity.packageName);
		intent.putExtra("object" + 0, activity.skin);
		activity.context.startService(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.widget_skin_online_skin_detail_layout);
		context = this;
		this.gestureDetector = new GestureDetector(this.context, this);
		Intent intent = getIntent();
		packageName = intent.getStringExtra("packageName");
		this.position = intent.getIntExtra("itemPos", 0);
		// itemPos must be a valid index into this list, or get throws.
		skins = ShopSmartWidgetListActivity.skinList;
		
		skin = (SkinInfo) skins.get(position);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(context.getResources().getString(
				R.string.hint_downloading_and_point));
		titleView = (TextView) findViewById(R.id.widget_skin_local_skin_title);
		previewView = (ImageView) findViewById(R.id.widget_skin_preview);
		previewView.setOnTouchListener(this);
		authorView = (TextView) findViewById(R.id.widget_skin_author);
		downloadsView = (TextView) findViewById(R.id.widget_skin_download);
		sizeView = (TextView) findViewById(R.id.widget_skin_size);
		downloadButton = (Button) findViewById(R.id.widget_skin_download_button);
		findViewById(R.id.online_shop_back_return).setOnClickListener(
				new CloseClickListener(this));
		this.downloadButton.setOnClickListener(
				new ApplySkinClickListener(this));
		String authorLabel = this.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_author);
		String downloadsLabel = this.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_downloads);
		String sizeLabel = this.context.getResources().getString(
				R.string.online_shop_wallpaper_preview_size);

		String skinName = skin.name;
		this.titleView.setText(skinName);
		StringBuilder authorBuilder = new StringBuilder(
				String.valueOf(authorLabel)).append(" : ");
		String author = this.skin.author;
		String authorText = authorBuilder.append(author).toString();
		authorView.setText(authorText);
		StringBuilder downloadsBuilder = new StringBuilder(
				String.valueOf(downloadsLabel)).append(" : ");
		String downloadCount = this.skin.downloadCount;
		String downloads = downloadsBuilder.append(downloadCount).toString();
		downloadsView.setText(downloads);
		StringBuilder sizeBuilder = new StringBuilder(
				String.valueOf(sizeLabel)).append(" : ");
		String sizeKb = this.skin.size;
		StringBuilder size = sizeBuilder.append(sizeKb).append("K");
		String sizeText = size.toString();
		this.sizeView.setText(sizeText);
		// The first skin loads through SkinDetailRefreshTask, while later skins load through
		// SkinDetailLoadTask in bindSkin.
		progressDialog.show();
		new Thread(new SkinDetailRefreshTask(this)).start();
	}
	
	@Override
	protected void onDestroy() {
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Measured from the gesture's first down point rather than the last scroll event, so it
		// grows over the whole drag.
		dragX = e2.getX() - e1.getX();
		
		// Past 100 pixels the preview stops following the finger, and the release then counts as a
		// page change.
		if(Math.abs(dragX) > 100){
			return false;
		}
		
		// A zero-length animation with fillAfter moves the preview to the drag offset at once and
		// holds it there.
		CameraTranslateAnimation slideOffsetAnimation = new CameraTranslateAnimation(dragX);
		slideOffsetAnimation.setFillAfter(true);
		slideOffsetAnimation.setDuration(0);
		previewView.startAnimation(slideOffsetAnimation);
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP) {
			// A drag of at least 100 changes page: a leftward (negative) drag goes to the next
			// skin and a rightward one to the previous, wrapping around. For example, with 5
			// skins, left from 4 gives 0 and right from 0 gives 4.
			if(Math.abs(dragX) >= 100){
				if(dragX < 0){
					if(position == skins.size() - 1){
						position = 0;
					} else {
						position++;
					}
					bindSkin();
				} else {
					if(position == 0){
						position = skins.size() - 1;
					} else {
						position--;
					}
					bindSkin();
				}
				// Cleared so a later tap with no scroll does not change page again.
				dragX = 0;
			}
			// On every release the preview animates for one second back to slideOffset, whether or
			// not the page changed.
			CameraTranslateAnimation slideOffsetAnimation = new CameraTranslateAnimation(slideOffset);
			slideOffsetAnimation.setDuration(1000);
			slideOffsetAnimation.setFillAfter(true);
			previewView.startAnimation(slideOffsetAnimation);
		}
		
		return true;
	}
}
