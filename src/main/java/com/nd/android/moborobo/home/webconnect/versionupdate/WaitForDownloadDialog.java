/*
 * Screen that shows download progress while a file downloads on a separate thread. onCreate reads
 * the URL and NAME extras that SoftUpdateDialog puts in, and resets the name, progress and tip
 * views. It then starts a DownloadThread given the handler, URL and name, and registers that
 * thread with DownloadManager together with the URL.
 */
package com.nd.android.moborobo.home.webconnect.versionupdate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.download.DownloadManager;
import com.nd.android.moborobo.launcher.R;

public class WaitForDownloadDialog extends Activity {
	String url = null;
	String fileName = null;
	private TextView nameText = null;
	/**
	 * These views are package-private, so other classes in this package can reach them.
	 */
	ProgressBar progressBar = null;
	TextView progressText = null;
	private TextView tipText = null;
	private Button stopButton = null;
	/**
	 * The handler is built with this activity when the activity object is created, before any view
	 * exists. The views are looked up later, in onCreate.
	 */
	private Handler handler = new DownloadHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_waitfor_download);
		
		url = getIntent().getStringExtra("URL");
		fileName = getIntent().getStringExtra("NAME");
		nameText = (TextView) findViewById(R.id.download_name);
		nameText.setText(fileName);
		
		progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		progressBar.setProgress(0);
		
		tipText = (TextView) findViewById(R.id.download_tip);
		tipText.setTextColor(Color.BLUE);
		
		progressText = (TextView) findViewById(R.id.download_progress_text);
		progressText.setText("0 / 0");
		
		stopButton = (Button) findViewById(R.id.stop_download);
		stopButton.setOnClickListener(new StopDownloadListener(this));

		PackageUtils.getVersionName(this);
		// The thread starts only after every view has been looked up and initialized.
		DownloadThread downloadThread = new DownloadThread(handler, url, fileName);
		downloadThread.start();
		DownloadManager.getInstance().addTask(url, downloadThread);
	}
	
}
