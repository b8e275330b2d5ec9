/*
 * Hosts app widgets for the launcher under host id 1024. It creates each widget view as a
 * LauncherAppWidgetHostView rather than the default host view.
 */
package com.nd.android.smarthome.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public final class LauncherAppWidgetHost extends AppWidgetHost
{
  public LauncherAppWidgetHost(Context context)
  {
    super(context, 1024);
  }

  @Override
  protected final AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget)
  {
    return new LauncherAppWidgetHostView(context);
  }
}
