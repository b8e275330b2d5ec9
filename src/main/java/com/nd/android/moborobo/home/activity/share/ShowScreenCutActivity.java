/*
 * Shows a scaled, animated preview of the screenshot stored as hiLauncher_share.jpg in a
 * ScreenCutPicture folder on external storage. onCreate decodes that file, scales it based on
 * screen orientation and image shape, and keeps the result in previewBitmap. Three buttons use
 * that bitmap: save writes a JPEG named by timestamp, share sends the stored file through a
 * chooser, and cancel closes the screen. saveBitmap writes every file into screenCutDir. onDestroy
 * recycles previewBitmap.
 */
package com.nd.android.moborobo.home.activity.share;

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
import android.widget.Toast;

import com.nd.android.moborobo.home.utils.DateFormatUtils;
import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowScreenCutActivity extends Activity implements View.OnClickListener {

	/**
	 * 存储截图的Bitmap
	 */
	private Bitmap previewBitmap;
	/**
	 * 预览的图像
	 */
	private ImageView previewImage;
	
	/**
	 * 目标 缓存目录
	 */
	private static String screenCutDir = Environment
			.getExternalStorageDirectory() + "/ScreenCutPicture/";
	
	/**
	 * 动态显示图像时使用 动画播放器
	 */
	private Animation scaleAnimation = null;

	/**
	 * 保存Bitmap数据到文件，会自动创建存放截图的目录
	 * 
	 * @param fileName
	 *            图片名
	 * @param bitmap
	 *            图像数据
	 */
	private static boolean saveBitmap(String fileName, Bitmap bitmap) {
		// Errors while writing are printed, and the result tells whether the file was written.
		FileOutputStream out = null;
		try {
			// The folder is created on first use, so saving works even if no screenshot has been
			// stored yet.
			File temp = new File(screenCutDir);
			if (!temp.exists())
				temp.mkdirs();
			out = new FileOutputStream(new StringBuilder(screenCutDir)
					.append(fileName).toString());
			// Quality 100 is the highest JPEG setting. The method returns the encoder's result,
			// and the finally block closes the stream again whatever happens.
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return written;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception was caught and printed, so callers read false as "not
		// written".
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_SC_save:
			// The current time in milliseconds followed by ".jpg" gives each save its own file
			// name.
			String fileName = new StringBuilder().append(
					System.currentTimeMillis()).append(".jpg").toString();
			// Only success shows a toast; a failed save gives the user no message.
			if (saveBitmap(fileName, previewBitmap))
				Toast.makeText(this,
						getText(R.string.screen_cut_picSaveSuccess),
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_SC_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			String placeHolder = getResources().getString(
					R.string.screen_cut_share_txt);
			// "{0}" in the share text is replaced by the current date from DateFormatUtils.
			String shareInfo = placeHolder.replace("{0}",
					DateFormatUtils.getCurrentDate());
			// The scaled preview is written as hiLauncher_share_bak.jpg. The URI below points to
			// hiLauncher_share.jpg, the full-size file that onCreate decoded, not to this copy.
			saveBitmap("hiLauncher_share_bak.jpg", previewBitmap);
			String shareFileCache = "hiLauncher_share.jpg";
			Uri uri = Uri.parse(new StringBuilder("file://").append(
					this.screenCutDir).append(shareFileCache).toString());
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_TEXT, shareInfo);
			intent.putExtra(Intent.EXTRA_SUBJECT, "HiLauncher Show");
			intent.putExtra("sms_body", shareInfo);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent,
					getText(R.string.screen_cut_share_app)));
			break;
		case R.id.btn_SC_cancel:
			finish();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_sceencut);
		// 创建动画播放器，在点击截图后，预览图像的过程是动画
		this.scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		this.scaleAnimation.setDuration(500);
		// 设置窗口标题
		this.setTitle(getString(R.string.screen_cut_preview));
		// 读取存在ScreenCutDir的截图
		File f = new File(this.screenCutDir + "hiLauncher_share.jpg");
		String path = f.getAbsolutePath();
		Bitmap bigBitmap = BitmapFactory.decodeFile(path);
		int currentOrientation=this.getResources().getConfiguration().orientation;
		// In landscape, a wide image gets 0.8 and a tall one 0.6; portrait reverses this. For
		// example, an 800x480 image in landscape becomes 640x384.
		float scale = 0;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏预览
			if (bigBitmap.getWidth() > bigBitmap.getHeight())
				scale = (float) (0.8);
			else
				scale = (float) (0.6);
		} else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏预览
			if (bigBitmap.getWidth() > bigBitmap.getHeight())
				scale = (float) (0.6);
			else
				scale = (float) (0.8);
		}
		// 计算图片尺寸
		int newWidth = (int) (bigBitmap.getWidth() * scale);
		int newHeight = (int) (bigBitmap.getHeight() * scale);
		int origWidth = bigBitmap.getWidth();
		int origHeight = bigBitmap.getHeight();
		// calculate the scale
		float scaleWidth = ((float) newWidth) / origWidth;
		float scaleHeight = ((float) newHeight) / origHeight;
		// createa matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// Returns a new scaled bitmap with filtering turned on. The decoded full-size bitmap is
		// used only as its source.
		previewBitmap = Bitmap.createBitmap(bigBitmap, 0, 0, origWidth,
				origHeight, matrix, true);
		previewImage = (ImageView) findViewById(R.id.im_show);
		// CENTER draws the bitmap at its own size without further scaling, so the factors above
		// set the size shown on screen.
		previewImage.setScaleType(ImageView.ScaleType.CENTER);
		previewImage.setImageBitmap(previewBitmap);
		previewImage.startAnimation(scaleAnimation);
		// 截图分享 ，保存，取消 三个按钮变量
		ImageView shareImg = (ImageView) findViewById(R.id.btn_SC_share);
		ImageView saveImg = (ImageView) findViewById(R.id.btn_SC_save);
		ImageView cancelImg = (ImageView) findViewById(R.id.btn_SC_cancel);
		// 为截图分享 ，保存，取消 三个按钮加上单击事件
		shareImg.setOnClickListener(this);
		saveImg.setOnClickListener(this);
		cancelImg.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Frees the preview's pixel memory, which the save and share handlers use until the screen
		// is destroyed.
		previewBitmap.recycle();
		super.onDestroy();
	}

}
