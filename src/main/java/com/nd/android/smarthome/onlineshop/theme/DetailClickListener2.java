/*
 * Routes the theme detail screen's button clicks: a download button that starts a download, shows
 * a toast or opens the apply dialog depending on the activity's download state, a share button,
 * and a comment-publish button that opens dialog 1.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.theme.download.ThemeDownloadManager;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.utils.DownloadNotifier;

final class DetailClickListener2 implements View.OnClickListener {
	private ShopThemeDetailActivity activity;

	DetailClickListener2(ShopThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The default case sits between other cases, but Java matches by label, so any view id not
		// listed simply returns.
		switch (view.getId()) {
		case R.id.btn_download:
			// downloadedThemeId stays null until ThemeStateReceiver reports state 2 for this
			// theme, so a null id means nothing is downloaded yet and a new download starts.
			if (activity.downloadedThemeId == null) {
				new ThemeDownloadManager().download(activity.context, activity.theme);
			} else if ("99".equals(activity.downloadedThemeId)) {
				Toast.makeText(activity.context, R.string.theme_apk_apply, Toast.LENGTH_SHORT).show();
				return;
			} else {
				// position is -1 when the broadcast carried no position, so no notification is
				// cancelled in that case.
				if (activity.position != -1) {
					DownloadNotifier.cancel(activity, activity.position);
				}
				ThemeApplier.showApplyDialog(activity.context, activity.downloadedThemeId);
				return;
			}
			break;

		case R.id.shop_theme_share:
			ShopThemeDetailActivity.shareTheme(activity);
			return;

		default:
			return;

		case R.id.shop_comment_publish:
			activity.showDialog(1);
			return;
		}
	}
}
