/*
 * Holds a title, subtitle and summary, each empty by default, plus a mutable item list.
 */
package com.nd.android.smarthome.utils.fileselector;

import java.util.ArrayList;
import java.util.List;

public final class ItemData {

	public String title = "";
	public String subtitle = "";
	public String summary = "";
	public final List items = new ArrayList();

}
