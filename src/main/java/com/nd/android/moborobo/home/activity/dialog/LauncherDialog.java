/*
 * Reuses the version-update dialog layout to promote a browser app: the update button is hidden
 * and the logo, title, text and market button label are replaced. The market button either opens
 * WaitForDownloadDialog with a download URL, when NetworkUtils.shouldDownloadDirectly returned
 * true, or records in DeviceIdStore that the prompt was shown and opens a market details page. The
 * other button only records that flag, and it is hidden until the flag has been set once. Back
 * finishes and starts AppResolverSelectActivity with a VIEW request.
 */
package com.nd.android.moborobo.home.activity.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.home.activity.ActivityHelper;
import com.nd.android.moborobo.home.data.DeviceIdStore;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.webconnect.StatsReporter;
import com.nd.android.moborobo.home.webconnect.versionupdate.WaitForDownloadDialog;
import com.nd.android.moborobo.launcher.R;

public class LauncherDialog extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.btn_market:
              StatsReporter.report(8001, null);
			  
			  // dolphinInstalled holds NetworkUtils.shouldDownloadDirectly; when true, this break
			  // skips markPromptShown and finish, so the dialog stays open under the download
			  // screen.
			  if (dolphinInstalled) {
				  // The SDK level goes into the fwv query parameter as text.
				  String url = String.format(
						  "http://apps.example/soft.ashx/SoftUrl?mt=4&redirect=1&fwv=%s&packagename=%s",
						  "" + Build.VERSION.SDK_INT, "com.dolphin.browser.cn");
				  
				  Intent downloadIt = 
							new Intent(LauncherDialog.this, WaitForDownloadDialog.class);
					 downloadIt.putExtra("URL", url);
					 // NAME carries the string resource id as an int, not the text itself.
					 downloadIt.putExtra("NAME", R.string.dolphin_appname);
					 
					 startActivity(downloadIt);
					 break;
			  }
			  //update to the market
			  DeviceIdStore.getInstance();
			  DeviceIdStore.markPromptShown();
			
			  Intent downloadIt =
					new Intent(Intent.ACTION_VIEW);
			 downloadIt.setData(Uri.parse(
					 "market://details?id=mobi.mgeek.TunnyBrowser&referrer=utm_source%3Dhilauncher%26utm_medium%3Dhilauncher%26utm_campaign%3Dhilauncher"
			));
			 ActivityHelper.startActivitySafely(
					 LauncherDialog.this, 
					 downloadIt
			 );
			 
			  break;
		  case R.id.btn_iknow:
              DeviceIdStore.getInstance();
              DeviceIdStore.markPromptShown();
			break;
		  default:
			return;
		}
		// Reached after the market-page path and the second button; the direct-download path
		// breaks earlier and unknown ids return without finishing.
		finish();

	}

	private boolean dolphinInstalled;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.upgrade_dialog_update_soft);
		
		findViewById(R.id.btn_update).setVisibility(View.GONE);
		
        DeviceIdStore.getInstance();
        // On the first showing only the market button is offered; after markPromptShown has run
        // once, later showings also offer the second button.
        if (!DeviceIdStore.isPromptShown()) {
            findViewById(R.id.btn_iknow).setVisibility(View.GONE);
        }
		
		findViewById(R.id.btn_iknow).setOnClickListener(this);
		findViewById(R.id.btn_market).setOnClickListener(this);
		findViewById(R.id.btn_iknow).setOnClickListener(this);
		
		
		((Button) findViewById(R.id.btn_market)).setText(R.string.dolphin_download);
		((ImageView) findViewById(R.id.ProgressBar01)).setImageResource(R.drawable.dolphi_logo);
		((TextView) findViewById(R.id.update_title)).setText(R.string.dolphin_appname);
		((TextView) findViewById(R.id.update_content)).setText(R.string.dolphin_readme);
		
		// Read once at creation; clicks use this stored value rather than checking again.
		dolphinInstalled = NetworkUtils.shouldDownloadDirectly(this);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this dialog and starts AppResolverSelectActivity with is_always_select
		// false, so the resolver first checks its stored default; super.onKeyDown still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent request =
					new Intent(
							Intent.ACTION_VIEW, 
							Uri.parse("http://www.google.com"));
			
			request.setComponent(
					new ComponentName(
							"com.nd.android.moborobo.launcher", 
							"com.nd.android.moborobo.home.activity.dialog.AppResolverSelectActivity"));
			request.putExtra("is_always_select", false);
			
			startActivity(request);
		}
		return super.onKeyDown(keyCode, event);
	}

}
