/*
 * Shows the apps that can still be added to one category, taken from the intent's "categoryId"
 * extra, in a sliding apps view paged by a dot lightbar. The list is loaded once in onCreate from
 * a database that is opened and closed around the load. The confirm and cancel buttons each hand
 * the activity to their listener.
 */
package com.nd.android.moborobo.home.pandabox.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.nd.android.moborobo.home.data.AppGroupDb;
import com.nd.android.moborobo.home.data.category.AppIconLoader;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.pandabox.resource.BackgroundProvider;
import com.nd.android.moborobo.home.pandabox.view.AppsLightbar;
import com.nd.android.moborobo.home.pandabox.view.AppsSlidingView;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class AddAppsActivity extends Activity{
	private AppsLightbar lightbar;
	private Button confirmButton;
	private Button cancelButton;
	int categoryId;
	AppsSlidingView appsView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panda_box_add_apps);
		// -1 is the value used when the caller passes no "categoryId" extra.
		categoryId = getIntent().getIntExtra("categoryId", -1);
		appsView = (AppsSlidingView)findViewById(R.id.add_apps_view);
		confirmButton = (Button)findViewById(R.id.add_apps_confirm_btn);
		cancelButton = (Button)findViewById(R.id.add_apps_cancel_btn);
		appsView.setMode(3);
		
		lightbar = (AppsLightbar)findViewById(R.id.add_apps_lighter);
		BackgroundProvider.getInstance(this);
		// getInstance is called before each static dot getter, and its result is not kept. Both
		// drawables must be BitmapDrawable, or the casts below throw.
		Drawable blackDot = BackgroundProvider.getBlackDot();
		BackgroundProvider.getInstance(this);
		Drawable whiteDot = BackgroundProvider.getWhiteDot();
		lightbar.setNormalBitmap(((BitmapDrawable)blackDot).getBitmap());
		lightbar.setSelectedBitmap(((BitmapDrawable)whiteDot).getBitmap());
		
		appsView.setLightbar(lightbar);
		AppGroupDb db = null;
		try{
			db = new AppGroupDb(this);
			List items = AppIconLoader.loadAddableApps(categoryId, db, ((LauncherApplication)getApplication()).iconCache);
			appsView.setItems(items);
		}
		finally{
			if(db != null){
				db.close();
			}
		}
		
		confirmButton.setOnClickListener(new ConfirmMoveAddClickListener(this));
		cancelButton.setOnClickListener(new CancelAddClickListener(this));
	}
	
}
