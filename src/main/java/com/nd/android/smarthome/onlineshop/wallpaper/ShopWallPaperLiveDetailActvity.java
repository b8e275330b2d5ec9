/*
 * Shows one live wallpaper from a list held in a static field of a shop list screen, lets the user
 * swipe between entries, and either downloads the wallpaper or opens the system wallpaper chooser
 * once it is installed. onCreate picks the list from the extra_wp_list_activity code and the start
 * index, sets up the views, and calls loadPreview. loadPreview either decodes a cached preview
 * file and posts message 0 to the handler, or starts a background LiveWallpaperLoadTask. Touches
 * on the preview go through a GestureDetector: onScroll drags the image, and on release onTouch
 * decides whether to move to a neighbouring item through showItem, which refreshes currentItem,
 * the button label and the preview.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.File;
import java.net.URL;
import java.util.List;

public class ShopWallPaperLiveDetailActvity extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {
	Context context;
	private boolean shareEnabled;
	TextView displayText;
	ImageView previewImage;
	TextView authorText;
	TextView downloadCountText;
	TextView sizeText;

	private Button downloadButton;

	ProgressDialog progressDialog;

	private GestureDetector gestureDetector;

	/**
	 * The list reference is taken as is from the chosen screen, so position indexes whatever that
	 * list holds.
	 */
	private List wallpaperList;
	LiveWallpaperItem currentItem;
	Bitmap previewBitmap;

	/**
	 * Left edge of the preview, recorded after each load; the release animation in onTouch returns
	 * the image to this value.
	 */
	private float originalLeft;
	private boolean applied;
	private int position = 0;
	/**
	 * Horizontal drag of the current gesture: current x minus the down x, so a negative value
	 * means a leftward drag. onTouch resets it to 0 only after it switches items.
	 */
	private float swipeOffset;
	boolean bitmapLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_wallpaper_live_detail_activity);
		Intent intent = getIntent();
		context = ShopWallPaperLiveDetailActvity.this;

		shareEnabled = NetworkUtils.isChineseLocale(context);

		if (null == intent) {
			finish();
			return;
		}

		position = intent.getIntExtra("extra_wp_item_pos", 0);

		// Code 1 is also used when the extra is absent; an unknown code leaves wallpaperList null,
		// and the check below then finishes the activity.
		int listActId = intent.getIntExtra("extra_wp_list_activity", 1);

		switch (listActId) {
		case 1:
			wallpaperList = ShopWallpaperLiveActivity.wallpapers;
			break;

		case 2:
			wallpaperList = ShopWallpaperRankingActivity.liveWallpapers;
			break;

		case 3:
			wallpaperList = ShopWallpaperSearchActivity.liveWallpapers;
			break;
		default:
			break;
		}

		if (null == wallpaperList) {
			finish();
			return;
		}

		// The position extra indexes the shared list directly, so it must be within its size.
		// Every element must be a LiveWallpaperItem.
		currentItem = (LiveWallpaperItem) wallpaperList.get(position);
		gestureDetector = new GestureDetector(context, this);
		progressDialog = new ProgressDialog(ShopWallPaperLiveDetailActvity.this);

		progressDialog.setMessage(context.getResources().getString(R.string.hint_loading));

		displayText = (TextView) findViewById(R.id.tv_diplay);
		previewImage = (ImageView) findViewById(R.id.im_preview);
		authorText = (TextView) findViewById(R.id.tv_author);
		downloadCountText = (TextView) findViewById(R.id.tv_download);
		sizeText = (TextView) findViewById(R.id.tv_size);

		downloadButton = (Button) findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);

		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		// The share button gets its listener before this check but is hidden when the locale test
		// is false.
		if (!shareEnabled) {
			findViewById(R.id.btn_share).setVisibility(View.GONE);
		}

		authorText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_author) + " : ");
		downloadCountText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_downloads)
				+ " : ");
		sizeText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_size) + " : ");

		previewImage.setOnTouchListener(this);

		// An installed package labels the button Apply, otherwise Download; showItem repeats this
		// for each swiped item.
		applied = isWallpaperInstalled();
		if (applied) {
			downloadButton.setText(R.string.common_button_apply);
		} else {
			downloadButton.setText(R.string.common_button_download);
		}

		// Without a network, loadPreview is not called at all, so the image stays empty even when
		// a cached preview file exists.
		if (NetworkUtils.isNetworkAvailable(context)) {
			loadPreview();
		} else {
			Toast.makeText(ShopWallPaperLiveDetailActvity.this,
					context.getResources().getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
		}
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
	}

	/**
	 * Handler built with this activity; the cached path in loadPreview sends it message 0 once
	 * previewBitmap is decoded.
	 */
	Handler handler = new LiveDetailHandler(ShopWallPaperLiveDetailActvity.this);

	// Shows the cached preview if present, otherwise downloads it in the background.
	private void loadPreview() {
		progressDialog.show();

		try {
			URL url = currentItem.previewUrl;

			// The cache lookup uses the file name derived from the preview URL inside the live
			// preview cache directory.
			String fileName = FileUtils.getFileName(url.toString(), true);
			String dir = FileUtils.ensureDirectory(WallpaperUrls.LIVE_PREVIEW_CACHE_DIR);

			String localPath = dir + "/" + fileName;
			File f = new File(localPath);
			if (f.exists()) {
				previewBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				bitmapLoaded = true;
				// Cached path: the file is decoded on the UI thread and the bitmap is handed on
				// through message 0.
				handler.sendEmptyMessage(0);
			} else {
				Runnable task = new LiveWallpaperLoadTask(ShopWallPaperLiveDetailActvity.this, url, fileName,
						dir);
				// Uncached path: the task gets the activity, URL, file name and directory and runs
				// on its own thread, so this method returns before any bitmap exists.
				new Thread(task).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
			Toast.makeText(context,
					context.getResources().getString(R.string.online_shop_wallpaper_preview_download_failed),
					Toast.LENGTH_SHORT).show();
		}

		// On the first call from onCreate, layout has not run yet, so getLeft returns 0.
		originalLeft = previewImage.getLeft();
	}

	private void showItem() {
		currentItem = (LiveWallpaperItem) wallpaperList.get(position);
		applied = isWallpaperInstalled();
		if (applied) {
			downloadButton.setText(R.string.common_button_apply);
		} else {
			downloadButton.setText(R.string.common_button_download);
		}
		loadPreview();
	}

	/**
	 * An item counts as installed when a package named by its nameSlug is present, as reported by
	 * AppUtils2.
	 */
	private boolean isWallpaperInstalled() {
		String pkgName = currentItem.nameSlug;
		if (AppUtils2.isPackageInstalled(context, pkgName)) {
			return true;
		}

		return false;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_download:
			// Install state is read again on each tap, so a package installed after the screen
			// opened sends the tap to the chooser.
			applied = isWallpaperInstalled();
			if (applied) {
				Toast.makeText(context, R.string.online_shop_live_wallpaper_apply_hint, Toast.LENGTH_SHORT).show();
				// ACTION_SET_WALLPAPER wrapped in a chooser lets the user pick which picker
				// applies the live wallpaper.
				Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
				startActivity(Intent.createChooser(intent, getText(R.string.chooser_wallpaper)));
			} else {
				Runnable task = new LiveWallpaperDownloadTask(ShopWallPaperLiveDetailActvity.this);
				new Thread(task).start();
			}
			break;

		case R.id.btn_share:
			String shareText = context.getResources().getString(R.string.txt_share_live_wallpaper_content);
			// The {0} placeholder in the localized template is replaced by the item's page link,
			// which is built from its id.
			shareText = shareText.replace("{0}", "http://shop.example/soft/android/" + currentItem.id + ".html");

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.txt_share_subject));
			shareIntent.setType("text/plain");
			shareIntent.putExtra("sms_body", shareText);
			ShopWallPaperLiveDetailActvity.this.startActivity(Intent.createChooser(shareIntent, context
					.getResources().getString(R.string.home_apps_share_title)));
			break;

		case R.id.btn_return:
			finish();
			break;
		case R.id.online_shop_back_to_home:
			Intent intent = new Intent(context, ShopMainPageActivity.class);
			startActivity(intent);
			break;
		case R.id.online_shop_local_wallpaper_button:
			Intent myWallpaper = new Intent(context, MyWallpaperMainActivity.class);
			startActivity(myWallpaper);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// previewImage is null when onCreate finished early, hence the guard; the drawable's
		// bitmap and previewBitmap are recycled separately.
		BitmapDrawable drawable = null != previewImage ? (BitmapDrawable) previewImage.getDrawable() : null;
		if (null != drawable) {
			ImageUtils.recycleBitmap(drawable.getBitmap());
		}

		ImageUtils.recycleBitmap(previewBitmap);
		bitmapLoaded = false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		// The offset is measured from the gesture's down point, not from the per-event distanceX.
		// Example: down at x=300 and now at x=240 gives -60, so the image is drawn 60 px to the
		// left.
		swipeOffset = event2.getX() - event1.getX();
		// Past 100 px the image stops following and keeps its last shift; at exactly 100 it still
		// moves, and onTouch treats 100 as enough to switch.
		if (Math.abs(swipeOffset) > 100) {
			return false;
		}

		CameraTranslateAnimation animation = new CameraTranslateAnimation(swipeOffset);
		animation.setFillAfter(true);
		// A duration of 0 with fill-after applies the shift at once and keeps it until the next
		// animation.
		animation.setDuration(0);
		previewImage.startAnimation(animation);

		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector is fed first, so swipeOffset reflects the drag before the release is
		// judged.
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A leftward drag (negative) moves to the next item and a rightward one to the
			// previous, wrapping at both ends. Example: with 5 items at position 4, a -120 drag
			// gives position 0; at position 0, a +120 drag gives 4.
			if (Math.abs(swipeOffset) >= 100) {
				if (swipeOffset < 0) {
					if (position == wallpaperList.size() - 1) {
						position = 0;
					} else {
						position++;
					}
					showItem();
				} else {
					if (position == 0) {
						position = wallpaperList.size() - 1;
					} else {
						position--;
					}
					showItem();
				}
				swipeOffset = 0;
			}
			// Whether or not the item changed, the image slides back to originalLeft over one
			// second.
			CameraTranslateAnimation animation = new CameraTranslateAnimation(originalLeft);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			previewImage.startAnimation(animation);
		}
		return true;
	}

}
