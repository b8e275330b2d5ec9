/*
 * Calls a widget object's public onLoad(int) or onDestory(int) method by reflection, so the object
 * needs no shared interface. Each call returns true if the method ran, and false if it is missing,
 * not public or throws.
 */
package com.nd.android.smarthome.widget.pandawidget;

import java.lang.reflect.Method;

public final class WidgetCallbackInvoker {
	public static boolean callOnLoad(final Object object, final int wid) {
		try {
			Class<?> objClazz = object.getClass();
			Method onLoadMethod = objClazz.getMethod("onLoad", int.class);
			onLoadMethod.invoke(object, wid);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean callOnDestroy(final Object object, final int wid) {
		try {
			Class<?> objClazz = object.getClass();
			// The name looked up is spelled "onDestory", so a widget must declare exactly that
			// name.
			Method onDestoryMethod = objClazz.getMethod("onDestory", int.class);
			onDestoryMethod.invoke(object, wid);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
