/*
 * Lists recommended third-party apps in a VIP section and a normal section. onCreate builds the
 * views and, when a network is available, shows a progress dialog and starts AppListLoadThread.
 * That thread fills appLists and signals UpdateHandler, which then calls addAppItem for each
 * entry.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.imageloader.AsyncDrawableLoader;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.webconnect.model.ThemeItem;
import com.nd.android.smarthome.webconnect.model.ThemeListParser;

import java.util.HashMap;

/**
 *  获取第三方应用推荐列表。
 */
public class ThirdPartAppListActivity extends Activity {

	/**
	 * Written by the loader thread and read by UpdateHandler: key 1 gives the VIP list and key 0
	 * the normal list, each a List of ThemeItem.
	 */
	HashMap appLists = new HashMap();
	LinearLayout vipLayout;
	LinearLayout normalLayout;
	/**
	 * Typed as View because IconLoadCallback only needs findViewWithTag on it to locate icon
	 * views.
	 */
	View scrollView;
	ThemeListParser recommendRequest = null;
	private LayoutInflater inflater;
	private AsyncDrawableLoader iconLoader;
	ProgressDialog loadingDialog;
	Context context;
    /**
     * Created as the activity is constructed, so its handleMessage runs on that thread even though
     * AppListLoadThread sends the message.
     */
    Handler updateHandler = new UpdateHandler(this);
    
    /**
     * Inflates one row and adds it to the section picked by the item's type. The icon view is
     * tagged with the icon URL so that a late IconLoadCallback can find it.
     */
    final void addAppItem(ThemeItem app) {
		View appItem = inflater.inflate(R.layout.thirdpartapp_list_item, null);
		// type 1 is a VIP recommendation
		if (app.type==1){
			vipLayout.addView(appItem);
		}else{
			normalLayout.addView(appItem);
		}
		appItem.setBackgroundResource(R.drawable.component_item_bg_middle);
		appItem.setTag(app);
		TextView titleView = (TextView) appItem.findViewById(R.id.thirdpartapp);
		titleView.setText(app.title);
		ImageView icon = (ImageView)appItem.findViewById(R.id.app_icon);
		icon.setTag(app.iconUrl);

		// A non-null result is drawn right away at 46dp; otherwise the image is left for
		// IconLoadCallback to set.
		Drawable drawable = iconLoader.getDrawable(app, new IconLoadCallback(this));
		if (drawable != null) {
			Bitmap iconBitmap = ImageUtils.drawableToBitmap(drawable, DisplayUtils.dpToPx(this.context, 46.0F), DisplayUtils.dpToPx(this.context, 46.0F));
			icon.setImageBitmap(iconBitmap);
		}

		appItem.setOnClickListener(new AppItemClickListener(this, app));
		
	}
    
    /**
     * Replaces all children of the given section with one centered white label showing the string
     * resource info.
     */
    final void addMessageView(ViewGroup view,int info) {
		view.removeAllViews();
		TextView emptyText = new TextView(this);
		emptyText.setTextSize(14);
		emptyText.setText(info);
		emptyText.setTextColor(android.graphics.Color.WHITE);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setBackgroundResource(R.drawable.component_item_bg_normal);
		view.addView(emptyText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.thirdpartapp_list_activity);
		String host = "recommend.example";
		recommendRequest = new ThemeListParser(String.format("https://%s/data/recommendsofts.xml", host));
		iconLoader = new AsyncDrawableLoader();
		vipLayout = (LinearLayout) findViewById(R.id.vip_layout);
		normalLayout = (LinearLayout) findViewById(R.id.normal_layout);

		scrollView = (ScrollView) findViewById(R.id.thirdpartapp_layout);

		inflater = LayoutInflater.from(context);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(this.getString(R.string.common_on_loading));

		// Without a network, no load is started and both sections show the unavailable message
		// instead.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, getString(R.string.hint_network_unavailable), Toast.LENGTH_SHORT).show();
			
			addMessageView(vipLayout,R.string.hint_network_unavailable);
			addMessageView(normalLayout,R.string.hint_network_unavailable);
		} else {

			if (!loadingDialog.isShowing()) {

				loadingDialog.show();
			}
			new AppListLoadThread(this).start();

		}

	}
	
	@Override
	protected void onDestroy() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Drops any pending update so that UpdateHandler does not touch the views after
		// destruction.
		updateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		iconLoader.release();
		appLists.clear();
	}
}
