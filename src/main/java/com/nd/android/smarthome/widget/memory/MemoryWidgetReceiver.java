/*
 * Updates a MemoryWidget from broadcasts. A theme change refreshes memory, clock, visibility and
 * layout, and re-applies the clean button's color and background and the text color and shadow.
 * Screen-on or a clean click refreshes memory, a battery change writes the level into memoryText,
 * and any other action updates the clock. It writes the widget's fields directly.
 */
package com.nd.android.smarthome.widget.memory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.ColorUtils;

final class MemoryWidgetReceiver extends BroadcastReceiver {
	private MemoryWidget widget;

	MemoryWidgetReceiver(MemoryWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if ("nd.smarthome.theme.change".equals(intent.getAction())) {
			widget.refreshMemory(false, false);
			widget.updateClock();
			widget.updateVisibility();
			widget.layoutViews();
			// 设置文字颜色
			widget.cleanButton.setTextColor(Color
					.parseColor(ThemeSettings.getInstance()
							.getWidgetCleanTextColor()));
			// 设置背景图
			widget.cleanButton.setBackgroundDrawable(ThemeResourceFactory
					.getInstance().getDrawable("widget_memory_clean"));

			// 设置文字颜色
			int textColor = Color.parseColor(ThemeSettings.getInstance()
					.getWidgetMemoryTextColor());
			widget.cleanText.setTextColor(textColor);
			// 设置文字阴影
			widget.cleanText.setShadowLayer(1.0f, 1.0f, 1.0f,
					ColorUtils.withAlpha(-1, textColor));

			widget.postInvalidate();
		} else if ("android.intent.action.SCREEN_ON"
				.equals(intent.getAction())
				|| "widget_memory_clean".equals(intent.getAction())) {
			// 亮屏或点击清理按钮
			Log.i("MemoryWidget", "processAmountAndproportion:"
					+ intent.getAction());
			widget.refreshMemory(false, true);
		} else if ("android.intent.action.BATTERY_CHANGED"
				.equals(intent.getAction())) {
			// 电量显示
			int level = intent.getIntExtra("level", 0);
			widget.memoryText = level + "%";
			widget.postInvalidate();
		} else {
			widget.updateClock();
		}
	}
}
