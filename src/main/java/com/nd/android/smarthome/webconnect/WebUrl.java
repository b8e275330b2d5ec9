package com.nd.android.smarthome.webconnect;

/**
 * Server addresses of the web-connect services.
 */
public final class WebUrl {
	/** 插件升级查询(POST installedSofts=包名,版本;...) */
	public static final String WIDGET_UPDATEURL = "http://update.example/widget.ashx/WidgetUpdate";
}
