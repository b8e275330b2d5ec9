/*
 * Hosts the wallpaper shop pages inside one ActivityGroup, switched by a bottom navigation bar.
 * onCreate builds one weighted TextView per navItems row, tagged with that row's id, and leaves
 * out the live entry when liveEnabled is false. It then selects the first button and embeds the
 * static page. onClick moves the selection to the tapped button, picks the child activity from its
 * tag, and swaps the container's content for that activity's decor view, started through the local
 * activity manager under the tag's string as its id.
 */
package com.nd.android.moborobo.home.onlineshop.wallpaper;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.launcher.R;

/**
 * 网上商城的壁纸模块
 * */
public class ShopWallpaperMainActivity extends ActivityGroup implements View.OnClickListener {
	
	private Context context;//current context 
	
	private LinearLayout navigationBar;
	private LinearLayout container;
	private View selectedView = null;
	/**
	 * Set in onCreate from NetworkUtils.usePrimaryServer before the bar is built; it is not
	 * rechecked afterward, so the bar keeps the same buttons for the life of this activity.
	 */
	private boolean liveEnabled = true;
	/***
	 * id,icon,title
	 * */
	private static final int [][] navItems = {
		{1,R.drawable.online_shop_navigation_bar_home,R.string.online_shop_navigation_static},
		{2,R.drawable.online_shop_navigation_bar_zone,R.string.online_shop_navigation_live},
		{3,R.drawable.online_shop_navigation_bar_ranking,R.string.online_shop_navigation_ranking},
		{4,R.drawable.online_shop_navigation_bar_search,R.string.online_shop_navigation_search}
	};
	
	private Intent createStaticIntent(){
		Intent intent = new Intent(context,ShopWallpaperStaticActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//在内防止压栈
		return intent;
	}
	
	public void onClick(View v) {
		//点击按钮使得按钮处于选中状态
		if(this.selectedView != null){
			selectedView.setSelected(false);
		}
		selectedView = v;
		selectedView.setSelected(true);
		// The tag is always the Integer set in onCreate, since only navigation bar buttons get
		// this listener; an id outside 1 to 4 falls back to the static intent built just above.
		int id = (Integer)v.getTag();//通过TAG来取出按钮显示的哪个页面
		//启动按钮对应的Activity并将视图生命周期交给group管理 
		Intent intent = createStaticIntent();//默认显示静态壁纸		
		switch (id) {
		//根据id不同，选择不同的页面进行显示
		case 1:
			intent = createStaticIntent();
			break;
		case 2:
			intent = new Intent(context,ShopWallpaperLiveActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 3:
			intent = new Intent(context,ShopWallpaperRankingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 4:
			intent = new Intent(context,ShopWallpaperSearchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		}
		// Emptied first, so the container shows only the newly started page's view.
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(String.valueOf(v.getTag()),
				intent).getDecorView(),LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.liveEnabled = NetworkUtils.usePrimaryServer(this);
		setContentView(R.layout.shop_theme_main_activity);
		this.context = this;
		container = (LinearLayout)findViewById(R.id.container);
		navigationBar = (LinearLayout)findViewById(R.id.navigation_bar);
		//初始化导航栏
		for(int item[] : navItems){
			//liveEnabled为false时不显示【动态】选项
			if(!liveEnabled && 2 == item[0]){
				// With the live entry skipped, the bar holds three buttons with tags 1, 3 and 4,
				// so child indexes no longer match ids.
				continue;
			}
			int id = item[0];
			int iconId = item[1];
			int titleId = item[2];
			TextView tv = new TextView(this);
			tv.setBackgroundResource(R.drawable.navigation_bar_background_selected);
			tv.setGravity(Gravity.CENTER);
			/**设置文本，图标，tag*/
			tv.setText(titleId);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
			tv.setCompoundDrawablePadding(0);
			tv.setOnClickListener(this);
			tv.setTextSize(12);
			tv.setTextColor(Color.WHITE);
			tv.setTag(Integer.valueOf(id));
			/*设置按钮宽高*/
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.weight = 1;//按钮的宽度比例相等
			tv.setLayoutParams(llp);
	    	navigationBar.addView(tv);
	    }
		// Child 0 is always the static entry, since only id 2 is ever skipped, so the initially
		// selected button matches the static page started below.
		selectedView = navigationBar.getChildAt(0);
		selectedView.setSelected(true);
		Intent intent = createStaticIntent();
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(String.valueOf(selectedView.getTag()),
				intent).getDecorView(),LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	
}
