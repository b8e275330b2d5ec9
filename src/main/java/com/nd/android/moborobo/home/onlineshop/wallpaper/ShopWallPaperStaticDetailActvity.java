/*
 * Shows one static wallpaper from a list picked by intent extras, lets the user swipe through
 * neighbours, and saves or applies the image. startDownload runs StaticDownloadTask on a new
 * thread to fetch the image into the preview cache, with downType 0 for a preview refresh and 1
 * for a save request; loadCurrentItem instead decodes straight from currentItem.localUri when that
 * file exists and signals handler. saveToWallpaperDir copies the local file into
 * AppConfig.wallpaperDir once bitmapLoaded is set and otherwise requests a type 1 download.
 * isWallpaperApplied looks for a saved copy and records its path in currentItem.localUri, which
 * saving and applying then read.
 */
package com.nd.android.moborobo.home.onlineshop.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import com.nd.android.moborobo.home.config.AppConfig;
import com.nd.android.moborobo.home.launcher.Launcher;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.utils.BitmapRecycler;
import com.nd.android.moborobo.home.utils.DensityUtils;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.home.webconnect.StatsReporter;
import com.nd.android.moborobo.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

/**
 * 静态壁纸预览界面主类
 */
public class ShopWallPaperStaticDetailActvity extends Activity implements GestureDetector.OnGestureListener,
View.OnClickListener, View.OnTouchListener {
    Context context; // 应用全部资源的引用
    private GestureDetector gestureDetector; // 上下文切换手势检测

    // 屏幕显示信息描述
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

    // 预览图显示位置,在滑动动画结束后需要重新回到初始位置
    private float previewLeft;

    private float scrollOffset; // 滑动距离
    private int currentIndex = 0; // 壁纸列表当前指针
    /**
     * Its localUri is written by isWallpaperApplied when a saved copy exists, and is read as the
     * copy source when saving and as the path when applying.
     */
    ShopWallPaperStaticItem currentItem;
    /**
     * True when a saved copy exists in the wallpaper directory; also set after a successful save
     * so the button shows apply.
     */
    private boolean applied;
    Bitmap previewBitmap;
    /**
     * Gates saveToWallpaperDir: false means no local file is ready to copy, so a download is
     * requested instead. Reset whenever a new item loads.
     */
    boolean bitmapLoaded = false;

    // 下载提示框
    ProgressDialog progressDialog;

    /**
     * Built with this activity; message 0 is sent after a cached image has been decoded into
     * previewBitmap.
     */
    Handler handler = new StaticDetailHandler(this);

    /**
     * 将已下载到缓存目录的壁纸拷贝到个人壁纸目录, 尚未加载时先启动下载
     */
    final void saveToWallpaperDir() {
        // Copies currentItem.localUri into the wallpaper directory; the statistics report at the
        // end runs in both branches.
        if (bitmapLoaded) {
            String alias = currentItem.name; // 壁纸名称
            // Used only for its extension when the item has a name, or as the whole name suffix
            // when it doesn't.
            String filename = FileUtils.getFileName(currentItem.imageUrl.toString(), true);
            File from = new File(currentItem.localUri.toString());
            File destFile;
            // With a non-blank name the copy is named id, '_', the name, '.' and the extension; a
            // null or blank name gives id, '_' and the derived file name instead.
            if (alias != null && alias.trim().length() != 0) {
                destFile = new File(AppConfig.wallpaperDir + currentItem.id + "_" + alias
                        + "." + StringUtils.getExtension(filename));
            } else {
                destFile = new File(AppConfig.wallpaperDir
                        + currentItem.id + "_" + filename);
            }
            // An existing file is never overwritten: the copy gets the current time in
            // milliseconds put in front of its name, in the same directory.
            if (destFile.exists()) {
                destFile = new File(destFile.getParent() + "/"
                        + System.currentTimeMillis() + destFile.getName());
            }
            FileInputStream fs = null;
            FileOutputStream ds = null;
            try {
                fs = new FileInputStream(from);
                ds = new FileOutputStream(destFile);
                // Copies in 1024-byte chunks until read returns -1, flushing after each chunk.
                byte[] data = new byte[1024];
                int count;
                while (-1 != (count = fs.read(data))) {
                    ds.write(data, 0, count);
                    ds.flush();
                }
                Toast.makeText(this,
                        context.getResources().getString(R.string.hint_download_success), Toast.LENGTH_SHORT)
                        .show();
                // State and label change right away; onClick still rechecks the directory before
                // acting on the next click.
                applied = true;
                downloadButton.setText(R.string.common_button_apply);
            } catch (Exception e) {
                e.printStackTrace();
                // A partly written copy is removed so a later isWallpaperApplied check doesn't
                // find it and treat it as saved.
                destFile.delete();
                Toast.makeText(this, context.getResources().getString(R.string.hint_download_fail),
                        Toast.LENGTH_SHORT).show();
            } finally { // 要在正常流程和异常流程中都关闭fstream
                try {
                    if (fs != null) {
                        fs.close();
                    }
                    if (ds != null) {
                        ds.close();
                    }

                } catch (Exception e) { // close()抛出了异常
                    e.printStackTrace();
                }
            }
        } else {
            // No local file yet, so request a type 1 download, the save case.
            startDownload(1);
        }

        // 统计下载事件
        StatsReporter.report(5005, null);
    }

    /**
     * downType: 下载类型, 0为刷新预览, 1为下载壁纸
     */
    private void startDownload(int downType) {
        // Only 0 and 1 set a message; any other value keeps whatever the dialog last showed.
        if (1 == downType) { // 下载壁纸
            progressDialog.setMessage(getResources().getString(R.string.hint_downloading_and_point));
        } else if (downType == 0){
            progressDialog.setMessage(getResources().getString(R.string.hint_loading));
        }
        progressDialog.show();

        try {
            // 下载到缓存目录
            URL url = currentItem.imageUrl;
            // The cache file name is derived from the image URL, the same way saveToWallpaperDir
            // derives its file name.
            String filename = FileUtils.getFileName(url.toString(), true);
            String cacheDir = FileUtils.getDirPath(WallpaperDirs.staticPreviewDir);
            // downType is passed through so the task can tell a preview refresh from a save
            // request.
            new Thread(new StaticDownloadTask(this, url, filename, cacheDir, downType)).start();
        } catch (Exception e1) {
            e1.printStackTrace();
            progressDialog.dismiss();
            Toast.makeText(this, context.getResources().getString(R.string.online_shop_wallpaper_download_failed),
                    Toast.LENGTH_SHORT).show();
        }
        // Recorded on every request; onTouch animates the image back toward this left edge after
        // each finger lift.
        previewLeft = previewImage.getLeft();
    }

    /**
     * 获取当前预览壁纸项, 加载预览图以及设置按钮的重置
     */
    private void loadCurrentItem() {
        // onTouch has already wrapped currentIndex into range before calling this.
        currentItem = (ShopWallPaperStaticItem) wallpaperList.get(currentIndex);
        // Cleared before the checks so a save can't copy the previous item's file while this item
        // is still loading.
        bitmapLoaded = false;
        applied = isWallpaperApplied(); // 壁纸已保存到本地时为true
        Uri previewUri = currentItem.localUri;
        if (applied) {
            downloadButton.setText(R.string.common_button_apply); // 根据壁纸是否已经下载到本地设置按钮
        } else {
            downloadButton.setText(R.string.common_button_download);
        }
        // localUri may be null; a null value and a missing file both lead to startDownload(0).
        if (previewUri != null) {
            File previewFile = new File(previewUri.toString());
            if (previewFile.exists()) { // 壁纸已有缓存, 直接加载到预览图
                // Decoded on the UI thread and signalled with message 0, as the live screen does
                // for cached previews.
                previewBitmap = BitmapFactory.decodeFile(previewUri.toString());
                bitmapLoaded = true;
                handler.sendEmptyMessage(0);
            } else { // 启动下载
                startDownload(0);
            }
        } else { // 启动下载
            startDownload(0);
        }
    }

    /**
     * 壁纸是否已下载到壁纸目录, 已下载时记录本地路径
     *
     * @return: true标识已经下载, false标识没有下载
     */
    private boolean isWallpaperApplied() {
        String alias = currentItem.name;
        String filename = FileUtils.getFileName(currentItem.imageUrl.toString(), true);
        // The first candidate is the name saveToWallpaperDir writes when the item has a name; a
        // copy saved under a blank name is matched by the second candidate.
        File wallpaper = new File(AppConfig.wallpaperDir + currentItem.id + "_"
                + alias + "." + StringUtils.getExtension(filename));
        if (wallpaper.exists()) {
            // Side effect: the found path becomes currentItem.localUri, which saveToWallpaperDir
            // and the apply branch of onClick then use.
            currentItem.localUri = Uri.parse(wallpaper.getAbsolutePath());
            return true;
        } else { // 带时间戳的文件不做判断, 只用原文件名判断
            File originWallpaper = new File(AppConfig.wallpaperDir + currentItem.id 
                            + "_" + filename);
            if (originWallpaper.exists()) {
                currentItem.localUri = Uri.parse(originWallpaper.getAbsolutePath());
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 按钮点击处理
     */
    @Override
    public void onClick(View view) {
        String msg = null;
        switch (view.getId()) {
        case R.id.btn_share:
            // The {0} placeholder in the share template is replaced with a page address built from
            // the item id.
            msg = context.getResources().getString(
                    R.string.txt_share_static_wallpaper_content).replace("{0}",
                            "http://share.example/Pic/" + currentItem.id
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
            // Rechecked at click time; this also refreshes currentItem.localUri before it is used
            // below.
            applied = isWallpaperApplied();

            // Saved copy present: apply it. Otherwise save it, which may first need a download.
            if (applied) {
                // 应用静态壁纸
                try {
                    // Sets the system wallpaper from the saved file path; a failure is only
                    // logged, and the launcher still opens.
                    DensityUtils.setWallpaper(this, currentItem.localUri.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Returns to the launcher and closes this screen once the wallpaper is applied.
                intent = new Intent();
                intent.setClass(context, Launcher.class);
                context.startActivity(intent);
                this.finish();

            } else {
                // 下载静态壁纸
                saveToWallpaperDir();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_wallpaper_static_detail_activity);

        Intent intent = getIntent();
        // Assigned before any of the resource lookups below that go through context.
        context = this;

        shareEnabled = NetworkUtils.isShareAvailable(context);

        // Position of the item in the source list; 0 when the extra is absent.
        currentIndex = intent.getIntExtra("extra_wp_item_pos", 0);

        // 根据来源界面选择壁纸列表
        switch(intent.getIntExtra("extra_wp_list_activity",  1)) {
            // The source extra defaults to 1; 1 picks the static list screen, 2 the ranking screen
            // and 3 search results, while any other value leaves wallpaperList unassigned.
            case 1:
                wallpaperList = ShopWallpaperStaticActivity.wallpapers;
                break;
            case 2:
                wallpaperList = ShopWallpaperRankingActivity.staticWallpapers;
                break;
            case 3:
                wallpaperList = ShopWallpaperSearchActivity.staticResults;
                break;
            default:
                break;
        }

        currentItem = (ShopWallPaperStaticItem) wallpaperList.get(currentIndex);

        // The detector gets events only from onTouch, which forwards them, and calls back onScroll
        // and the other gesture methods on this activity.
        gestureDetector = new GestureDetector(context, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(context.getResources().getString(
        		R.string.hint_downloading_and_point));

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
        sizeText.setText(context.getResources().getString(R.string.online_shop_wallpaper_preview_size)
                + " : ");

        // Only the preview image feeds gestures; onTouch returns true, so the view keeps receiving
        // the rest of the stream through ACTION_UP.
        previewImage.setOnTouchListener(this);
        // Besides setting the label, this records localUri when a saved copy already exists.
        applied = isWallpaperApplied();

        if (applied) {
            downloadButton.setText(R.string.common_button_apply);
        } else {
            downloadButton.setText(R.string.common_button_download);
        }

        // 网络可用时加载预览图
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The first preview always comes from a download, unlike loadCurrentItem, which first
            // tries a local file.
            startDownload(0);
        } else {
            Toast.makeText(this,context.getResources().getString(R.string.hint_network_unavailable),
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
        BitmapDrawable bDraw = (BitmapDrawable) previewImage.getDrawable();
        if (bDraw != null) {
            BitmapRecycler.recycle(bDraw.getBitmap());
        }
        // After both bitmaps are recycled, the whole preview cache directory is cleared, so static
        // previews are fetched again on each visit while the live screen keeps its cache.
        BitmapRecycler.recycle(previewBitmap);
        // 调用清空缓存函数
        FileUtils.clearDir(WallpaperDirs.staticPreviewDir);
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
        // Measured from the gesture's first down point, so it is the total drag: down at x=300 and
        // now at x=420 gives 120.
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
            // Pairs with onScroll's cutoff: a drag ending at 120 moves to the previous item, one
            // ending at 60 only snaps back.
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
