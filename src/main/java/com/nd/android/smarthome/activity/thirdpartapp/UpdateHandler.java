/*
 * Rebuilds both recommendation sections once the loader has filled appLists. It ignores the
 * message itself and reads the map directly.
 */
package com.nd.android.smarthome.activity.thirdpartapp;

import android.os.Handler;
import android.os.Message;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.webconnect.model.ThemeItem;

import java.util.List;

final class UpdateHandler extends Handler {
	private ThirdPartAppListActivity activity;

	UpdateHandler(ThirdPartAppListActivity activity) {
		
		this.activity = activity;
	}
	@Override
	public final void  handleMessage(Message msg) {
		// key 1 holds the VIP recommendations, key 0 the normal ones
		List vipRecommendList = (List) activity.appLists.get(1);

		List recommendList = (List) activity.appLists.get(0);
		// Each layout is cleared first, so a repeated message does not append duplicate rows. A
		// missing or empty list gets the empty-state label instead.
		activity.vipLayout.removeAllViews();
		if (vipRecommendList!=null&&vipRecommendList.size()>0){
			for (int j = 0; j < vipRecommendList.size(); j++) {
				this.activity.addAppItem((ThemeItem) vipRecommendList.get(j));
			}
		}else{
			this.activity.addMessageView(this.activity.vipLayout,R.string.thirdpartapp_recommend_empty);
		}
		activity.normalLayout.removeAllViews();
		if (recommendList!=null&&recommendList.size()>0){
			for (int j = 0; j < recommendList.size(); j++) {
				this.activity.addAppItem((ThemeItem) recommendList.get(j));
			}
		}else{
			this.activity.addMessageView(this.activity.normalLayout,R.string.thirdpartapp_recommend_empty);
		}

		// The first and last rows get top and bottom backgrounds only when a section has at least
		// two children. For three rows: row 0 is top, row 1 keeps middle and row 2 is bottom. A
		// single row keeps its middle background, and the empty label keeps normal.
		int vipChildCount = this.activity.vipLayout.getChildCount();
		int normalChildCount = this.activity.normalLayout.getChildCount();
		if (vipChildCount > 1) {
			this.activity.vipLayout.getChildAt(0).setBackgroundResource(R.drawable.component_item_bg_top);
			this.activity.vipLayout.getChildAt(vipChildCount - 1).setBackgroundResource(R.drawable.component_item_bg_bottom);
		}
		if (normalChildCount > 1) {
			this.activity.normalLayout.getChildAt(0).setBackgroundResource(R.drawable.component_item_bg_top);
			this.activity.normalLayout.getChildAt(normalChildCount - 1).setBackgroundResource(R.drawable.component_item_bg_bottom);
		}
		activity.scrollView.requestLayout();
		activity.scrollView.invalidate();
		// Closes the loading dialog opened in onCreate once both sections are filled.
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
