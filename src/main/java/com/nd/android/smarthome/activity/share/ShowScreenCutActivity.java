/*
 * Preview screen for the capture that ScreenCutter writes. onCreate decodes hiLauncher_share.jpg
 * and scales it by 80% or 60%, depending on whether the image's shape matches the screen
 * orientation. It shows the result with a zoom-in animation. That scaled bitmap is what share and
 * save write out, and onDestroy recycles it. Three buttons go through onClick: share opens an
 * ACTION_SEND chooser, save writes a timestamped JPEG, cancel finishes.
 */
package com.nd.android.smarthome.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowScreenCutActivity extends Activity implements
		View.OnClickListener {

	private ImageView Show;//显示图片
	/**
	 * Built once when the class loads; it ends with a slash so file names are appended directly.
	 */
	private static String SavePicDir = Environment.getExternalStorageDirectory() + "/ScreenCutPicture/";//图片保存地址

	private Animation zooAnim = null;

	/**
	 * Creates the folder when absent and writes a JPEG at quality 100. IO errors are logged and an
	 * incomplete file is removed. Returns whether the file was written whole.
	 */
	private static boolean saveBitmap(String picName, Bitmap bm) {
		FileOutputStream out = null;
		try {
			File f = new File(SavePicDir);
			if (!f.exists()) {
				f.mkdirs();
			}
			out = new FileOutputStream(SavePicDir + picName);
			if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				throw new IOException("compress failed");
			}
			out.flush();
			out.close();
			// Nulling the stream marks it closed so the finally block does not close it a second
			// time.
			out = null;
			return true;
		} catch (FileNotFoundException e) {
			// Here the stream never opened, so no file is deleted; only the IOException path below
			// removes a partial file.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			new File(SavePicDir + picName).delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_SC_share: 
				Intent intent = new Intent(Intent.ACTION_SEND);
				String filename = "hiLauncher_share_bak.jpg";
				
				String template = getResources().getString(R.string.screen_cut_share_txt);
				// The "{0}" placeholder in the share text is replaced with
				// DateUtils.getDateString().
				String text = template.replace("{0}", DateUtils.getDateString());
				
				saveBitmap(filename, screenBitmap);
				Uri uri = Uri.parse("file://" + SavePicDir + "hiLauncher_share.jpg");

				// Mail targets use the subject and text extras, while messaging apps read
				// "sms_body"; the stream extra attaches the image URI.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "" });
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.putExtra(Intent.EXTRA_SUBJECT, "HiLauncher Show");
				intent.putExtra("sms_body", text);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			
				startActivity(Intent.createChooser(intent,getText(R.string.screen_cut_share_app)));
				return;
			case R.id.btn_SC_save://保存图片
				// The name is the current time in milliseconds plus ".jpg", so each save gets a
				// new file; a failed save shows no toast and is only logged.
				if (saveBitmap(System.currentTimeMillis() + ".jpg", screenBitmap)) {
					Toast.makeText(this, getText(R.string.screen_cut_picSaveSuccess), Toast.LENGTH_SHORT).show();
				}
				return;

			case R.id.btn_SC_cancel://返回
				finish();
		}
		
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_sceencut);
		// 在初始化时,设置动画存储于全局变量中,需要的时候只要调用就可以了
		zooAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		zooAnim.setDuration(500);
		setTitle(getString(R.string.screen_cut_preview));
		
		File picture = new File(SavePicDir + "hiLauncher_share.jpg");
		String path=picture.getAbsolutePath();	
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		
		float scrW = 0.0f;
		Configuration config = getResources().getConfiguration();
		// Worked example: a portrait screen with a 480x800 image gets 0.8 and becomes 384x640,
		// while a wider-than-tall image in portrait gets 0.6.
		switch (config.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (bitmap.getWidth() > bitmap.getHeight()) {
				scrW = 0.8f;
			} else {
				scrW = 0.6f;
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			if (bitmap.getWidth() > bitmap.getHeight()) {
				scrW = 0.6f;
			} else {
				scrW = 0.8f;
			}
			break;
		}
		
		// 按比例减小图像
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = (int)(width*scrW);
		int newHeight = (int)(height*scrW);
		// The factors come from the truncated integer sizes, so the matrix targets newWidth by
		// newHeight; e.g. 0.8 of 481 gives 384 and a scale of 384/481.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		screenBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		Show = ((ImageView)findViewById(R.id.im_show));
		// CENTER draws the bitmap unscaled in the middle of the view, so the reduction above sets
		// its size on screen.
		Show.setScaleType(ScaleType.CENTER);
		Show.setImageBitmap(screenBitmap);
		Show.startAnimation(zooAnim);
		
		ImageView Share = ((ImageView)findViewById(R.id.btn_SC_share));
		ImageView Save = ((ImageView)findViewById(R.id.btn_SC_save));
		ImageView Cancel = ((ImageView)findViewById(R.id.btn_SC_cancel));

		Share.setOnClickListener(this);
		Save.setOnClickListener(this);
		Cancel.setOnClickListener(this);

	}

	private Bitmap screenBitmap;
	/**
	 * screenBitmap is assigned only in onCreate and is recycled here once the screen is gone.
	 */
	protected void onDestroy() {
		screenBitmap.recycle();
		super.onDestroy();
	}

}
