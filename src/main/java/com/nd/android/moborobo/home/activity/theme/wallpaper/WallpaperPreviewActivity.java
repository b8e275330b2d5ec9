/*
 * Full-screen preview of one picture passed as the "picPath" extra, with save-and-apply and return
 * buttons. The bitmap is loaded against the display size, gets an ImageTouchListener, and is
 * recycled in onDestroy. Saving copies the file into the wallpaper folder and broadcasts the
 * wallpaper-apply action with the copy's path.
 */
package com.nd.android.moborobo.home.activity.theme.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.utils.BitmapRecycler;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.ScreenMetrics;
import com.nd.android.moborobo.home.utils.cropimage.ImageTouchListener;
import com.nd.android.moborobo.launcher.R;

import java.io.File;

public class WallpaperPreviewActivity extends Activity implements View.OnClickListener {

	private String picPath;
	private Bitmap previewBitmap;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_save_apply :
			File f = new File(picPath);
			// The copy keeps the source name and appends ".jpg", so "a.png" becomes "a.png.jpg";
			// saving the same picture twice writes to the same target.
			String newPath = AppConfig.wallpaperDir + f.getName() + ".jpg" ;					
			FileUtils.copyFile(picPath, newPath);
			//广播应用新壁纸
			Intent intent = new Intent("com.nd.android.pandahomepro.wallpaper_apply");
			intent.putExtra("wallpaper_path", newPath);
			sendBroadcast(intent);
		// There is no break above: after the broadcast, save falls through to here and also
		// finishes.
		case R.id.btn_return :
			this.finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_wallpaper_preview_activity);
		
		picPath = getIntent().getStringExtra("picPath");
		if(picPath == null){
			finish();
		}
		findViewById(R.id.btn_save_apply).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		ImageView pic_preview = (ImageView)findViewById(R.id.pic_preview);
		pic_preview.setOnTouchListener(new ImageTouchListener());
		try {
			int[] wms = ScreenMetrics.getInstance().getDisplaySize();
			// Any failure while loading is only logged, and the view is left without an image.
			previewBitmap = BitmapRecycler.loadBitmap(Uri.parse(picPath), this, wms[0], wms[1]);
			pic_preview.setImageBitmap(previewBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the preview bitmap when the screen closes, since nothing else holds it.
		BitmapRecycler.recycle(previewBitmap);
	}

}
