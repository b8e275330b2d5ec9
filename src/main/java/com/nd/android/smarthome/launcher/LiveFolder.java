package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * A folder whose content another application's provider supplies. The query runs in the
 * background each time the folder is bound.
 */
public final class LiveFolder extends Folder {
	private LiveFolderQueryTask queryTask;

	public LiveFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	final void bind(FolderTitleInfo info) {
		super.bind(info);
		if (queryTask != null) {
			queryTask.cancel(true);
		}
		queryTask = new LiveFolderQueryTask(this);
		queryTask.execute(new LiveFolderInfo[] { (LiveFolderInfo) info });
	}

	final void bind(LiveFolderAdapter adapter) {
		content.setAdapter(adapter);
	}

	/**
	 * An item opens its own intent, or the folder's base intent with the item's id appended.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		LiveFolderAdapter.Item item = (LiveFolderAdapter.Item) view.getTag();
		Intent intent = item.intent;
		LiveFolderInfo folderInfo = (LiveFolderInfo) info;
		if (intent == null && folderInfo.baseIntent != null) {
			intent = new Intent(folderInfo.baseIntent);
			Uri data = intent.getData();
			if (data != null) {
				intent.setData(Uri.withAppendedPath(data, String.valueOf(item.id)));
			}
		}
		if (intent != null) {
			launcher.startAppIntent(intent, item);
		}
	}

	@Override
	final void onClose() {
		super.onClose();
		if (queryTask != null) {
			queryTask.cancel(true);
			queryTask = null;
		}
		if (content.getAdapter() instanceof LiveFolderAdapter) {
			((LiveFolderAdapter) content.getAdapter()).getCursor().close();
		}
	}
}
