/*
 * Lists ranked shop themes in a grid, loaded from a theme server one page of 20 at a time. Tabs
 * choose a weekly, monthly or all-time ranking, and the monthly ranking adds a row of eight month
 * tabs. onCreate sets the default type, period and month; initViews then binds the views and
 * labels the month tabs before the first loadThemes, which runs LoadThemesTask on a new thread.
 * fetchThemes builds the request from rankingPeriod, pageIndex and currentMonth, queues missing
 * thumbnails on downloadExecutor, and posts the page to the UI thread. Tab clicks clear the lists
 * through resetAndLoad, scrolling to the end requests the next page, and openPreview opens
 * ShopThemePreviewActivity.
 */
package com.nd.android.moborobo.home.onlineshop.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.mytheme.LocalThemeManageActivity;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.onlineshop.ShopMainPageActivity;
import com.nd.android.moborobo.home.utils.DateFormatUtils;
import com.nd.android.moborobo.home.utils.FileUtils;
import com.nd.android.moborobo.home.utils.HttpUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.RankingTab;
import com.nd.android.moborobo.launcher.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ShopThemeRankingActivity
  extends Activity
  implements View.OnClickListener, AbsListView.OnScrollListener
{
  private int blackColor = Color.parseColor("#000000");
  private Context context;
  private String currentMonth;
  private int defaultColor = Color.parseColor("#FFFFFF");
  /**
   * Up to 10 thumbnail downloads run at once. After onDestroy shuts the pool down, fetchThemes
   * drops new tasks.
   */
  private ExecutorService downloadExecutor = Executors.newFixedThreadPool(10);
  private int highlightColor = Color.parseColor("#cd8d29");
  /**
   * File names of locally stored themes. They are reloaded at the start of each fetch and compared
   * with each thumbnail's file name.
   */
  private List localThemeNames;
  View loadingLayout;
  /**
   * Page number sent by the next fetch, counted from 1. resetAndLoad returns it to 1 and the
   * scroll listener advances it.
   */
  private int pageIndex = 1;
  /**
   * Counts tab changes, so a page fetched for the tab before is not added after the lists are
   * cleared
   */
  private int tabChanges = 0;
  /**
   * 1 weekly, 2 monthly, 3 all, as set by selectTab; fetchThemes chooses the request URL from it.
   */
  private int rankingPeriod;
  private int[] rankingTabIds = { R.id.shop_theme_tab_ranking_1, R.id.shop_theme_tab_ranking_2, R.id.shop_theme_tab_ranking_3,
      R.id.shop_theme_tab_ranking_4, R.id.shop_theme_tab_ranking_5, R.id.shop_theme_tab_ranking_6,
      R.id.shop_theme_tab_ranking_7, R.id.shop_theme_tab_ranking_8 };
  int rankingType;
  ThemeGridAdapter themeAdapter;
  /**
   * Kept in step with themes, because each kept item adds one entry to both lists. A grid position
   * therefore also indexes this list when passed to openPreview.
   */
  ArrayList themeIds = new ArrayList();
  GridView themeGrid;
  /**
   * Static and shared with the grid adapter. initViews replaces it and onDestroy clears it.
   */
  public static List themes;
  Handler uiHandler = new RankingHandler(this);
  View waitLayout;
  private boolean wifiConnected;
  
  private void initViews()
  {
    this.themeGrid = ((GridView)findViewById(R.id.shop_theme_grid));
    themes = new ArrayList();
    this.themeAdapter = new ThemeGridAdapter(this.context, themes);
    this.themeGrid.setAdapter(this.themeAdapter);
    this.themeGrid.setOnItemClickListener(new ThemeItemClickListener(this));
    this.themeGrid.setOnScrollListener(this);
    findViewById(R.id.online_shop_back_to_home).setOnClickListener(this);
    findViewById(R.id.online_shop_local_theme_button).setOnClickListener(this);
    this.waitLayout = findViewById(R.id.wait_layout);
    this.loadingLayout = findViewById(R.id.wait_layout2);
    findViewById(R.id.shop_theme_tab_free_ranking).setOnClickListener(this);
    findViewById(R.id.shop_theme_tab_ranking_weekly).setOnClickListener(this);
    findViewById(R.id.shop_theme_tab_ranking_monthly).setOnClickListener(this);
    findViewById(R.id.shop_theme_tab_ranking_all).setOnClickListener(this);
    // Tabs are filled in reverse: tab i takes entry size - i - 1. With eight entries, the first
    // tab gets entry 7 and the last tab gets entry 0, which is also the tab highlighted. The list
    // must hold at least eight entries.
    List tabs = DateFormatUtils.getRankingTabs(this.currentMonth, this.wifiConnected);
    int i = 0;
    while (i < this.rankingTabIds.length)
    {
      TextView tabView = (TextView)findViewById(this.rankingTabIds[i]);
      RankingTab rankingTab = (RankingTab)tabs.get(tabs.size() - i - 1);
      tabView.setOnClickListener(this);
      tabView.setTag(rankingTab);
      tabView.setText(rankingTab.name);
      if (i == this.rankingTabIds.length - 1) {
        tabView.setTextColor(this.highlightColor);
      }
      i += 1;
    }
    loadThemes();
  }
  
  /**
   * When offline, shows a toast and hides both wait views so no spinner stays up; otherwise the
   * load runs on a new thread.
   */
  private void loadThemes()
  {
    if (!NetworkUtils.isNetworkAvailable(this.context))
    {
      Toast.makeText(this, getString(R.string.hint_network_unavailable), 0).show();
      this.waitLayout.setVisibility(8);
      this.loadingLayout.setVisibility(8);
      return;
    }
    new Thread(new LoadThemesTask(this)).start();
  }
  
  /**
   * Starts over at page 1 with empty lists before loading.
   */
  private void resetAndLoad()
  {
    this.pageIndex = 1;
    themes.clear();
    this.themeIds.clear();
    this.tabChanges += 1;
    loadThemes();
  }
  
  /**
   * Highlights one month tab and resets the other seven. The tab's code is stored as currentMonth,
   * which the monthly request sends as its month parameter.
   */
  private void selectRankingTab(int tabId, String month)
  {
    int i = 0;
    while (i < this.rankingTabIds.length)
    {
      ((TextView)findViewById(this.rankingTabIds[i])).setTextColor(this.defaultColor);
      i += 1;
    }
    ((TextView)findViewById(tabId)).setTextColor(this.highlightColor);
    this.currentMonth = month;
  }
  
  final void openPreview(int position)
  {
    Intent intent = new Intent(this, ShopThemePreviewActivity.class);
    intent.setFlags(67108864);
    intent.putExtra("position", position);
    intent.putExtra("themeArray", this.themeIds);
    startActivity(intent);
  }
  
  /**
   * Only the monthly tab shows the month row. It first sets currentMonth to the present month,
   * then selectRankingTab replaces that with the eighth tab's code and highlights the tab. An id
   * other than the three period tabs leaves rankingPeriod unchanged.
   */
  private void selectTab(int tabId)
  {
    findViewById(R.id.shop_theme_ranking_tab_sub2).setVisibility(8);
    ((TextView)findViewById(R.id.shop_theme_tab_ranking_weekly)).setTextColor(this.defaultColor);
    ((TextView)findViewById(R.id.shop_theme_tab_ranking_monthly)).setTextColor(this.defaultColor);
    ((TextView)findViewById(R.id.shop_theme_tab_ranking_all)).setTextColor(this.defaultColor);
    ((TextView)findViewById(tabId)).setTextColor(this.highlightColor);
    if (R.id.shop_theme_tab_ranking_monthly == tabId)
    {
      this.rankingPeriod = 2;
      findViewById(R.id.shop_theme_ranking_tab_sub2).setVisibility(0);
      this.currentMonth = DateFormatUtils.formatMonth(new Date());
      RankingTab lastTab = (RankingTab)findViewById(R.id.shop_theme_tab_ranking_8).getTag();
      selectRankingTab(R.id.shop_theme_tab_ranking_8, lastTab.code);
    }
    else if (R.id.shop_theme_tab_ranking_weekly == tabId)
    {
      this.rankingPeriod = 1;
    }
    else if (R.id.shop_theme_tab_ranking_all == tabId)
    {
      this.rankingPeriod = 3;
    }
  }
  
  /**
   * Runs on a worker thread and is synchronized so overlapping loads do not interleave. Fields are
   * copied to locals before the request. Only rankingType 1 fetches anything. The page is added to
   * themes and themeIds on the UI thread, where the grid reads them and tab clicks clear them
   */
  final synchronized void fetchThemes()
  {
    this.localThemeNames = ThemeDataManager.getLocalThemeNames();
    final int tabChangesAtStart = this.tabChanges;
    final List pageThemes = new ArrayList();
    final List pageIds = new ArrayList();
    String dirPath = FileUtils.getDirPath(ShopPaths.themeDir);
    if (1 == this.rankingType)
    {
      boolean wifi = this.wifiConnected;
      int period = this.rankingPeriod;
      String month = this.currentMonth;
      int page = this.pageIndex;
      // The host depends on the wifi state read in onCreate. ps is the page size of 20 and pi is
      // the page number. A period outside 1 to 3 keeps this first URL.
      String host = wifi ? "themeshop1.example" : "themeshop2.example";
      String requestUrl = String.format("http://%s/theme.ashx?mt=4&st=9&mo=0&spectfv=40009&ps=%s&pi=%s", host, Integer.valueOf(20), "" + page);
      switch (period)
      {
      case 1:
        requestUrl = String.format("http://%s/theme.ashx?mt=4&st=9&mo=0&spectfv=40009&ps=%s&pi=%s", host, Integer.valueOf(20), "" + page);
        break;
      case 2:
        requestUrl = String.format("http://%s/theme.ashx/MonthRank?mt=4&spectfv=40009&ps=%s&pi=%s&month=%s", host, Integer.valueOf(20), "" + page, month);
        break;
      case 3:
        requestUrl = String.format("http://%s/theme.ashx?mt=4&st=8&mo=0&spectfv=40009&ps=%s&pi=%s", host, Integer.valueOf(20), "" + page);
        break;
      default:
        break;
      }
      InputStream stream = HttpUtils.openStream(requestUrl);
      ListResult listResult = new ListResult();
      List list = ThemeDataManager.parseThemes(stream, listResult);
      // The scroll listener reads this to decide whether another page exists.
      this.totalCount = listResult.totalCount;
      if ((list != null) && (list.size() != 0))
      {
        for (ThemeItem themeItem : (List<ThemeItem>)list)
        {
          URL thumbnailUrl = themeItem.url;
          // Items without a thumbnail URL are left out of both lists, which keeps the two lists
          // aligned.
          if ((thumbnailUrl != null) && (thumbnailUrl.toString().trim().length() != 0))
          {
            pageIds.add(themeItem.themeId);
            String fileName = FileUtils.toFileName(thumbnailUrl.toString(), true);
            // A thumbnail already on disk gets a local Uri at once. Otherwise the item is listed
            // now and ThumbnailTask fetches its file in the background.
            if (this.localThemeNames.contains(fileName))
            {
              themeItem.localUri = Uri.parse(dirPath + "/" + fileName);
              pageThemes.add(themeItem);
            }
            else
            {
              pageThemes.add(themeItem);
              try
              {
                this.downloadExecutor.execute(new ThumbnailTask(this, thumbnailUrl, fileName, dirPath, themeItem));
              }
              catch (RejectedExecutionException exception)
              {
                // the pool is shut down once the activity is destroyed
              }
            }
          }
        }
      }
    }
    // Posted before the loader's done message, so the page is in the lists when the grid is
    // refreshed. A page for the tab before a tab change is dropped
    this.uiHandler.post(new Runnable()
    {
      public void run()
      {
        if (tabChangesAtStart != tabChanges) {
          return;
        }
        themes.addAll(pageThemes);
        themeIds.addAll(pageIds);
      }
    });
  }
  
  public void onClick(View view)
  {
    // While loading, only the navigation buttons react
    if ((this.loadingLayout.getVisibility() == 0) && (R.id.online_shop_back_to_home != view.getId())
        && (R.id.online_shop_local_theme_button != view.getId())) {
      return;
    }
    switch (view.getId())
    {
    default: 
      return;
    // Navigation buttons open other screens. The three period tabs select their period and reload
    // from page 1.
    case R.id.online_shop_back_to_home: 
      startActivity(new Intent(this.context, ShopMainPageActivity.class));
      return;
    case R.id.online_shop_local_theme_button: 
      startActivity(new Intent(this.context, LocalThemeManageActivity.class));
      return;
    case R.id.shop_theme_tab_ranking_weekly: 
    case R.id.shop_theme_tab_ranking_monthly: 
    case R.id.shop_theme_tab_ranking_all: 
      selectTab(view.getId());
      this.loadingLayout.setVisibility(0);
      resetAndLoad();
      return;
    // The free ranking tab restyles itself, falls back to the weekly period, and sets rankingType
    // and rankingPeriod to 1 before reloading.
    case R.id.shop_theme_tab_free_ranking: 
      {
        int id = view.getId();
        findViewById(R.id.shop_theme_ranking_tab_sub2).setVisibility(8);
        TextView freeTab = (TextView)findViewById(R.id.shop_theme_tab_free_ranking);
        freeTab.setTextColor(this.blackColor);
        freeTab.setBackgroundResource(R.drawable.tab_item_normal_background);
        TextView selectedTab = (TextView)findViewById(id);
        selectedTab.setTextColor(this.defaultColor);
        selectedTab.setBackgroundResource(R.drawable.tab_item_selected_background);
        selectTab(R.id.shop_theme_tab_ranking_weekly);
        switch (id)
        {
        case R.id.shop_theme_tab_free_ranking:
          this.rankingType = 1;
          this.rankingPeriod = 1;
          break;
        default:
          break;
        }
        this.loadingLayout.setVisibility(0);
        resetAndLoad();
        return;
      }
    // Each month tab carries the RankingTab it was given as a tag in initViews. The tag's code
    // becomes currentMonth before the reload.
    case R.id.shop_theme_tab_ranking_1: 
    case R.id.shop_theme_tab_ranking_2: 
    case R.id.shop_theme_tab_ranking_3: 
    case R.id.shop_theme_tab_ranking_4: 
    case R.id.shop_theme_tab_ranking_5: 
    case R.id.shop_theme_tab_ranking_6: 
    case R.id.shop_theme_tab_ranking_7: 
    case R.id.shop_theme_tab_ranking_8: 
      RankingTab rankingTab = (RankingTab)findViewById(view.getId()).getTag();
      selectRankingTab(view.getId(), rankingTab.code);
      this.loadingLayout.setVisibility(0);
      resetAndLoad();
      return;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(R.layout.shop_theme_ranking_activity);
    this.context = this;
    this.wifiConnected = NetworkUtils.isWifiConnected(this.context);
    // Defaults are type 1, the weekly period and the current month, so the first load asks for the
    // weekly ranking.
    this.rankingType = 1;
    this.rankingPeriod = 1;
    this.currentMonth = DateFormatUtils.formatMonth(new Date());
    initViews();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Stops running and queued thumbnail tasks. The static themes list is cleared here because it
    // belongs to the class, not the instance.
    this.downloadExecutor.shutdownNow();
    themes.clear();
    this.themeIds.clear();
  }
  
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
  
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    case 0:
      // Load the next page once the last item is visible, more remain and no page is loading
      if ((1 == this.rankingType) && (this.pageIndex * 20 < this.totalCount) && (view.getLastVisiblePosition() == themes.size() - 1)
          && (this.waitLayout.getVisibility() != View.VISIBLE))
      {
        // Offline the page stays, so the page after it is not skipped
        if (NetworkUtils.isNetworkAvailable(this.context))
          this.pageIndex += 1;
        // Example: with totalCount 45 after page 2, 40 is below 45, so page 3 loads. After that,
        // 60 is not below 45, so further scrolling requests nothing.
        this.waitLayout.setVisibility(0);
        loadThemes();
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * Total item count reported by the server. It stays 0 until the first page arrives, which keeps
   * paging off.
   */
  int totalCount = 0;
}
