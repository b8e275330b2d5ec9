/*
 * Dialog activity that tells the user a newer app version exists and offers ways to get it.
 * Without a "soft_url" extra, onCreate shows only the dismiss button and a generic update message.
 * Otherwise it shows the old and new version text, keeps the direct-download button only for
 * Chinese users, and cancels the update notification. onClick then closes the dialog, passes the
 * URL and a derived file name to WaitForDownloadDialog, or opens the app's market page.
 */
package com.nd.android.moborobo.home.webconnect.versionupdate;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.ActivityHelper;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

public class SoftUpdateDialog extends Activity implements View.OnClickListener {

	private String softUrl = null;
	private boolean chinese = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_iknow:
				finish();
				break;
			case R.id.btn_update:
				// The file name is the text between the last "/" and the last ".apk", so
				// a/b/Launcher_2.apk gives Launcher_2. A URL missing either marker shows a toast
				// and leaves the dialog open.
				int n = softUrl.lastIndexOf("/");
				if (n == -1) {
					Toast.makeText(this, R.string.cant_connect, Toast.LENGTH_SHORT).show();
					return;
				}
				int nEnd = softUrl.lastIndexOf(".apk");
				if (nEnd == -1) {
					Toast.makeText(this, R.string.cant_connect, Toast.LENGTH_SHORT).show();
					return;
				}
				String name = softUrl.substring(n + 1, nEnd);
				Intent intent = new Intent(this, WaitForDownloadDialog.class);
				intent.putExtra("URL", softUrl);
				intent.putExtra("NAME", name);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_market:
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setData(Uri.parse("market://details?id=com.nd.android.moborobo.home"));
				ActivityHelper.startActivitySafely(this, intent1);
				finish();
				break;
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_dialog_update_soft);
		
		chinese = NetworkUtils.isChinese(this);
		
		Bundle data = getIntent().getExtras();
		TextView tv_notify = (TextView)findViewById(R.id.update_content);
		
		if (data == null || !data.containsKey("soft_url")) {
			findViewById(R.id.btn_update).setVisibility(View.GONE);
			findViewById(R.id.btn_market).setVisibility(View.GONE);
			findViewById(R.id.btn_iknow).setOnClickListener(this);
			tv_notify.setText(PackageUtils.getUpdateMessage(this));
			return;
		}
		
		// Outside Chinese locales the direct download is hidden, so only the market link and
		// dismiss remain.
		if (!chinese) {
			findViewById(R.id.btn_update).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.btn_update).setOnClickListener(this);
		}
		
		findViewById(R.id.btn_market).setOnClickListener(this);
		findViewById(R.id.btn_iknow).setOnClickListener(this);
		
		String strOld_Version = VersionInfo.getCurrentVersion(this, getPackageName());
		String strNew_Version = data.getString("new_version");
		String strContent = data.getString("content");
		// The release notes are appended only for Chinese users. When they are absent, nothing
		// follows the version line.
		if (strContent == null || !chinese) {
			strContent = "";
		}
		// softUrl is set only on this path, which is also the only path where btn_update gets a
		// listener. onClick therefore never reads it while it is null.
		softUrl = data.getString("soft_url");
		
		tv_notify.setText(getString(R.string.soft_update_notify, strOld_Version, strNew_Version) + strContent);

		NotificationManager notificationManager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));
		// Cancels the notification whose id is R.string.application_name.
		notificationManager.cancel(R.string.application_name);

		PackageUtils.getVersionName(this);
	}	
	
}
