/*
 * Shows a theme's preview image, or the current wallpaper, behind four sample icons and lets the
 * user pan it sideways. For type 0, onCreate loads the theme named by the themeId extra and
 * decodes its image downsampled toward the screen size. It fills each icon from the theme or from
 * the matching installed launcher app and wires the apply button; the return button is wired for
 * every type. The image is then scaled to the screen height and shifted left by scrollOffset to
 * centre it. onTouchEvent pans while dragging and, on release, snaps to scroll position
 * -scrollOffset, 0 or scrollOffset, tracked in pageIndex as -1, 0 or 1.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.theme.ThemeBitmaps;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.ui.view.ThemePreviewBubbleTextView;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.ScreenInfo;
import com.nd.android.smarthome.utils.StringUtils;

import java.io.InputStream;
import java.util.List;

/**
 * 主题预览
 *
 */
public class ThemePreviewActivity extends Activity {
	/**
	 * Screen size is read once, when the class loads, and is used for the scale and the drag
	 * thresholds.
	 */
	private static int screenWidth, screenHeight;
	static {
		screenWidth = ScreenInfo.getInstance().getMetrics().widthPixels;
		screenHeight = ScreenInfo.getInstance().getMetrics().heightPixels;
	}
	
	private ImageView previewImage;
	Context context;
	/**
	 * lastTouchX holds the previous touch x, and during a move briefly the step since then.
	 * scrollDelta sums the steps of one drag, and pageIndex stays within -1 to 1.
	 */
	private int lastTouchX = 0;
	private int pageIndex = 0;
	private int scrollDelta = 0; 
	/**
	 * Half the width by which the height-scaled image exceeds the screen.
	 */
	private int scrollOffset;
	private int imageWidth;
	private int imageHeight;
	private Bitmap previewBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏模式
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_preview_activity);
		
		context = this;
		Intent intent = this.getIntent();
		// getExtras must be non-null. type 0 selects theme preview; any other type shows only the
		// wallpaper with the return button.
		int type = intent.getExtras().getInt("type");
		
		previewImage = (ImageView)findViewById(R.id.theme_preview_wallpaper);
		
		// 控制按钮
		 TextView applyButton = (TextView)findViewById(R.id.btn_apply_theme);
		 TextView closeButton = (TextView)findViewById(R.id.btn_return);
		
		// 渲染图标
		ThemePreviewBubbleTextView[] icons = new ThemePreviewBubbleTextView[4];
		icons[0] = (ThemePreviewBubbleTextView)findViewById(R.id.icon1);
		icons[1] = (ThemePreviewBubbleTextView)findViewById(R.id.icon2);
		icons[2] = (ThemePreviewBubbleTextView)findViewById(R.id.icon3);
		icons[3] = (ThemePreviewBubbleTextView)findViewById(R.id.icon4);

		// 预览主题
		if(type == 0) {
			// Theme preview keeps the status bar by undoing the full-screen flag set above.
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			applyButton.setText(R.string.common_button_apply);
			
			String themeId = intent.getExtras().getString("themeId");

			// 加载主题
			ThemeConfig theme = null;
			if (themeId != null)
				theme = ThemeManager.createThemeInfo(themeId);
			// A missing or unknown theme id ends the activity before any view is filled.
			if(theme == null) {
				Log.e("ThemePreviewActivity", "theme not exist, themeId="+ themeId);
				this.finish();
				return;
			}
			// 设置预览图
			InputStream sizeStream = theme.openStream();
			// With no preview stream, previewBitmap stays null and the wallpaper is shown instead.
			if(sizeStream == null) {
				previewBitmap = null;
			} else {
				// The size is read from one stream and the image is decoded from a second, freshly
				// opened stream, because the first has already been read and closed.
				int[] size = ThemeBitmaps.readSize(sizeStream);
				try {
					sizeStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				int[] screen = ScreenInfo.getInstance().getLargeSize();
				// inSampleSize is the smaller whole ratio of image size to large screen size. For
				// example, a 1440x2560 image on 480x800 gives min(3, 3) = 3. An image smaller than
				// the screen gives 0, which BitmapFactory treats as 1.
				options.inSampleSize = Math.min(size[0] / screen[0], size[1] / screen[1]);
				
				InputStream imageStream = theme.openStream();
				previewBitmap = BitmapFactory.decodeStream(imageStream, null, options);
				try {
					if (imageStream != null)
						imageStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				previewBitmap = ThemeBitmaps.scaleBitmap(previewBitmap, screen[0], screen[1]);
			}
			// 图标
			String[] iconKeys = {
					"com.android.contacts|com.android.contacts.DialtactsActivity", 
					"com.android.mms|com.android.mms.ui.ConversationList",
					"com.android.browser|com.android.browser.BrowserActivity",  
					"com.android.music|com.android.music.MusicBrowserActivity" 
					};
			int[] iconNames = {R.string.theme_preview_icon_phone, R.string.theme_preview_icon_sms, R.string.theme_preview_icon_browser, R.string.theme_preview_icon_music};
			// 尝试加载主题样式
			for(int j=0; j<iconKeys.length; j++) {
				// 加载指定图标
				final String componentName = iconKeys[j];
				// Keys have the form package|activity. The theme is asked first for its own
				// drawable under that key.
				Drawable icon = theme.getDrawable(componentName);
				if(icon==null) { // 该主题不存在，尝试加载已安装程序图标
					// 未适配
					PackageManager pm = getPackageManager();
					final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					final List<ResolveInfo> installedIcons = pm.queryIntentActivities(mainIntent, 0);
					for(ResolveInfo info: installedIcons) {
						String key = StringUtils.getComponentKey(info);
						key = ComponentLookup.resolveComponentId(key);
						if(key !=null && key.equalsIgnoreCase(componentName)) {
							icon = IconUtils.createIconDrawable(info.loadIcon(pm), context);
							break;
						}
					}
				} // 尝试加载已安装程序图标
				// An icon found in neither place leaves that slot untouched.
				if (icon != null) { // 已找到图标图像
					icons[j].setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
					icons[j].setText(iconNames[j]);
					icons[j].setCompoundDrawablePadding(5);
				}
			}
			
			// The apply button gets a listener only for type 0.
			applyButton.setOnClickListener(new ApplyThemeClickListener(this, themeId));
		} 
		
		closeButton.setOnClickListener(new FinishClickListener(this));
		
		// 应用图片或当前壁纸
		if(previewBitmap == null) {
			WallpaperManager wallpaper = (WallpaperManager) this.getSystemService(Context.WALLPAPER_SERVICE);
			imageHeight = ((BitmapDrawable)wallpaper.getDrawable()).getBitmap().getHeight();
			imageWidth = ((BitmapDrawable)wallpaper.getDrawable()).getBitmap().getWidth();
			
			// Example: a 960x800 wallpaper on a 480x800 screen scales by 800/800 = 1.0, so
			// scrollOffset = (960 - 480) / 2 = 240. The matrix then shifts the image 240 px left,
			// which centres it.
			scrollOffset = (int) (imageWidth * ((1.0f * ThemePreviewActivity.screenHeight) / imageHeight) - ThemePreviewActivity.screenWidth)/2;
			
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setScale((1.0f * ThemePreviewActivity.screenHeight) / imageHeight,
					(1.0f * ThemePreviewActivity.screenHeight) / imageHeight);
			matrix.postTranslate(-scrollOffset, 0);
			
			previewImage.setImageMatrix(matrix);
			previewImage.setImageBitmap(((BitmapDrawable)wallpaper.getDrawable()).getBitmap());
		} else {
			imageHeight = previewBitmap.getHeight();
			imageWidth = previewBitmap.getWidth();
			
			scrollOffset = (int) (imageWidth * ((1.0f * ThemePreviewActivity.screenHeight) / imageHeight) - ThemePreviewActivity.screenWidth)/2;
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setScale((1.0f * ThemePreviewActivity.screenHeight) / imageHeight,
					(1.0f * ThemePreviewActivity.screenHeight) / imageHeight);
			matrix.postTranslate(-scrollOffset, 0);
			previewImage.setImageMatrix(matrix);
			previewImage.setImageBitmap(previewBitmap);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded preview. previewBitmap is null when the wallpaper was shown.
		ImageUtils.recycleBitmap(previewBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// scale maps finger movement to image movement. With scrollOffset 240 and screenWidth 480
		// it is 0.5, so a 100 px drag scrolls 50 px.
		float scale = (float) scrollOffset/screenWidth;
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.lastTouchX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if(previewImage != null){
					// lastTouchX becomes the step since the last event and is reset to the current
					// x below. Rightward steps scroll only from page 0 or 1, and leftward steps
					// only from page 0 or -1.
					lastTouchX = (int) event.getX() - lastTouchX;
					scrollDelta += lastTouchX;
					if (lastTouchX > 0 && pageIndex >= 0)
						previewImage.scrollBy(-(int) (lastTouchX * scale), 0);
					if (lastTouchX < 0 && pageIndex <= 0)
						previewImage.scrollBy(-(int) (scale * lastTouchX), 0);
					lastTouchX = (int) event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release, a drag longer than half the screen width moves one page in the drag
				// direction, and a shorter drag snaps back to the current page's position.
				// Example: with width 480, a drag of -300 from page 0 is below -240, so the view
				// scrolls to scrollOffset and pageIndex becomes 1.
				if(pageIndex == 1) { // 抬起
					if (scrollDelta > screenWidth/2) {
						previewImage.scrollTo(0, 0);
						--pageIndex;
					} else {
						previewImage.scrollTo(scrollOffset,0);
					}
					scrollDelta = 0;
				}else if(pageIndex == -1) {
					if (scrollDelta < -screenWidth/2) {
						previewImage.scrollTo(0, 0);
						++pageIndex;
					} else {
						previewImage.scrollTo(-scrollOffset,0);
					}
					scrollDelta = 0;
				} else if(pageIndex == 0) {
					if (scrollDelta > screenWidth/2) {
						previewImage.scrollTo(-scrollOffset, 0);
						--pageIndex;
					} else if (scrollDelta < -screenWidth/2){
						previewImage.scrollTo(scrollOffset, 0);
						++pageIndex;
					} else {
						previewImage.scrollTo(0, 0);
					}
					scrollDelta = 0;
				} else {
					scrollDelta = 0;
				}
				break;
		}
		
		// Every touch event is consumed.
		return true;
	}
}
