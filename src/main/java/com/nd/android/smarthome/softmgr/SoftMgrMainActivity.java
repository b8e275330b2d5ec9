/*
 * Hosts the software manager's screens as an ActivityGroup. A navigation bar of five checkable
 * tabs, each a fifth of the screen width and all sharing one MainTabTouchListener, sits above a
 * container that shows the window of one embedded activity at a time. onCreate embeds the
 * uninstall screen. Whether the bar is shown and the upgrade service is started depends on a
 * string resource equal to "Y" and on network availability at creation time.
 */
package com.nd.android.smarthome.softmgr;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;

public class SoftMgrMainActivity extends ActivityGroup {

	private Context context;
	private int tabWidth;
	/**
	 * Computed once in onCreate, so later network changes do not update it.
	 */
	private boolean upgradeEnabled;
	
	/**
	 * Tags under which embedded activities are started in the local activity manager.
	 */
	private final String requiredActivityKey = "activity_key_soft_req";
	private final String updateActivityKey = "activity_key_soft_update";
	private final String libActivityKey = "activity_key_soft_lib";
	private final String uninstallActivityKey= "activity_key_soft_uninstall";

	private LinearLayout containerLayout;
	private LinearLayout navigationLayout;
	
	private CheckedTextView requiredTab;
	private CheckedTextView updateTab;
	private CheckedTextView softLibTab;
	CheckedTextView uninstallTab;
	private CheckedTextView downloadTab;

	/**
	 * Starts the class inside this group under the tag, with extra_is_embed set to true. It then
	 * takes the window's decor view, stretches it to fill the container and puts it there in place
	 * of whatever was shown, so the container holds one view at a time.
	 */
	final void embedActivity(Class activityClass, String activityTag) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra("extra_is_embed", true);
		Window subActivity = getLocalActivityManager().startActivity(
				activityTag, intent);
		View subView = subActivity.getDecorView();
		subView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		containerLayout.removeAllViews();
		containerLayout.addView(subView);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_mgr_main);

		context = this;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer division over the five tabs: 480 pixels gives 96 per tab, and 482 also gives 96,
		// with the remainder left unused.
		tabWidth = metrics.widthPixels / 5;
		// Both conditions must hold. When the resource text is not "Y", && stops early and the
		// network is never queried.
		upgradeEnabled = "Y".equals(getText(R.string.apps_manage))
				&& NetworkUtils.isNetworkAvailable(this);

		requiredTab = (CheckedTextView) this.findViewById(R.id.ctv_required);
		updateTab = (CheckedTextView) this.findViewById(R.id.ctv_update);
		softLibTab = (CheckedTextView) this.findViewById(R.id.ctv_softlib);
		uninstallTab = (CheckedTextView) this.findViewById(R.id.ctv_unistall);
		downloadTab = (CheckedTextView) this.findViewById(R.id.ctv_download);

		requiredTab.setWidth(tabWidth);
		updateTab.setWidth(tabWidth);
		softLibTab.setWidth(tabWidth);
		uninstallTab.setWidth(tabWidth);
		downloadTab.setWidth(tabWidth);

		MainTabTouchListener tabListener = new MainTabTouchListener(this);
		requiredTab.setOnTouchListener(tabListener);
		updateTab.setOnTouchListener(tabListener);
		softLibTab.setOnTouchListener(tabListener);
		uninstallTab.setOnTouchListener(tabListener);
		downloadTab.setOnTouchListener(tabListener);

		containerLayout = (LinearLayout) this.findViewById(R.id.ll_container);
		navigationLayout = (LinearLayout) this.findViewById(R.id.navigation);

		// Embedding happens before the navigation check, so the uninstall screen shows even when
		// the tab bar is hidden.
		embedActivity(SoftMgrUninstallActivity.class, uninstallActivityKey);
		
		if (!upgradeEnabled) {
			navigationLayout.setVisibility(View.GONE);
		}
		if (upgradeEnabled) {
			Intent intent = new Intent(this, SoftMgrUpgradeService.class);
			startService(intent);
		}
	}
}
