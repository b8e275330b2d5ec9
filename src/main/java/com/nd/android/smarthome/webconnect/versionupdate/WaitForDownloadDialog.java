/*
 * Download progress screen. It reads the "URL" and "NAME" extras set by SoftUpdateDialog, builds
 * its views, and starts a DownloadThread that posts to an UpdateMessageHandler. The thread is
 * registered with DownloadManager under the URL so that the stop button can find it. The
 * package-private fields are read by the handler and by the cancel listener.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.download.DownloadManager;

public class WaitForDownloadDialog extends Activity {
	String url = null;
	String fileName = null;
	private TextView nameView = null;
	ProgressBar progressBar = null;
	TextView sizeView = null;
	private TextView tipView = null;
	private Button stopButton = null;

	/**
	 * Created with the activity, so messages are handled on the main thread; it holds this dialog
	 * in order to update its views.
	 */
	private Handler handler = new UpdateMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_waitfor_download);

		this.url = this.getIntent().getStringExtra("URL");
		this.fileName = this.getIntent().getStringExtra("NAME");
		nameView = (TextView) this.findViewById(R.id.download_name);
		nameView.setText(this.fileName);
		progressBar = (ProgressBar) this.findViewById(R.id.download_progress_bar);

		progressBar.setProgress(0);
		tipView = (TextView) this.findViewById(R.id.download_tip);
		tipView.setTextColor(Color.BLUE);
		sizeView = (TextView) this.findViewById(R.id.download_progress_text);
		sizeView.setText("0 / 0");
		stopButton = (Button) this.findViewById(R.id.stop_download);
		stopButton.setOnClickListener(new CancelDownloadListener(this));

		AppUtils2.setupKeyboardHideOnTouch(this);
		
		DownloadThread thread = new DownloadThread(handler, url, fileName);
		thread.start();
		// The URL is the key that CancelDownloadListener and UpdateMessageHandler later use to
		// stop or remove this task.
		DownloadManager.getInstance().addTask(url, thread);
	}
}
