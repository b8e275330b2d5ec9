package com.nd.android.smarthome.utils.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.ImageUtils;

import java.io.File;

/**
 * 图片裁剪. Extras: image-path (the picture), output (file the crop is written to as JPEG),
 * aspectX/aspectY (kept ratio, none when absent), scale (false keeps a crop smaller than the icon
 * size as it is), saveAsIcon (scale the crop to the launcher icon size), noFaceDetection. Returns
 * RESULT_OK with the output path as data, or -10000 when the picture cannot be read or written.
 */
public class CropImage extends Activity implements View.OnClickListener {
	static final int RESULT_FAILED = -10000;

	CropImageView imageView;
	CropHighlight crop;
	/**
	 * True while several faces are offered and none is chosen yet.
	 */
	boolean pickingFace;

	private Bitmap bitmap;
	private int aspectX;
	private int aspectY;
	private String output;
	private boolean scale;
	private boolean saveAsIcon;
	Button saveButton;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		output = intent.getStringExtra("output");
		aspectX = intent.getIntExtra("aspectX", 0);
		aspectY = intent.getIntExtra("aspectY", 0);
		scale = intent.getBooleanExtra("scale", true);
		saveAsIcon = intent.getBooleanExtra("saveAsIcon", false);
		bitmap = path == null ? null : CropImageHelper.decodeBitmap(path, null);
		if (bitmap == null || output == null) {
			setResult(RESULT_FAILED);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		imageView = new CropImageView(this, this);
		imageView.setBitmap(bitmap);
		root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		Button save = saveButton = new Button(this);
		save.setText(R.string.common_button_save);
		save.setOnClickListener(this);
		Button cancel = new Button(this);
		cancel.setText(R.string.common_button_cancel);
		cancel.setOnClickListener(this);
		buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		FaceCropState state = new FaceCropState(this, bitmap);
		if (intent.getBooleanExtra("noFaceDetection", false)) {
			new CropFaceTask(state).run();
		} else {
			new Thread(state).start();
		}
	}

	/**
	 * Width over height of the crop, 0 when free.
	 */
	float getAspect() {
		return aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0f;
	}

	public void onClick(View v) {
		if (v == saveButton) {
			if (crop == null)
				return;
			setResult(save() ? RESULT_OK : RESULT_FAILED, new Intent().setData(android.net.Uri.fromFile(new File(output))));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private boolean save() {
		Rect r = crop.getCropRect();
		try {
			Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
			if (saveAsIcon) {
				int size = (int) getResources().getDimension(R.dimen.app_icon_size);
				// Without scale a crop smaller than the icon keeps its size.
				if (scale || cropped.getWidth() > size || cropped.getHeight() > size)
					cropped = Bitmap.createScaledBitmap(cropped, size, size, true);
			}
			File file = new File(output);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			return ImageUtils.writeBitmap(file, cropped, Bitmap.CompressFormat.JPEG, 90);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null)
			bitmap.recycle();
	}
}
