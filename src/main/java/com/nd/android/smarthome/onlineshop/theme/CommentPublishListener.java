/*
 * Dialog click listener that publishes a comment. It reads the rating bar and the trimmed text.
 * Empty text, or text equal to the tip string, is refused with a short toast. Otherwise it builds
 * a ShopComment and hands it to ShopThemeDetailActivity.publishComment.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class CommentPublishListener implements DialogInterface.OnClickListener {

    private ShopThemeDetailActivity activity;

    private final RatingBar ratingBar;

    private final EditText commentText;

    CommentPublishListener(ShopThemeDetailActivity activity, RatingBar ratingBar,
            EditText commentText) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.commentText = commentText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        float rating = ratingBar.getRating();
        String commentStr = commentText.getText().toString().trim();

        // Text that still equals the tip string counts as empty, so a dialog submitted with only
        // the prefilled tip is refused.
        if (commentStr == null || commentStr.trim().equals("")
                || commentStr.trim().equals(activity.context.getResources().getText(R.string.online_shop_publish_comment_detail_tip))) {
            Toast.makeText(activity.context,
                    R.string.online_shop_publish_comment_no_tip, Toast.LENGTH_SHORT)
                    .show();

        } else {
            ShopComment comment = new ShopComment();
            // The comment key is the theme's comment URL, the same key the comment list is fetched by.
            comment.setTime(activity.theme.commentUrl.toString());
            comment.setContent(commentStr);
            // The float rating is stored as text, e.g. 3.5 becomes "3.5" and 4 becomes "4.0".
            comment.setRating(String.valueOf(rating));
            ShopThemeDetailActivity.publishComment(activity, comment);
        }

    }

}
