/*
 * Fetches the category list on a background thread into the activity's typeList and prepends an
 * extra entry with path "0". It posts 10002 even when the fetch throws, and SoftLibHandler answers
 * that by showing either the category grid or the retry view.
 */
package com.nd.android.smarthome.softmgr;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;

final class CategoryLoadTask implements Runnable {


		private SoftMgrSoftLibActivity activity;

		CategoryLoadTask(SoftMgrSoftLibActivity act) {
			this.activity = act;
		}

		@Override
		public void run() {
			String url = NetworkUtils.isNetworkAvailable(activity.context)?activity.categoryUrl:activity.categoryUrlFallback;
			try {
				activity.typeList = SoftwareUpdateUtil.fetchCategories(url);
				SoftInfo allCategory = new SoftInfo();
				allCategory.setPath("0");// 获取全部，值为0
				allCategory.setLabel(activity.getString(R.string.soft_mgr_all_soft));
				// The extra entry is added only when the fetch returned items, so a null or empty
				// result still reaches the handler's retry branch.
				if(activity.typeList != null && activity.typeList.size() > 0) {
					activity.typeList.add(0, allCategory);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			activity.postMessage(10002);
		}
}
