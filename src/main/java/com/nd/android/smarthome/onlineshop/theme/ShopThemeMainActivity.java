/*
 * Hosts the theme shop's four sections, home, zone, ranking and search, as child activities inside
 * one screen, switched by a navigation bar built in code from navigationItems. Each tab click
 * deselects the previous tab, picks an intent by the tab's numeric tag, starts it through the
 * LocalActivityManager under that tag and swaps its window's decor view into the content
 * container. When the launching intent carries a theme_name, search is selected first and receives
 * that name.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

public class ShopThemeMainActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 导航条 包含："首页"、"专区"、"排行"、"搜索"
	 */
	private LinearLayout navigationBar;
	/**
	 * 内容容器
	 */
	private LinearLayout contentContainer;

	/**
	 * 当前选中的选项卡
	 */
	private View selectedTab = null;
	/**
	 * 导航条选项卡配置
	 */
	private static final int navigationItems[][] = { { 1, R.drawable.online_shop_navigation_bar_home,
			R.string.online_shop_navigation_home }, { 2, R.drawable.online_shop_navigation_bar_zone,
			R.string.online_shop_navigation_zone }, { 3, R.drawable.online_shop_navigation_bar_ranking,
			R.string.online_shop_navigation_ranking }, { 4, R.drawable.online_shop_navigation_bar_search,
			R.string.online_shop_navigation_search } };

	/**
	 * Overwritten in onCreate by the theme_name extra, and null when the intent has none.
	 */
	private String themeName = "";

	/*
	 * (non-Javadoc)
	 * @see android.app.ActivityGroup#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_theme_main_activity);//加载布局文件
		context = this;
		themeName =  getIntent().getStringExtra("theme_name");
		//实例化UI对象
		contentContainer = (LinearLayout) findViewById(R.id.container);
		navigationBar = (LinearLayout) findViewById(R.id.navigation_bar);
		//初始化导航条
		for (int[] navigationInfo : navigationItems) {
			TextView tab = new TextView(this);
			tab.setBackgroundResource(R.drawable.navigation_bar_background_selected);//导航条背景
			tab.setGravity(Gravity.CENTER);
			tab.setText(navigationInfo[2]);
			//估计类似text在图片下面 此处没进行padding
			tab.setCompoundDrawablesWithIntrinsicBounds(0, navigationInfo[1], 0, 0);//设置文字跟图标的关系及距离
			tab.setCompoundDrawablePadding(0);
			tab.setOnClickListener(this);//设置点击事件
			tab.setTextSize(12);
			tab.setTextColor(Color.WHITE);
			// The tag is boxed to an Integer; onClick casts it back, and its text is the child
			// activity id.
			tab.setTag(navigationInfo[0]);
			LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every tab has weight 1, so the bar's spare width is shared equally among them.
			itemLayoutParams.weight = 1;//设置导航条的背景各占相应的比例份数
			tab.setLayoutParams(itemLayoutParams);
			navigationBar.addView(tab);
		}
		//由主题名字确定该哪个按钮被选中
		selectedTab = navigationBar.getChildAt(0);
		if(themeName!=null){
			selectedTab = navigationBar.getChildAt(3);
		}
		selectedTab.setSelected(true);//设置选中的
		//开始活动
		Intent intent = buildHomeIntent();//设置intent
		// The search intent replaces the home intent and carries the name on to the search
		// activity.
		if(themeName!=null){
			intent = buildSearchIntent();
			intent.putExtra("theme_name", themeName);
		}
		
		// The container is emptied first, so it only ever shows one child's view.
		contentContainer.removeAllViews();
		// The child is started under its tag text, "1" for home or "4" for search, and its decor
		// view fills the container.
		View shopView = getLocalActivityManager().startActivity(String.valueOf(selectedTab.getTag()), intent).getDecorView();
		contentContainer.addView(shopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 
	 * buildHomeIntent:(构建"首页"的intent)
	 *
	 */
	private Intent buildHomeIntent() {
		Intent intent = new Intent(context, ShopThemeHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	/**
	 * 
	 * buildSearchIntent:(构建“搜索”的intent)
	 *
	 */
	private Intent buildSearchIntent(){
		Intent intent = new Intent(context,ShopThemeSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	@Override
	public void onClick(View v) {
		// selectedTab is set in onCreate, so this only skips when that has not run.
		if (selectedTab != null) {//设置选项卡的状态	
			selectedTab.setSelected(false);
		}
				
		selectedTab = v;//重新设置选中的选项卡
		selectedTab.setSelected(true);
		//当前选项卡的值
		int viewId = (Integer) v.getTag();
		// Home is the fallback, used for any tag outside 1 to 4.
		Intent intent = buildHomeIntent();
		//根选中的选项卡显示相应的界面
		switch (viewId) {
		case 1://首页
			intent = buildHomeIntent();
			break;
		case 2://专区
			intent = new Intent(context,ShopThemeZoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 3://排行
			intent = new Intent(context,ShopThemeRankingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 4://搜索
			intent = buildSearchIntent();
			break;
		}
		//开始activity并显示
		contentContainer.removeAllViews();
		// Using the tag as the id gives each tab a single entry in the local activity manager.
		View shopView = getLocalActivityManager().startActivity(String.valueOf(v.getTag()), intent).getDecorView();//getLocalActivityManager()所创建的子Activity都是堆栈形式，不是独立的
		contentContainer.addView(shopView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

}
