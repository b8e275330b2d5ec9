/*
 * Shows the details of one online-shop theme and handles sharing it, commenting on it and
 * downloading it. onCreate binds the views and registers downloadReceiver for the download and
 * cancel broadcasts. It then labels the download button from the intent's downloadState and the
 * local DOWN_LOG record, and hands the theme fetch to a LoadingDialog with a ThemeLoadCallback.
 * The static helpers take the activity as their first argument and work on its shared fields:
 * themeInfo, localImagePath, canComment and the views. Comment loading and posting run on new
 * threads. showComments unpacks a Message, and the wait layout stays shown until that happens.
 */
package com.nd.android.moborobo.home.onlineshop.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.moborobo.home.iconstore.DatabaseHelper;
import com.nd.android.moborobo.home.onlineshop.ListResult;
import com.nd.android.moborobo.home.ui.dialog.LoadingDialog;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class ShopThemeDetailActivity extends Activity {
	Context context;//上下文 
	TextView titleView;//标题栏
	TextView authorView;//作者
	TextView sizeView;//文件大小
	TextView downloadsView;//下载数
	RatingBar ratingBar;//皇冠
	TextView chargeView;//免费或收费金额
	TextView introView;//简介
	TextView downloadButton;//下载
	private ImageView shareButton;//分享
	private ImageView publishButton;//发表评论
	Gallery largeGallery;//大图
	Gallery sameGallery;//同作者
	LinearLayout largeImageWait;//大图等待加载动画
	private LinearLayout commentLayout;//评论布局
	TextView moreCommentView;//全部评论显示
	LinearLayout commentDetailLayout;//评论
	LinearLayout commentWait;//等待加载全部评论动画
	LayoutInflater inflater;//布局加载器
	/**
	 * Stays -1 unless the intent carries a position other than -1.
	 */
	int position=-1;//判断哪个主题位置
	
	String localImagePath;//本地图文件路径
	ListResult shopListResult;//网络主题信息
	ThemeInfo themeInfo;//主题信息
	/**
	 * Null when DOWN_LOG has no row for the theme or the row's ThemeID is 99; otherwise the button
	 * shows apply.
	 */
	String downloadedThemeId;//下载主题id
	/**
	 * Also hides the comment layout and picks which share link shareTheme builds.
	 */
	boolean canComment;//是否国内版本，决定评论是否可用
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private DownloadStateReceiver downloadReceiver = new DownloadStateReceiver(this);
	Handler handler = new ThemeDetailHandler(this);//处理加载结果的消息
	
	/**
	 * 查询本地下载记录,获取已下载主题的id
	 * 
	 * @param themeId 主题id号
	 * @return 返回下载后主题id号，无记录或id为99时返回null
	 */
	final String queryThemeId(String themeId)
	{
		DatabaseHelper dh = null;
		Cursor cr = null;
		try
		{
			dh = new DatabaseHelper(ShopThemeDetailActivity.this);
			// 转义单引号，防止SQL注入
			String safeId = themeId == null ? null : themeId.replace("'", "''");
			// A null themeId is concatenated as the text null, so it matches only a row whose id
			// is that text.
			cr = dh.query("select * from DOWN_LOG where id ='" + safeId + "'");
			if (cr != null && cr.getCount() > 0)
			{
				// Only the first matching row is read, even if the id has several download
				// records.
				int tid = cr.getColumnIndex("ThemeID");
				//读取下载记录中的主题id
				cr.moveToFirst();
				String down_theme_id = cr.getString(tid);
				
				// A stored ThemeID of 99 counts as no downloaded theme, so the caller keeps the
				// label taken from the intent.
				if(down_theme_id.equals("99"))
				{
					return null;
				}				
				return down_theme_id;
			}
			
		}
		finally
		{
			
			// Runs on every path, including both early returns, closing the cursor before its
			// helper.
			if(cr != null)
			{
				cr.close();
			}			
			
			if(dh != null)
			{
				dh.close();
			}
		}
		return null;
	}
	
	/**
	 * 显示评论列表
	 */
	static void showComments(ShopThemeDetailActivity activity, Message message)
	{
		activity.commentWait.setVisibility(View.GONE);
		// obj must be an Object[] holding the comment list at index 0 and a Boolean at index 1
		// that toggles the all-comments link; any other shape throws ClassCastException.
		Object[] result = (Object[]) message.obj;
		List commentList = (List) result[0];
		//是否显示全部评论入口
		if ((Boolean) result[1])
		{
			activity.moreCommentView.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.moreCommentView.setVisibility(View.GONE);
		}
		// Old rows are removed first, so each call replaces the list rather than appending to it.
		activity.commentDetailLayout.removeAllViews();
		if (commentList.isEmpty())
		{
			//没有评论时显示提示文字
			TextView emptyView = new TextView(activity.context);
			emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
			emptyView.setTextColor(Color.WHITE);
			emptyView.setPadding(10, 0, 0, 0);
			emptyView.setText(R.string.online_shop_no_content);
			activity.commentDetailLayout.addView(emptyView);
			((TextView) activity.findViewById(R.id.shop_theme_detail_comment_detail))
					.setText(R.string.online_shop_theme_shop_no_comment);
		}
		else
		{
			((TextView) activity.findViewById(R.id.shop_theme_detail_comment_detail))
					.setText(R.string.online_shop_theme_comment_detail);
			// Unchecked cast: every element must be a ThemeComment, or the loop throws
			// ClassCastException.
			for (ThemeComment comment : (List<ThemeComment>) commentList)
			{
				// Each comment gets a fresh row inflated without a parent, and the row is added in
				// list order.
				View itemView = activity.inflater.inflate(R.layout.shop_theme_comment_list_item, null);
				CommentItemView holder = new CommentItemView(activity, itemView);
				holder.setUserName(comment.getUserName());
				holder.setDate(comment.getDate());
				holder.setContent(comment.getContent());
				activity.commentDetailLayout.addView(itemView);
			}
		}
	}
	
	/**
	 * 发表评论
	 */
	static void submitComment(ShopThemeDetailActivity activity, ThemeComment comment)
	{
		activity.commentWait.setVisibility(View.VISIBLE);
		// The wait layout shown above stays visible until the result is displayed, as showComments
		// hides it.
		new Thread(new CommentPublishTask(activity, comment)).start();
	}
	
	/**
	 * 重新加载同作者主题
	 */
	static void reloadSameThemes(ShopThemeDetailActivity activity, String author, String themeId)
	{
		SameThemeAdapter adapter = (SameThemeAdapter) activity.sameGallery.getAdapter();
		// Clearing and notifying before the thread starts removes the previous theme's items at
		// once, so the gallery is empty until the new load delivers.
		adapter.clear();
		adapter.notifyDataSetChanged();
		new SameThemeLoadThread(activity, author, themeId).start();
	}
	
	/**
	 * 加载评论
	 */
	static void loadComments(ShopThemeDetailActivity activity, boolean allComments)
	{
		activity.commentWait.setVisibility(View.VISIBLE);
		// allComments is passed through to the task, which loads either the short list or every
		// comment.
		new Thread(new CommentLoadTask(activity, allComments)).start();
	}
	
	/**
	 * 显示主题详细信息
	 */
	static void showThemeInfo(ShopThemeDetailActivity activity, ThemeInfo info)
	{
		// A null info leaves every view as it was.
		if (info != null)
		{
			String authorLabel = activity.context.getResources().getString(R.string.online_shop_theme_detail_author);
			String downloadsLabel = activity.context.getResources().getString(R.string.online_shop_theme_detail_downloads);
			String sizeLabel = activity.context.getResources().getString(R.string.online_shop_theme_detail_size);
			String priceLabel = activity.context.getResources().getString(R.string.online_shop_item_price);
			activity.titleView.setText(StringUtils.nullToEmpty(info.title));
			activity.authorView.setText(authorLabel + " : " + StringUtils.nullToEmpty(info.author));
			//下载量
			String downloads = StringUtils.nullToEmpty(info.downloads);
			// An empty download count is shown as 0.
			String downloadsText = downloads == null || downloads.equals("") ? "0" : downloads;
			activity.downloadsView.setText(downloadsLabel + " : " + downloadsText);
			//文件大小
			String size = StringUtils.nullToEmpty(info.size);
			// The size is taken as thousands of bytes. For example, 250 becomes 250000 bytes
			// before Formatter adds a unit. A non-numeric size throws NumberFormatException.
			long sizeValue = size != null && !size.equals("") ? Long.parseLong(size) : 0L;
			String sizeText = Formatter.formatFileSize(activity.context, sizeValue * 1000L);
			activity.sizeView.setText(sizeLabel + " : " + sizeText);
			//价格，为空时显示免费
			String price = StringUtils.nullToEmpty(info.price);
			if (price == null || price.equals(""))
			{
				price = "";
			}
			// A price of only spaces is also shown as free.
			if ("".equalsIgnoreCase(price.trim()))
			{
				activity.chargeView.setText(priceLabel + " : "
						+ activity.context.getResources().getString(R.string.online_shop_item_free));
			}
			else
			{
				activity.chargeView.setText(priceLabel + " : " + price);
			}
			//评分
			String rating;
			// An empty rating becomes 0. A non-numeric rating makes Float.valueOf throw, which the
			// catch below only logs, leaving the bar at its previous value.
			if (StringUtils.nullToEmpty(info.rating).equals(""))
			{
				rating = "0";
			}
			else
			{
				rating = StringUtils.nullToEmpty(info.rating);
			}
			try
			{
				if (rating == null)
				{
					activity.ratingBar.setVisibility(View.GONE);
				}
				else
				{
					activity.ratingBar.setRating(Float.valueOf(rating));
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			//简介
			String intro = StringUtils.nullToEmpty(info.intro);
			// An intro that is blank after trimming is replaced by the no-content text.
			String introText = intro.trim().equals("") ? activity.getString(R.string.online_shop_no_content) : intro;
			activity.introView.setText(introText);
		}
	}
	
	/**
	 * 获取主题信息
	 */
	static ThemeInfo queryThemeInfo(ShopThemeDetailActivity activity, String themeId)
	{
		// Passes canComment so the loader knows which version is running.
		return ThemeDataManager.loadThemeInfo(themeId, activity.canComment);
	}
	
	/**
	 * 刷新大图
	 */
	static void refreshLargeImages(ShopThemeDetailActivity activity)
	{
		LargeImageAdapter adapter = (LargeImageAdapter) activity.largeGallery.getAdapter();
		// Reads activity.themeInfo, so this must run after themeInfo is set.
		adapter.setThemeInfo(activity.themeInfo);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 分享主题
	 */
	static void shareTheme(ShopThemeDetailActivity activity)
	{
		String template = activity.context.getResources().getString(R.string.txt_share_theme_content);
		String content;
		// canComment picks between two link formats on different hosts; both put themeInfo.id in
		// place of {0} in the shared text.
		if (activity.canComment)
		{
			content = template.replace("{0}", "http://mobile.cnstore.example/Theme/Android/" + activity.themeInfo.id + ".html");
		}
		else
		{
			content = template.replace("{0}", "http://market.intlstore.example/theme/ThemeDetail.aspx?id=" + activity.themeInfo.id);
		}
		// The image attached to the share is the file at localImagePath.
		Uri uri = Uri.parse("file://" + activity.localImagePath);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.context.getResources().getString(R.string.txt_share_subject));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// The type is text/plain although a stream is attached; sms_body repeats the text for
		// messaging apps.
		intent.setType("text/plain");
		intent.putExtra("sms_body", content);
		// createChooser makes the system show the app picker each time instead of using a default.
		activity.startActivity(Intent.createChooser(intent,
				activity.context.getResources().getString(R.string.home_apps_share_title)));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置无标题（用于全屏）
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 设置主题详细界面
		setContentView(R.layout.shop_theme_detail_activity);
		//获得上下文
		this.context = this;
		//判断当前是否国内版本
		canComment = NetworkUtils.isCnVersion(context);
		inflater = getLayoutInflater();
		shopListResult = new ListResult();
		
		// 注册下载广播接收器
		IntentFilter filter = new IntentFilter();
		//下载主题
		filter.addAction("com.nd.android.moborobo.home.theme.download");
		//取消下载主题
		filter.addAction("com.nd.android.moborobo.home.theme.cancle");
		// Registered before the views are bound. onDestroy unregisters it, and unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(this.downloadReceiver, filter);
		
		//判断评论布局的是否显示
		commentLayout = (LinearLayout) findViewById(R.id.shop_publish_comment_layout);
		//非国内版本将评论布局隐藏
		if (!canComment)
		{
			this.commentLayout.setVisibility(View.GONE);
		}
		
		//标题栏
		titleView = (TextView) findViewById(R.id.shop_theme_detail_title);
		//作者
		authorView = (TextView) findViewById(R.id.shop_theme_detail_author);
		//文件大小
		sizeView = (TextView) findViewById(R.id.shop_theme_detail_size);
		//皇冠布局
		ratingBar = (RatingBar) findViewById(R.id.shop_theme_detail_ratingBar);
		//下载量
		downloadsView = (TextView) findViewById(R.id.shop_theme_detail_downloads);
		//收费或者免费
		chargeView = (TextView) findViewById(R.id.shop_theme_detail_charge);
		//简介
		introView = (TextView) findViewById(R.id.shop_theme_intro);
		largeImageWait = (LinearLayout) findViewById(R.id.wait_layout_large_image);
		largeGallery = (Gallery) findViewById(R.id.shop_theme_detail_image_large);
		LargeImageAdapter lia = new LargeImageAdapter(ShopThemeDetailActivity.this);
		largeGallery.setAdapter(lia);
		
		commentWait = (LinearLayout) findViewById(R.id.wait_layout_comment);
		commentDetailLayout = (LinearLayout) findViewById(R.id.shop_commentDetail);
		moreCommentView = (TextView) findViewById(R.id.shop_view_morecomment);
		//添加监听事件
		moreCommentView.setOnClickListener(new MoreCommentClickListener(this));
		sameGallery = (Gallery) findViewById(R.id.shop_gallery_same);
		//SameThemeAdapter对象
		SameThemeAdapter sa = new SameThemeAdapter(ShopThemeDetailActivity.this);
		sameGallery.setAdapter(sa);
		sameGallery.setOnItemClickListener(new SameThemeItemClickListener(this));
		//分享按钮
		shareButton = (ImageView) findViewById(R.id.shop_theme_share);
		//评论按钮
		publishButton = (ImageView) findViewById(R.id.shop_comment_publish);
		//下载按钮
		downloadButton = (TextView) findViewById(R.id.btn_download);
		//分享，评论添加监听事件			
		shareButton.setOnClickListener(clickListener);
		publishButton.setOnClickListener(clickListener);
		//下载
		downloadButton.setOnClickListener(clickListener);
		//获得主题id号
		String themeId = this.getIntent().getStringExtra("themeid");
		
		//获取下载状态
		int downloadState = this.getIntent().getIntExtra("downloadState", 1);
		//主题在列表中的位置
		int position2 = this.getIntent().getIntExtra("position", -1);
		//判断该主题位置是否为-1
		if (position2 != -1)
		{
			//记录主题位置
			this.position = position2;
		}
		// Values outside 0 to 2 leave the text the layout gives the button.
		switch (downloadState)
		{
			// 未下载
			case 0 :
				this.downloadButton.setText(R.string.common_button_download);
				break;
			// 下载中
			case 1 :
				this.downloadButton.setText(R.string.hint_downloading);
				break;
			// 已下载
			case 2 :
				this.downloadButton.setText(R.string.common_button_apply);
				break;
			default :
				break;
		}
		// A local download record overrides the intent: the button shows apply whatever
		// downloadState said.
		this.downloadedThemeId = this.queryThemeId(themeId);
		if (this.downloadedThemeId != null)
		{
			this.downloadButton.setText(R.string.common_button_apply);
		}
		//创建一个等待加载对话框
		new LoadingDialog(this.context,
						this.context.getResources().getString(R.string.hint_loading),
				
				new ThemeLoadCallback(this, themeId));
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// Only id 1 builds the comment dialog; every other id is passed to the base class.
		switch (id)
		{
			// 发表评论
			case 1 :
				// 加载主题评论布局
				View inputView = inflater.inflate(R.layout.shop_theme_publish_comment, null);
				//加载RatingBar
				RatingBar inputRatingBar = (RatingBar) inputView.findViewById(R.id.shop_theme_comment_rating);
				//加载EditText
				EditText editText = (EditText) inputView.findViewById(R.id.shop_theme_comment_content);
				//设置是否点击评论框
				editText.setTag(true);
				//添加监听事件
				editText.setOnClickListener(new CommentEditClickListener(this, editText));
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// CommentPublishListener gets the rating bar and edit text so it can read them on
				// confirm.
				dialog = builder
								//加载布局
								.setView(inputView)
								.setPositiveButton(R.string.common_button_confirm, new CommentPublishListener(this, inputRatingBar, editText))
								.setNegativeButton(R.string.common_button_cancel, new CommentCancelListener(this))
								.create();
				break;
			default :
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	
	/**
	 * 分享、发表评论、下载按钮的点击监听
	 */
	private View.OnClickListener clickListener = new DetailClickListener(this);
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(this.downloadReceiver);
		
	}
}
