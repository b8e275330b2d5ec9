/*
 * Shows the details of one shop theme and lets the user download or apply, share and comment on
 * it. onCreate binds the views, registers a broadcast receiver for two theme actions that
 * onDestroy unregisters, reads the theme id, download state and list position from the launching
 * intent, and sets the button label from that state and from the local download log. The static
 * helpers take the activity as their first argument and work on its package-private fields. The
 * loading helpers show a wait layout and start a background thread, while showComments,
 * showThemeInfo and refreshLargeImages fill views from data they are given or from the theme
 * field.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.ui.common.TimedProgressDialog;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.List;

public class ShopThemeDetailActivity extends Activity {
    Context context;
    /**
     * Set from the device locale in onCreate; it hides comment publishing, picks the share link
     * form and is passed to the detail fetch.
     */
    boolean isChinaSite;
    LayoutInflater layoutInflater;
    /**
     * Read by refreshLargeImages and shareTheme, so it must hold a theme before either runs.
     */
    ThemeInfo2 theme;

    TextView titleView;
    TextView authorView;
    TextView sizeView;
    RatingBar ratingBar;
    TextView downloadsView;

    LinearLayout largeImageWaitLayout;
    Gallery largeImageGallery;
    TextView priceView;
    TextView introView;
    private LinearLayout publishCommentLayout;

    LinearLayout commentListLayout;
    TextView moreCommentView;
    LinearLayout commentWaitLayout;

    ShopStats dataSource;
    Gallery sameThemeGallery;
    TextView downloadButton;
    private ImageView shareButton;
    private ImageView publishButton;

    String imagePath;
    /**
     * Non-null only when the download log has a usable record for this theme; onCreate then labels
     * the button as apply.
     */
    String downloadedThemeId;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the pair must stay matched.
     */
    private ThemeStateReceiver downloadReceiver = new ThemeStateReceiver(this);
    /*
     * 标记从那个列表项进来的，用来对已下载该主题的UI作处理
     */
    int position = -1;

    Handler handler = new DetailMessageHandler(this);
    /**
     * One listener shared by the share, publish and download buttons, which it must tell apart by
     * view.
     */
    private View.OnClickListener clickListener = new DetailClickListener2(this);

    /**
     * 检测之前是否已经下载过该主题，
     * 如果是,返回downId
     * 否则,返回空
     */
    final String queryDownloadedThemeId(String themeId) {
        Cursor cursor = null;
        DatabaseHelper dataHelper = null;

        try {
            // Single quotes are doubled because the id is pasted into the SQL text, so "a'b"
            // becomes "a''b"; a null id becomes the text "null".
            String escapedId = String.valueOf(themeId).replace("'", "''");
            dataHelper = new DatabaseHelper(this);
            cursor = dataHelper.query("select * from DOWN_LOG where id ='" + escapedId + "'");
            if (null != cursor && cursor.getCount() > 0) {
                // Only the first matching row is read, and its ThemeID column is the value
                // returned.
                int index = cursor.getColumnIndex("ThemeID");
                cursor.moveToFirst();
                String downThemeId = cursor.getString(index);
                // A record whose ThemeID is "99" counts as not downloaded, so the method falls
                // through and returns null.
                if (!downThemeId.equals("99")) {
                    return downThemeId;
                }
            }
        } finally {
            // Runs on the early return too, so the cursor and helper are closed on every path.
            if (null != cursor) cursor.close();
            if (null != dataHelper) dataHelper.close();
        }
        return null;
    }

    /**
     * 显示评论列表
     */
    static void showComments(ShopThemeDetailActivity activity, Message message) {
        // The spinner is hidden before anything is parsed, so it goes away for empty results as
        // well.
        activity.commentWaitLayout.setVisibility(View.GONE);
        // message.obj must be an Object[] holding the comment List at index 0 and a Boolean at
        // index 1 that decides whether the "more comments" link shows.
        Object[] result = (Object[]) message.obj;
        List list = (List) result[0];
        if ((Boolean) result[1]) {
            activity.moreCommentView.setVisibility(View.VISIBLE);
        } else {
            activity.moreCommentView.setVisibility(View.GONE);
        }
        // Old rows are removed first, so each call replaces the list rather than adding to it.
        activity.commentListLayout.removeAllViews();
        if (list.isEmpty()) {
            // An empty list gets one placeholder line in white 14dip text with 10px left padding,
            // and the heading switches to the no-comment text.
            TextView emptyView = new TextView(activity.context);
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            emptyView.setTextColor(activity.getResources().getColor(android.R.color.white));
            emptyView.setPadding(10, 0, 0, 0);
            emptyView.setText(R.string.online_shop_no_content);
            activity.commentListLayout.addView(emptyView);
            ((TextView) activity.findViewById(R.id.shop_theme_detail_comment_detail))
                    .setText(R.string.online_shop_theme_shop_no_comment);
        } else {
            ((TextView) activity.findViewById(R.id.shop_theme_detail_comment_detail))
                    .setText(R.string.online_shop_theme_comment_detail);
            for (ShopComment comment : (List<ShopComment>) list) {
                // Inflated without a parent, so addView gives each row the list layout's default
                // layout params.
                View itemView = activity.layoutInflater.inflate(R.layout.shop_theme_comment_list_item, null);
                CommentViewHolder holder = new CommentViewHolder(activity, itemView);
                holder.setAuthor(comment.getNickname());
                holder.setDate(comment.getDate());
                holder.setContent(comment.getContent());
                activity.commentListLayout.addView(itemView);
            }
        }
    }

    static void publishComment(ShopThemeDetailActivity activity, ShopComment comment) {
        // The wait layout shows while CommentLoader works on its own thread.
        activity.commentWaitLayout.setVisibility(View.VISIBLE);
        new Thread(new CommentLoader(activity, comment)).start();
    }

    static void loadSameThemes(ShopThemeDetailActivity activity, String categoryId, String themeId) {
        // The gallery must hold the DetailThemeGalleryAdapter set in onCreate, or this cast fails.
        DetailThemeGalleryAdapter adapter = (DetailThemeGalleryAdapter) activity.sameThemeGallery.getAdapter();
        // The old related themes are cleared and the gallery refreshed before the fetch starts, so
        // they vanish at once instead of staying until new ones arrive.
        adapter.clear();
        adapter.notifyDataSetChanged();
        new FetchRelatedThemesThread(activity, categoryId, themeId).start();
    }

    static void loadComments(ShopThemeDetailActivity activity, boolean loadMore) {
        // Same wait-layout-then-thread pattern as publishComment; loadMore is handed to
        // LoadThemesTask unchanged.
        activity.commentWaitLayout.setVisibility(View.VISIBLE);
        new Thread(new LoadThemesTask(activity, loadMore)).start();
    }

    /**
     * 显示主题的基本信息
     */
    static void showThemeInfo(ShopThemeDetailActivity activity, ThemeInfo2 info) {
        // A null info leaves every view as it was.
        if (info != null) {
            String authorLabel = activity.context.getResources().getString(R.string.online_shop_theme_detail_author);
            String downloadsLabel = activity.context.getResources().getString(R.string.online_shop_theme_detail_downloads);
            String sizeLabel = activity.context.getResources().getString(R.string.online_shop_theme_detail_size);
            String priceLabel = activity.context.getResources().getString(R.string.online_shop_item_price);
            activity.titleView.setText(StringUtils.nullToEmpty(info.name));
            activity.authorView.setText(new StringBuilder(String.valueOf(authorLabel)).append(" : ")
                    .append(StringUtils.nullToEmpty(info.author)).toString());
            String downloads = StringUtils.nullToEmpty(info.downloadCount);
            // A missing or empty download count shows as "0".
            String downloadsText = downloads == null || downloads.equals("") ? "0" : downloads;
            activity.downloadsView.setText(new StringBuilder(String.valueOf(downloadsLabel)).append(" : ")
                    .append(downloadsText).toString());
            String size = StringUtils.nullToEmpty(info.size);
            // The size is read as a whole number and multiplied by 1000 before formatting, so
            // "2048" becomes 2,048,000 bytes; an empty size gives 0.
            long sizeValue = size != null && !size.equals("") ? Long.parseLong(size) : 0L;
            String sizeText = Formatter.formatFileSize(activity.context, sizeValue * 1000L);
            activity.sizeView.setText(new StringBuilder(String.valueOf(sizeLabel)).append(" : ").append(sizeText).toString());
            String price = StringUtils.nullToEmpty(info.price);
            if (price == null || price.equals("")) {
                price = "";
            }
            // An empty or all-blank price shows the localized "free" text after the label; any
            // other price is shown as given.
            if ("".equalsIgnoreCase(price.trim())) {
                activity.priceView.setText(new StringBuilder(String.valueOf(priceLabel)).append(" : ")
                        .append(activity.context.getResources().getString(R.string.online_shop_item_free)).toString());
            } else {
                activity.priceView.setText(new StringBuilder(String.valueOf(priceLabel)).append(" : ").append(price).toString());
            }
            String rating;
            // An empty star count is shown as a rating of 0.
            if (StringUtils.nullToEmpty(info.starCount).equals("")) {
                rating = "0";
            } else {
                rating = StringUtils.nullToEmpty(info.starCount);
            }
            try {
                if (rating == null) {
                    activity.ratingBar.setVisibility(View.GONE);
                } else {
                    // A star count that is not a number makes Float.valueOf throw, and the catch
                    // below leaves the bar at its previous rating.
                    activity.ratingBar.setRating(Float.valueOf(rating));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String intro = StringUtils.nullToEmpty(info.description);
            // A blank description is replaced by the shared "no content" string.
            String introText = intro.trim().equals("") ? activity.getString(R.string.online_shop_no_content) : intro;
            activity.introView.setText(introText);
        }
    }

    static ThemeInfo2 loadThemeDetail(ShopThemeDetailActivity activity, String themeId) {
        // Returns whatever the parser gives for this id, with the site flag passed through.
        return ThemeDataParser.fetchDetail(themeId, activity.isChinaSite);
    }

    static void refreshLargeImages(ShopThemeDetailActivity activity) {
        // Relies on the ThemeGalleryAdapter installed in onCreate.
        ThemeGalleryAdapter adapter = (ThemeGalleryAdapter) activity.largeImageGallery.getAdapter();
        adapter.setItem(activity.theme);
        adapter.notifyDataSetChanged();
    }

    /**
     * 分享主题
     */
    static void shareTheme(ShopThemeDetailActivity activity) {
        // The template's {0} placeholder is replaced by a link to this theme, whose form depends
        // on isChinaSite.
        String template = activity.context.getResources().getString(R.string.txt_share_theme_content);
        String content;
        if (activity.isChinaSite) {
            content = template.replace("{0}", "http://mobile-cn.example/Theme/Android/" + activity.theme.id + ".html");
        } else {
            content = template.replace("{0}", "http://market.example/theme/ThemeDetail.aspx?id=" + activity.theme.id);
        }
        Uri uri = Uri.parse("file://" + activity.imagePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{""});
        intent.putExtra("android.intent.extra.TEXT", content);
        intent.putExtra("android.intent.extra.SUBJECT", activity.context.getResources().getString(R.string.txt_share_subject));
        intent.putExtra("android.intent.extra.STREAM", uri);
        // The type is plain text even though an image stream is attached.
        intent.setType("text/plain");
        // The same text is also put under sms_body for messaging apps that read that extra.
        intent.putExtra("sms_body", content);
        activity.startActivity(Intent.createChooser(intent,
                activity.context.getResources().getString(R.string.home_apps_share_title)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shop_theme_detail_activity);

        context = this;

        isChinaSite = NetworkUtils.isChineseLocale(context);

        layoutInflater = getLayoutInflater();

        dataSource = new ShopStats();
        /*
         * 运行中动态注册广播
         */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nd.android.smarthome.theme.download");
        intentFilter.addAction("com.nd.android.smarthome.theme.cancle");
        // Listens for the download and cancel actions for as long as the activity lives.
        registerReceiver(downloadReceiver, intentFilter);

        publishCommentLayout = (LinearLayout) findViewById(R.id.shop_publish_comment_layout);
        // Comment publishing is offered only when the locale marks the China site.
        if (!isChinaSite) {
            publishCommentLayout.setVisibility(View.GONE);
        }

        titleView = (TextView) findViewById(R.id.shop_theme_detail_title);
        authorView = (TextView) findViewById(R.id.shop_theme_detail_author);
        sizeView = (TextView) findViewById(R.id.shop_theme_detail_size);
        ratingBar = (RatingBar) findViewById(R.id.shop_theme_detail_ratingBar);
        downloadsView = (TextView) findViewById(R.id.shop_theme_detail_downloads);
        priceView = (TextView) findViewById(R.id.shop_theme_detail_charge);
        introView = (TextView) findViewById(R.id.shop_theme_intro);

        largeImageWaitLayout = (LinearLayout) findViewById(R.id.wait_layout_large_image);
        largeImageGallery = (Gallery) findViewById(R.id.shop_theme_detail_image_large);
        // Adapters are installed here because refreshLargeImages and loadSameThemes cast the
        // gallery adapters back to these types.
        ThemeGalleryAdapter adapter = new ThemeGalleryAdapter(this);
        largeImageGallery.setAdapter(adapter);

        commentWaitLayout = (LinearLayout) findViewById(R.id.wait_layout_comment);

        commentListLayout = (LinearLayout) findViewById(R.id.shop_commentDetail);

        moreCommentView = (TextView) findViewById(R.id.shop_view_morecomment);
        moreCommentView.setOnClickListener(new DetailClickListener(this));

        sameThemeGallery = (Gallery) findViewById(R.id.shop_gallery_same);
        DetailThemeGalleryAdapter detailThemeAdapter = new DetailThemeGalleryAdapter(this);
        sameThemeGallery.setAdapter(detailThemeAdapter);
        sameThemeGallery.setOnItemClickListener(new ThemeItemClickListener(this));

        shareButton = (ImageView) findViewById(R.id.shop_theme_share);
        publishButton = (ImageView) findViewById(R.id.shop_comment_publish);
        downloadButton = (TextView) findViewById(R.id.btn_download);

        shareButton.setOnClickListener(clickListener);
        publishButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);

        /* 获取themeId主题ID */
        String themeId = getIntent().getStringExtra("themeid");
        // With no downloadState extra the default 1 makes the button read "downloading".
        int downloadState = getIntent().getIntExtra("downloadState", 1);
        int fromPosition = getIntent().getIntExtra("position", -1);
        // Only an explicit position replaces the -1 default.
        if (fromPosition != -1) {
            position = fromPosition;
        }

        /*
         * 设置下载按钮的UI
         */
        switch (downloadState) {
        // 0 shows download, 1 shows downloading, 2 shows apply; any other value keeps the layout's
        // text.
        case 0:
            downloadButton.setText(R.string.common_button_download);
            break;
        case 1:
            downloadButton.setText(R.string.hint_downloading);
            break;
        case 2:
            downloadButton.setText(R.string.common_button_apply);
            break;
        default:
            break;
        }

        /*
         * 查询下载记录表，看该主题是否已经下载
         * 设置应用按钮的UI
         */
        downloadedThemeId = queryDownloadedThemeId(themeId);
        if (downloadedThemeId != null) {
            downloadButton.setText(R.string.common_button_apply);
        }

        new TimedProgressDialog(context, context.getResources().getString(R.string.hint_loading),
                new ApplyThemeClickListener(this, themeId), (byte) 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        // Id 1 builds the comment dialog; Android calls this once per id and reuses the dialog
        // unless it is removed.
        case 1: {
            // 发表评论对话框
            View commentView = layoutInflater.inflate(R.layout.shop_theme_publish_comment, null);
            RatingBar commentRatingBar = (RatingBar) commentView.findViewById(R.id.shop_theme_comment_rating);
            EditText commentEditText = (EditText) commentView.findViewById(R.id.shop_theme_comment_content);
            // The EditText is tagged true before ClearInputClickListener, which is given the same
            // EditText, is attached.
            commentEditText.setTag(Boolean.valueOf(true));
            commentEditText.setOnClickListener(new ClearInputClickListener(this, commentEditText));
            // The confirm listener gets both the rating bar and the text field, so it reads the
            // rating and text when pressed.
            dialog = new AlertDialog.Builder(context).setView(commentView)
                    .setPositiveButton(R.string.common_button_confirm,
                            new CommentPublishListener(this, commentRatingBar, commentEditText))
                    .setNegativeButton(R.string.common_button_cancel, new DismissDialogListener(this)).create();
            break;
        }
        default:
            // This is the base overload that takes only the id.
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(downloadReceiver);
    }
}
