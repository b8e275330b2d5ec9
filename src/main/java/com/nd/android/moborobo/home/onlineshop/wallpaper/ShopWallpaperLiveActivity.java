package com.nd.android.moborobo.home.onlineshop.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.wallpaper.MyWallpaperMainActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.WallpaperHolder;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 动态壁纸Tab上的内容提供
 * */
public class ShopWallpaperLiveActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	private Context   context;	
	private TextView  tabRecommend;
	private TextView  tabLatest;
	private TextView  tabHottest;
	private TextView  tabTopFavorites;
	private GridView  gridView;
	/**
	 * Static, so other classes can reach the list. It is replaced in each onCreate and cleared in
	 * onDestroy. The adapter is built over the same instance, so adding to it changes what the
	 * grid shows.
	 */
	public static List wallpapers;
	WallpaperAdapter2 adapter;
	View	 waitLayout;
	View	 waitLayout2;

	/**
	 * 19 推荐, 4 最新, 14 最热, 10000 最受欢迎
	 * */
	private int category;
	private List localFileNames;	
	
	/**
	 * Each format takes the host, the page size and the page index, in that order. Index order is
	 * 0 top favorites, 1 recommend, 2 latest, 3 hottest. fetchWallpapers maps category to index.
	 */
	private String[] urlFormats = {
		"http://%s/soft.ashx/PopularSoft?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&branch=smarthome",//最受欢迎
		"http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=3&branch=smarthome",//返回推荐
		"http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&branch=smarthome",//最新壁纸
		"http://%s/soft.ashx/dynamicpic?mt=4&mo=2&fwv=40000&ps=%s&pi=%s&st=5&branch=smarthome",//最热壁纸 	
	};
	
	/***是否使用第一个服务器域名****/
	private boolean useLocalHost = true;
	
	private int textColorNormal = Color.parseColor("#000000");
	private int textColorSelected = Color.parseColor("#FFFFFF");
	private int totalCount = 0;//壁纸总数
	private int pageIndex = 1;
	/**
	 * Counts tab changes, so a page fetched for the tab before is not added after the list is
	 * cleared.
	 */
	private int tabChanges = 0;
	
	Handler handler = new UiHandler(this);
	
	/**
	 * At most 10 image downloads run at once; the rest wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(10);
		
	/**
	 * With no network only a toast is shown, and the wait layouts a caller made visible are hidden
	 * again, so later tab clicks still work.
	 */
	private void loadWallpapers() {		
		
		if (!NetworkUtils.isNetworkAvailable(context)) {//检测网络是否连通,如果没连接上则给出提示
			Toast.makeText(this, getString(R.string.hint_network_unavailable),Toast.LENGTH_SHORT).show();	
			waitLayout.setVisibility(View.GONE);
			waitLayout2.setVisibility(View.GONE);
			return;
		}
		
		Thread getsInfoThread = new Thread(new LoadWallpapersTask(this));
		getsInfoThread.start();
	}
	
	/**
	 * Synchronized, so fetches on this instance run one at a time. Category and page are copied to
	 * locals once, so the whole request uses one consistent pair. The page is added to wallpapers
	 * on the UI thread, where the grid reads it and tab clicks clear it.
	 */
	final synchronized void fetchWallpapers(){
		
		localFileNames = WallpaperHolder.getLocalFileNames();
		
		boolean localhost = useLocalHost;//确定使用哪个服务器
		int category = this.category;
		String url = null;
		int pageIndex = this.pageIndex;//请求第几页
		final int tabChangesAtStart = tabChanges;
		final List pageWallpapers = new ArrayList();
		switch(category){
		case 19:
			url = urlFormats[1];
			break;
		case 10000:
			url = urlFormats[0];
			break;
		case 4:
			url = urlFormats[2];
			break;
		case 14:
			url = urlFormats[3];
			break;
		// An unknown category falls back to the recommend format.
		default:
			url = urlFormats[1];
		}
		InputStream is;
		// Pages are 20 items each; pageIndex starts at 1.
		if(localhost){
			is = HttpUtils.openStream(String.format(url,"api-main.example",20,pageIndex+""));
		}else{
			is = HttpUtils.openStream(String.format(url,"api-backup.example",20,pageIndex+""));
		}
		String spath = FileUtils.getDirPath(WallpaperDirs.WALLPAPER_DIR);//本地保存路径
		ListResult lr = new ListResult();
		List<ShopWallpaperLiveItem> newDS = WallpaperHolder.parseLiveWallpapers(is,lr);
		// totalCount is stored before the empty check, so the end-of-list test in
		// onScrollStateChanged still gets the server total for an empty page.
		this.totalCount = lr.totalCount;
		
		if(newDS == null || newDS.size() == 0) return;

		for(ShopWallpaperLiveItem wp : newDS){
			URL downloadUrl = wp.imageUrl;//壁纸URL图片
			// Items without an image URL are skipped and never added to the list.
			if(downloadUrl == null || downloadUrl.toString().trim().length() == 0){
				continue;
			}
			String fileName = FileUtils.getFileName(downloadUrl.toString(),true);
			// A file already saved locally gets its localUri set and is not downloaded again.
			if(localFileNames.contains(fileName)){//如果本地存在这个文件则直接显示
				wp.localUri = Uri.parse(spath+"/"+fileName);//存在本地的图片URL地址
				pageWallpapers.add(wp);
				continue;
			}else{//如果不存在则通过线程的方式下载到本地
				// The item is listed with the page. Its image is fetched by the pool, and localUri
				// is not set here.
				pageWallpapers.add(wp);
				try {
					executor.execute(new ImageDownloadTask(this, downloadUrl,fileName,spath,wp));
				} catch (RejectedExecutionException e) {
					// the pool is shut down once the activity is destroyed
				}
			}
		}
		// Posted before the loader's done message, so the page is in the list when the grid is
		// refreshed. A page for the tab before a tab change is dropped.
		handler.post(new Runnable() {
			public void run() {
				if (tabChangesAtStart != tabChanges)
					return;
				wallpapers.addAll(pageWallpapers);
			}
		});
	}

	public void onClick(View v) {
		// While the full-screen wait layout shows, only the back and local buttons respond. Tab
		// clicks are ignored, so no second reload starts.
		if(waitLayout2.getVisibility() == View.VISIBLE && R.id.online_shop_back_to_home != v.getId() && R.id.online_shop_local_wallpaper_button != v.getId()){
			return ;
		}
		
		switch(v.getId()){
			  case R.id.online_shop_back_to_home:
				  Intent intent = new Intent(context, ShopMainPageActivity.class);
				  startActivity(intent);
				  break;
			  case R.id.online_shop_local_wallpaper_button:
					intent = new Intent(context,MyWallpaperMainActivity.class);
					startActivity(intent);
					break;
			  case R.id.shop_wallpaper_tab_recommend:
			  case R.id.shop_wallpaper_tab_latest:
			  case R.id.shop_wallpaper_tab_hottest:
			  case R.id.shop_wallpaper_tab_top_favorites:
				  waitLayout2.setVisibility(View.VISIBLE);
				  int id = v.getId();
				  /*清空选中状态*/
				  this.tabRecommend.setTextColor(textColorNormal);
				  this.tabRecommend.setBackgroundResource(R.drawable.tab_item_normal_background);
				  this.tabLatest.setTextColor(textColorNormal);
				  this.tabLatest.setBackgroundResource(R.drawable.tab_item_normal_background);
				  this.tabHottest.setTextColor(textColorNormal);
				  this.tabHottest.setBackgroundResource(R.drawable.tab_item_normal_background);
				  this.tabTopFavorites.setTextColor(textColorNormal);
				  this.tabTopFavorites.setBackgroundResource(R.drawable.tab_item_normal_background);
				  
				  /***********更改对应控件状态为选中状态********/
					TextView tabText = (TextView) findViewById(id);
					tabText.setTextColor(textColorSelected);
					tabText.setBackgroundResource(R.drawable.tab_item_selected_background);
					//根据id 不同的值 设定对应推荐,最新分类
					switch(id){
						case R.id.shop_wallpaper_tab_recommend:
							category = 19;
							break;
						case R.id.shop_wallpaper_tab_latest:
							category = 4;
							break;
						case R.id.shop_wallpaper_tab_hottest:
							category = 14;
							break;
						case R.id.shop_wallpaper_tab_top_favorites:
							category = 10000;
							break;
					}
					// A tab switch drops the current items and restarts at page 1 before fetching.
					wallpapers.clear();
					tabChanges++;
					this.pageIndex = 1;
					loadWallpapers();
					break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_wallpaper_live_activity);
		
		context = this;
		
		// The server choice is made once per activity creation.
		this.useLocalHost = NetworkUtils.usePrimaryServer(context);
		
		this.tabRecommend = (TextView)findViewById(R.id.shop_wallpaper_tab_recommend);
		this.tabLatest = (TextView)findViewById(R.id.shop_wallpaper_tab_latest);
		this.tabHottest = (TextView)findViewById(R.id.shop_wallpaper_tab_hottest);
		this.tabTopFavorites = (TextView)findViewById(R.id.shop_wallpaper_tab_top_favorites);
		
		this.tabRecommend.setOnClickListener(this);
		this.tabLatest.setOnClickListener(this);
		this.tabHottest.setOnClickListener(this);
		this.tabTopFavorites.setOnClickListener(this);
		/**返回主界面*/
		this.findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
		
		/**点击本地按钮跳转到本地页面*/
		this.findViewById(R.id.online_shop_local_wallpaper_button).setOnClickListener(this);
		
		this.gridView = (GridView)findViewById(R.id.shop_wallpaper_grid);
		this.waitLayout = (LinearLayout)findViewById(R.id.wait_layout);
		this.waitLayout2 = (LinearLayout)findViewById(R.id.wait_layout2);
		
		this.wallpapers = new ArrayList();
		this.adapter = new WallpaperAdapter2(this.context,wallpapers);
		this.gridView.setAdapter(adapter);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setOnScrollListener(this);
		
		this.category = 19;
		
		waitLayout2.setVisibility(View.VISIBLE);
		//加载默认的列表信息
		loadWallpapers();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		executor.shutdown();
		wallpapers.clear();
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//启动 壁纸详情页面
		Intent intent = new Intent(this,ShopWallPaperLiveDetailActvity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The position is an index into wallpapers.
		intent.putExtra("extra_wp_item_pos", position);
		intent.putExtra("extra_wp_list_activity", 1);
		startActivity(intent);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		/**滚动停止*/
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			/**壁纸总数 == 已经获取的壁纸*/
			if(this.totalCount == wallpapers.size()) return;
			// The next page is requested only when scrolling stops with the last item visible and
			// no page is loading.
			// pageIndex is raised before the load, so the fetch reads the new page. Offline it
			// stays, so the page after it is not skipped.
			if(view.getLastVisiblePosition() == wallpapers.size()-1 && waitLayout.getVisibility() != View.VISIBLE) {
				if (NetworkUtils.isNetworkAvailable(context)) pageIndex++;
				waitLayout.setVisibility(View.VISIBLE);
				//分页加载第几页
				loadWallpapers();
			}
			break;
		}
	}
	
}
