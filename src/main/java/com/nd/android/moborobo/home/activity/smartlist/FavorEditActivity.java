/*
 * Screen for creating a group of apps or editing an existing one. The launch intent sets mode (1
 * means edit), groupid and groupname. Edit mode loads the app list with GroupEditRunnable, and
 * every other mode uses GroupCreateRunnable; either runs on a new thread. sortAndShowApps sorts
 * the loaded entries and posts a FavorListRefreshRunnable through the handler. Icon choice returns
 * through onActivityResult and updates iconName and iconView. The submit view uses an
 * AddButtonClickListener.
 */
package com.nd.android.moborobo.home.activity.smartlist;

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

import com.nd.android.moborobo.home.activity.SmartListActivity;
import com.nd.android.moborobo.home.launcher.AppEntry;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.launcher.LauncherModel2;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.home.utils.text.SortKeyUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * 创建或编辑分组
 */
public class FavorEditActivity extends SmartListActivity {
    
    /**
     * 启动器模型
     */
    LauncherModel2 launcherModel;
    
    /**
     * 应用适配器
     */
    FavorAdapter favorAdapter;

    ListView letterIndexList;

    TextView letterIndexText;
    
    private TextView submitView;

    /**
     * Created during construction on the main thread, so posted refreshes update the list on that
     * thread.
     */
    Handler handler = new Handler();

    private FavorTouchListener touchListener = new FavorTouchListener(this);

    /**
     * 将要编辑的分组名称
     */
    private String groupName;
    
    /**
     * 模式，标记是创建模式还是编辑模式
     */
    int mode;
    
    /**
     * 当处于编辑模式时位置的分组ID
     */
    int groupId;
    
    /**
     * 分组图标名称
     */
    String iconName;
    
    /**
     * 分组名称编辑框
     */
    EditText groupNameEdit;

    /**
     * 分组图标显示区域
     */
    private View iconContainer;
    
    /**
     * 分组图标视图
     */
    private ImageView iconView;

    /**
     * 为载入的应用生成排序项，排序后交给界面线程显示
     */
    static void sortAndShowApps(FavorEditActivity activity, List list) {
        // Sorts on the caller's thread using keys built from each app title. Only the list refresh
        // is posted to the handler.
        Vector<FavorAppItem> items = new Vector<FavorAppItem>();
        for (AppEntry entry : (List<AppEntry>) list) {
            FavorAppItem item = new FavorAppItem();
            item.appInfo = entry;
            item.setSortKey(SortKeyUtils.toSortKey(entry.title.toString()));
            items.add(item);
        }
        Collections.sort(items, new FavorAppItemComparator());
        activity.handler.post(new FavorListRefreshRunnable(activity, items));
    }

    @Override
    protected final void showLoadingState() {
        super.showLoadingState();
    }

    @Override
    protected final void hideLoadingState() {
        super.hideLoadingState();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Request 0 only redraws the list. Request 1 returns the chosen icon's name in the result
		 // intent's action.
		 switch (requestCode) {
         case 0:
             favorAdapter.notifyDataSetChanged();
             break;
         case 1:
             if(null != data){
	             String action = data.getAction();
	             // An empty action falls back to "smart_label_game", the same default icon
	             // onCreate sets.
	             if(StringUtils.isEmpty(action)){
	             	Log.e("AbsListActivity", "Icon name is null!!!");
	             	action = "smart_label_game";
	             }
	             Drawable icon =IconCache.getInstance().getIcon(action);
	             iconView.setImageDrawable(icon);
	             // Stores the name so iconName matches the icon now shown.
	             iconName = action;
             }
             break;
         }
        
    }
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication launcherApplication = (LauncherApplication) getApplication();
        launcherModel = launcherApplication.iconCache;
        favorAdapter = new FavorAdapter(this);
        setContentView(R.layout.activity_list_add_group);
        this.iconContainer = this.findViewById(R.id.forIcon);
        this.groupNameEdit = (EditText)findViewById(R.id.tv_addgroup);
        this.submitView = (TextView)this.findViewById(R.id.tv_set);
        // Default icon used until the user picks another one in onActivityResult.
        this.iconName = "smart_label_game";
        this.iconView = (ImageView)this.findViewById(R.id.tv_group_icon);
        this.iconView.setImageDrawable(IconCache.getInstance().getIcon(this.iconName));
        Intent intent = this.getIntent();
        this.mode = intent.getIntExtra("mode", 0);
        this.groupId = intent.getIntExtra("groupid", 0);
        this.groupName = intent.getStringExtra("groupname");
        // In edit mode with a known name, the edit box is hidden and replaced by a fixed label,
        // and the icon picker area is removed, so neither name nor icon can be changed here.
        if (this.mode == 1 && !StringUtils.isEmpty((CharSequence)this.groupName)) {
            this.groupNameEdit.setText(this.groupName);
            this.groupNameEdit.setVisibility(View.GONE);
            TextView groupNameView = (TextView)findViewById(R.id.group_name);
            groupNameView.setText(this.groupName);
            groupNameView.setVisibility(View.VISIBLE);
            this.iconContainer.setVisibility(View.GONE);
        }
        if (this.mode != 0 && this.groupId == 0) {
            // A duration of 0 is Toast.LENGTH_SHORT. The loader below still starts; only
            // submitting is blocked.
            Toast.makeText(this, "ERROR!", 0).show();
            Log.e("AbsListActivity", "processMode");
            this.submitView.setEnabled(false);
        }
        if (!isDataLoaded()) {
            super.showLoadingState();
            Thread runThread = null;
            // Only mode 1 uses the edit loader. Mode 0 and any other value use the create loader.
            if (this.mode == 1) {
                GroupEditRunnable r = new GroupEditRunnable(this);
                runThread = new Thread(r);
            } else {
                GroupCreateRunnable r = new GroupCreateRunnable(this);
                runThread = new Thread(r);
            }
            runThread.start();
        }
        favorAdapter.notifyDataSetChanged();
        // 字母索引列表
        letterIndexList = (ListView)findViewById(R.id.list_letter_index);
        letterIndexList.setOnTouchListener(touchListener);
        letterIndexList.setDivider(null);
        letterIndexList.setFocusable(false);
        // 显示字母
        letterIndexText = (TextView)findViewById(R.id.txt_letter_index);
        getListView().getHeight();
        final SmartListAdapter adapter = new SmartListAdapter(this);
        letterIndexList.setAdapter(adapter);
        // Tapping the icon area is handled by IconClickListener and submitting by
        // AddButtonClickListener, both bound to this activity.
        this.iconContainer.setOnClickListener(new IconClickListener(this));
        this.submitView.setOnClickListener(new AddButtonClickListener(this));   
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

}
