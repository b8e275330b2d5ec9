/*
 * Shows one theme at a time from the theme ids passed in the "themeArray" and "position" extras.
 * The user can swipe through the list and download, pause, cancel, apply or open the details of
 * the current theme. onCreate binds the views and registers downloadReceiver, then calls
 * updateDownloadButton and startDownload, and each accepted fling repeats that pair for the new
 * position. updateDownloadButton checks the DOWN_LOG table and leaves its result in localThemeId,
 * which onClick uses to choose between applying and downloading. The busy flag is set while a
 * download runs and stops flings from changing the theme.
 */
package com.nd.android.moborobo.home.onlineshop.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.iconstore.DatabaseHelper;
import com.nd.android.moborobo.home.iconstore.DeviceIdStore;
import com.nd.android.moborobo.home.onlineshop.theme.download.ThemeDownloader;
import com.nd.android.moborobo.home.theme.ThemeApplier;
import com.nd.android.moborobo.home.utils.BitmapRecycler;
import com.nd.android.moborobo.home.utils.DownloadNotifier;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.launcher.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShopThemePreviewActivity
  extends Activity
  implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener
{
  Context context;
  private DownloadReceiver downloadReceiver = new DownloadReceiver(this);
  LinearLayout downloadLayout = null;
  /**
   * Maps a theme id to an Integer. onClick passes it to DownloadNotifier.cancel before applying
   * the theme and hands it to the detail screen as its "position" extra. onDestroy clears the map
   * and then sets it to null.
   */
  HashMap downloadPositions = new HashMap();
  /**
   * 0 means no local copy and labels the button for download; 2 means DOWN_LOG holds a row for the
   * theme and labels it for apply. 1 only selects the downloading label. Pause and cancel reset it
   * to 0.
   */
  int downloadState = 0;
  private GestureDetector gestureDetector = null;
  ProgressBar progressBar = null;
  /**
   * Maximum given to progressBar in onCreate, so progress runs on a 0 to 100 scale.
   */
  private int progressMax = 100;
  LinearLayout progressLayout = null;
  
  /**
   * Returns the ThemeID column of the first DOWN_LOG row whose id matches, or null when there is
   * no cursor or no row. The finally block closes the cursor and helper on every path, including
   * the early return. A null themeId becomes the text "null" through String.valueOf, so it is
   * looked up rather than rejected.
   */
  private String findDownloadedThemeId(String themeId)
  {
    Cursor cursor = null;
    DatabaseHelper databaseHelper = null;
    try
    {
      databaseHelper = new DatabaseHelper(this);
      // Quotes are doubled so the id stays inside the SQL string literal
      String escapedId = String.valueOf(themeId).replace("'", "''");
      cursor = databaseHelper.rawQuery("select * from DOWN_LOG where id ='" + escapedId + "'");
      if ((cursor == null) || (cursor.getCount() <= 0)) {
        return null;
      }
      int columnIndex = cursor.getColumnIndex("ThemeID");
      cursor.moveToFirst();
      return cursor.getString(columnIndex);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
      if (databaseHelper != null) {
        databaseHelper.close();
      }
    }
  }
  
  /**
   * Shows the button panel with the pause label, then loads the id at position. downloadState is
   * set from whether a local copy exists, which decides what the download button says. An empty or
   * null id is logged and finish is called.
   */
  private void updateDownloadButton()
  {
    setPanelVisibility(View.VISIBLE, View.GONE);
    this.pauseButton.setText(R.string.common_button_pause);
    this.themeId = ((String)this.themeIds.get(this.position));
    if ((this.themeId == null) || (this.themeId.equals("")))
    {
      Log.e("com.nd.android.moborobo.home", "themeId is unvaliable");
      finish();
    }
    this.localThemeId = findDownloadedThemeId(this.themeId);
    if (this.localThemeId != null) {
      this.downloadState = 2;
    } else {
      this.downloadState = 0;
    }
    switch (this.downloadState)
    {
    case 0:
      ((TextView)findViewById(R.id.btn_download)).setText(R.string.common_button_download);
      break;
    case 1:
      ((TextView)findViewById(R.id.btn_download)).setText(R.string.hint_downloading);
      break;
    case 2:
      ((TextView)findViewById(R.id.btn_download)).setText(R.string.common_button_apply);
      break;
    default:
      break;
    }
  }
  
  /**
   * Each layout is null until onCreate binds it, so it is checked first. onClick passes GONE and
   * VISIBLE to swap the buttons for the progress panel, and the reverse order to swap back.
   */
  final void setPanelVisibility(int downloadVisibility, int progressVisibility)
  {
    if (this.downloadLayout != null) {
      this.downloadLayout.setVisibility(downloadVisibility);
    }
    if (this.progressLayout != null) {
      this.progressLayout.setVisibility(progressVisibility);
    }
  }
  
  /**
   * With a network, shows loadingDialog and runs DownloadTask on a new thread. The dialog is
   * dismissed with a failure toast only if starting the thread throws. Without a network, only a
   * toast appears and nothing starts.
   */
  private void startDownload()
  {
    if (NetworkUtils.isNetworkAvailable(this.context))
    {
      this.loadingDialog.show();
      try
      {
        new Thread(new DownloadTask(this)).start();
        return;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        this.loadingDialog.dismiss();
        Toast.makeText(this, this.context.getResources().getString(R.string.online_shop_theme_preview_download_failed), 0).show();
        return;
      }
    }
    Toast.makeText(this, this.context.getResources().getString(R.string.hint_network_unavailable), 0).show();
  }
  
  public boolean onDown(MotionEvent event)
  {
    return false;
  }
  
  /**
   * Does nothing while busy. A horizontal travel larger than flingThreshold moves one theme,
   * wrapping at both ends, and then refreshes the button and starts loading. Shorter flings only
   * return true. With 5 ids, a deltaX of -200 at position 4 goes to 0, and +200 at position 0 goes
   * to 4.
   */
  public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
  {
    if (this.busy) {
      return false;
    }
    float deltaX = endEvent.getX() - startEvent.getX();
    if (Math.abs(deltaX) > this.flingThreshold)
    {
      if (deltaX < 0.0F)
      {
        if (this.position == this.themeIds.size() - 1) {
          this.position = 0;
        } else {
          this.position += 1;
        }
        updateDownloadButton();
        startDownload();
      }
      else
      {
        if (this.position == 0) {
          this.position = (this.themeIds.size() - 1);
        } else {
          this.position -= 1;
        }
        updateDownloadButton();
        startDownload();
      }
    }
    return true;
  }
  
  /**
   * Every click is ignored until themeInfo is set. One ThemeDownloader serves both the download
   * branch and the continue branch.
   */
  public void onClick(View view)
  {
    if (this.themeInfo == null) {
      return;
    }
    ThemeDownloader themeDownloader = new ThemeDownloader();
    switch (view.getId())
    {
    default: 
      return;
    case R.id.btn_download: 
      // A non-null localThemeId means a local copy exists. For "99" only a toast shows. For any
      // other value, the theme's recorded notification, if there is one, is cancelled and its
      // entry removed before ThemeApplier applies the local theme.
      if (this.localThemeId != null)
      {
        if (!"99".equals(this.localThemeId))
        {
          if (this.downloadPositions.get(this.themeInfo.themeId) != null)
          {
            DownloadNotifier.cancel(this.context, ((Integer)this.downloadPositions.get(this.themeInfo.themeId)).intValue());
            this.downloadPositions.remove(this.themeInfo.themeId);
          }
          ThemeApplier.apply(this.context, this.localThemeId);
          return;
        }
        Toast.makeText(this.context, R.string.theme_apk_apply, 0).show();
        return;
      }
      // Otherwise the download starts, the progress panel replaces the buttons, and busy blocks
      // flings until cancel or pause clears it.
      themeDownloader.download(this.context, this.themeInfo);
      setPanelVisibility(View.GONE, View.VISIBLE);
      this.busy = true;
      return;
    case R.id.btn_view_detail: 
      Intent detailIntent = new Intent(this.context, ShopThemeDetailActivity.class);
      detailIntent.putExtra("themeid", this.themeInfo.themeId);
      detailIntent.putExtra("downloadState", this.downloadState);
      if (this.downloadPositions.get(this.themeInfo.themeId) != null) {
        detailIntent.putExtra("position", (Serializable)this.downloadPositions.get(this.themeInfo.themeId));
      }
      startActivity(detailIntent);
      return;
    // Cancel and pause send the same broadcast action, told apart by the "type" extra. Both
    // identify the download by the theme's url.
    case R.id.btn_cancle: 
      this.downloadState = 0;
      Intent cancelIntent = new Intent("com.nd.android.moborobo.home.theme.cancle");
      cancelIntent.putExtra("type", "cancel");
      cancelIntent.putExtra("url", this.themeInfo.url.toString());
      sendBroadcast(cancelIntent);
      this.busy = false;
      setPanelVisibility(View.VISIBLE, View.GONE);
      return;
    case R.id.btn_pause: 
      this.downloadState = 0;
      this.busy = false;
      // The button text decides the action. While it reads the pause label loaded in onCreate, a
      // click pauses and relabels the button as continue. Otherwise the download resumes through
      // ThemeDownloader and the pause label returns.
      if (this.pauseLabel.equals(this.pauseButton.getText()))
      {
        this.pauseButton.setText(R.string.common_button_continue);
        Intent pauseIntent = new Intent("com.nd.android.moborobo.home.theme.cancle");
        pauseIntent.putExtra("type", "pause");
        pauseIntent.putExtra("url", this.themeInfo.url.toString());
        sendBroadcast(pauseIntent);
        return;
      }
      this.pauseButton.setText(R.string.common_button_pause);
      themeDownloader.download(this.context, this.themeInfo);
      this.busy = true;
      return;
    // Hides the guide with an upward animation and records through DeviceIdStore that it was
    // shown. onCreate asks DeviceIdStore.shouldShowGuide whether to show the guide.
    case R.id.close_guide: 
      this.userHintLayout.setVisibility(View.GONE);
      this.userHintLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
      DeviceIdStore.init();
      DeviceIdStore.markGuideShown();
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(R.layout.shop_theme_preview_activity);
    this.context = this;
    this.wifiConnected = NetworkUtils.isWifiConnected(this.context);
    this.webviewLayout = ((LinearLayout)findViewById(R.id.webviewLayout));
    this.userHintLayout = ((RelativeLayout)findViewById(R.id.user_hint));
    this.pauseButton = ((TextView)findViewById(R.id.btn_pause));
    this.pauseButton.setOnClickListener(this);
    findViewById(R.id.close_guide).setOnClickListener(this);
    this.pauseLabel = getResources().getString(R.string.common_button_pause);
    DeviceIdStore.init();
    if (DeviceIdStore.shouldShowGuide()) {
      this.userHintLayout.setVisibility(View.VISIBLE);
    } else {
      this.userHintLayout.setVisibility(View.GONE);
    }
    Intent intent = getIntent();
    // Needs at least one id; otherwise the activity finishes before the dialog is created or the
    // receiver is registered.
    this.themeIds = intent.getStringArrayListExtra("themeArray");
    if ((this.themeIds == null) || (this.themeIds.size() == 0))
    {
      Log.e("com.nd.android.moborobo.home", "theme list is empty");
      finish();
      return;
    }
    // Index of the first theme shown, 0 by default; onFling later moves it within the list.
    this.position = intent.getIntExtra("position", 0);
    this.loadingDialog = new ProgressDialog(this);
    this.loadingDialog.setMessage(this.context.getResources().getString(R.string.hint_loading));
    this.priceText = ((TextView)findViewById(R.id.shop_theme_price));
    this.downloadLayout = ((LinearLayout)findViewById(R.id.downloadLayout));
    this.progressLayout = ((LinearLayout)findViewById(R.id.progressLayout));
    this.progressBar = ((ProgressBar)findViewById(R.id.progress));
    this.progressBar.setMax(this.progressMax);
    findViewById(R.id.btn_download).setOnClickListener(this);
    findViewById(R.id.btn_view_detail).setOnClickListener(this);
    findViewById(R.id.btn_cancle).setOnClickListener(this);
    this.gestureDetector = new GestureDetector(this.context, this);
    IntentFilter filter = new IntentFilter("com.nd.android.moborobo.home.theme.download");
    registerReceiver(this.downloadReceiver, filter);
    updateDownloadButton();
    startDownload();
  }
  
  protected void onDestroy()
  {
    // Releases the preview bitmap and closes a loading dialog that is still showing.
    BitmapRecycler.recycle(this.previewBitmap);
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
      this.loadingDialog.dismiss();
    }
    // Nothing was registered when onCreate returned early for an empty list
    if ((this.themeIds != null) && (this.themeIds.size() > 0))
    {
      unregisterReceiver(this.downloadReceiver);
      this.themeIds.clear();
    }
    this.downloadPositions.clear();
    this.downloadPositions = null;
    super.onDestroy();
  }
  
  public void onLongPress(MotionEvent event) {}
  
  protected void onResume()
  {
    super.onResume();
    // When shouldFinish is set, the activity closes as soon as it returns to the foreground.
    if (this.shouldFinish) {
      finish();
    }
  }
  
  public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY)
  {
    return false;
  }
  
  public void onShowPress(MotionEvent event) {}
  
  public boolean onSingleTapUp(MotionEvent event)
  {
    return false;
  }
  
  /**
   * Touches routed here go to the gesture detector, which calls back onFling and this class's
   * other gesture methods.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    return this.gestureDetector.onTouchEvent(event);
  }
  
  ProgressDialog loadingDialog;
  private int position;
  private boolean shouldFinish;
  private String pauseLabel;
  boolean wifiConnected;
  /**
   * Set when a download starts and cleared by pause or cancel; onFling does nothing while it is
   * true.
   */
  boolean busy = false;
  private ArrayList themeIds;
  private RelativeLayout userHintLayout = null;
  String themeId;
  /**
   * Minimum horizontal travel, in pixels, that a fling must cover to change the theme.
   */
  private int flingThreshold = 150;
  TextView priceText;
  ThemeInfo themeInfo;
  private TextView pauseButton;
  private Bitmap previewBitmap;
  String localThemeId;
  WebView webView;
  LinearLayout webviewLayout = null;
  Handler uiHandler = new UiHandler(this);
}
