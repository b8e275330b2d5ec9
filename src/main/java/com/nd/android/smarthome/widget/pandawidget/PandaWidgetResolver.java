package com.nd.android.smarthome.widget.pandawidget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Reads the resources of a panda widget package (another APK): its widget description XMLs, its
 * drawables, and its layouts inflated with the package's own code when it is signed like the
 * launcher.
 */
public final class PandaWidgetResolver {
	private final String packageName;
	private final Context packageContext;
	private final Resources resources;

	public PandaWidgetResolver(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		this.packageName = packageName;
		// The package's code runs in the launcher only when it is signed like the launcher; any
		// other package lends its resources alone.
		boolean trusted = context.getPackageManager().checkSignatures(context.getPackageName(),
				packageName) == PackageManager.SIGNATURE_MATCH;
		packageContext = context.createPackageContext(packageName,
				trusted ? Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY : 0);
		resources = packageContext.getResources();
	}

	/**
	 * The id of the package's XML resource with this name, or 0.
	 */
	public final int getXmlResourceId(String name) {
		return resources.getIdentifier(name, "xml", packageName);
	}

	public final Drawable getDrawable(int id) {
		return resources.getDrawable(id);
	}

	/**
	 * The widget description XML with this id.
	 */
	public final XmlResourceParser getLayoutXml(int xmlId) {
		return resources.getXml(xmlId);
	}

	/**
	 * The widget description XML named after the widget class, e.g. sms_widget.
	 */
	public final XmlResourceParser findLayoutXml(String widgetClass) {
		return getLayoutXml(getXmlResourceId(widgetClass));
	}

	/**
	 * Inflates the package's layout in the package's context, or gives null when it cannot.
	 */
	public final View createView(int layoutId) {
		try {
			return LayoutInflater.from(packageContext).inflate(layoutId, null);
		} catch (RuntimeException e) {
			Log.w("PandaWidgetResolver", "cannot inflate " + packageName + ":" + layoutId, e);
			return null;
		}
	}
}
