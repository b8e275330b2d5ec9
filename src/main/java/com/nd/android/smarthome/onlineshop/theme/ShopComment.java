/*
 * Holds one theme comment as strings. Its getters fill in defaults: a null or empty nickname
 * becomes a localized default name, and unset content reads as "" and unset rating as "0".
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 主题评论数据模型对象
 */
public final class ShopComment {

	/** 评论人昵称 */
	private String nickname;
	/** 评论发表日期 */
	private String date;
	/** 评论内容 */
	private String content;
	/** 上传时间 */
	private String time;
	/** 评论分数 */
	private String rating;
	/** 评论Id */
	private String commentId;

	public final String getNickname() {
		// The default name is written back into the field, so later calls return it without
		// reading the resources again.
		if (nickname == null || nickname.equals("")) {
			nickname = AppEnvironment.getContext().getResources().getString(R.string.online_shop_publish_comment_nickname);
		}
		return nickname;
	}

	public final void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	public final String getContent() {
		return content == null ? "" : content;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final String getDate() {
		// Date and time are returned exactly as stored and may be null.
		return date;
	}

	public final void setDate(final String date) {
		this.date = date;
	}

	public final String getRating() {
		return rating == null ? "0" : rating;
	}

	public final void setRating(final String rating) {
		this.rating = rating;
	}

	public final String getTime() {
		return time;
	}

	public final void setCommentId(final String commentId) {
		this.commentId = commentId;
	}

	public final void setTime(final String time) {
		this.time = time;
	}

}
