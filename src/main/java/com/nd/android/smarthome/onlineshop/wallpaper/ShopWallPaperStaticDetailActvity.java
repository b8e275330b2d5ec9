/*
 * Shows one still wallpaper from a list held in a static field of a shop list screen, lets the
 * user swipe through its entries, save the picture into the pictures folder, and set a saved copy
 * as the wallpaper. Every preview load starts a background StaticWallpaperLoadTask on the item's
 * downloadUrl, writing into a cache directory that onDestroy empties. isWallpaperInstalled both
 * answers whether a saved copy exists and points currentItem.localPreviewUri at that copy, and
 * showItem, onClick and saveToLocal rely on that field afterwards. The download button either
 * applies a saved copy and opens the launcher, or calls saveToLocal, which copies the loaded file
 * or first starts a load with flag 1.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.onlineshop.ShopMainPageActivity;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

public class ShopWallPaperStaticDetailActvity extends Activity implements GestureDetector.OnGestureListener,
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

	private List wallpaperList;
	WallpaperItem currentItem;
	Bitmap previewBitmap;

	private float originalLeft;
	private boolean applied;
	private int position = 0;
	private float swipeOffset;
	/**
	 * True once a preview bitmap is in memory for the current item. showItem clears it on each
	 * swipe, and saveToLocal uses it to choose between copying and loading.
	 */
	boolean bitmapLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_wallpaper_static_detail_activity);
		Intent intent = getIntent();
		context = ShopWallPaperStaticDetailActvity.this;

		shareEnabled = NetworkUtils.isChineseLocale(context);

		position = intent.getIntExtra("extra_wp_item_pos", 0);

		int listActId = intent.getIntExtra("extra_wp_list_activity", 1);

		// Codes 1 to 3 pick the static list of one of three list screens, with 1 as the default;
		// any other code leaves wallpaperList unset.
		switch (listActId) {
		case 1:
			wallpaperList = ShopWallpaperStaticActivity.wallpapers;
			break;

		case 2:
			wallpaperList = ShopWallpaperRankingActivity.staticWallpapers;
			break;

		case 3:
			wallpaperList = ShopWallpaperSearchActivity.staticWallpapers;
			break;
		default:
			break;
		}

		currentItem = (WallpaperItem) wallpaperList.get(position);
		gestureDetector = new GestureDetector(context, this);
		progressDialog = new ProgressDialog(ShopWallPaperStaticDetailActvity.this);
		progressDialog.setMessage(context.getResources().getString(R.string.hint_downloading_and_point));

		displayText = (TextView) findViewById(R.id.tv_diplay);
		previewImage = (ImageView) findViewById(R.id.im_preview);
		authorText = (TextView) findViewById(R.id.tv_author);
		downloadCountText = (TextView) findViewById(R.id.tv_download);
		sizeText = (TextView) findViewById(R.id.tv_size);

		downloadButton = (Button) findViewById(R.id.btn_download);
		downloadButton.setOnClickListener(this);

		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		if (!shareEnabled) {
			findViewById(R.id.btn_share).setVisibility(View.GONE);
		}

		authorText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_author) + " : ");
		downloadCountText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_downloads)
				+ " : ");
		sizeText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_size) + " : ");

		previewImage.setOnTouchListener(this);

		applied = isWallpaperInstalled();
		if (applied) {
			downloadButton.setText(R.string.common_button_apply);
		} else {
			downloadButton.setText(R.string.common_button_download);
		}

		if (NetworkUtils.isNetworkAvailable(context)) {
			// Flag 0 only changes the dialog text to the loading hint; without a network nothing
			// is loaded and the dialog is not shown.
			loadPreview(0);
		} else {
			Toast.makeText(ShopWallPaperStaticDetailActvity.this,
					context.getResources().getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
		}
		findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
	}

	Handler handler = new StaticDetailHandler(ShopWallPaperStaticDetailActvity.this);

	// downloadFlag 1: download for saving, 0: load for preview
	private void loadPreview(int downloadFlag) {
		// A flag other than 0 or 1 keeps the dialog's previous message.
		if (1 == downloadFlag) {
			progressDialog.setMessage(getResources().getString(R.string.hint_downloading_and_point));
		} else if (0 == downloadFlag) {
			progressDialog.setMessage(getResources().getString(R.string.hint_loading));
		}
		progressDialog.show();
		try {
			// The preview uses the item's full downloadUrl, and there is no cache lookup, so each
			// call starts a new download.
			URL url = currentItem.downloadUrl;

			String fileName = FileUtils.getFileName(url.toString(), true);
			String dir = FileUtils.ensureDirectory(WallpaperUrls.REAL_CACHE_DIR);

			Runnable task = new StaticWallpaperLoadTask(ShopWallPaperStaticDetailActvity.this, url, fileName,
					dir, downloadFlag);
			// The task runs off the UI thread and receives the flag, so this method returns before
			// the file exists.
			new Thread(task).start();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
			Toast.makeText(context,
					context.getResources().getString(R.string.online_shop_wallpaper_download_failed),
					Toast.LENGTH_SHORT).show();
		}

		originalLeft = previewImage.getLeft();
	}

	private void showItem() {
		currentItem = (WallpaperItem) wallpaperList.get(position);
		// Cleared first, so a save tapped before the new item's bitmap arrives starts a load
		// instead of copying the previous item's file.
		bitmapLoaded = false;

		// Read after isWallpaperInstalled, which points the field at a saved copy, so a saved
		// wallpaper previews from disk without a download.
		applied = isWallpaperInstalled();
		Uri localPreviewUri = currentItem.localPreviewUri;
		if (applied) {
			downloadButton.setText(R.string.common_button_apply);
		} else {
			downloadButton.setText(R.string.common_button_download);
		}
		if (null != localPreviewUri) {
			// The URI string holds an absolute file path and is used directly as one; if that file
			// is gone, the preview falls back to a fresh load.
			if (new File(localPreviewUri.toString()).exists()) {
				previewBitmap = BitmapFactory.decodeFile(localPreviewUri.toString());
				bitmapLoaded = true;
				handler.sendEmptyMessage(0);
			} else {
				loadPreview(0);
			}
		} else {
			loadPreview(0);
		}
	}

	private boolean isWallpaperInstalled() {
		boolean ret = false;

		String name = currentItem.name;
		String fileName = FileUtils.getFileName(currentItem.downloadUrl.toString(), true);
		// The first candidate is id_name.ext, with the extension taken from the URL's file name;
		// the second is id_fileName. Example: id 42, name Sea and URL file a.jpg give 42_Sea plus
		// that extension, then 42_a.jpg.
		File f = new File(AppEnvironment.picturesDir + currentItem.id + "_" + name + "."
				+ StringUtils.getExtension(fileName));
		if (f.exists()) {
			// When a copy is found, its path becomes localPreviewUri; when neither file exists,
			// the field keeps whatever value it had.
			currentItem.localPreviewUri = Uri.parse(f.getAbsolutePath());
			ret = true;
		} else {
			f = new File(AppEnvironment.picturesDir + currentItem.id + "_" + fileName);
			if (f.exists()) {
				currentItem.localPreviewUri = Uri.parse(f.getAbsolutePath());
				ret = true;
			}
		}

		return ret;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_download:
			// Re-checking here points localPreviewUri at the saved copy before it is passed to
			// setWallpaper.
			applied = isWallpaperInstalled();
			if (applied) {
				try {
					// A failure to set the wallpaper is only printed; the launcher still opens and
					// this screen finishes.
					DisplayUtils.setWallpaper(ShopWallPaperStaticDetailActvity.this, currentItem.localPreviewUri
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setClass(context, Launcher.class);
				context.startActivity(intent);
				finish();
			} else {
				saveToLocal();
			}
			break;

		case R.id.btn_share:
			String shareText = context.getResources().getString(R.string.txt_share_static_wallpaper_content);
			// The {0} placeholder is replaced by the item's page link, which is built from its id.
			shareText = shareText.replace("{0}", "http://shop.example/Pic/" + currentItem.id + ".html");

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.txt_share_subject));
			shareIntent.setType("text/plain");
			shareIntent.putExtra("sms_body", shareText);
			ShopWallPaperStaticDetailActvity.this.startActivity(Intent.createChooser(shareIntent, context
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

	// Copies the loaded preview into the pictures folder, or downloads it first if not loaded yet.
	final void saveToLocal() {
		// The copy path reads localPreviewUri as the source file, so it needs that field to name
		// the loaded file whenever bitmapLoaded is true.
		if (bitmapLoaded) {
			String name = currentItem.name;
			String fileName = FileUtils.getFileName(currentItem.downloadUrl.toString(), true);
			File oldFile = new File(currentItem.localPreviewUri.toString());
			File f;
			// A null or blank name falls back to id_fileName, which is the second name
			// isWallpaperInstalled checks.
			if (null != name && name.trim().length() != 0) {
				f = new File(AppEnvironment.picturesDir + currentItem.id + "_" + name + "."
						+ StringUtils.getExtension(fileName));
			} else {
				f = new File(AppEnvironment.picturesDir + currentItem.id + "_" + fileName);
			}

			// An existing target is not overwritten: the current time in milliseconds is prefixed
			// to the file name, with no separator.
			if (f.exists()) {
				f = new File(f.getParent() + "/" + System.currentTimeMillis() + f.getName());
			}

			FileInputStream is = null;
			FileOutputStream os = null;
			try {
				is = new FileInputStream(oldFile);
				os = new FileOutputStream(f);
				// Copies the file in 1024-byte chunks until read returns -1 at the end of the
				// file.
				byte[] data = new byte[1024];
				int count;
				while ((count = is.read(data)) != -1) {
					os.write(data, 0, count);
					os.flush();
				}
				Toast.makeText(this,
						context.getResources().getString(R.string.hint_download_success),
						Toast.LENGTH_SHORT).show();
				// The label changes at once; the next tap still checks the files again through
				// isWallpaperInstalled.
				applied = true;
				downloadButton.setText(R.string.common_button_apply);
			} catch (Exception e) {
				e.printStackTrace();
				// The partial target is deleted, so a failed copy is not later found as a saved
				// wallpaper.
				f.delete();
				Toast.makeText(this, context.getResources().getString(R.string.hint_download_fail), Toast.LENGTH_SHORT).show();
			} finally {
				try {
					if (null != is) {
						is.close();
					}
					if (null != os) {
						os.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// No bitmap yet: this starts a load with flag 1, which here only sets the downloading
			// message and passes the flag to the task; this call does not write to the pictures
			// folder.
			loadPreview(1);
		}

		// Logged on every call, whether the copy succeeded, failed, or a load was started instead.
		BehaviorLogger.log(5005, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		BitmapDrawable drawable = (BitmapDrawable) previewImage.getDrawable();
		if (null != drawable) {
			ImageUtils.recycleBitmap(drawable.getBitmap());
		}

		ImageUtils.recycleBitmap(previewBitmap);
		// Emptying the cache means previews are downloaded again on the next visit; the live
		// screen's onDestroy leaves its preview cache in place.
		FileUtils.clearDirectory(WallpaperUrls.REAL_CACHE_DIR);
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
		// The drag rule matches the live screen: the offset is measured from the down point, and
		// the image follows the finger up to 100 px.
		swipeOffset = event2.getX() - event1.getX();
		if (Math.abs(swipeOffset) > 100) {
			return false;
		}

		CameraTranslateAnimation animation = new CameraTranslateAnimation(swipeOffset);
		animation.setFillAfter(true);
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
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release at 100 px or more switches items with wraparound; showItem may then decode
			// a saved copy instead of downloading.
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
			// The image always springs back to originalLeft over one second after a release.
			CameraTranslateAnimation animation = new CameraTranslateAnimation(originalLeft);
			animation.setDuration(1000);
			animation.setFillAfter(true);
			previewImage.startAnimation(animation);
		}
		return true;
	}

}
