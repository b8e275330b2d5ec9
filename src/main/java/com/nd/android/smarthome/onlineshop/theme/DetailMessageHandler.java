/*
 * Runs on the detail activity's handler thread and turns worker results into view changes by
 * message code: 1 is a loaded theme, 2 fetched comments, 3 one related theme for the gallery, and
 * 4 a finished poster download. Code 1 also starts the poster download, whose DownloadImageTask
 * later sends code 4.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

import java.net.URL;

final class DetailMessageHandler
	extends Handler
{
	private ShopThemeDetailActivity activity;
	DetailMessageHandler(ShopThemeDetailActivity activity)
	{
		super();
		this.activity  = activity;
	}
	

	public final void handleMessage(Message message)
	{
		switch(message.what)
		{
		default:
			break;
		case 1:
			ThemeInfo2 theme = (ThemeInfo2)message.obj;
			// A null theme returns before super.handleMessage and changes nothing.
			if(theme == null)
				return;
			if(theme != null)
			{
				URL largePosterUrl = theme.largePosterUrl;
				(new Thread(new DownloadImageTask(this.activity,largePosterUrl))).start();
			}
			// Set before the downloaded-id lookup, which takes activity.theme.id, and before
			// comments load, since LoadThemesTask reads activity.theme.commentUrl.
			this.activity.theme = theme;
			activity.downloadedThemeId =  this.activity.queryDownloadedThemeId(activity.theme.id);
			if(activity.downloadedThemeId != null)
			{
				activity.downloadButton.setText(R.string.common_button_apply);
			} 
			else
			{
				activity.downloadButton.setText(R.string.common_button_download);
			}
			 this.activity.showThemeInfo(this.activity,theme);
			// Comments load here only for the China site; related themes load for every theme.
			if(this.activity.isChinaSite)
				this.activity.loadComments(this.activity, true);
			ShopThemeDetailActivity.loadSameThemes(this.activity, theme.categoryId, theme.id);
			break;

		case 2:
			this.activity.showComments(this.activity, message);
			break;

		case 3:
			ThemeInfo themeInfo = (ThemeInfo)message.obj;
			DetailThemeGalleryAdapter adapter = (DetailThemeGalleryAdapter)this.activity.sameThemeGallery.getAdapter();
			adapter.addItem(themeInfo);
			adapter.notifyDataSetChanged();
			// Keeps the selection centered; with 5 related themes it goes to position 2.
			this.activity.sameThemeGallery.setSelection(adapter.getCount() / 2);
			break;

		case 4:
			this.activity.largeImageWaitLayout.setVisibility(View.GONE);
			ShopThemeDetailActivity.refreshLargeImages(this.activity);
			break;
		}
		super.handleMessage(message);
	}
}
