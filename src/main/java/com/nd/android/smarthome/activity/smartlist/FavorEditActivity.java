/*
 * Screen that either creates a new app group or edits the apps of an existing one, chosen by the
 * mode extra. onCreate reads mode, groupid and groupname, shows the loading state, and starts a
 * plain thread running ContactsLoadTask in mode 1 or ActivityLoader otherwise. The loader calls
 * postItems, which sorts the items and posts a ListUpdater to the main-thread handler to install
 * the adapter. The icon area opens the picker, whose result sets iconKey. The save button hands
 * the checked items, the name and iconKey to SaveGroupClickListener.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.SmartListActivity;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.pinyin.PinyinHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * 编辑，添加智能分组activity
 * 传入parameter：mode，groupid，groupname
 *             mode=0，默认添加模式，无参数; mode=1，修改模式，需要groupid
 * 以及groupname
 */
public class FavorEditActivity extends SmartListActivity {

	EditText nameEdit;
	/** 保存字母索引的listView */
	ListView letterIndexList;
	private ImageView iconView;
	// 分组图标选择区域
	private View iconContainer;

	IconCache iconCache;
	FavorAdapter adapter;
	String iconKey;
	int mode; // 0:new ;1:modify
	int groupId;
	private String groupName;
	private TextView saveButton;

	/** 将应用信息转换为列表项，排序后交给UI线程刷新列表 */
	static void postItems(FavorEditActivity activity, List list) {
		Vector<ListItem> itemList = new Vector<ListItem>();
		ListItem item = null;
		for (Iterator<LauncherApplicationInfo> i = ((List<LauncherApplicationInfo>) list)
				.iterator(); i.hasNext();) {
			item = new ListItem();
			item.launcherItem = i.next();
			item.setLabel(PinyinHelper.toInitials(item.launcherItem.title
					.toString()));
			itemList.add(item);
		}
		Collections.sort(itemList, new NameComparator());
		activity.handler.post(new ListUpdater(activity, itemList));
	}

	@Override
	protected final void showLoadingState() {
		super.showLoadingState();
	}

	@Override
	protected final void hideLoadingState() {
		super.hideLoadingState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			adapter.notifyDataSetChanged();
			break;
		case 1:
			// A null result from the picker keeps the current icon; an empty action falls back to
			// the default smart_label_game key.
			if (data != null) {
				String iconKeyStr = data.getAction();
				if (StringUtils.isEmpty(iconKeyStr)) {
					Log.e("AbsListActivity", "Icon name is null!!!");
					iconKeyStr = "smart_label_game";
				}
				Drawable d = ThemeResourceFactory
						.getInstance().getDrawable(iconKeyStr);

				iconView.setImageDrawable(d);
				iconKey = iconKeyStr;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconCache = ((LauncherApplication) this.getApplication()).iconCache;
		adapter = new FavorAdapter(this);
		setContentView(R.layout.activity_list_add_group);
		iconContainer = findViewById(R.id.forIcon);
		nameEdit = (EditText) findViewById(R.id.tv_addgroup);
		saveButton = (TextView) findViewById(R.id.tv_set);
		// Default icon key until the picker returns a different one.
		iconKey = "smart_label_game";
		iconView = (ImageView) findViewById(R.id.tv_group_icon);
		iconView.setImageDrawable(ThemeResourceFactory.getInstance()
				.getDrawable(iconKey));
		Intent intent = this.getIntent();
		mode = intent.getIntExtra("mode", 0);// 默认0:新增，1:编辑
		groupId = intent.getIntExtra("groupid", 0);
		groupName = intent.getStringExtra("groupname");
		// In edit mode the name is still put into nameEdit, now hidden, because updateGroup
		// refuses to save when it is empty. The name shows in a title view instead, and the icon
		// area is hidden.
		if (mode == 1 && !StringUtils.isEmpty(groupName)) {
			// 设置标题title
			nameEdit.setText(groupName);
			nameEdit.setVisibility(View.GONE);
			TextView tv = (TextView) findViewById(R.id.group_name);
			tv.setText(groupName);
			tv.setVisibility(View.VISIBLE);
			iconContainer.setVisibility(View.GONE);
		}
		// Edit mode without a group id disables saving.
		if (mode != 0 && groupId == 0) {
			Toast.makeText(FavorEditActivity.this, "ERROR!",
					Toast.LENGTH_SHORT).show();
			Log.e("AbsListActivity", "processMode");
			saveButton.setEnabled(false);
		}

		// No new loader is started while the base class reports that one is in progress.
		if (!isLoading()) {
			super.showLoadingState();
			Runnable task = null;
			if (mode == 1) {
				task = new ContactsLoadTask(this);
			} else
				task = new ActivityLoader(this);

			// Results come back through postItems and handler, not through this thread.
			Thread t = new Thread(task);
			t.start();
		}
		adapter.notifyDataSetChanged();
		letterIndexList = (ListView) findViewById(R.id.list_letter_index);
		// 监听字母索引的触屏事件
		letterIndexList.setOnTouchListener(touchListener);
		letterIndexList.setDivider(null);
		letterIndexList.setFocusable(false);
		letterHint = (TextView) findViewById(R.id.txt_letter_index);
		int letterListHeight = getListView().getHeight();
		// 载入字母列表
		IndexerListAdapter indexerAdapter = new IndexerListAdapter(this);
		letterIndexList.setAdapter(indexerAdapter);
		iconContainer.setOnClickListener(new AddIconClickListener(this));
		saveButton.setOnClickListener(new SaveGroupClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Created while the activity is constructed on the main thread, so the ListUpdater that
	 * postItems posts runs there.
	 */
	Handler handler = new Handler();
	/** 首字母提示 */
	TextView letterHint;

	/** 监听字母索引的触屏事件 */
	private IndexTouchListener touchListener = new IndexTouchListener(this);
}
