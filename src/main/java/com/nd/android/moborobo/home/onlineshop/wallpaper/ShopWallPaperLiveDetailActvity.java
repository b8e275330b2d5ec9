/*
 * Shows one live wallpaper from a list picked by the launching intent, lets the user swipe between
 * neighbouring entries, and offers share, download or apply actions. onCreate reads the list and
 * index from intent extras, sets the button label from whether the item's package is installed,
 * and calls downloadPreview when the network is up. Swipes on the preview are handled in two
 * parts: onScroll drags the image while the offset stays within 100 pixels, and onTouch on
 * ACTION_UP moves currentIndex with wraparound and calls loadCurrentItem. loadCurrentItem relabels
 * the button and loads the new preview, either decoded from the cache and signalled through
 * handler or fetched by LiveDownloadTask on a new thread.
 */
package com.nd.android.moborobo.home.onlineshop.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.utils.BitmapRecycler;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * 动态壁纸预览界面
 */
public class ShopWallPaperLiveDetailActvity extends Activity implements
                GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
    // 应用全部资源的引用
    Context context;
    // 上下文切换手势检测
    private GestureDetector gestureDetector;
    /**
     * Holds a reference to a static list owned by the source list screen, not a copy of it; its
     * items are cast to ShopWallpaperLiveItem.
     */
    private List wallpaperList;
    TextView displayText;
    ImageView previewImage;
    TextView authorText;
    TextView downloadCountText;
    TextView sizeText;
    // 操作按钮
    private Button downloadButton;
    /**
     * Read once in onCreate; when false the share button is hidden.
     */
    private boolean shareEnabled;
    // 预览图显示位置，在滑动动画结束后需要重新回到初始位置
    private float previewLeft;
    // 滑动距离
    private float scrollOffset;
    // 壁纸列表当前指针
    private int currentIndex = 0;
    /**
     * Set from wallpaperList at currentIndex in onCreate and loadCurrentItem; its previewUrl,
     * packageName and softId drive the preview, the button and the share text.
     */
    ShopWallpaperLiveItem currentItem;
    /**
     * For this screen, true means the item's package is installed; onClick recomputes it before
     * acting instead of trusting the earlier value.
     */
    private boolean applied;
    Bitmap previewBitmap;
    /**
     * Set when a cached preview was decoded here; cleared in onDestroy.
     */
    boolean bitmapLoaded = false;
    // 下载提示框
    ProgressDialog progressDialog;
    /**
     * Built with this activity; message 0 is sent after a cached preview has been decoded into
     * previewBitmap.
     */
    Handler handler = new LiveDetailHandler(this);

    /**
     *  加载预览图, 如果图片未缓存则下载到缓存目录
     */
    private void downloadPreview() {
        // Shown before either branch; within this method only the error branch dismisses it.
        progressDialog.show();
        try {
            // 加载预览图
            URL url = currentItem.previewUrl;
            // The cache file name comes from the preview URL, so the same URL maps to the same
            // cache file on later visits.
            String filename = FileUtils.getFileName(url.toString(), true);
            String cacheDir = FileUtils.getDirPath(WallpaperDirs.livePreviewDir);
            File previewFile = new File(cacheDir + '/' + filename);

            // A cache hit decodes on the UI thread and sends message 0. A miss hands the URL, file
            // name and directory to LiveDownloadTask on a new thread so the UI thread isn't
            // blocked by the network.
            if (previewFile.exists()) {
                previewBitmap = BitmapFactory.decodeFile(previewFile
                                .getAbsolutePath());
                bitmapLoaded = true;
                handler.sendEmptyMessage(0);
            } else {
                new Thread(new LiveDownloadTask(this, url, filename,
                                cacheDir)).start();
            }
        } catch (Exception e) { // 预览图加载出错直接提示
            e.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(
                            this,
                            context.getResources()
                            .getString(
                                            R.string.online_shop_wallpaper_preview_download_failed),
                                            Toast.LENGTH_SHORT).show();
        }
        // Recorded on every load; onTouch animates the image back toward this left edge after each
        // finger lift.
        previewLeft = previewImage.getLeft();
    }

    /**
     * 获取当前预览壁纸项, 加载预览图以及设置按钮的重置
     */
    private void loadCurrentItem() {
        // onTouch has already wrapped currentIndex into range before calling this.
        currentItem = (ShopWallpaperLiveItem) wallpaperList.get(currentIndex);
        // Same labelling rule as onCreate: installed shows apply, otherwise download.
        applied = isWallpaperApplied();
        if (applied) {
            downloadButton.setText(R.string.common_button_apply);
        } else {
            downloadButton.setText(R.string.common_button_download);
        }
        downloadPreview();
    }

    /**
     * 根据包名判断动态壁纸是否已经安装
     * @return 如果已安装则为true, 否则为false
     */
    private boolean isWallpaperApplied() {
        // An installed package counts as applied here; whether it is the active wallpaper is not
        // checked.
        String pacakgeName = currentItem.packageName;
        return PackageUtils.isInstalled(context, pacakgeName);
    }

    @Override
    public void onClick(View view) {
        String msg = null;
        switch (view.getId()) {
        case R.id.btn_share:
            // The {0} placeholder in the share template is replaced with a page address built from
            // softId.
            msg = context.getResources().getString(
                            R.string.txt_share_live_wallpaper_content).replace("{0}",
                                            "http://share.example/soft/android/" + currentItem.softId
                                            + ".html");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources()
                            .getString(R.string.txt_share_subject));
            intent.setType("text/plain");
            // The same text also goes into sms_body for messaging apps that read that extra rather
            // than EXTRA_TEXT.
            intent.putExtra("sms_body", msg);
            startActivity(Intent.createChooser(intent, context.getResources()
                            .getString(R.string.home_apps_share_title)));
            break;
        case R.id.btn_return:
            finish();
            break;
        case R.id.online_shop_back_to_home:
            startActivity(new Intent(context, ShopMainPageActivity.class));
            break;
        case R.id.online_shop_local_wallpaper_button:
            startActivity(new Intent(context, MyWallpaperMainActivity.class));
            break;
        case R.id.btn_download:
            // Rechecked at click time because the package may have been installed since the item
            // loaded.
            applied = isWallpaperApplied();

            // Installed: show a hint toast and open the system wallpaper chooser. Not installed:
            // start LiveWallpaperDownloadTask on a new thread.
            if (applied) {
                // 应用动态壁纸
                Toast.makeText(context, R.string.online_shop_live_wallpaper_apply_hint, Toast.LENGTH_SHORT).show();
                startActivity(Intent.createChooser(
                                new Intent(Intent.ACTION_SET_WALLPAPER),
                                getText(R.string.chooser_wallpaper)));
            } else {
                // 下载动态壁纸
                    new Thread(new LiveWallpaperDownloadTask(this)).start();
                }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_wallpaper_live_detail_activity);

        Intent intent = getIntent();
        // Assigned before any of the resource lookups below that go through context.
        context = this;

        shareEnabled = NetworkUtils.isShareAvailable(context);

        if (intent == null) {
            finish();
        }
        // Position of the item in the source list; 0 when the extra is absent.
        currentIndex = intent.getIntExtra("extra_wp_item_pos", 0);

        // 根据来源界面选择壁纸列表
         switch(intent.getIntExtra("extra_wp_list_activity", 1)) {
             // The source extra defaults to 1; 1 picks the live list screen, 2 the ranking screen
             // and 3 search results, while any other value leaves wallpaperList unassigned.
             case 1:
                 wallpaperList = ShopWallpaperLiveActivity.wallpapers;
                 break;
             case 2:
                 wallpaperList = ShopWallpaperRankingActivity.liveWallpapers;
                 break;
             case 3:
                 wallpaperList = ShopWallpaperSearchActivity.liveResults;
                 break;
             default:
                 break;
         }

        if (wallpaperList == null) {
            finish();
        }

        currentItem = (ShopWallpaperLiveItem) wallpaperList.get(currentIndex);

        // The detector gets events only from onTouch, which forwards them, and calls back onScroll
        // and the other gesture methods on this activity.
        gestureDetector = new GestureDetector(context, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(context.getResources().getString(R.string.hint_loading));

        // 壁纸基本信息显示
        displayText = (TextView) findViewById(R.id.tv_diplay);
        previewImage = (ImageView) findViewById(R.id.im_preview);
        authorText = (TextView) findViewById(R.id.tv_author);
        downloadCountText = (TextView) findViewById(R.id.tv_download);
        sizeText = (TextView) findViewById(R.id.tv_size);

        // 初始化壁纸操作按钮部分
        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
        if (!shareEnabled) {
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // 设置壁纸基本信息
        authorText.setText(context.getResources().getString(
                        R.string.online_shop_wallpaper_preview_author)
                        + " : ");
        downloadCountText.setText(context.getResources().getString(
                        R.string.online_shop_wallpaper_preview_downloads)
                        + " : ");
        sizeText.setText(context.getResources().getString(
                        R.string.online_shop_wallpaper_preview_size)
                        + " : ");

        // Only the preview image feeds gestures; onTouch returns true, so the view keeps receiving
        // the rest of the stream through ACTION_UP.
        previewImage.setOnTouchListener(this);

        applied = isWallpaperApplied();

        if (applied) {
            downloadButton.setText(R.string.common_button_apply);
        } else {
            downloadButton.setText(R.string.common_button_download);
        }

        // 网络可用时加载预览图
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Without network no preview is requested at all, even if a cached file exists.
            downloadPreview();
        } else {
            Toast.makeText(this,
                            context.getResources().getString(R.string.hint_network_unavailable),
                            Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
        findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog isn't left attached to a window that is going away.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Both the bitmap shown by the view and previewBitmap are handed to BitmapRecycler.
        BitmapDrawable bDraw = (BitmapDrawable) previewImage.getDrawable();
        if (bDraw != null) {
            BitmapRecycler.recycle(bDraw.getBitmap());
        }
        BitmapRecycler.recycle(previewBitmap);
        bitmapLoaded = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims every down event; onTouch ignores the detector's return value anyway.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /*
     * onScroll中只做图片的拖动动画, 不重置壁纸索引
     */

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
        // Measured from the gesture's first down point, not from the per-step distanceX, so it is
        // the total drag: down at x=300 and now at x=240 gives -60.
        scrollOffset = e2.getX() - e1.getX();
        // Past 100 pixels the image stops following the finger, but scrollOffset keeps that larger
        // value so onTouch treats the lift as a swipe.
        if (Math.abs(scrollOffset) > 100) {
            return false;
        }

        ImageSlideAnimation imageSlideAnimation = new ImageSlideAnimation(
                        scrollOffset);
        // Zero duration plus fill-after makes the animation an instant offset that stays applied
        // until the next one.
        imageSlideAnimation.setFillAfter(true);
        imageSlideAnimation.setDuration(0);
        previewImage.startAnimation(imageSlideAnimation);

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /*
     * 手指抬起时在onTouch中解析滑动距离、更新壁纸索引，并重置动画
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwarded first so onScroll has updated scrollOffset before ACTION_UP is examined.
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Pairs with onScroll's cutoff: a drag ending at -150 moves to the next item, one
            // ending at -80 only snaps back.
            if (Math.abs(scrollOffset) >= 100) {
                if (scrollOffset < 0) { // 手指滑动方向为向左
                    // Wraps forward: from the last index back to 0.
                    if (currentIndex == wallpaperList.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }
                    loadCurrentItem();
                } else { // 手指滑动方向为向右
                    // Wraps backward: from index 0 to the last item.
                    if (currentIndex == 0) {
                        currentIndex = wallpaperList.size() - 1;
                    } else {
                        currentIndex--;
                    }
                    loadCurrentItem();
                }
                // 本次滑屏结束，数据归零
                scrollOffset = 0;
            }
            // Runs on every finger lift, swipe or not, animating the image over 1000 ms toward
            // previewLeft.
            ImageSlideAnimation imageSlideAnimation = new ImageSlideAnimation(
                            previewLeft);
            imageSlideAnimation.setDuration(1000);
            imageSlideAnimation.setFillAfter(true);
            previewImage.startAnimation(imageSlideAnimation);
        }
        return true;
    }
}
