/*
 * Lets the user pick a custom wallpaper, either from pictures already on external storage shown as
 * a thumbnail grid, or from a new camera shot. When storage is present, onCreate sets up the grid
 * over four picture folders (gallery, camera, own photos, downloads); tapping a thumbnail opens
 * WallpaperPreviewActivity. Taking a photo goes through CropHelper, whose result arrives in
 * onActivityResult and is shown in an overlay preview; saving copies that file into the wallpaper
 * folder and broadcasts the wallpaper-apply action. loadThumbnail keeps scaled PNG thumbnails in a
 * disk cache keyed by the picture path.
 */
package com.nd.android.moborobo.home.activity.theme.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.ui.dialog.LoadingDialog;
import com.nd.android.moborobo.home.utils.DensityUtils;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.home.utils.cropimage.CropHelper;
import com.nd.android.moborobo.home.utils.cropimage.CropResult;
import com.nd.android.moborobo.home.utils.cropimage.ImageTouchListener;
import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomWallpaperActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private GridView picGrid;
	private TextView takePhotoButton;
	private TextView refreshButton;
	private LinearLayout previewLayout;
	
	Context context;
	/**
	 * Starts at 100 and is replaced in onCreate with the pixel value of 100 dip; loadThumbnail
	 * reads it as the target edge length.
	 */
	private int thumbnailSize = 100;
	CustomWallpaperAdapter adapter;
	ArrayList folderPaths = new ArrayList();
	Handler handler = new CustomWallpaperHandler(this);
	boolean scanning = false;
	private CropResult cropResult;
	
	/**获取或创建缩略图*/
	public final Bitmap loadThumbnail(String picPath){
		String thumbName = FileUtils.toCacheName(picPath, false);
		String thumbPath = AppConfig.thumbnailCacheDir + thumbName;
		Bitmap thumb = null;
		if(!new File(thumbPath).exists()){
			//创建缩略图
	        BitmapFactory.Options option = new BitmapFactory.Options();
	        // The first pass reads only the dimensions, without allocating pixels, so the sample
	        // factor can be chosen before the real decode.
	        option.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(picPath, option);
	        if (option.outHeight > thumbnailSize || option.outWidth > thumbnailSize) {
	            // The longer side sets the factor, plus one so the division rounds up: a 1000×600
	            // picture with thumbnailSize 100 gives 1000/100+1 = 11, about 90×54. Pictures
	            // within thumbnailSize on both sides are decoded at full size.
	            if (option.outHeight >= option.outWidth) {
	                option.inSampleSize = option.outHeight / thumbnailSize + 1;
	            } else {
	                option.inSampleSize = option.outWidth / thumbnailSize + 1;
	            }

	            option.outHeight = option.outHeight / option.inSampleSize;
	            option.outWidth = option.outWidth / option.inSampleSize;
	        }
	        option.inJustDecodeBounds = false;
	        thumb = BitmapFactory.decodeFile(picPath, option);
	        if (thumb == null) {
	        	return null;
	        }
	        try {
				FileOutputStream fos = new FileOutputStream(thumbPath);
				try {
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					thumb.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					// Closing sits in finally so the stream is released even when compress throws.
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			thumb = BitmapFactory.decodeFile(thumbPath);
		}
		return thumb;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result leaves the preview overlay as it was; any non-null result opens it.
		cropResult = CropHelper.handleResult(this, requestCode, resultCode, data);
		
		if(cropResult != null){
			previewLayout.setVisibility(View.VISIBLE);
			ImageView preview = (ImageView)findViewById(R.id.pic_preview);
			preview.setOnTouchListener(new ImageTouchListener());
			// The old drawable's callback is detached before replacement so it no longer refers
			// back to the view.
			Drawable dr = preview.getDrawable();
			if (dr != null) {
				dr.setCallback(null);
			}
			// With no cropped bitmap, the newest picture in customPhotoDir by modification time is
			// shown, and its path goes into cropResult.path for saving; for files modified at
			// times 5 and 9, the one at 9 wins. If no picture is found or decoding fails, the
			// preview image and cropResult.path stay unchanged.
			if(cropResult.bitmap == null){
				//未裁剪（包括取消裁剪）
				File f = new File(AppConfig.customPhotoDir);
				File[] files = f.listFiles();
				
				long date = 0;
				String fileName = "";
				for(int i = 0; i < files.length; i++){
					if(StringUtils.isPicture(context, files[i].getName())){
						String path = files[i].getPath();
						if(new File(path).lastModified() > date){
							date = new File(path).lastModified();
							fileName = path;
						}
					}
				}
				
				if(!"".equals(fileName) && new File(fileName).exists()){
					Bitmap bitmap = CropHelper.decodeBitmap(fileName, null);
					if(bitmap != null){
						cropResult.path = fileName;
						preview.setImageBitmap(bitmap);
					}
				}
			}else{
				preview.setImageBitmap(cropResult.bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.refresh_photo :
			String dialTitle = getText(R.string.title_refresh_photo).toString();
			String dialWait = getText(R.string.message_refresh_photo_waiting).toString();
			new LoadingDialog(context, dialTitle, dialWait, new PhotoRefreshListener(this));
			break;
		case R.id.take_photo :
			CropHelper.takePhoto(this);
			break;
		case R.id.btn_save_apply :
			if(cropResult != null ){
				// The copy is named from the current time in milliseconds, so repeated saves don't
				// overwrite each other, and the broadcast carries the copy's path rather than the
				// source. The activity finishes whether or not there was a result to save.
				String newPath = AppConfig.wallpaperDir + System.currentTimeMillis() + ".jpg" ;				
				FileUtils.copyFile(cropResult.path, newPath);
				//广播应用新壁纸
				Intent intent = new Intent("com.nd.android.pandahomepro.wallpaper_apply");
				intent.putExtra("wallpaper_path", newPath);
				sendBroadcast(intent);
			}				
			this.finish();
			break;
		case R.id.btn_retake :
			// The preview is hidden before the camera starts; onActivityResult shows it again only
			// when a new result comes back.
			previewLayout.setVisibility(View.GONE);
			CropHelper.takePhoto(this);
			break;
		case R.id.btn_return :
			previewLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_wallpaper_activity);
		
		context = this;
		//由dip转换为像素
		thumbnailSize = DensityUtils.dipToPx(context, 100.0F);
		
		picGrid = (GridView)findViewById(R.id.pic_grid);
		picGrid.setOnItemClickListener(this);
		picGrid.setOnScrollListener(scrollListener);
		
		takePhotoButton = (TextView)findViewById(R.id.take_photo);
		takePhotoButton.setOnClickListener(this);
		refreshButton = (TextView)findViewById(R.id.refresh_photo);
		refreshButton.setOnClickListener(this);
		previewLayout = (LinearLayout)findViewById(R.id.camera_pic_preview_layout);
		findViewById(R.id.btn_save_apply).setOnClickListener(this);
		findViewById(R.id.btn_retake).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		//SD卡不存在时给出提示
		if(!NetworkUtils.isSdcardAvailable()){
			findViewById(R.id.no_pic_hint).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.no_pic_hint)).setText(R.string.hint_no_sdcard);
			takePhotoButton.setOnClickListener(new NoSdcardClickListener(this));
		}else{
			adapter = new CustomWallpaperAdapter(this);
	        picGrid.setAdapter(adapter);		
	        
	        // Cleared first so each of the four folders appears once, in this order, before
	        // loadItems() runs.
	        folderPaths.clear();
	        //系统相册目录
			folderPaths.add(AppConfig.galleryDir);
			//相机相册目录
			folderPaths.add(AppConfig.cameraDir);
			//拍照的目录
			folderPaths.add(AppConfig.customPhotoDir);
			//下载目录
			folderPaths.add(AppConfig.downloadDir);
			adapter.loadItems();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// adapter exists only when storage was present, which is also the only case in which the
		// grid has items to tap.
		WallpaperItem item = adapter.getItem(position);
		Intent intent = new Intent(context, WallpaperPreviewActivity.class);
		intent.putExtra("picPath", item.path);
		startActivity(intent);
	}
	
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//当Preview状态，处理返回键
        if (keyCode ==  KeyEvent.KEYCODE_BACK && previewLayout.getVisibility() == View.VISIBLE) {
            previewLayout.setVisibility(View.GONE);
        	return true;
	 	} else {
	 		return super.onKeyDown(keyCode, event);
	 	}
	}
}
