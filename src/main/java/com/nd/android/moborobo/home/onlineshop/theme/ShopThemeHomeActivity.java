/*
 * Lists online-shop themes in a grid by category tab and pages from the server as the user
 * scrolls. loadThemes starts a ThemeListLoadTask thread. fetchThemePage builds the category URL,
 * parses one page of 20 themes and queues uncached preview images on a ten-thread pool. It then
 * posts the page to the UI thread, which appends it to themeList and themeIds. A tab click clears
 * both lists, increments tabChanges and resets pageIndex, so a page still in flight for the old
 * tab is dropped. themeList is static and is the same list the grid adapter shows.
 */
package com.nd.android.moborobo.home.onlineshop.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopThemeHomeActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{

	private TextView recommendTab;

	private TextView latestTab;

	private TextView hottestTab;

	private TextView topFavoritesTab;

	private GridView themeGrid;

	/**
	 * 主题网格适配器
	 */
	ThemeGridAdapter gridAdapter;

	/**
	 * Bottom wait layout for later pages; its visibility keeps onScrollStateChanged from starting
	 * a second page load.
	 */
	View waitLayout;

	/**
	 * Full-screen wait layout. While it is visible, onClick ignores every button except back and
	 * local themes.
	 */
	View waitLayout2;

	/**
	 * 当前列表选择的分类
	 */
	private int category;

	/**
	 * 分类选中的文字颜色
	 */
	private int selectedTextColor = Color.parseColor("#FFFFFF");

	/**
	 * 分类正常的文字颜色
	 */
	private int textColor = Color.parseColor("#000000");

	/**
	 * 是否国内版本
	 */
	private boolean isCnVersion = true;

	/**
	 * 当前主题类别的主题数量
	 */
	private int totalCount = 0;

	/**
	 * 当前页面主题索引号
	 */
	private int pageIndex = 1;

	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the lists are
	 * cleared.
	 */
	private int tabChanges = 0;

	/**
	 * Runnables posted here by fetchThemePage run on the UI thread, in order with the loader's own
	 * messages.
	 */
	Handler handler = new ThemeHomeHandler(this);

	/**
	 * Ids in the same order as themeList, because an id is added only for items that are also
	 * listed; the preview screen indexes it by grid position.
	 */
	private ArrayList themeIds = new ArrayList();

	/**
	 * Ten threads for image downloads; onDestroy shuts it down.
	 */
	private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);

	private Context context;

	/**
	 * 主题列表数据
	 */
	public static List themeList;

	/**
	 * 记录缓存主题名称列表
	 */
	private List cachedFileNames;

	/**
	 * 加载主题
	 */
	private void loadThemes()
	{
		// Without a network nothing is fetched, and the wait layouts are hidden.
		if (!NetworkUtils.isNetworkAvailable(context))
		{
			// Hiding both wait layouts lets scrolling request the page again later and lets tab
			// clicks through.
			Toast.makeText(this, getString(R.string.hint_network_unavailable),
							Toast.LENGTH_SHORT).show();
			this.waitLayout.setVisibility(View.GONE);
			this.waitLayout2.setVisibility(View.GONE);
		}
		else
		{
			// A new thread is started for each load; the guards in onClick and
			// onScrollStateChanged decide when that happens.
			Thread t = new Thread(new ThemeListLoadTask(this));
			t.start();
		}
	}

	/**
	 * 分页获取主题列表页面. The page is added to themeList and themeIds on the UI thread, where the
	 * grid reads them and tab clicks clear them.
	 */
	synchronized final void fetchThemePage()
	{
		// Refreshed on every page, so images cached by earlier downloads are found without
		// downloading them again.
		this.cachedFileNames = ThemeDataManager.getCachedFileNames();
		// Captured before the network call, so the posted runnable can tell whether a tab click
		// happened meanwhile.
		final int tabChangesAtStart = this.tabChanges;
		final List pageThemes = new ArrayList();
		final List pageIds = new ArrayList();

		String urlFormat;
		// Unknown categories use the same URL as recommend (19).
		switch (category)
		{
			// 最新
			case 4 :
				urlFormat = "http://%s/theme.ashx?mt=4&mo=2&spectfv=40009&ps=%s&pi=%s";
				break;
			// 最热
			case 14 :
				urlFormat = "http://%s/theme.ashx?mt=4&st=10&mo=2&spectfv=40009&ps=%s&pi=%s";
				break;
			// 推荐
			case 19 :
				urlFormat = "http://%s/theme.ashx?mt=4&mo=2&st=16&co=1&spectfv=40009&ps=%s&pi=%s";
				break;
			// 收藏排行
			case 10000 :
				urlFormat = "http://%s/theme.ashx/PopularFav?mt=4&mo=2&spectfv=40009&ps=%s&pi=%s";
				break;
			default :
				urlFormat = "http://%s/theme.ashx?mt=4&mo=2&st=16&co=1&spectfv=40009&ps=%s&pi=%s";
				break;
		}

		// 国内版本与海外版本使用不同的服务器，每页20条
		InputStream is = HttpUtils.openStream(isCnVersion
						? String.format(urlFormat, "themes.cnstore.example", Integer.valueOf(20), "" + pageIndex)
						: String.format(urlFormat, "themes.intlstore.example", Integer.valueOf(20), "" + pageIndex));
		String savePath = FileUtils.getDirPath(ShopPaths.themeImageDir);
		ListResult res = new ListResult();
		List tempList = ThemeDataManager.parseThemeList(is, res);
		// Overwritten by each page; onScrollStateChanged compares it with the loaded count to
		// decide whether more pages remain.
		this.totalCount = res.totalCount;

		if (tempList != null && tempList.size() != 0)
		{
			ThemeItem item = null;
			for (Iterator li = tempList.iterator(); li.hasNext();)
			{
				item = (ThemeItem) li.next();
				URL url = item.imageUrl;
				// Items with no image URL are skipped completely, neither listed nor given an id.
				if (url != null && url.toString().trim().length() != 0)
				{
					pageIds.add(item.id);
					String fileName = FileUtils.getFileName(url.toString(), true);
					// 主题图片已在本地缓存
					if (this.cachedFileNames.contains(fileName))
					{
						// A cached image gets a local URI at once; an uncached one is listed now
						// and handed to the download task with its item.
						item.imageUri = Uri.parse(savePath + "/" + fileName);
						pageThemes.add(item);
						continue;
					}
					else
					{
						pageThemes.add(item);
						try
						{
							this.downloadExecutor.execute(new ThemeImageDownloadTask(
											this, url, fileName, savePath, item));
						}
						catch (RejectedExecutionException e)
						{
							// the pool is shut down once the activity is destroyed
						}
					}

				}
			}
		}
		// Posted before the loader's done message, so the page is in the lists when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		this.handler.post(new Runnable()
		{
			public void run()
			{
				// The check and both additions run together on the UI thread, so a tab click
				// cannot clear the lists partway through.
				if (tabChangesAtStart != tabChanges)
					return;
				themeList.addAll(pageThemes);
				themeIds.addAll(pageIds);
			}
		});
	}

	public void onClick(View v)
	{
		// 等待加载时，屏蔽返回和本地主题按钮以外的其他点击
		if (this.waitLayout2.getVisibility() == View.VISIBLE
						&& R.id.online_shop_back_to_home != v.getId()
						&& R.id.online_shop_local_theme_button != v.getId())
		{
			// Ignored clicks change nothing, so a tab click during the first load has no effect.
			return;
		}
		// 判断当前选择的模块
		switch (v.getId())
		{
			case R.id.online_shop_back_to_home :
				// 返回首页
				this.startActivity(new Intent(context, ShopMainPageActivity.class));
				break;
			case R.id.online_shop_local_theme_button :
				// 主题管理
				this.startActivity(new Intent(context, LocalThemeManageActivity.class));
				break;
			case R.id.shop_theme_tab_recommend :
			case R.id.shop_theme_tab_latest :
			case R.id.shop_theme_tab_hottest :
			case R.id.shop_theme_tab_top_favorites :
				// 显示等待加载动画
				this.waitLayout2.setVisibility(View.VISIBLE);

				int id = v.getId();
				this.recommendTab.setTextColor(this.textColor);
				this.recommendTab.setBackgroundResource(R.drawable.tab_item_normal_background);

				this.latestTab.setTextColor(this.textColor);
				this.latestTab.setBackgroundResource(R.drawable.tab_item_normal_background);

				this.hottestTab.setTextColor(this.textColor);
				this.hottestTab.setBackgroundResource(R.drawable.tab_item_normal_background);

				this.topFavoritesTab.setTextColor(this.textColor);
				this.topFavoritesTab.setBackgroundResource(R.drawable.tab_item_normal_background);

				// The clicked tab is highlighted after all four are reset, so exactly one tab
				// shows as selected.
				TextView tab = (TextView) this.findViewById(id);
				tab.setTextColor(this.selectedTextColor);
				tab.setBackgroundResource(R.drawable.tab_item_selected_background);

				switch (id)
				{
					// 推荐
					case R.id.shop_theme_tab_recommend :
						this.category = 19;
						break;
					// 最新
					case R.id.shop_theme_tab_latest :
						this.category = 4;

						break;
					// 最热
					case R.id.shop_theme_tab_hottest :
						this.category = 14;
						break;
					// 收藏排行
					case R.id.shop_theme_tab_top_favorites :
						this.category = 10000;
						break;
				}

				// 清空主题列表
				themeList.clear();
				// Lists are cleared and tabChanges incremented on the UI thread, where posted
				// pages are also applied, so no stale page can land between these steps.
				themeIds.clear();
				this.tabChanges++;
				// The next fetch starts from the first page of the new category.
				this.pageIndex = 1;

				/* 加载主题列表数据 */
				this.loadThemes();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 设置无标题（用于全屏）
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载布局文件
		setContentView(R.layout.shop_theme_home_activity);
		this.context = this;

		this.isCnVersion = NetworkUtils.isCnVersion(context);

		this.findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		this.findViewById(R.id.online_shop_local_theme_button).setOnClickListener(this);

		this.recommendTab = (TextView) this.findViewById(R.id.shop_theme_tab_recommend);
		this.latestTab = (TextView) this.findViewById(R.id.shop_theme_tab_latest);
		this.hottestTab = (TextView) this.findViewById(R.id.shop_theme_tab_hottest);
		this.topFavoritesTab = (TextView) this.findViewById(R.id.shop_theme_tab_top_favorites);

		this.recommendTab.setOnClickListener(this);
		this.latestTab.setOnClickListener(this);
		this.hottestTab.setOnClickListener(this);
		this.topFavoritesTab.setOnClickListener(this);

		this.themeGrid = (GridView) this.findViewById(R.id.shop_theme_grid);
		this.waitLayout = (LinearLayout) this.findViewById(R.id.wait_layout);
		this.waitLayout2 = (LinearLayout) this.findViewById(R.id.wait_layout2);

		// The adapter receives this same list instance, so the items of each page fetchThemePage
		// gets are the ones the grid shows.
		themeList = new ArrayList();
		// The grid starts on the latest category, matching the category set below.
		this.gridAdapter = new ThemeGridAdapter(this.context, themeList);
		this.themeGrid.setAdapter(this.gridAdapter);
		this.themeGrid.setOnItemClickListener(this);
		this.themeGrid.setOnScrollListener(this);

		// 默认为按最新搜索
		this.category = 4;

		// 显示主题列表加载动画
		this.waitLayout2.setVisibility(View.VISIBLE);
		this.loadThemes();
	}

	@Override
	protected void onDestroy()
	{
		Log.v("tag", "ShopThemeHomeActivity onDestroy");
		super.onDestroy();
		// shutdownNow interrupts running downloads; later execute calls throw
		// RejectedExecutionException, which fetchThemePage catches.
		this.downloadExecutor.shutdownNow();
		// themeList is static, so clearing it keeps this activity's items from showing up in a
		// later instance.
		ShopThemeHomeActivity.themeList.clear();
		this.themeIds.clear();
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// 点击到某个主题时直接显示preview,并不是通过detail
		Intent intent = new Intent(this, ShopThemePreviewActivity.class);
		// The whole themeIds list goes with the click position, so the preview screen can move
		// between themes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("position", position);
		intent.putExtra("themeArray", this.themeIds);
		this.startActivity(intent);
	}

	/**
	 * Left empty: loading is triggered only by scroll state changes.
	 */
	public void onScroll(
					AbsListView view,
					int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount)
	{
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// A new page is requested only when scrolling stops, the last loaded item is visible, fewer
		// items than totalCount are loaded and no page is loading. For example, 40 of 45 loaded
		// requests page 3.
		switch (scrollState)
		{
		// 滚动停止时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 如果最后一个为可见状态且还有未加载的主题
				if (this.totalCount != themeList.size()
						&& view.getLastVisiblePosition() == themeList.size() - 1
						&& this.waitLayout.getVisibility() != View.VISIBLE)
				{
					// Offline the page stays, so the page after it is not skipped.
					if (NetworkUtils.isNetworkAvailable(context))
						this.pageIndex += 1;

					// 显示底部等待动画
					this.waitLayout.setVisibility(View.VISIBLE);
					// 加载主题列表数据
					this.loadThemes();
				}
				break;
		}
	}
}
