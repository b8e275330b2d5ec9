/*
 * Builds the vertical slide-and-fade animation sets, both based on TransformAnimationSet. The
 * fade-out takes a caller-supplied duration; the fade-in always runs 200 ms.
 */
package com.nd.android.smarthome.ui.common;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public final class AnimationFactory {

	/**
	 * Fades from opaque to transparent while sliding down by one full height of the animated view;
	 * the duration is in milliseconds.
	 */
	public static AnimationSet createFadeOutAnimation(int duration) {
		/**
		 * 实例化动画集
		 */
		AnimationSet animationset = new TransformAnimationSet();
		animationset.setInterpolator(new AccelerateInterpolator());
		/**
		 * 设置透明度渐变动画
		 * AlphaAnimation(fromAlpha,toAlpha)
		 */
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		animationset.addAnimation(aa);
		/**
		 * 设置位移动画
		 * TranslateAnimation(fromXType, fromXValue, toXType, toXValue,
		 * fromYType, fromYValue, toYType, toYValue)
		 */
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animationset.addAnimation(ta);
		/**
		 * 设置持续时间
		 */
		animationset.setDuration(duration);
		
		return animationset;
	}
	
	/**
	 * Mirror of the fade-out: the view becomes opaque while rising from one own-height below into
	 * place.
	 */
	public static AnimationSet createFadeInAnimation() {
		/**
		 * 实例化动画集
		 */
		AnimationSet animationset = new TransformAnimationSet();
		animationset.setInterpolator(new AccelerateInterpolator());
		/**
		 * 设置透明度渐变动画
		 * AlphaAnimation(fromAlpha,toAlpha)
		 */
		AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
		animationset.addAnimation(aa);
		/**
		 * 设置位移动画
		 * TranslateAnimation(fromXType, fromXValue, toXType, toXValue,
		 * fromYType, fromYValue, toYType, toYValue)
		 */
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE,
				0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animationset.addAnimation(ta);
		/**
		 * 设置持续时间
		 */
		animationset.setDuration(200L);
		
		return animationset;
	}
}
