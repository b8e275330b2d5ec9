/*
 * Shows one picture, named by the "picPath" extra, decoded to at most the screen's small size,
 * with a touch listener on the image. Save copies the picture into the pictures directory and
 * broadcasts the wallpaper-apply action with the copy's path. Return and Save both close the
 * screen, while any other view does nothing. The decoded bitmap is recycled in onDestroy.
 */
package com.nd.android.smarthome.activity.theme.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.ScreenInfo;
import com.nd.android.smarthome.utils.cropimage.ImageTouchListener;

import java.io.File;

/**
 * sdcard图片大图预览
 */
public class WallpaperPreviewActivity extends Activity implements View.OnClickListener
{
	private String picPath;
	
	private Bitmap bitmap;
	
	public void onClick(View v)
	{
		switch( v.getId() )
		{
			case R.id.btn_return:
			{
				// 关闭预览
				break;
			}
			case R.id.btn_save_apply:
			{
				// 设置壁纸
				
				// 创建目标文件
				File file = new File( this.picPath );
				// The source name is kept and ".jpg" is appended, so a.png becomes a.png.jpg,
				// a.jpg becomes a.jpg.jpg, and saving the same picture twice targets the same
				// file.
				String dstPath = AppEnvironment.picturesDir
						+ file.getName() + ".jpg";
				FileUtils.copyFile( this.picPath, dstPath );
				
				Intent intent = new Intent( "com.nd.android.pandahomepro.wallpaper_apply" );
				intent.putExtra( "wallpaper_path", dstPath );
				sendBroadcast( intent );

				break;
			}
			default:
			{
				// Returning here skips the finish below, so only the two buttons close the screen.
				return;
			}
		}
		
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.custom_wallpaper_preview_activity );
		
		this.picPath = this.getIntent().getStringExtra( "picPath" );
		
		if( this.picPath == null )
		{
			// finish() does not end onCreate, so the setup below still runs before the activity
			// closes.
			this.finish();
		}
		
		this.findViewById( R.id.btn_save_apply ).setOnClickListener( this );
		this.findViewById( R.id.btn_return ).setOnClickListener( this );
		
		((ImageView)this.findViewById(R.id.pic_preview)).setOnTouchListener(new ImageTouchListener());
		
		try
		{
			int[] screenSize = ScreenInfo.getInstance().getSmallSize();
			// Decoding is bounded by the screen's small size, which keeps large camera photos from
			// being loaded at full resolution.
			this.bitmap = ImageUtils.decodeBitmap(Uri.parse(this.picPath), this, screenSize[0], screenSize[1]);
			((ImageView)this.findViewById(R.id.pic_preview)).setImageBitmap(this.bitmap);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Recycling here frees the pixel memory of the one bitmap this screen decoded.
		ImageUtils.recycleBitmap( this.bitmap );
	}
	
}
