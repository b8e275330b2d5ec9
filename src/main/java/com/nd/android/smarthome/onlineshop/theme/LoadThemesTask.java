/*
 * Worker task that fetches a theme's comments and sends them to the UI handler as message 2,
 * carrying an Object array of the list and a has-more flag.
 */
package com.nd.android.smarthome.onlineshop.theme;

import java.util.List;

final class LoadThemesTask implements Runnable {
	private final boolean loadMore;
	private ShopThemeDetailActivity activity;
	LoadThemesTask(ShopThemeDetailActivity activity, boolean loadMore) {
		this.activity = activity;
		this.loadMore = loadMore;
	}

	public final void run() {
		List comments;
		boolean hasMore = false;
		// With a total of 12, loadMore true asks for 5 and sets hasMore, while false asks for up
		// to 50. In the true branch totalCount is read after fetchComments, which is given
		// dataSource.
		if (loadMore) {
			// Get 5 comments
			comments = ThemeDataParser.fetchComments(
					activity.theme.commentUrl.toString(), 5, activity.dataSource);

			// Prompt in case
			if (activity.dataSource.totalCount > 5) {
				hasMore = true;
			}
		} else {
			if (activity.dataSource.totalCount > 5) {
				// Get up to 50 comments
				comments = ThemeDataParser.fetchComments(activity.theme.commentUrl
						.toString(), 50, activity.dataSource);
			} else {
				// Get only the comments for those with no more than 5 comments
				comments = ThemeDataParser.fetchComments(activity.theme.commentUrl
						.toString(), activity.dataSource.totalCount, activity.dataSource);
			}
		}
		// The array order, comments then the flag, is what showComments receives through the
		// message.
		android.os.Message message = activity.handler.obtainMessage(2, new Object[] {
				comments, Boolean.valueOf(hasMore) });
		activity.handler.sendMessage(message);
	}
}
