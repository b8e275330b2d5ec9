/*
 * Shows pictures from several camera folders as a thumbnail grid and lets the user preview one,
 * retake a photo, and apply the result as wallpaper. onCreate fills searchDirs and starts
 * adapter.loadWallpapers only when storage is present. WallpaperLoadThread calls loadThumbnail off
 * the main thread and then signals handler, so handler, searchDirs and busy are state shared with
 * helper classes. Tapping a cell opens WallpaperPreviewActivity, while the camera path returns
 * through onActivityResult into a preview panel whose Save copies the picture into the pictures
 * directory and broadcasts the wallpaper-apply action.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.ui.common.TimeoutProgressDialog;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.cropimage.CropImageHelper;
import com.nd.android.smarthome.utils.cropimage.CropInfo;
import com.nd.android.smarthome.utils.cropimage.ImageTouchListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CustomWallpaperActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private GridView gridView;
	
	CustomWallpaperAdapter adapter;

	private TextView refreshButton;

	private LinearLayout previewLayout;
	
	private CropInfo cropInfo;
	
	Context context;

	/**
	 * Starts at 100 pixels and is replaced in onCreate by 100dp in pixels, and loadThumbnail uses
	 * it as the longest side of a thumbnail.
	 */
	private int thumbSize = 100;
	
	/**
	 * Filled in onCreate just before adapter.loadWallpapers() runs, and only when storage is
	 * available.
	 */
	ArrayList searchDirs = new ArrayList();
	
	/**
	 * Created as a field initializer, so it belongs to the main thread, and WallpaperLoadThread
	 * sends message 0 here after each thumbnail so UI work happens on that thread.
	 */
	Handler handler = new CustomWallpaperHandler(this);
	
	boolean busy = false;
	
	/**
	 * Returns the cached thumbnail from cameraThumbDir, keyed by the picture's file name, or
	 * decodes a downsampled copy and stores it there as PNG for later calls.
	 */
	public final Bitmap loadThumbnail( String picPath )
	{
		Bitmap bitmap = null;
		
		String fileName = FileUtils.getFileName( picPath, false );
		String thumbName = AppEnvironment.cameraThumbDir + fileName;
		File file = new File( thumbName );
		if ( ! file.exists() )
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The first decode reads only the bounds, so learning the size allocates no pixel
			// memory.
			opt.inJustDecodeBounds = true;
		    // 获得这个图片的宽和高
			BitmapFactory.decodeFile( picPath, opt );
			int height = opt.outHeight;
			int width = opt.outWidth;
			
			if ( height > this.thumbSize || width > this.thumbSize )
			{
				// 缩略图大小
				if (height >= width ) 
				{
					// For a 1000 by 600 picture and thumbSize 100, the sample size is 1000/100+1 =
					// 11, giving about 90 by 54; the +1 keeps the longer side under thumbSize
					// despite integer division.
					opt.inSampleSize = (height / this.thumbSize) + 1;
				} 
				else 
				{
					opt.inSampleSize = (width / this.thumbSize) + 1;
				}
				
			    opt.outHeight = height / opt.inSampleSize;
			    opt.outWidth = width / opt.inSampleSize;
			}
		    
			opt.inJustDecodeBounds = false;
			// Pictures already within thumbSize keep the default sample size and decode at full
			// size.
			bitmap = BitmapFactory.decodeFile( picPath, opt );
			
			// 生成缩略图
			FileOutputStream out;
			try
			{
				// A picture that does not decode gets no thumbnail file.
				if (bitmap != null)
				{
					// The cache file is written only on the first load, and later calls take the
					// else branch and decode the stored PNG directly.
					out = new FileOutputStream( thumbName );
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Returns null if the cached file no longer decodes.
			bitmap = BitmapFactory.decodeFile( thumbName );
		}
		
		return bitmap;
	}
	
	/**
	 * CropImageHelper turns the camera result into a CropInfo, and the preview panel opens only
	 * when that is non-null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		cropInfo = CropImageHelper.getCropResult(this, requestCode, resultCode, data);
		if (cropInfo != null)
		{
			previewLayout.setVisibility(View.VISIBLE);
			
			ImageView imageView = (ImageView)findViewById( R.id.pic_preview );
			
			imageView.setOnTouchListener(new ImageTouchListener());
			
			Drawable drawable = imageView.getDrawable();
			if( drawable != null )
			{
				// Clearing the old drawable's callback before it is replaced stops it from holding
				// a reference back to the image view.
				drawable.setCallback(null);
			}
			
			// With no bitmap in the result, the newest image file in dcimAndroDir is shown
			// instead, and its path is stored in cropInfo.path for Save to copy.
			if (cropInfo.bitmap == null)
			{
				File cameraDir = new File( AppEnvironment.dcimAndroDir );
				File[] files = cameraDir.listFiles();
				if( files == null )
				{
					// listFiles gives null when the folder is missing or unreadable, and the panel
					// then stays open with its old image.
					return;
				}
				
				String pic = "";
				long lastModifyTime = 0;

				// 取最近修改的照片
				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					
					String fileName = file.getName();
					if (StringUtils.isImageFile(context, fileName))
					{
						String path = file.getPath();
						// The strict comparison keeps the earlier file in listing order when two
						// pictures share a modification time.
						if (new File(path).lastModified() > lastModifyTime)
						{
							lastModifyTime = new File(path).lastModified();
							pic = path;
						}
					}
				}
				
				// pic stays empty when no file in the folder counts as an image.
				if( "".equals( pic ) || ! new File( pic ).exists() )
				{
					return;
				}
				
				Bitmap bitmap = CropImageHelper.decodeBitmap( pic, null );
				
				// A picture that fails to decode leaves both the preview and cropInfo.path
				// unchanged.
				if ( bitmap != null )
				{
					cropInfo.path = pic;
					imageView.setImageBitmap(bitmap);
				}
			}
			else
			{
				imageView.setImageBitmap(cropInfo.bitmap);
			}
		}
	}
	
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.btn_return:
			{
				// 关闭预览
				previewLayout.setVisibility(View.GONE);
				
				break;
			}
			case R.id.refresh_photo :
			{
				// 重新加载照片
				String title = getText(R.string.title_refresh_photo).toString();
				String message = getText(R.string.message_refresh_photo_waiting).toString();
				
				// The reload itself is left to ReloadClickListener, which is handed to the
				// progress dialog.
				new TimeoutProgressDialog(context, title, message, new ReloadClickListener(this));
				break;
			}
			case R.id.btn_save_apply:
			{
				// Without a crop result, Save only closes the screen. The millisecond timestamp in
				// the name gives each save its own file, and the broadcast action matches the one
				// MyWallpaperMainActivity listens for.
				if( cropInfo != null )
				{
					// 设置壁纸
					
					// 创建目标文件
					String dstPath = AppEnvironment.picturesDir
							+ System.currentTimeMillis() + ".jpg";
					FileUtils.copyFile( cropInfo.path, dstPath );
					
					Intent intent = new Intent( "com.nd.android.pandahomepro.wallpaper_apply" );
					intent.putExtra( "wallpaper_path", dstPath );
					sendBroadcast( intent );
				}
				
				finish();
				break;
			}
			case R.id.btn_retake:
			{
				previewLayout.setVisibility(View.GONE);
				
				// 重新拍照
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to camera-t.jpg at the storage root, and request code 2 brings
				// the result back to onActivityResult.
				File file = Environment.getExternalStorageDirectory();
				intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(file, "camera-t.jpg")) );
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100); 
				startActivityForResult( intent, 2 );
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.custom_wallpaper_activity );
		
		this.context = this;
		
		// Converts 100dp to pixels so thumbnails keep the same on-screen size at any density.
		this.thumbSize = DisplayUtils.dpToPx(this.context, 100.0F);

		// 显示壁纸选项
		this.gridView = (GridView)this.findViewById( R.id.pic_grid );
		this.gridView.setOnItemClickListener( this );
		this.gridView.setOnScrollListener(scrollListener);
		
		// 刷新按钮
		this.refreshButton = ( TextView )this.findViewById( R.id.refresh_photo );
		this.refreshButton.setOnClickListener( this );
		
		this.previewLayout = (LinearLayout)this.findViewById(R.id.camera_pic_preview_layout);
		this.findViewById( R.id.btn_save_apply ).setOnClickListener( this );
		this.findViewById( R.id.btn_retake ).setOnClickListener( this );
		this.findViewById( R.id.btn_return ).setOnClickListener( this );
		
		// Without an SD card the grid gets no adapter and only the hint is shown.
		if( ! NetworkUtils.isSdcardAvailable() )
		{
			this.findViewById( R.id.no_pic_hint ).setVisibility( View.VISIBLE );
			(( TextView )this.findViewById( R.id.no_pic_hint )).setText( R.string.hint_no_sdcard );
		}
		else
		{
			adapter = new CustomWallpaperAdapter(this);
			gridView.setAdapter(adapter);
			
			// 只搜索以下目录
			this.searchDirs.clear();
			this.searchDirs.add( AppEnvironment.cameraDir );
			this.searchDirs.add( AppEnvironment.dcimMediaDir );
			this.searchDirs.add( AppEnvironment.dcimAndroDir );
			this.searchDirs.add( AppEnvironment.cameraAltDir );
			
			adapter.loadWallpapers();
		}
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The item's path travels as the "picPath" extra, which WallpaperPreviewActivity reads in
		// onCreate.
		ThumbnailItem item = adapter.getItem( position );
		
		Intent intent = new Intent( this.context, WallpaperPreviewActivity.class );
		intent.putExtra( "picPath", item.path );
		this.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 如果按下返回键，关闭预览
		if( keyCode == KeyEvent.KEYCODE_BACK && this.previewLayout.getVisibility() == View.VISIBLE )
		{
			this.previewLayout.setVisibility( View.GONE );
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The initializer runs during construction, so the listener exists before onCreate attaches it
	 * to the grid.
	 */
	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);
}
