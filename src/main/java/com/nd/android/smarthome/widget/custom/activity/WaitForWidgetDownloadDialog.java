package com.nd.android.smarthome.widget.custom.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.utils.AppUtils2;

/**
 * Shows download progress from the launching intent on the first resume, and listens for download
 * status broadcasts.
 */
public class WaitForWidgetDownloadDialog extends Activity {//等待WIDGET下载对话框
	String url = null;
	String appName = null;//APP名称
	int iconId;//图标ID
	private long fileSize; //文件大小
	private long downloadSize; //已下载大小
	private boolean launchValuesShown = false;
	
	TextView nameText = null;//大
	ProgressBar progressBar = null;//进度条
	TextView progressText = null;//小
	
	private TextView tipText = null;//提示
	private Button stopButton = null;//停止
	private Button closeButton = null;//关闭/完成

	
	private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waitforwidget_download);
		
		//注册下载状态事件
		IntentFilter filter = new IntentFilter(
				"ACTION_MSG_CODE_DOWNLOAD_FAILED");
		// Only broadcasts carrying exactly these action strings reach the receiver.
		filter.addAction("ACTION_MSG_CODE_DOWNLOADING");
		filter.addAction("ACTION_MSG_CODE_DOWNLOAD_START");
		filter.addAction("ACTION_MSG_CODE_DOWNLOAD_SUCCESS");
		// Paired with the unregister in onDestroy.
		this.registerReceiver(this.downloadReceiver, filter);
		
		nameText = (TextView) findViewById(R.id.download_name);
		progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);		
		tipText = (TextView) findViewById(R.id.download_tip);
		tipText.setTextColor(Color.BLUE);
		progressText = (TextView) findViewById(R.id.download_progress_text);
		stopButton = (Button) findViewById(R.id.stop_download);
		closeButton = (Button) findViewById(R.id.close_download);
		stopButton.setOnClickListener(new InstallClickListener(this));
		closeButton.setOnClickListener(new CancelClickListener(this));
	}
	
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.downloadReceiver);
	}

	protected void onResume() {
		super.onResume();

		// Extras are read on the first resume only. Missing sizes default to -1 and a missing icon to -1.
		if (!launchValuesShown) {
		launchValuesShown = true;
		Intent intent = getIntent();
		appName = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
		iconId = intent.getIntExtra("iconId", -1);
		fileSize = intent.getLongExtra("fileSize", -1);
		downloadSize = intent.getLongExtra("downloadSize", -1);

		int progress;
		// Percent is downloaded × 100 / size in long arithmetic, so large files do not overflow
		// int. For example, 512000 of 2048000 bytes gives 25. A size of 0, or -1 when unknown, shows 0.
		if(fileSize > 0) {
			progress = (int) ((downloadSize * 100) / fileSize);
		} else {
			progress = 0;
		}
		nameText.setText(appName);
		progressBar.setProgress(progress);

		// The label reads "downloaded / total", both formatted by FormatUtil.
		progressText.setText(new StringBuilder(String.valueOf(FormatUtil.formatFileSize(downloadSize)))
		.append(" / ").append(FormatUtil.formatFileSize(fileSize)).toString());
		}

		AppUtils2.setupKeyboardHideOnTouch(this);
	}

	protected void onStop() {
		super.onStop();
	}
}
