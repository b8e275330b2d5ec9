/*
 * Shows the images in the wallpaper folder as a Gallery strip with a large ImageSwitcher preview
 * of the selected one, and lets the user set it as wallpaper or delete it. onCreate scans the
 * folder into the shared WallpaperHolder.entries list, which this activity reads as wallpapers.
 * Each selection starts a WallpaperLoadTask for the preview after stopping any earlier one.
 * Setting goes through DensityUtils.setWallpaper, then opens Launcher and finishes; deleting asks
 * for confirmation through DeleteConfirmListener with the position captured at click time.
 */
package com.nd.android.moborobo.home.activity.theme.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.utils.BitmapRecycler;
import com.nd.android.moborobo.home.utils.DensityUtils;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.ScreenMetrics;
import com.nd.android.moborobo.home.utils.WallpaperHolder;
import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StaticWallpaperActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	
	Context context;
	TextView noWallpaperHint;
	ImageSwitcher switcher;
	Gallery gallery;
		
	TextView indicator;

	private boolean applying;

	/**
	 * After onCreate this is the same list object as WallpaperHolder.entries, so changes made
	 * through either are seen by both; it stays null when there is no storage.
	 */
	List wallpapers;
	
	/**
	 * The running preview load, if any; cleared by clearLoadTask and by onDestroy.
	 */
	WallpaperLoadTask loadTask;

	/**按屏幕一半的尺寸加载壁纸预览图*/
	static Drawable loadPreviewDrawable(Uri uri, Context context) {
		// Half of each screen dimension: a 720×1280 screen asks for a 360×640 drawable, a quarter
		// of the pixels of a full-size load.
		int[] size = ScreenMetrics.getInstance().getScreenSize();
		return BitmapRecycler.loadDrawable(uri, context, size[0] / 2, size[1] / 2);
	}

	static void clearLoadTask(StaticWallpaperActivity activity) {
		// Lets helper classes drop the reference once a load ends, so onDestroy and onItemSelected
		// find no task to stop.
		activity.loadTask = null;
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	public void onClick(View v) {
		// An empty or missing list is caught before the switch, so the set and delete paths below
		// never index into it.
		if (wallpapers == null || wallpapers.size() == 0) {
			Toast.makeText(this.context, R.string.toast_no_wallpaper, Toast.LENGTH_SHORT).show();
			return;
		}
		
		switch(v.getId()) {
			case R.id.set : //应用
				int position = gallery.getSelectedItemPosition();
				// Ignores repeated taps while a wallpaper is being set. onResume clears the flag,
				// and a failure clears it as well.
				if (!applying) {
					applying = true;
					try {
						StaticWallpaperEntry wp = (StaticWallpaperEntry) wallpapers.get(position);
						Uri wallpaperUri = wp.getUri();
						// A URI with the "content" scheme is read through the content
						// resolver, opened twice as separate streams. Anything else is passed on
						// as a file path.
						if ("content".equals(wallpaperUri.getScheme())) {
							DensityUtils.setWallpaper(this,getContentResolver().openInputStream(wallpaperUri), 
									getContentResolver().openInputStream(wallpaperUri));
						} else {
							DensityUtils.setWallpaper(this, wallpaperUri.toString());
						}
						// Launcher is started before finish, so the user lands on the home screen
						// after a successful set.
						setResult(RESULT_OK);
						
						Intent intent = new Intent();
	        			intent.setClass(context, Launcher.class);
	        			context.startActivity(intent);
						
						finish();
					} catch (Exception e) {
						Log.e("PandaHomePro.StaticWallpaperActivity", "Failed to set wallpaper: " + e);
						Toast.makeText(this.context, "Failed to set wallpaper", Toast.LENGTH_SHORT).show();
						applying = false;
					}
				}
				break;
			case R.id.delete_static_wallpaper ://删除
				// The position is captured at tap time, so the confirm listener targets the item
				// that was selected when the button was pressed.
				final int delItemPosition = gallery.getSelectedItemPosition();
				new AlertDialog.Builder(context).setIcon(
						android.R.drawable.ic_dialog_alert).setTitle(
						R.string.alert_dialog_confirm_del_wallpaper).setPositiveButton(
						R.string.common_button_confirm, new DeleteConfirmListener(this, delItemPosition)).setNegativeButton(
						R.string.common_button_cancel, new DeleteCancelListener(this)).create().show();
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.static_wallpaper_activity);
		
		this.context = this;
		
		indicator = (TextView) findViewById(R.id.indicator);

		switcher = (ImageSwitcher) findViewById(R.id.wallpaper);
		switcher.setFactory(this);
		switcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		
		noWallpaperHint = (TextView) this.findViewById(R.id.no_wallpaper_hint);
		
		//检查SD卡是否存在
		if(!NetworkUtils.isSdcardAvailable()){
			//没有SD卡的时候
			findViewById(R.id.no_wallpaper_hint).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.no_wallpaper_hint)).setText(R.string.hint_no_sdcard);
			findViewById(R.id.set).setOnClickListener(new SetClickListener(this));
			findViewById(R.id.delete_static_wallpaper).setOnClickListener(new DeleteClickListener(this));
		}else{
			//有SD卡的时候
			// 加载壁纸列表
			File[] files = FileUtils.listImages(AppConfig.wallpaperDir, FileUtils.IMAGE_FILTER);
			// A fresh list replaces the shared one on each create, so entries match the folder as
			// it is now. Each URI is parsed from an absolute path, which has no scheme, so these
			// entries take the file-path branch in onClick.
			WallpaperHolder.entries = new ArrayList();
			if(files != null){
				for (int i = 0; i < files.length; i++) {
					String imgName = FileUtils.toCacheName(files[i].getAbsolutePath(), false);
					 StaticWallpaperEntry item = new StaticWallpaperEntry();
					 item.setName(imgName);
					 item.setUri(Uri.parse(files[i].getAbsolutePath()));
					 WallpaperHolder.entries.add(item);
				}
			}
			wallpapers = WallpaperHolder.entries;
			if(wallpapers.size() > 0){
				// "1/N" matches the gallery's first selection at position 0.
				indicator.setText("1/" + wallpapers.size());
			}else{
				switcher.removeAllViews();
				noWallpaperHint.setVisibility(View.VISIBLE);
			}
			// 初始化gallery
			gallery = (Gallery) findViewById(R.id.gallery);
			gallery.setAdapter(new GalleryAdapter(this, this));
			gallery.setOnItemSelectedListener(this);
			// No selection callbacks arrive during a fling, so a fast scroll starts one preview
			// load when it settles instead of one per item passed.
			gallery.setCallbackDuringFling(false);
			findViewById(R.id.set).setOnClickListener(this);
			findViewById(R.id.delete_static_wallpaper).setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//没取消前，中断线程
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) also asks the running task to interrupt its thread, so a preview load
			// does not outlive the screen.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) 
    {
		// A negative position or a missing or empty list clears the switcher and shows the
		// no-wallpaper hint.
		if(position < 0 || wallpapers == null || position > wallpapers.size() || wallpapers.size() == 0){
			switcher.removeAllViews();
			noWallpaperHint.setVisibility(View.VISIBLE);
		}
		
		// Any load still running for an earlier selection is told to stop before the new one
		// starts.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.stopLoading();
		}
        
		// position is zero-based: the third of five items (position 2) shows "3/5".
		indicator.setText(new StringBuilder().append(position + 1).append("/").append(wallpapers.size()).toString());
		loadTask = (WallpaperLoadTask)new WallpaperLoadTask(this).execute(position);
    }

	public void onNothingSelected(AdapterView parent)
	{
	}

	protected void onResume()
	{
		super.onResume();
		// Reset on every return, so setting works again when the user comes back, for example from
		// the Launcher opened by a successful set.
		applying = false;
	}
}
