/*
 * Re-themes a quick-find widget when a broadcast arrives, reloading the find button's text colour
 * and background and reapplying the widget background from the current theme settings.
 */
package com.nd.android.smarthome.widget.quickfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme3.ThemeSettings;

final class ThemeChangeReceiver extends BroadcastReceiver
{
  private QuickFindWidget widget;

  ThemeChangeReceiver(QuickFindWidget widget)
  {
    this.widget = widget;
  }

  public final void onReceive(Context context, Intent intent)
  {
    // Any intent with a non-null action triggers the update; the widget registers this receiver
    // for its theme-change action only.
    if ((intent != null) && (intent.getAction() != null))
    {
      this.widget.findView.setTextColor(Color.parseColor(ThemeSettings.getInstance().getWidgetCleanTextColor()));
      this.widget.findView.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable("widget_memory_clean"));
      ThemeResourceFactory.getInstance().applyDrawable(ThemeConstants.themeResKeys[52], this.widget.background, 0);
    }
  }
}
