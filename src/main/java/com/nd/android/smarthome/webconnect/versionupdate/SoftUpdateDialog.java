/*
 * Activity opened from the update notification. With a "soft_url" extra it shows the current and
 * new versions plus release notes, and offers direct download, the market, or dismiss; without
 * that extra it shows readme text with only the dismiss button. Direct download and the notes
 * appear only when NetworkUtils.isChineseLocale is true; otherwise only the market option remains.
 * Choosing download hands the URL and a file name to WaitForDownloadDialog and closes this screen.
 */
package com.nd.android.smarthome.webconnect.versionupdate;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.ActivityLauncher;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.NetworkUtils;

public class SoftUpdateDialog extends Activity implements View.OnClickListener {

	private String softUrl = null;
	private boolean canDownload = false;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.btn_update:
			// The file name is the text between the last "/" and the last ".apk"; for example,
			// ".../files/home_2.1.apk" gives "home_2.1". A URL missing either marker shows a
			// cannot-connect toast and keeps the dialog open.
			int slashIndex = softUrl.lastIndexOf("/");
			int apkIndex = softUrl.lastIndexOf(".apk");
			if (slashIndex == -1 || apkIndex == -1) {
				Toast.makeText(this, R.string.cant_connect, Toast.LENGTH_SHORT).show();
			} else {
				String fileName = softUrl.substring(slashIndex + 1, apkIndex);
				Intent intent = new Intent(this, WaitForDownloadDialog.class);
				intent.putExtra("URL", softUrl);
				intent.putExtra("NAME", fileName);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.btn_market:
			final Intent goMarketIntent = new Intent(Intent.ACTION_VIEW);
			goMarketIntent.setData(Uri
					.parse("market://details?id=com.nd.android.smarthome"));
			// Opens the market page for the fixed package id through ActivityLauncher, then closes
			// this screen.
			ActivityLauncher.startMarketActivity(this, goMarketIntent);
			finish();
			break;
		case R.id.btn_iknow:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_update_soft);
		canDownload = NetworkUtils.isChineseLocale(this);
		Bundle bundle = this.getIntent().getExtras();
		TextView content = (TextView) this.findViewById(R.id.update_content);
		if (bundle != null && bundle.containsKey("soft_url")) {
			if (canDownload) {
				this.findViewById(R.id.btn_update).setOnClickListener(this);
			} else {
				this.findViewById(R.id.btn_update).setVisibility(View.GONE);
			}
			this.findViewById(R.id.btn_market).setOnClickListener(this);
			this.findViewById(R.id.btn_iknow).setOnClickListener(this);

			String currentVersion = UpdateHelper.getVersionName(this, this.getPackageName());
			String newVersion = bundle.getString("new_version");
			String newContent = bundle.getString("content");
			// The notes are dropped when they are absent or when direct download is off, so the
			// text is then the version line alone.
			if (null == newContent || !canDownload) {
				newContent = "";
			}
			softUrl = bundle.getString("soft_url");
			content.setText(getString(R.string.soft_update_notify, currentVersion, newVersion) + newContent);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(R.string.application_name);
			AppUtils2.setupKeyboardHideOnTouch(this);
		} else {
			this.findViewById(R.id.btn_update).setVisibility(View.GONE);
			this.findViewById(R.id.btn_market).setVisibility(View.GONE);
			this.findViewById(R.id.btn_iknow).setOnClickListener(this);
			content.setText(AppUtils2.readReadmeText(this));
		}
	}
}
