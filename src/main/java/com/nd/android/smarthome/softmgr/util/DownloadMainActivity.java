/*
 * Shows download management as two tabs, each backed by a child activity that showTab starts
 * through the local activity manager and puts in the container as the only view. On creation it
 * opens the downloading tab when DownloadService has active downloads, otherwise the downloaded
 * tab. It then checks that tab and gives both tab views one TabClickListener. The "extra_is_embed"
 * extra hides the banner.
 */
package com.nd.android.smarthome.softmgr.util;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.nd.android.moborobo.launcher.R;

public class DownloadMainActivity extends ActivityGroup
{
	/**
	 * Fixed keys give the local activity manager one id per tab.
	 */
	private final String downloadingKey = "activity_key_downloading";
	private final String downloadedKey = "activity_key_soft_downloaded";
	CheckedTextView currentTab;
	private LinearLayout tabContainer;
	private LinearLayout bannerLayout;
	private Context context;
	private CheckedTextView downloadingTab;
	private CheckedTextView downloadedTab;

	final void showTab(Class clazz, String key)
	{
		Intent intent = new Intent(context, clazz);
		View v = getLocalActivityManager().startActivity(key, intent).getDecorView();
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		v.setLayoutParams(p);
		// Clearing first leaves only the newly started tab's view in the container.
		tabContainer.removeAllViews();
		tabContainer.addView(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_mgr_main);
		// Must be set before showTab runs, since showTab builds its Intent from it.
		context = this;

		downloadingTab = (CheckedTextView) findViewById(R.id.ctv_downloading);
		downloadedTab = (CheckedTextView) findViewById(R.id.ctv_downloaded);
		tabContainer = (LinearLayout) findViewById(R.id.ll_container);
		bannerLayout = (LinearLayout) findViewById(R.id.ll_banner);
		boolean isEmbed = getIntent().getBooleanExtra("extra_is_embed", false);
		if (isEmbed)
		{
			bannerLayout.setVisibility(View.GONE);
		}
		if (DownloadService.hasActiveDownloads())
		{
			currentTab = downloadingTab;
			showTab(DownloadingActivity.class, downloadingKey);
		}
		else
		{
			currentTab = downloadedTab;
			showTab(DownloadedActivity.class, downloadedKey);
		}

		currentTab.setChecked(true);

		TabClickListener tabClickListener = new TabClickListener(this);
		downloadingTab.setOnClickListener(tabClickListener);
		downloadedTab.setOnClickListener(tabClickListener);
	}
}
