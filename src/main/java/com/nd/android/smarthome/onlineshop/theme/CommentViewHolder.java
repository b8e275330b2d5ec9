/*
 * Holds the author, date and content text views of one comment row, looked up once by id from the
 * row view, so callers fill a row through the three setters without searching the view again.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

final class CommentViewHolder {

    private ShopThemeDetailActivity activity;
    private TextView authorView;
    private TextView contentView;
    private TextView dateView;

    /**
     * The row view must contain all three ids, or the matching field stays null and its setter
     * throws.
     */
    CommentViewHolder(ShopThemeDetailActivity activity,  final View v) {
        this.activity = activity;
        authorView = (TextView) v.findViewById(R.id.shop_theme_comment_author);
        dateView = (TextView) v.findViewById(R.id.shop_theme_comment_date);
        contentView = (TextView) v.findViewById(R.id.shop_theme_comment_content);
    }

    public final void setAuthor(final String author) {
        authorView.setText(author);
    }

    public final void setContent(final String content) {
        contentView.setText(content);
    }

    public final void setDate(final String date) {
        dateView.setText(date);
    }

}
