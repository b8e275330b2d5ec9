/*
 * Shows a paged grid of apps from which the user picks some to add to the category whose id
 * arrives in the "categoryId" extra. onCreate links the sliding view to a lightbar indicator,
 * fills it from the database, then hands the confirm and cancel buttons to listeners in this
 * package. Those listeners read categoryId and appsView directly, which is why both fields are
 * package-private. The outcome goes back to the caller through setResult.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.view.AppsLightbar;
import com.nd.android.smarthome.pandabox.view.AppsSlidingView;

import java.util.List;

public class AddAppsActivity extends Activity {

	AppsSlidingView appsView;
	private Button confirmButton;
	private Button cancelButton;
	private AppsLightbar lightbar;
	
	int categoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.panda_box_add_apps);
		
		// This is -1 when the extra is absent, and the confirm listener treats -1 as having
		// nowhere to add apps, so it cancels.
		this.categoryId = getIntent().getIntExtra("categoryId", -1);
		
		appsView = (AppsSlidingView) this.findViewById(R.id.add_apps_view);
		confirmButton = (Button) findViewById(R.id.add_apps_confirm_btn);
		cancelButton = (Button) findViewById(R.id.add_apps_cancel_btn);
		
		appsView.setMode(3);
		
		this.lightbar = (AppsLightbar) this.findViewById(R.id.add_apps_lighter);
		
		Drawable lightbarLeft = DrawableCache.getInstance(this).getLightbarLeftDrawable();
		Drawable lightbarRight = DrawableCache.getInstance(this).getLightbarRightDrawable();
		
		// Both theme drawables must be BitmapDrawable instances, otherwise these casts throw
		// ClassCastException.
		lightbar.setNormalBitmap(((BitmapDrawable) lightbarLeft).getBitmap());
		lightbar.setSelectedBitmap(((BitmapDrawable) lightbarRight).getBitmap());
		
		this.appsView.setLightbar(lightbar);
		
		DBUtil util = null;
		
		try {
			util = new DBUtil(this);
			
			List appses = AppGroupLoader.getOtherGroupApps(categoryId, util, 
					((LauncherApplication)this.getApplication()).iconCache);
			
			appsView.setItems(appses);
		} finally {
			if (util != null) {
				util.close();
			}
		}
		
		confirmButton.setOnClickListener(new AddAppsConfirmListener(this));
		cancelButton.setOnClickListener(new AddAppsCancelListener(this));
	}
}
